/*
 * Lets the user pick a delivery area in three levels, plus a fourth branch level when pickup is
 * chosen, inside a drawer opened from the product detail screen. onActivityCreated reads the
 * previous choice from the host's tab-separated address text, loads the full area table from a
 * bundled asset, and builds the first-level list filtered by the product's delivery JSON. Each
 * item click fills and shows the next ListView, appends the chosen name to list and stores its key
 * in areaIds; the back button steps one level up and drops the last name. A completed choice is
 * written back as tab-joined text, the selection is reset, and the host activity's closeDrawerMenu
 * receives areaIds.
 */
package com.icbc.product.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.inject.Inject;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.net.NetUtil;
import com.icbc.product.bean.AreaPickerMap;
import com.icbc.product.bean.DeliveryVO;
import com.icbc.product.bean.ProdDetailVO;
import com.icbc.utils.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ProductAddressSelectFragment extends RoboFragment {
	@Inject
	Context context; // 上下文

	/**
	 * Taken from prodDetailVO in onActivityCreated; its first, second and third-level JSON strings
	 * decide which areas of the full table are offered.
	 */
	public DeliveryVO deliveryVO; // 配送方式JavaBean

	/**
	 * Must be assigned by the host before onActivityCreated, which dereferences it, as does
	 * initPick for the product id.
	 */
	public ProdDetailVO prodDetailVO; // 商品详情JavaBean

	@InjectView(R.id.fl_loading)
	FrameLayout fl_loading; // 四级网点加载动画

	@InjectView(R.id.lv_fisrt_area)
	ListView lv_fisrt_area; // 一级区域列表

	@InjectView(R.id.lv_second_area)
	ListView lv_second_area; // 二级区域列表

	@InjectView(R.id.lv_third_area)
	ListView lv_third_area; // 三级区域列表

	@InjectView(R.id.lv_four_area)
	ListView lv_four_area; // 四级网点列表

	@InjectView(R.id.title_back)
	ImageView title_back; // 返回按钮

	/**
	 * Filled by initData from the bundled asset; stays null if reading it throws IOException.
	 */
	private AreaPickerMap areaPickerMap; // 区域信息表

	/**
	 * Names chosen in the current pass, in level order; joined with tabs into tv_sendAddr when a
	 * pass completes, then cleared. The back button and a failed branch request remove the last
	 * entry so it matches the shown depth.
	 */
	private LinkedList<String> list; // 存放所有选择的地址

	/**
	 * Keys firstId, secondId, thirdId and fourId; entries are overwritten on each pick and never
	 * removed, so a fourId from an earlier pickup pass stays in the map.
	 */
	private Map<String, String> areaIds = new LinkedHashMap<String, String>(); // 存放对应定位地址的id值

	/**
	 * Index 0 to 3 hold the previously chosen names per level and are used only to pre-check list
	 * items.
	 */
	private LinkedList<String> rememberSelectArea; // 按制表符拆分后的上一次选择的地址

	private RadioButton radio_pick; // 自提选项radio

	private TextView tv_sendAddr; // 配送地址显示

	private ProductDetailMainFragment fragment; // 商品主页面fragment

	// 监听器
	private OnAddressChangeListener mOnAddressChangeListener;

	/**
	 * Message code posted by initPick's success callback and handled by handler.
	 */
	private static final int PICK_SUCCESS = 100; // 四级网点回显

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_address_select, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getSelect must run before initViews because initViews reads rememberSelectArea, and
		// initData must run before it because getFirstAreaMap reads areaPickerMap.
		super.onActivityCreated(savedInstanceState);
		list = new LinkedList<String>();
		deliveryVO = prodDetailVO.getDeliveryVO();
		getSelect();
		initData();
		initViews();
	}

	/**
	 * Finds the product main fragment and the address text and pickup radio in the host activity,
	 * then splits the shown address. Example: "A\tB\tC\t" yields [A, B, C], since String.split
	 * drops trailing empty strings.
	 */
	public void getSelect() {
		// 存储已选择过的地址
		rememberSelectArea = new LinkedList<String>();
		// 得到FragmentManager
		fragment = (ProductDetailMainFragment) this.getActivity().getSupportFragmentManager().findFragmentById(R.id.product_detail_main);
		tv_sendAddr = (TextView) fragment.getActivity().findViewById(R.id.tv_sendAddr);
		// 遍历上次的配送地址，截取单个字符串添加到集合中存放
		if (!TextUtils.isEmpty(tv_sendAddr.getText())) {
			String[] address = tv_sendAddr.getText().toString().split("\t");
			Collections.addAll(rememberSelectArea, address);
		}
		radio_pick = (RadioButton) fragment.getActivity().findViewById(R.id.radio_pick);
	}

	private void initViews() {
		/**
		 * 顶部返回按钮监听器
		 */
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps one level back from whichever deeper list is visible; the final branch
				// covers the second level and returns to the first, hiding the button there.
				if (lv_four_area.getVisibility() == View.VISIBLE) {
					lv_four_area.setVisibility(View.GONE);
					lv_third_area.setVisibility(View.VISIBLE);
					if (list.size() > 0) {
						list.removeLast();
					}
				} else if (lv_third_area.getVisibility() == View.VISIBLE) {
					lv_third_area.setVisibility(View.GONE);
					lv_second_area.setVisibility(View.VISIBLE);
					if (list.size() > 0) {
						list.removeLast();
					}
				} else {
					lv_second_area.setVisibility(View.GONE);
					lv_fisrt_area.setVisibility(View.VISIBLE);
					title_back.setVisibility(View.INVISIBLE);
					if (list.size() > 0) {
						list.removeLast();
					}
				}
			}
		});
		// 一级地址
		final Map<String, String> firstArea = getFirstAreaMap();
		// 一级地址的名称值
		final List<String> firstListValues = new ArrayList<String>();
		// 一级地址的key值
		final List<String> firstListKeys = new ArrayList<String>();
		// A missing first-level map leaves both lists empty, giving an empty first list.
		if (firstArea != null) {
			{
				firstListValues.addAll(firstArea.values());
				firstListKeys.addAll(firstArea.keySet());
			}
		}
		lv_fisrt_area.setAdapter(new ArrayAdapter<String>(context, R.layout.fragment_address_list_item, firstListValues));
		// 判断是否是第一次设置商品配送地址，如果第一次点击，将第一个地址设置为默认选择状态,反则则将上一次所选地址设置为默认选择状态
		if (rememberSelectArea.size() > 0) {
			// Pre-checks the first-level name from the previous address, found by its position in
			// the filtered list.
			lv_fisrt_area.setItemChecked(firstListValues.indexOf(rememberSelectArea.get(0)), true);
		} else {
			lv_fisrt_area.setItemChecked(0, true);// 默认选择第一个Item
		}
		fl_loading.setVisibility(View.GONE);
		/**
		 * 一级地址列表点击监听器
		 */
		lv_fisrt_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Each first-level click rebuilds the second-level adapter and replaces its click
			// listener, so the nested listeners always close over the current lists.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lv_fisrt_area.setItemChecked(position, true);
				fl_loading.setVisibility(View.VISIBLE);
				// 将选中项添加到队列中
				list.add(firstListValues.get(position));
				// 将地址对应的唯一标识添加到areaIds中
				areaIds.put("firstId", firstListKeys.get(position));
				// 获取一级地址选择项的key值
				String firstKey = firstListKeys.get(position);
				// 得子地址集合
				List<Map<String, String>> sen = getSencondAreaMap(firstKey);
				// 二级地址名称集合
				final List<String> sencondValues = new ArrayList<String>();
				// 二级地址key(唯一标识集合)
				final List<String> sencondKeys = new ArrayList<String>();
				// Every child map's entries are appended in turn, so sencondValues and sencondKeys
				// share indexes and position i in one pairs with position i in the other.
				for (Map<String, String> map : sen) {
					sencondValues.addAll(map.values());
					sencondKeys.addAll(map.keySet());
				}
				lv_second_area.setAdapter(new ArrayAdapter<String>(context, R.layout.fragment_address_list_item, sencondValues));
				// 如果上次选择的地址包含当前一级地址,则选中上次的二级地址,否则默认选中第一项
				if (rememberSelectArea.contains(firstListValues.get(position))) {
					// When the clicked first-level name appears in the previous address, the
					// previous second-level name is pre-checked.
					lv_second_area.setItemChecked(sencondValues.indexOf(rememberSelectArea.get(1)), true);
				} else {
					lv_second_area.setItemChecked(0, true);// 默认选择子地址第一项
				}
				fl_loading.setVisibility(View.GONE);
				title_back.setVisibility(View.VISIBLE);
				// Only one level list is visible at a time; the back button relies on this when
				// choosing which level to leave.
				lv_fisrt_area.setVisibility(View.GONE);
				lv_second_area.setVisibility(View.VISIBLE);
				/**
				 * 二级地址动态监听
				 */
				lv_second_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						lv_second_area.setItemChecked(position, true);
						fl_loading.setVisibility(View.VISIBLE);
						areaIds.put("secondId", sencondKeys.get(position));
						list.add(sencondValues.get(position));
						// 获取二级地址对应的key值
						String secondKey = sencondKeys.get(position);
						// 得到子地址集合所对应的地址名称值
						List<Map<String, String>> thr = getThirdAreaMap(secondKey);
						final List<String> thirdValues = new ArrayList<String>();
						final List<String> thirdKeys = new ArrayList<String>();
						// Same index pairing as the second level: names and keys are appended
						// together per child map.
						for (Map<String, String> map : thr) {
							thirdValues.addAll(map.values());
							thirdKeys.addAll(map.keySet());
						}
						lv_third_area.setAdapter(new ArrayAdapter<String>(context, R.layout.fragment_address_list_item, thirdValues));
						// 如果上次选择的地址包含当前二级地址,则选中上次的三级地址,否则默认选中第一项
						if (rememberSelectArea.contains(sencondValues.get(position))) {
							// When the clicked second-level name appears in the previous address,
							// the previous third-level name is pre-checked.
							lv_third_area.setItemChecked(thirdValues.indexOf(rememberSelectArea.get(2)), true);
						} else {
							lv_third_area.setItemChecked(0, true);// 默认选择第三级地址第一项
						}
						fl_loading.setVisibility(View.GONE);
						lv_second_area.setVisibility(View.GONE);
						lv_third_area.setVisibility(View.VISIBLE);
						title_back.setVisibility(View.VISIBLE);
						/**
						 * 三级地址动态监听器
						 */
						lv_third_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// 将第三级地址的key值传入网络访问请求
								String params_areaid = thirdKeys.get(position);
								// The third-level key is both stored and sent as the branch query
								// parameter when pickup is selected.
								areaIds.put("thirdId", params_areaid);
								lv_third_area.setItemChecked(position, true);
								list.add(thirdValues.get(position));
								// 如果未选择自提,直接回显所选地址并关闭菜单,否则隐藏当前三级地址列表,加载四级网点
								if (!radio_pick.isChecked()) {
									// Delivery without pickup ends here. Example: list [A, B, C]
									// becomes "A\tB\tC\t", which getSelect splits back into three
									// names next time.
									tv_sendAddr.setText("");
									for (String str : list) {
										tv_sendAddr.append(str + "\t");
									}
								// Clearing lets the next pass start from an empty list; the
								// listener then receives the ids gathered so far.
								list.clear();
								if(mOnAddressChangeListener!=null){
									mOnAddressChangeListener.addressChanged(areaIds);
								}
								((ProductDetailActivity) ProductAddressSelectFragment.this.getActivity()).closeDrawerMenu(areaIds);
								// Resets the visible level so the drawer reopens on the
								// first-level list.
								lv_third_area.setVisibility(View.GONE);
								lv_second_area.setVisibility(View.GONE);
								lv_fisrt_area.setVisibility(View.VISIBLE);
								} else {
									// Pickup selected: the third list stays hidden until handler
									// shows the branch list or onFailure restores it.
									fl_loading.setVisibility(View.VISIBLE);
									lv_third_area.setVisibility(View.GONE);
									initPick(params_areaid);
								}

							}
						});

					}
				});

			}
		});

	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// 加载配送地址的json串文件，并解析成对象
		try {
			// 打开area_data.txt文件
			InputStream is = context.getAssets().open("area_data.txt");
			// 获取要缓冲的数据的长度
			int size = is.available();
			// 新建一个等长的缓存
			byte[] buffer = new byte[size];
			// 将数据读入缓存
			is.read(buffer);
			// The whole asset is read into a buffer sized by available(), decoded as UTF-8 and
			// parsed into the area table; an IOException is only printed.
			is.close();
			// 按utf-8解码
			String json = new String(buffer, "UTF-8");
			// 专为地址选择量身订造的Java Bean文件进行解析
			areaPickerMap = JSON.parseObject(json, AreaPickerMap.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the server for branches of the third-level area and product. Success posts the body
	 * to handler so the list is built in handleMessage; failure hides loading, shows the third
	 * list again and removes the third-level name added on click, so the user picks that level
	 * again.
	 */
	public void initPick(String areaid) {

		RequestParams params = new RequestParams();
		params.put("params_areaid", areaid);
		params.put("params_prodid", prodDetailVO.getProdVO().getProdId());
		String url = UrlStrs.URL_SERVICE + "/mobile/mobileProduct/prodBraQueryExtraByAreaId.jhtml";
		NetUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				LogUtils.i("YONG", "四级网点" + content);
				// A null body posts nothing, leaving the loading view shown.
				if (content != null) {

					Message msg = Message.obtain();
					msg.what = PICK_SUCCESS;
					msg.obj = content;
					handler.sendMessage(msg);

				}
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtils.i("YONG", "网络访问异常了" + (responseBody != null ? new String(responseBody) : ""));
				fl_loading.setVisibility(View.GONE);
				lv_third_area.setVisibility(View.VISIBLE);
				if (list.size() > 0) {
					list.removeLast();
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The raw body is decoded with the platform default charset and routed to the
				// String overload above.
				onSuccess(new String(responseBody));
			}
		});
	}

	/**
	 * 加载数据成功后在显示
	 */
	private Handler handler = new Handler() {
		// Parses the body as a JSON array of maps, showing BRCH_NAME values and keeping STRU_ID
		// values at matching indexes. A parse error or null result counts as empty, which shows
		// one placeholder row whose id is an empty string.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case PICK_SUCCESS:
				lv_third_area.setVisibility(View.GONE);
				lv_four_area.setVisibility(View.VISIBLE);
				String str = (String) msg.obj;
				List<Map<String, String>> fourArea = null;
				try {
					fourArea = JSON.parseObject(str, new TypeReference<List<Map<String, String>>>() {
					});
				} catch (Exception e) {
					e.printStackTrace();
					fourArea = new ArrayList<Map<String, String>>();
				}
				if (fourArea == null) {
					fourArea = new ArrayList<Map<String, String>>();
				}
				final List<String> struId = new ArrayList<String>();
				final List<String> brchName = new ArrayList<String>();
				if (fourArea.size() > 0) {
					for (Map<String, String> map : fourArea) {
						brchName.add(map.get("BRCH_NAME"));
						struId.add(map.get("STRU_ID"));
					}
				} else {
					brchName.add("该地区暂时没有网点");
					struId.add("");
				}
				lv_four_area.setAdapter(new ArrayAdapter<String>(context, R.layout.fragment_address_list_item, brchName));
				fl_loading.setVisibility(View.GONE);
				// 如果上次选择过第四级网点,则将其设为选择状态,否则取消第一项的选择状态
				if (rememberSelectArea.size() > 3) {
					lv_four_area.setItemChecked(brchName.indexOf(rememberSelectArea.get(3)), true);
				} else {
					lv_four_area.setItemChecked(0, false);
				}
				/**
				 * 四级网点列表点击监听器
				 */
				lv_four_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Completes a pickup selection the same way as the delivery path, except
						// that only closeDrawerMenu is notified, not mOnAddressChangeListener.
						lv_four_area.setItemChecked(position, true);
						areaIds.put("fourId", struId.get(position));
						LogUtils.i("YONG", "存放四级的id" + areaIds);
						list.add(brchName.get(position));
						tv_sendAddr.setText("");
						StringBuffer addStr = new StringBuffer();
						for (String str : list) {
							tv_sendAddr.append(str + "\t");
							addStr.append(str);
							addStr.append("\t");
						}
						list.clear();

						((ProductDetailActivity) ProductAddressSelectFragment.this.getActivity()).closeDrawerMenu(areaIds);
						// Resets all levels so the next opening starts at the first list.
						lv_four_area.setVisibility(View.GONE);
						lv_third_area.setVisibility(View.GONE);
						lv_second_area.setVisibility(View.GONE);
						lv_fisrt_area.setVisibility(View.VISIBLE);
					}
				});
				break;
			}
		};
	};

	/**
	 * 得到一级地址集合
	 */
	public Map<String, String> getFirstAreaMap() {
		// Keeps only asset entries whose key has a non-null value in the delivery first-level
		// JSON, in asset order. Example: asset [{"11":"X"}, {"12":"Y"}] with JSON {"12":"1"}
		// returns {"12":"Y"}. A missing or unparseable JSON string returns an empty map.
		Map<String, String> mm = new LinkedHashMap<String, String>();
		if (deliveryVO.getFristAreaMapJon() != null) {

			Map<String, String> m = null;
			try {
				m = JSON.parseObject(deliveryVO.getFristAreaMapJon(), new TypeReference<Map<String, String>>() {
				});
			} catch (Exception e) {
				e.printStackTrace();
				return mm;
			}
			for (Map<String, String> mn : areaPickerMap.getFristAddresses())
				for (String key : mn.keySet()) {
					if (m.get(key) != null) {
						mm.put(key, mn.get(key));
					}
				}

			return mm;
		}
		return mm;
	}

	/**
	 * 得到二级地址集合
	 * 
	 * @param firstKey
	 *            一级地址唯一标识
	 */
	public List<Map<String, String>> getSencondAreaMap(String firstKey) {
		// Looks up the children of firstKey in the asset table and keeps each child map holding a
		// key present in the delivery second-level JSON; an empty key, missing JSON or parse error
		// returns an empty list.
		List<Map<String, String>> mm = new ArrayList<Map<String, String>>();
		if (!TextUtils.isEmpty(firstKey) && deliveryVO != null) {
			if (deliveryVO.getSecondAreaMapJon() != null) {

				Map<String, String> m;
				try {
					m = JSON.parseObject(deliveryVO.getSecondAreaMapJon(), new TypeReference<Map<String, String>>() {
					});
				} catch (Exception e) {
					e.printStackTrace();
					return mm;
				}

				List<Map<String, String>> hh = areaPickerMap.getSecondAddresses().get(firstKey);

				if (hh != null && hh.size() > 0) {
					for (Map<String, String> mn : hh)
						for (String key : mn.keySet()) {
							// A child map is added once per matching key, so a map with two
							// matching keys appears twice.
							if (m.get(key) != null) {
								mm.add(mn);
							}
						}

				}

				return mm;
			}
		}
		return mm;
	}

	/**
	 * 得到三级地址集合
	 * 
	 * @param secondKey
	 *            二级地址唯一标识
	 */
	public List<Map<String, String>> getThirdAreaMap(String secondKey) {
		// Same filtering as getSencondAreaMap against the third-level JSON, and it also returns an
		// empty list when areaPickerMap is null.
		List<Map<String, String>> mm = new ArrayList<Map<String, String>>();
		if (!TextUtils.isEmpty(secondKey) && deliveryVO != null) {
			if (deliveryVO.getThreeAreaMapJon() != null) {

				Map<String, String> m;
				try {
					m = JSON.parseObject(deliveryVO.getThreeAreaMapJon(), new TypeReference<Map<String, String>>() {
					});
				} catch (Exception e) {
					e.printStackTrace();
					return mm;
				}
				if (areaPickerMap != null) {
					List<Map<String, String>> hh = areaPickerMap.getThreeAddresses().get(secondKey);
					if (hh != null) {
						for (Map<String, String> mn : hh)
							for (String key : mn.keySet()) {
								if (m.get(key) != null) {
									mm.add(mn);
								}
							}
					}
				}
				return mm;
			}
		}
		return mm;
	}

	/**
	 * 添加区域发生变化监听器
	 */
	public void setOnAddressChangeListener(OnAddressChangeListener mOnAddressChangeListener) {
		// The listener receives the live areaIds map, not a copy.
		this.mOnAddressChangeListener = mOnAddressChangeListener;
	}

	/**
	 * 区域发生变化监听器
	 */
	public interface OnAddressChangeListener {
		/**
		 * 地址发生变化后回调方法
		 */
		void addressChanged(Map<String, String> areaIds);
	}
}
