/*
 * Builds the right-hand filter menu for search results and turns its choices into a filtered
 * search URL that is loaded in the activity's WebView. onCreateView reads the CategorySelect
 * argument and keeps the first one in the static categorySelect. It resets the filter state held
 * in PhoneApplication statics whenever the query text changes, and prebuilds the unfiltered base
 * URL in sb. changeSearchMenuFragmentView then wires the price row, the category multi-select list
 * and the cross-border checkbox, and the price dialog writes chosen or typed bounds into those
 * statics and into tvMinValue. The confirm button appends price, category and overSea parameters
 * to a copy of sb, loads the result and tells the listener to close the menu.
 */
package com.icbc.ui.search;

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
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.PhoneApplication;
import com.icbc.adapter.SearchCategroyAdapter;
import com.icbc.bean.CategorySelect;
import com.icbc.bean.PriceRegion;
import com.icbc.bean.SearchCatetory;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 搜索结果右侧页面Fragment
 */
public class SearchMenuFragment extends Fragment {
	protected final String TAG = getClass().getSimpleName();
	private boolean isSelectAll = true;

	public SearchMenuFragment() {

	}

	/**
	 * Static, so it outlives this fragment: it is only assigned while null, so later instances
	 * keep the first CategorySelect and take priceRegions, categories, action and price bounds
	 * from it.
	 */
	public static CategorySelect categorySelect;
	// 价格区间
	private List<PriceRegion> priceRegions;
	private View view;

	// 最大价格输入框和最小价格输入框
	private EditText et_min_price, et_max_price;
	/**
	 * Unfiltered base URL built in onCreateView; the confirm button copies it rather than
	 * appending to it, so repeated confirms never stack parameters.
	 */
	private StringBuilder sb = new StringBuilder();
	private StringBuilder CategoryId = new StringBuilder();

	/**
	 * Labels of the price dialog list, indexed like list positions: index 0 is "全部" (all) and
	 * index i belongs to priceRegions[i-1].
	 */
	private String[] strs = null;
	private TextView tvMinValue;
	/**
	 * Arguments of the latest onCreateView; the query-string values in sb come from it, while the
	 * action path comes from categorySelect.
	 */
	public static CategorySelect newCategorySelect;
	/**
	 * Static flag set when a typed price range is confirmed and cleared when a list entry is
	 * picked; when true it makes the confirm button send price filters even at list position 0.
	 */
	private static boolean isSelectRegion = false;

	private RelativeLayout mCrossBorderPurchaseLayout;
	private CheckBox mCrossBorderPurchaseCheckBox;
	private SearchMenuListener mSearchMenuListener;
	/**
	 * Called after the confirm button loads the filtered URL so the host can close the menu; the
	 * call is skipped when no listener is set.
	 */
	public interface SearchMenuListener{
		void closeMenuClick();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Precondition: the arguments must hold a CategorySelect under "obj"; getArguments()
		// returns null when none were set.
		newCategorySelect = (CategorySelect) getArguments().getParcelable("obj");
		if (categorySelect == null) {
			categorySelect = newCategorySelect;
			PhoneApplication.selectItems.clear();
			PhoneApplication.queryName = "";
		}

