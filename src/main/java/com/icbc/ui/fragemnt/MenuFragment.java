/*
 * Builds the slide-out search filter menu for a category search and turns the chosen price range
 * and categories into a request URL loaded into the host activity's WebView. onCreateView reads a
 * CategorySelect from the arguments and resets the filter state kept in PhoneApplication static
 * fields when the price regions or query text differ from last time. It then rebuilds the base URL
 * in sb and wires up the view. The price row opens alertSelectPriceDialog, whose list and text
 * fields write the chosen bounds back to PhoneApplication. The category list adds or removes ids
 * in PhoneApplication.selectItems, and the OK button reads both into the final URL.
 */
package com.icbc.ui.fragemnt;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.PhoneApplication;
import com.icbc.adapter.SearchCategroyAdapter;
import com.icbc.bean.CategorySelect;
import com.icbc.bean.PriceRegion;
import com.icbc.bean.SearchCatetory;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.ui.activiy.MainActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MenuFragment extends Fragment {
	/**
	 * Inflated once per fragment instance and reused by later onCreateView calls, which first
	 * detach it from its old parent because Android refuses to add a view that already has a
	 * parent.
	 */
	private View view;// 缓存的view
	/**
	 * Holds only the base URL without price or category filters; the OK handler copies it rather
	 * than appending to it.
	 */
	private StringBuilder sb = new StringBuilder(); // 请求网址的拼接。
	private CategorySelect categorySelect;
	private List<PriceRegion> priceRegions;
	private TextView tvMinValue;
	/**
	 * Labels for the dialog list: index 0 is "全部" and index i is price region i - 1, so list
	 * positions map to regions by subtracting one.
	 */
	private String[] strs = null;
	private StringBuilder CategoryId = new StringBuilder();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires arguments carrying a CategorySelect under "obj"; without them the next line
		// fails.
		categorySelect = getArguments().getParcelable("obj");
		priceRegions = categorySelect.getPriceRegions(); // 得到后台给定的区段东西。
		// Null-safe comparison with the regions saved by the last confirm; if they differ, the
		// price choice falls back to "全部". If both are null, nothing is reset.
		if (priceRegions == null ? PhoneApplication.priceRegions != null : !priceRegions.equals(PhoneApplication.priceRegions)) {
			PhoneApplication.selectPosition = 0;
			PhoneApplication.selected = true;
			PhoneApplication.text = "全部";
		}
		if (view == null) {
			view = inflater.inflate(R.layout.search_menu_fragment3, container, false);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		// A new query text clears every stored filter, including selected categories and typed
		// bounds. getQueryParam must not be null here.
		if (!categorySelect.getQueryParam().equals(PhoneApplication.queryName)) {
			PhoneApplication.selectItems.clear();
			PhoneApplication.queryName = categorySelect.getQueryParam();
			PhoneApplication.selectPosition = 0;
			PhoneApplication.selected = true;
			PhoneApplication.minText = "";
			PhoneApplication.maxText = "";
			PhoneApplication.intMinValue = "";
			PhoneApplication.intMaxValue = "";
			PhoneApplication.text = "全部";
		}
		String param = "";
		try {
			// If encoding fails, param stays empty and the URL carries an empty queryParam.
			param = URLEncoder.encode(categorySelect.getQueryParam(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// sb outlives onCreateView calls on the same instance, so it is emptied first or the base
		// URL would be appended twice.
		sb.setLength(0);
		sb.append(UrlStrs.URL_SERVICE).append(categorySelect.getAction()) // 地址栏
				.append("?searchType=" + categorySelect.getSearchType()) // 参数
				.append("&tableType=" + categorySelect.getTableType()).append("&catId=" + categorySelect.getCatId())
				.append("&catName=" + categorySelect.getCatName()).append("&queryParam=" + param)
				.append("&sortFilter=" + categorySelect.getSortFilter())
				.append("&priceMinOrign=" + categorySelect.getPriceMinOrign())
				.append("&priceMaxOrign=" + categorySelect.getPriceMaxOrign())
				.append("&dirFilter=" + categorySelect.getDirFilter())
				.append("&channel=Slide").append("&storeFilter=" + categorySelect.getStoreFilter());
		// Each view creation sets the active price filter back to the category's original bounds.
		PhoneApplication.intMinValue = categorySelect.getPriceMinOrign();
		PhoneApplication.intMaxValue = categorySelect.getPriceMaxOrign();
		changeSearchMenuFragmentView(view);// 改变View实例
		return view;
	}

	/**
	 * 自己定制的价格数字输入框
	 */
	private void alertSelectPriceDialog() {
		final Context context = getActivity();
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window is changed; the custom layout and width are then
		// put on that shown window. Clearing ALT_FOCUSABLE_IM lets the EditTexts open the soft
		// keyboard.
		dialog.show();
		Window window = dialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		View search_alert_view = LayoutInflater.from(context).inflate(R.layout.search_alert_view, null);
		window.setContentView(search_alert_view);
		WindowManager.LayoutParams layoutParams = window.getAttributes(); // 取dialog的属性
		// Width is screen width minus 100 pixels, e.g. 1080 gives 980.
		layoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - 100;
		window.setAttributes(layoutParams); // 放置dialog的属性

		Button bt_ok = (Button) search_alert_view.findViewById(R.id.bt_ok);
		final EditText et_min_price = (EditText) search_alert_view.findViewById(R.id.et_min_price);
		// Fields are prefilled with the bounds typed at the last confirm.
		et_min_price.setText(PhoneApplication.minText);
		final EditText et_max_price = (EditText) search_alert_view.findViewById(R.id.et_max_price);
		et_max_price.setText(PhoneApplication.maxText);

		et_min_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Drops one leading zero when more text follows, e.g. "05" becomes "5"; the edit
				// re-runs the watcher, so "007" ends as "7". A lone "0" is kept.
				if (text.length() > 1 && text.startsWith("0")) {
					s.delete(0, 1);
				}
			}
		});
		et_max_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text.length() > 1 && text.startsWith("0")) {
					s.delete(0, 1);
				}
			}
		});
		final ListView listView = (ListView) search_alert_view.findViewById(R.id.lv_select_price);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// strs is built only when regions exist; the dialog is reachable only then, because the
		// row is not clickable otherwise.
		int len = 0;
		if (priceRegions != null) {
			len = priceRegions.size(); // 个数
			strs = new String[len + 1];
			strs[0] = "全部";
			for (int i = 0; i < len; i++) {
				// Each region but the last shows "min - max"; the last is open-ended. For regions
				// 0-100, 100-500, 500-… the list reads "全部", "0 - 100", "100 - 500", "500以上".
				if (i < len - 1) {
					strs[i + 1] = priceRegions.get(i).getPriceMinOrign() + " - " + priceRegions.get(i).getPriceMaxOrign();
				} else {
					strs[i + 1] = priceRegions.get(i).getPriceMinOrign() + "以上";
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, strs);
			listView.setAdapter(adapter);
			// Re-checks the previously chosen row, or unchecks it when a text field took focus
			// last time.
			listView.setItemChecked(PhoneApplication.selectPosition, PhoneApplication.selected);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhoneApplication.selectPosition = position;
				PhoneApplication.selected = true;
				PhoneApplication.text = strs[position];
				// Typed bounds are cleared so a list pick replaces any earlier manual range.
				PhoneApplication.minText = "";
				PhoneApplication.maxText = "";
				// Picking "全部" restores the full original range.
				if (position > 0) {
					PhoneApplication.intMinValue = priceRegions.get(position - 1).getPriceMinOrign();
					// Position equal to the region count is the last, open-ended row, so it sets
					// no upper bound. With 3 regions, position 3 uses region 2's minimum and an
					// empty maximum.
					if (position != priceRegions.size()) {
						PhoneApplication.intMaxValue = priceRegions.get(position - 1).getPriceMaxOrign();
					} else {
						PhoneApplication.intMaxValue = "";
					}
				} else {
					PhoneApplication.intMinValue = categorySelect.getPriceMinOrign();
					PhoneApplication.intMaxValue = categorySelect.getPriceMaxOrign();
				}
				dialog.dismiss();
				hideSoftInput();
				tvMinValue.setText(PhoneApplication.text);
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneApplication.categorySelect = categorySelect;
				String minStr = et_min_price.getText().toString();
				String maxStr = et_max_price.getText().toString();
				// With both fields empty, a toast is shown and the dialog stays open.
				if (TextUtils.isEmpty(minStr) && TextUtils.isEmpty(maxStr)) {
					Toast.makeText(context, "你还未输入价格区间", 0).show();
				} else {
					// 开始价格不为空，结束价格也不为空
					if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
						// Both fields must hold integer text that fits in an int.
						int minInt = Integer.parseInt(minStr);
						int maxInt = Integer.parseInt(maxStr);
						// Equal bounds are accepted. Min 100 and max 50 shows a toast and returns
						// with the dialog still open.
						if (maxInt < minInt) {
							Toast.makeText(context, "输入有误，起始价格大于终止价格 !", 0).show();
							return;
						}
						PhoneApplication.text = minStr + " - " + maxStr;
						PhoneApplication.minText = minStr;
						PhoneApplication.maxText = maxStr;
						PhoneApplication.intMinValue = minStr;
						PhoneApplication.intMaxValue = maxStr;
					} else if (!TextUtils.isEmpty(minStr) && TextUtils.isEmpty(maxStr)) {
						PhoneApplication.text = minStr + "以上";
						PhoneApplication.intMinValue = minStr;
						PhoneApplication.intMaxValue = "";
						PhoneApplication.minText = minStr;
						PhoneApplication.maxText = maxStr;
					} else {
						if ("0".equals(maxStr)) {
							PhoneApplication.text = "0 - 0";
							PhoneApplication.maxText = "0";
						} else {
							PhoneApplication.text = maxStr + "以下";
						}
						PhoneApplication.minText = "0";
						PhoneApplication.maxText = maxStr;
						PhoneApplication.intMinValue = "0";
						PhoneApplication.intMaxValue = maxStr;
					}
					dialog.dismiss();
					hideSoftInput();
					tvMinValue.setText(PhoneApplication.text);
				}
			}
		});
		// Focusing either field unchecks the list row and records selected = false, so a typed
		// range and a list choice are never both shown as active.
		et_min_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					PhoneApplication.selected = false;
					listView.setItemChecked(listView.getCheckedItemPosition(), PhoneApplication.selected);
				}
			}
		});
		et_max_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					PhoneApplication.selected = false;
					listView.setItemChecked(listView.getCheckedItemPosition(), PhoneApplication.selected);
				}
			}
		});
	}

	/**
	 * Sets ALT_FOCUSABLE_IM on the activity window and hides the keyboard through the decor view's
	 * token. The decor view can be null before the window is set up, so that case is skipped.
	 */
	private void hideSoftInput() {
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 改变界面事件
	 * 
	 * @param view
	 */
	private void changeSearchMenuFragmentView(View view) {
		final Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved so the next onCreateView can tell whether the price regions changed.
				PhoneApplication.priceRegions = priceRegions;
				// 每次确定都从基础地址重新拼接筛选条件
				StringBuilder sb = new StringBuilder(MenuFragment.this.sb);
				StringBuilder CategoryId = new StringBuilder();
				sb.append("&priceMinFilter=" + PhoneApplication.intMinValue).append("&priceMaxFilter=" + PhoneApplication.intMaxValue); // 最新请求路径
				// Joins the selected ids with commas, e.g. 12 and 34 give "&categoryFilter=12,34".
				// With none selected, the parameter is sent empty.
				for (int i = 0; i < PhoneApplication.selectItems.size(); i++) {
					if (i == 0) {
						CategoryId.append(PhoneApplication.selectItems.get(i));
					} else {
						CategoryId.append("," + PhoneApplication.selectItems.get(i));
					}
				}
				sb.append("&categoryFilter=" + CategoryId.toString());
				// The host activity must contain a WebView with id webview.
				WebView webView = (WebView) getActivity().findViewById(R.id.webview);
				webView.loadUrl(sb.toString());
				// Only these two host types get toggle() called; any other host just loads the
				// URL.
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).toggle();
				} else if (getActivity() instanceof WebViewCanShowMenu) {
					((WebViewCanShowMenu) getActivity()).toggle();
				}
			}
		});

		tvMinValue = (TextView) view.findViewById(R.id.tv_price_description);
		tvMinValue.setText(PhoneApplication.text); // 价格内容显示
		LinearLayout ll_select_price = (LinearLayout) view.findViewById(R.id.ll_select_price);
		// With no regions, the row stays unclickable and "暂无价格区间" replaces the label, including
		// the stored PhoneApplication.text.
		if (priceRegions == null || priceRegions.size() == 0) {
			ll_select_price.setClickable(false);
			PhoneApplication.text = "暂无价格区间";
			tvMinValue.setText(PhoneApplication.text);
		} else {
			ll_select_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertSelectPriceDialog();
				}
			});
		}
		// ListView
		final ListView categroy_listview = (ListView) view.findViewById(R.id.search_xlistview);
		// Each item of getCatetories() is cast to SearchCatetory in the click handler below, so
		// the list must hold that type.
		final SearchCategroyAdapter categroyAdapter = new SearchCategroyAdapter(categorySelect.getCatetories(), getActivity(),
				categroy_listview);
		categroy_listview.setAdapter(categroyAdapter);
		categroyAdapter.notifyDataSetChanged();
		categroy_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		categroy_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckedTextView chv = (CheckedTextView) view.findViewById(android.R.id.text1);
				// After the click, the row's check mark decides whether its category id is added
				// to or removed from the shared selection.
				if (chv.isChecked()) {
					PhoneApplication.selectItems.add(((SearchCatetory) categorySelect.getCatetories().get(position)).getCategoryId());
				} else {
					categroy_listview.setItemChecked(position, false);
					PhoneApplication.selectItems.remove(((SearchCatetory) categorySelect.getCatetories().get(position)).getCategoryId());
				}
			}
		});
	}
}