		priceRegions = categorySelect.getPriceRegions();
		// The inflated view is cached in this instance; on a repeat onCreateView it is first
		// detached from its old parent, because a View that already has a parent cannot be added
		// again.
		if (view == null) {
			view = inflater.inflate(R.layout.search_menu_fragment3, container,
					false);
		} else {
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view);
			}
		}

		// A new query text wipes all remembered filters: categories, list position, typed and
		// stored bounds, and the label goes back to "全部". After the first-use branch above
		// queryName is "", so a non-empty query also lands here.
		if (!(categorySelect.getQueryParam()).equals(PhoneApplication.queryName)) {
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

		// Only queryParam is URL-encoded; if UTF-8 encoding throws, param stays "" and the URL is
		// built with an empty queryParam.
		String param = "";
		try {
			param = URLEncoder.encode(categorySelect.getQueryParam(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Cleared first so a second onCreateView on the same instance does not append a second
		// copy of the base URL.
		sb.setLength(0);
		sb.append(UrlStrs.URL_SERVICE)
				.append(categorySelect.getAction())
				.append("?searchType="+newCategorySelect.getSearchType())
				.append("&tableType="+newCategorySelect.getTableType())
				.append("&catId=" + newCategorySelect.getCatId())
				.append("&catName=" + newCategorySelect.getCatName())
				.append("&queryParam=" + param)
				.append("&sortFilter=" + newCategorySelect.getSortFilter())
				.append("&dirFilter=" + newCategorySelect.getDirFilter())
				.append("&storeFilter="+newCategorySelect.getStoreFilter());
		changeSearchMenuFragmentView(view);
		return view;
	}

	/**
	 * Stores only an "index" argument; onCreateView reads a parcelable under "obj", which the
	 * caller must add itself, as SearchResultActivity.changeMenu does.
	 */
	public static SearchMenuFragment newInstance(int index) {
		SearchMenuFragment f = new SearchMenuFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	/**
	 * 弹出价格选择框Dialog
	 */
	private void alertSelectPriceDialog() {
		final Context context = getActivity(); 
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		// Without clearing this flag the dialog window would not let the EditTexts bring up the
		// soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		View search_alert_view = LayoutInflater.from(context).inflate(
				R.layout.search_alert_view, null);
		window.setContentView(search_alert_view);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The dialog is 100 px narrower than the screen, e.g. 980 px on a 1080 px wide display.
		layoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() - 100;
		window.setAttributes(layoutParams);

		Button bt_ok = (Button) search_alert_view.findViewById(R.id.bt_ok);
		et_min_price = (EditText) search_alert_view.findViewById(R.id.et_min_price);
		et_min_price.setText(PhoneApplication.minText);
		et_max_price = (EditText) search_alert_view.findViewById(R.id.et_max_price);
		et_max_price.setText(PhoneApplication.maxText);
		//价格自定义输入框限制：不能以0开头
		et_min_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Strips one leading zero per pass; editing s here triggers this watcher again, so
				// "007" becomes "07" and then "7", while a lone "0" is kept.
				if (str.length() > 1 && str.startsWith("0")) {
					// 01变成1
					s.delete(0, 1);
				}
			}
		});

		et_max_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str.length() > 1 && str.startsWith("0")) {
					// 01变成1
					s.delete(0, 1);
				}
			}
		});

		// 价格区间单选列表
		final ListView listView = (ListView) search_alert_view
				.findViewById(R.id.lv_select_price);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (priceRegions != null) {
			int count = priceRegions.size();
			// One slot more than the region count for the leading "全部" entry. With regions 0–100,
			// 100–200 and 200–500 the labels are "全部", "0 - 100", "100 - 200" and "200以上": the
			// last region shows only its minimum followed by "以上" (and above).
			strs = new String[count + 1];
			strs[0] = "全部";
			for (int i = 0; i < count; i++) {
				strs[i + 1] = i < count - 1 ? priceRegions.get(i)
						.getPriceMinOrign()
						+ " - "
						+ priceRegions.get(i).getPriceMaxOrign()
						: priceRegions.get(i).getPriceMinOrign() + "以上";
			}
			listView.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_single_choice, strs));
			// Restores the remembered position; selected is false after an input field took focus,
			// so nothing is checked then.
			listView.setItemChecked(PhoneApplication.selectPosition,
					PhoneApplication.selected);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a list entry discards any typed range and clears isSelectRegion, so the
				// confirm button uses the list choice.
				PhoneApplication.selectPosition = position;
				PhoneApplication.selected = true;
				PhoneApplication.text = strs[position];
				PhoneApplication.minText = "";
				PhoneApplication.maxText = "";
				isSelectRegion = false;

				// Position p maps to priceRegions[p-1], and the last position (p equal to the
				// region count) sets no upper bound. Position 0 leaves intMinValue and intMaxValue
				// as they were, and the confirm button then sends empty price filters.
				if (position > 0) {
					PhoneApplication.intMinValue = priceRegions.get(position - 1)
							.getPriceMinOrign();
					if (position != priceRegions.size()) {
						PhoneApplication.intMaxValue = priceRegions.get(position - 1)
								.getPriceMaxOrign();
					} else {
						PhoneApplication.intMaxValue = "";
					}
				}
				dialog.dismiss();
				// The keyboard is hidden through the fragment's window token and then through
				// whichever price field has focus, since focus may sit in the dialog window.
				InputMethodManager inputmanger = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(SearchMenuFragment.this.view.getWindowToken(), 0);
				hideSoftInput(); // 关闭软键盘
				tvMinValue.setText(PhoneApplication.text);
			}
		});

		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PhoneApplication.categorySelect = categorySelect;
				final String minStr = et_min_price.getText().toString();
				final String maxStr = et_max_price.getText().toString();

				// With both fields empty only a toast is shown, nothing is stored and the dialog
				// stays open.
				if (TextUtils.isEmpty(minStr) && TextUtils.isEmpty(maxStr)) {
					Toast.makeText(context, "你还未输入价格区间", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (!TextUtils.isEmpty(minStr)
							&& !TextUtils.isEmpty(maxStr)) {
						// Integer.parseInt throws NumberFormatException on text that is not a
						// whole int, for example a value above 2147483647.
						int min = Integer.parseInt(minStr);
						int max = Integer.parseInt(maxStr);
						// A reversed range such as 500 and 100 shows a toast and returns, leaving
						// the dialog open and the stored values unchanged.
						if (max < min) {
							Toast.makeText(context, "输入有误，起始价格大于终止价格 !",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							PhoneApplication.text = new StringBuilder(
									String.valueOf(minStr)).append(" - ")
									.append(maxStr).toString();
						}
						PhoneApplication.minText = minStr;
						PhoneApplication.maxText = maxStr;
						PhoneApplication.intMinValue = minStr;
						PhoneApplication.intMaxValue = maxStr;
						isSelectRegion = true;
					} else if (!TextUtils.isEmpty(minStr)
							&& TextUtils.isEmpty(maxStr)) {
						// Minimum only, e.g. 300: the label becomes "300以上" and the upper filter
						// falls back to the CategorySelect's original maximum.
						PhoneApplication.text = new StringBuilder(
								String.valueOf(minStr)).append("以上").toString();
						PhoneApplication.intMinValue = minStr;
						PhoneApplication.minText = minStr;
						PhoneApplication.maxText = maxStr;
						PhoneApplication.intMinValue = minStr;
						PhoneApplication.intMaxValue = categorySelect
								.getPriceMaxOrign();
						isSelectRegion = true;
					} else {
						// Maximum only, e.g. 200: the label becomes "200以下" (and below) and the
						// lower bound is 0; a maximum of "0" is labelled "0 - 0".
						if ("0".equals(maxStr)) {
							PhoneApplication.text = "0 - 0";
							PhoneApplication.maxText = "0";
						} else {
							PhoneApplication.text = new StringBuilder(
									String.valueOf(maxStr)).append("以下")
									.toString();
						}
						PhoneApplication.minText = "0";
						PhoneApplication.intMaxValue = maxStr;
						PhoneApplication.intMinValue = "0";
						isSelectRegion = true;
					}
					// Each accepted branch has set isSelectRegion, so the confirm button sends
					// these bounds whatever the list position is.
					dialog.dismiss();
					hideSoftInput();
					tvMinValue.setText(PhoneApplication.text);
				}

			}
		});

		/**
		 * 输入框焦点事件：获得焦点时清除列表选择
		 */
		et_min_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing either field unchecks the list entry and records selected = false, so
				// the dialog reopens with no entry checked.
				if (hasFocus) {
					PhoneApplication.selected = false;
					listView.setItemChecked(listView.getCheckedItemPosition(),
							PhoneApplication.selected);

				}
			}
		});

		et_max_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					PhoneApplication.selected = false;
					listView.setItemChecked(listView.getCheckedItemPosition(),
							PhoneApplication.selected);
				}
			}
		});

	}

	/**
	 * 获取输入法管理器
	 */
	private void foreHidenKey() {
		InputMethodManager systemService = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		// Hides the keyboard from whichever price field holds focus, with the minimum field
		// winning if both report focus; the fields exist only once the price dialog is built, and
		// this is called only from its handlers.
		@SuppressWarnings("unused")
		boolean bEditMaxFoucsView = et_max_price.isFocused();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View foucsView = null;
		if (et_max_price != null && et_max_price.isFocused()) {
			foucsView = et_max_price;
		}
		if (et_min_price != null && et_min_price.isFocused()) {
			foucsView = et_min_price;
		}
		if (imm.isActive() && foucsView != null) {
			imm.hideSoftInputFromWindow(foucsView.getApplicationWindowToken(),
					0);
		}
	}

	private void changeSearchMenuFragmentView(View view) {
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneApplication.priceRegions = priceRegions;
				// 每次确定都从基础地址重新拼接筛选条件
				StringBuilder sb = new StringBuilder(SearchMenuFragment.this.sb);
				StringBuilder CategoryId = new StringBuilder();
				// 价格区间
				if (PhoneApplication.selectPosition == 0 && !isSelectRegion) {
					sb.append("&priceMinOrign=").append("&priceMaxOrign=");
					sb.append("&priceMinFilter=")
							.append("&priceMaxFilter=")
							.append("&channel=");
				} else {
					sb.append("&priceMinOrign="
							+ categorySelect.getPriceMinOrign())
							.append("&priceMaxOrign="
									+ categorySelect.getPriceMaxOrign()).append(
							"&channel=Slide");
					sb.append("&priceMinFilter=" + PhoneApplication.intMinValue)
							.append("&priceMaxFilter="
									+ PhoneApplication.intMaxValue);
				}

				// 分类信息
				for (int i = 0; i < PhoneApplication.selectItems.size(); i++) {
					if (i == 0) {
						CategoryId.append(PhoneApplication.selectItems.get(i));
					} else {
						CategoryId.append(","
								+ PhoneApplication.selectItems.get(i));
					}
				}
				sb.append("&categoryFilter=" + CategoryId.toString());
				//是否跨境购商品
				if(mCrossBorderPurchaseCheckBox.isChecked()){
					sb.append("&overSea=");
					sb.append("1");
				}
				// Looks the WebView up in the activity's layout, so the hosting activity must
				// contain R.id.webview when confirm is tapped.
				WebView webView = (WebView) getActivity().findViewById(
						R.id.webview);
				
				webView.loadUrl(sb.toString());
				LogUtils.i("SHEN", TAG + "筛选的url地址" + sb.toString());
				if(mSearchMenuListener!=null){
					mSearchMenuListener.closeMenuClick();
				}
			}
		});

		// tvMinValue is assigned here and later updated by the price dialog handlers, so this must
		// run before the dialog can open.
		tvMinValue = (TextView) view.findViewById(R.id.tv_price_description);
		tvMinValue.setText(PhoneApplication.text);
		// 选择价格的布局
		LinearLayout ll_select_price = (LinearLayout) view
				.findViewById(R.id.ll_select_price);
		// With no price regions the row is not clickable, and the shared label is overwritten with
		// "暂无价格区间" (no price range).
		if (priceRegions != null && priceRegions.size() != 0) {
			ll_select_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertSelectPriceDialog();
				}
			});
		} else {
			ll_select_price.setClickable(false);
			PhoneApplication.text = "暂无价格区间";
			tvMinValue.setText(PhoneApplication.text);
		}

		final ListView categroy_listview = (ListView) view
				.findViewById(R.id.search_xlistview);
		SearchCategroyAdapter categroyAdapter = new SearchCategroyAdapter(
				categorySelect.getCatetories(), getActivity(),
				categroy_listview);
		categroy_listview.setAdapter(categroyAdapter);
		categroyAdapter.notifyDataSetChanged();
		// 设置多选模式
		categroy_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// 给子分类加多选监听
		categroy_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (((CheckedTextView) view.findViewById(android.R.id.text1))
						.isChecked()) {
					PhoneApplication.selectItems
							.add(((SearchCatetory) categorySelect.getCatetories().get(position))
									.getCategoryId());
				} else {
					categroy_listview.setItemChecked(position, false);
					PhoneApplication.selectItems
							.remove(((SearchCatetory) categorySelect.getCatetories()
									.get(position)).getCategoryId());
				}
			}
		});
		
		initCrossBorderPurchase(view);
	}
	/**
	 * 初始化跨境购相关数据
	 */
	private void initCrossBorderPurchase(View view){
		// The checkbox starts checked only when the CategorySelect's overSea, trimmed, equals "1",
		// e.g. " 1 "; any other value, including empty or null, leaves it unchecked.
		mCrossBorderPurchaseLayout = (RelativeLayout) view.findViewById(R.id.search_menu_cross_border_purchase_layout);
		mCrossBorderPurchaseCheckBox = (CheckBox) view.findViewById(R.id.search_menu_cross_border_purchase_checkbox);
		if(categorySelect!=null){
			String crossPurchaseStr = categorySelect.getOverSea();
			
			if(!TextUtils.isEmpty(crossPurchaseStr)&&"1".equals(crossPurchaseStr.trim())){
				mCrossBorderPurchaseCheckBox.setChecked(true);
			}else{
				mCrossBorderPurchaseCheckBox.setChecked(false);
			}
		}
	}

	public SearchMenuListener getSearchMenuListener() {
		return mSearchMenuListener;
	}
	public void setSearchMenuListener(SearchMenuListener mSearchMenuListener) {
		this.mSearchMenuListener = mSearchMenuListener;
	}
}
