/*
 * Lets the user pick a product's property values and a quantity, shows the matching SKU's price,
 * storage and installment figures, and then either adds the item to the cart or opens order
 * submission. The host sets prodDetailVO, productId, the transfer price text, the image URL and
 * listeners before onActivityCreated and initData run. initData fetches the SKU detail, parses the
 * SKU maps, and its onFinish builds the property labels in initViews. Each label click goes
 * through skuClickFun, which updates selectedSkuPropArr, refreshes label availability, resolves
 * the SKU into finalProdSkuObject and updates price and storage (for branch type "2", via the
 * per-outlet request in getSiJiKuCun). Broadcasts registered in onAttach change promotion state,
 * the installment button, pick-up mode, and re-run the selection when the address changes.
 */
package com.icbc.product.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.inject.Inject;
import com.icbc.PhoneApplication;
import com.icbc.bean.MenuData;
import com.icbc.bean.ProductCommitData;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.net.NetUtil;
import com.icbc.product.bean.BrandGoldVO;
import com.icbc.product.bean.DefaultAddressArea;
import com.icbc.product.bean.DeliveryVO;
import com.icbc.product.bean.GiftVO;
import com.icbc.product.bean.InitSkuPropEnum;
import com.icbc.product.bean.ProdDetailVO;
import com.icbc.product.bean.ProdSkuEntity;
import com.icbc.product.bean.ProdSkuVO;
import com.icbc.product.bean.ProdVO;
import com.icbc.product.bean.PromotionVO;
import com.icbc.product.bean.PropObj;
import com.icbc.product.bean.request.CommitRequest;
import com.icbc.product.bean.request.CommitRequestOrder;
import com.icbc.product.bean.request.CommitRequestOrderCBG;
import com.icbc.product.bean.request.ProducRequestVO;
import com.icbc.product.bean.request.StoreRequestVO;
import com.icbc.product.customviews.ResizeRelativeLayout;
import com.icbc.product.flowlayout.FlowLayout;
import com.icbc.product.utils.FetchAddressData;
import com.icbc.product.utils.ThreadPoolManager;
import com.icbc.utils.CustomPicasso;
import com.icbc.utils.DPUtils;
import com.icbc.utils.DecimalUtils;
import com.icbc.utils.DialogUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.HttpContext;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ProductSkuSelectFragment extends RoboFragment implements ResizeRelativeLayout.KeyBoardStateListener {

	/**
	 * 品牌金切换的广播
	 */
	protected static final String BRAND_GOLD_CHANGE = "com.emall.brandgold";

	/**
	 * 侧滑菜单打开选择页的广播
	 */
	protected static final String DRAWERLAYOUT_OPENSELECT_CHANGE = "com.emall.selectopen";

	/**
	 * 满足条件，加入购物车成功
	 */
	private static final int PRODUCT_ADD_TO_CART = 200;
	/**
	 * 不满足条件，加入购物车失败
	 */
	private static final int PRODUCT_ADD_TO_CART_FAILD = 201;
	/**
	 * 满足条件，获取默认地址成功
	 */
	private static final int DEFAULT_ADRESS_SUCCESS = 100;

	/**
	 * 购买的最大数量
	 */
	private static final int MAX_BUY_NUM = 999;

	/**
	 * 对应底部的点击价格选择的广播
	 */
	protected static final String PROMOTION_DID_CHANGE = "com.emall.promotiondidchange";

	/**
	 * 对应底部的点击改变分期辅助字符串
	 */
	protected static final String PROMOTION_DID_CHANGE_BTN = "com.emall.fenqi_changbtn_state";

	/**
	 * sku 选中项之间的间隙
	 */
	private static final int SKU_MARGIN = 10;
	/**
	 * 具体sku中的list集合
	 */
	public ProdSkuVO prodSkuVO;
	/**
	 * 获取商品所有区域逻辑ID的数据
	 */
	private Map<String, String> mDeliveryAreaIds;

	/**
	 * Plain accessors for mDeliveryAreaIds; the submission and storage code in this class reads
	 * areaIds instead of this map.
	 */
	public Map<String, String> getDeliveryAreaIds() {
		return mDeliveryAreaIds;
	}

	public void setDeliveryAreaIds(Map<String, String> mDeliveryAreaIds) {
		this.mDeliveryAreaIds = mDeliveryAreaIds;
	}

	/**
	 * 该商品的配送相关的具体信息
	 */
	private DeliveryVO deliveryVO;
	/**
	 * Sent as the productId parameter of the SKU detail request in initData, so the host must set
	 * it before initData runs.
	 */
	public String productId;
	/**
	 * 该商品的价格,卖点。库存等所有信息
	 */
	public ProdDetailVO prodDetailVO;
	/**
	 * 该商品所有规格（颜色之类）的String集合
	 */
	private Map<String, String> prodPropMap;
	/**
	 * 无规格属性时的SkuID
	 */
	private String prodSkuIdNoProp;

	/**
	 * 属性值ID到属性值名称的映射
	 */
	private TreeMap<String, String> prodEnumMap;

	/**
	 * 保存所有的属性以及属性值 key 为KV 对 的值
	 */
	private TreeMap<String, List<String>> allPropEnumMap;

	/**
	 * 存放sku中对应商品sku
	 */
	private Map<String, List<PropObj>> skuToPropJsonMap;
	/**
	 * 秒杀状态
	 */
	private String merPromStatus = "0";

	/**
	 * 减少数量按钮
	 */
	@InjectView(R.id.imgBtn_1)
	ImageButton imgBtn_1;
	/**
	 * 增加数量按钮
	 */
	@InjectView(R.id.imgBtn_2)
	ImageButton imgBtn_2;
	/**
	 * Looked up by id in onCreateView instead of injected; the buy, cart and getStoreVO paths
	 * parse its text with Integer.parseInt, so they expect it to hold digits.
	 */
	private EditText mEditNumEt;
	/**
	 * Installment row; only promotionDidChangeBtn makes it visible.
	 */
	@InjectView(R.id.l_layout_fenqi)
	RelativeLayout l_layout_fenqi;

	/**
	 * 主界面上显示已选规格的文本
	 */
	private TextView tv_sku;

	/**
	 * Filled from ProdVO's product name in initViews.
	 */
	@InjectView(R.id.tv_prod_name)
	TextView tv_prod_name;
	/**
	 * 商品子标题
	 */
	@InjectView(R.id.tv_prod_subtitle)
	TextView tv_prod_subtitle;
	/**
	 * Set to the installment title in parentheses by promotionDidChangeBtn.
	 */
	@InjectView(R.id.tv_fenqi_desc)
	TextView tv_fenqi_desc;
	/**
	 * Holds a currency sign followed by the price, for example "¥1,299.00"; the buy and cart paths
	 * drop the first character and commas before multiplying by the quantity, so the sign must
	 * always be the first character.
	 */
	@InjectView(R.id.tv_prod_price)
	TextView tv_prod_price;

	/**
	 * Shows "<periods>期 *<symbol>(<per-period amount>)", written by setInstallmentPaymentInfo,
	 * cancelPriceShow and promotionDidChangeBtn.
	 */
	@InjectView(R.id.tv_fenqi_price)
	TextView tv_fenqi_price;
	/**
	 * 最外层布局重定义
	 */
	@InjectView(R.id.resize_layout)
	ResizeRelativeLayout resize_layout;
	/*************************** 按钮 ******************************************/

	/**
	 * 加入购物车，立即购买
	 */
	@InjectView(R.id.style_add_2_car)
	TextView style_add_2_car;
	/**
	 * Buy-now button; hidecart, promotionDidChangeBtn and isCBGChanged stretch it to full width
	 * when the cart button is hidden.
	 */
	@InjectView(R.id.style_right_to_buy)
	TextView style_right_to_buy;

	/**
	 * Text is the three-character prefix "库存：" then the count, a space and the unit, e.g. "库存：12
	 * 件"; the quantity watcher reads the digits between index 3 and the first space as the
	 * maximum.
	 */
	@InjectView(R.id.tv_prod_storage)
	TextView tv_prod_storage;
	/**
	 * Created on the first "了解详情" tap in canCBP and then reused by later calls.
	 */
	private AlertDialog alertDialog;

	/**
	 * Shows the detail image in initViews and the image of the first selected value that has one
	 * in skuClickFun.
	 */
	@InjectView(R.id.img_sku)
	ImageView img_sku;

	/**
	 * 已选中的属性及属性值
	 */
	private List<PropObj> selectedSkuPropArr = new ArrayList<PropObj>();

	/**
	 * 当前选中属性组合对应的skuId
	 */
	public String mySkuId = null;
	/**
	 * 日志
	 */
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Only used to hide the keyboard when the user touches the scroll area.
	 */
	private ScrollView mScrollView;

	/**
	 * Main detail fragment found in onActivityCreated; the buy paths read its isMerInsFlag,
	 * addToCar opens its drawer, and price and freight views are looked up through its activity,
	 * so it must be found before initViews runs.
	 */
	private ProductDetailMainFragment fragment;

	/**
	 * All SKU entities parsed from prodSkuJson; the same SKU id can appear in several entries,
	 * which getProdSkuFun and getProdSkuBySkuId both return.
	 */
	private List<ProdSkuEntity> entities;

	/**
	 * Cart cookie as "name=value", built from the add-to-cart response and synced to the cart and
	 * member URLs.
	 */
	private String mALL_SHOPCAR;

	/**
	 * 商品详情图片地址
	 */
	private String mProductDetailImageUrl;

	/**
	 * Price text passed in from the detail page; shown before a full selection and restored by
	 * cancelPriceShow when a value is deselected.
	 */
	private String mTransferStr;

	@InjectView(R.id.l_layout_buy)
	LinearLayout mBuyLayout;

	private List<InitSkuPropEnum> initSkuPropEnums;
	/**
	 * Set by isCBGChanged; for ProdType "2" it chooses the pick-up branch (needs fourId) over
	 * delivery in both buy flows.
	 */
	private boolean isPick;// 默认是送货上门
	/**
	 * Third-level address id from FetchAddressData; skuPriceAndStorageChange matches it against
	 * logistic storage areas, and getStoreVO sends it as the area id.
	 */
	public String defaultLogistic;

	/**
	 * SKU chosen for the current selection or the default SKU, mirrored into the static
	 * ProductDetailActivity.finalProdSkuObject; stays null until one is resolved, and buy and cart
	 * check it before reading storage.
	 */
	private ProdSkuEntity finalProdSkuObject = null;
	/**
	 * Logistic storage id of the entity matched to the current area, or null when none matched.
	 */
	private String logstorId;
	/**
	 * First- and second-level address ids from onActivityCreated; the buy flows fall back to them
	 * when areaIds has fewer than three entries.
	 */
	public String defaultOneLogistic;//一级地址
	public String defaultTwoLogistic;
	/**
	 * Address id for which the selection was last recomputed; the drawer-open broadcast does
	 * nothing while defaultLogistic still equals it.
	 */
	public String oldLogistic;
	/**
	 * Area map with keys "firstId", "secondId", "thirdId" and "fourId", stored by updateGoldenData
	 * and read by the buy flows and the branch storage query.
	 */
	public Map<String, String> areaIds;
	/**
	 * Parsed from the logistics JSON: logistic storage id to the list of area ids it serves, used
	 * to pick the SKU entity for defaultLogistic.
	 */
	private Map<String, List<String>> logstorIdAreasMap;
	/**
	 * Stored by getMainFragmentCBGChanged.
	 */
	private BrandGoldChangedListener BGChangedListener;

	@Inject
	LayoutInflater inflater;

	/**
	 * promotionVO 此属性映射的是秒杀此商品的值
	 */
	private PromotionVO promotionVO;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Registered in onAttach and unregistered in onDestroyView on the host activity.
	 */
	private PromotionDidChangeReceiver didChangeReceiver;
	/**
	 * Init callback saved by getMainFragmentInitData and fired once from initViews, so it must be
	 * saved before the SKU response arrives.
	 */
	private InitDataListener satalistener;
	@InjectView(R.id.l_layout_top)
	LinearLayout l_layout_top;
	@InjectView(R.id.l_layout_sku)
	LinearLayout l_layout_sku;
	@InjectView(R.id.l_layout_num)
	LinearLayout l_layout_num;

	/**
	 * Parsed SKU detail response; onFinish builds the views only when it is non-null, so a parse
	 * failure skips initViews.
	 */
	private ProdDetailVO selfProdDetailVO;

	ThreadPoolManager threadManager;

	/**
	 * 代码设置数量文本时为true，避免再次触发数量校验
	 */
	private boolean isSetText = false;
	/**
	 * Scratch lists filled by getNoSelectPropFun with values to disable and values to enable;
	 * showProdSkuFun applies them and clears both each time.
	 */
	private List<PropObj> noSelectPropList = new ArrayList<PropObj>();
	private List<PropObj> canSelectPropList = new ArrayList<PropObj>();

	/**
	 * Inflates the layout without a parent and wires the quantity field and the scroll view; the
	 * rest of the listeners wait for initViews because they need the SKU data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_detail_style_page, null);
		mEditNumEt = (EditText) view.findViewById(R.id.edt_num);
		mEditNumEt.addTextChangedListener(new TextWatcher() {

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
				// Code that writes a clamped value sets isSetText first; this branch swallows that
				// one callback so the clamp does not validate its own output again.
				if (isSetText) {
					isSetText = false;
				} else {
					LogUtils.d("SHEN", TAG + " 监听购买数量的变化后： " + s.toString());
					String num = s.toString().trim();
					String storage = tv_prod_storage.getText().toString().trim();
					// The minus button is disabled at exactly "1", so the quantity cannot be
					// decreased below one from the button.
					if (num.equals("1")) {
						imgBtn_1.setEnabled(false);
					} else {
						imgBtn_1.setEnabled(true);
					}
					// Clamping only happens when prodDetailVO has a BrandGoldVO with a non-empty
					// branch type; otherwise the typed value is left as is.
					if (prodDetailVO != null) {
						BrandGoldVO brandGoldVO = prodDetailVO.getBrandGoldVO();
						if (brandGoldVO != null) {
							String brachType = brandGoldVO.getBrchType();
							boolean result = TextUtils.isEmpty(brachType);
							if (!result) {
								// 判断是否是品牌金
								if ("2".equals(prodDetailVO.getBrandGoldVO()
										.getBrchType())) {
									// For branch type "2" the limit is finalProdSkuObject's
									// storage; unparseable storage falls back to 1 and unparseable
									// input is reset to 1. Example: storage "5", typed "8", so
									// isSetText turns true and the field becomes "5".
									if (finalProdSkuObject != null) {
										String str = finalProdSkuObject
												.getSkuStorage();
										int prodNum = 1;
										try {
											prodNum = Integer.parseInt(str);
										} catch (Exception e) {
										}

										int currNum = 1;
										try {
											currNum = Integer.parseInt(num);
										} catch (Exception e) {
											mEditNumEt.setText(String.valueOf(currNum));
										}
										// 判断输入的值，是否超出库存的值
										if (currNum > prodNum) {
											isSetText = true;
											mEditNumEt
													.setText(prodNum + "");
										}
									}
								} else if (!TextUtils.isEmpty(storage)
										&& storage.length() > 3
										&& storage.indexOf(" ") > 3
										&& !storage.contains("无")
										&& !TextUtils.isEmpty(num)) {// 如果不是品牌金
									// Example: label "库存：12 件" gives indexOf(" ") = 5 and
									// substring(3, 5) = "12"; typing 20 rewrites the field to "12"
									// and leaves the plus button enabled.
									String Maxsorage = storage.substring(3,
											storage.indexOf(" "));
									int et_num = Integer.parseInt(num);
									int tv_num = Integer
											.parseInt(Maxsorage);
									if (et_num > tv_num) {
										isSetText = true;
										mEditNumEt.setText(tv_num + "");
									}
									imgBtn_2.setEnabled(true);
								} else {// 库存为‘无货’或数量为空的状态
									// No usable limit or an empty field disables the plus button.
									imgBtn_2.setEnabled(false);
								}
							}
						}

					}
				}
			}
		});
		mEditNumEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Next or no action on the soft keyboard hides it and consumes the event; other
				// actions are passed through.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_NONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					handled = true;
				}
				return handled;
			}

		});

		mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
		// Touching the scroll area hides the keyboard; returning false lets the scroll view still
		// handle the touch.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				if (v != mEditNumEt) {
					foreHidenKey();
				}
				return false;
			}
		});
		return view;
	}

	/**
	 * Only the isDelivery value "010" hides the cart button and stretches buy-now across the row.
	 */
	private void hidecart(String isDelivery) {
		if ("010".equals(isDelivery)) {
			style_right_to_buy.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			style_add_2_car.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the default address once the activity exists; prodDetailVO must already be set or the
	 * address is never loaded.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isDestroy) {
			//防止进入页面时，减号可点击
			if(imgBtn_1 !=null){
				// Starts the minus button disabled because the quantity begins at one.
				imgBtn_1.setEnabled(false);
			}
			
			if (getActivity() != null) {
				fragment = (ProductDetailMainFragment) getActivity()
						.getSupportFragmentManager().findFragmentById(
								R.id.product_detail_main);
				if (prodDetailVO != null) {
					FetchAddressData startFetchAddressData = FetchAddressData
							.getFetchAddressData(getActivity(),
									prodDetailVO.getDeliveryVO());
						if (startFetchAddressData != null) {
							HashMap<String, DefaultAddressArea> defaultAddress = startFetchAddressData
									.getDefaultTextAreaAndLogistic();
							if (defaultAddress != null && !defaultAddress.isEmpty()) {
								// Keys "one", "two" and "three" give the three address levels;
								// oldLogistic starts equal to defaultLogistic so the first
								// drawer-open broadcast does not recompute the selection.
								defaultLogistic = defaultAddress.get("three").getAddressId();
								defaultOneLogistic = defaultAddress.get("one").getAddressId();
								defaultTwoLogistic = defaultAddress.get("two").getAddressId();
								oldLogistic = defaultLogistic;
								//三级地址id
								((ProductDetailActivity) getActivity()).setDefaultLogistic(defaultLogistic);
							}
						}
				}
			}
		}
	}

	/**
	 * Registers one receiver on the host activity for all four broadcast actions before the
	 * fragment attaches; onDestroyView is its matching unregister.
	 */
	@Override
	public void onAttach(Activity activity) {
		didChangeReceiver = new PromotionDidChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PROMOTION_DID_CHANGE);
		intentFilter.addAction(PROMOTION_DID_CHANGE_BTN);
		intentFilter.addAction(DRAWERLAYOUT_OPENSELECT_CHANGE);
		intentFilter.addAction(BRAND_GOLD_CHANGE);
		activity.registerReceiver(didChangeReceiver, intentFilter);
		super.onAttach(activity);
	}

	/**
	 * Unregisters the receiver registered in onAttach.
	 */
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(didChangeReceiver);
		super.onDestroyView();
	}

	/**
	 * 网络请求等初始化 logistics 配置信息
	 * 
	 */
	public void initData() {

		// Requires prodDetailVO and its BrandGoldVO to be set; branch type "2" adds isProdDraft
		// empty and isBranch "1" to the request.
		String brchType = prodDetailVO.getBrandGoldVO().getBrchType();

		RequestParams rp = new RequestParams();
		rp.put("productId", productId);

		if (brchType != null && "2".equals(brchType)) {
			rp.put("isProdDraft", "");
			rp.put("isBranch", "1");
		}

		// The response is parsed into selfProdDetailVO, and the SKU maps it carries are stored in
		// the fields that skuClickFun and the availability code read.
		NetUtil.get(UrlStrs.URL_PRODUCT_DETAIL_SKU, rp,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {
						if (!isDestroy) {
							try {
								// A body that fastjson cannot parse asks the activity to destroy
								// this fragment and stops before any field is touched.
								selfProdDetailVO = JSON.parseObject(result,
										ProdDetailVO.class);
							} catch (Exception e) {
								e.printStackTrace();
								handeDataException();
								return;
							}
							prodSkuVO = selfProdDetailVO.getProdSkuVo();// skuVO
							// 保存sku相关信息
							deliveryVO = selfProdDetailVO.getDeliveryVO();// logsVO
							allPropEnumMap = prodSkuVO.getPropToEnumMap();// 规格
							prodEnumMap = prodSkuVO.getProdEnumMap();// 产品Map
							prodPropMap = prodSkuVO.getProdPropMap();// 产品属性Map
							String skuToPropJson = prodSkuVO.getSkuToPropJson();// 一个属性SKUID
							// skuToPropJson maps each SKU id to its list of property/value pairs,
							// for example "s1" to [color=red, size=M].
							if (skuToPropJson != null) {
								skuToPropJsonMap = JSON
										.parseObject(
												skuToPropJson,
												new TypeReference<Map<String, List<PropObj>>>() {
												});

							}

							String prodSkuJson = prodSkuVO.getProdSkuJson();
							// prodSkuIdNoProp is read from the host's prodDetailVO, not from the
							// response; initViews uses it to choose between property labels and
							// the default SKU.
							prodSkuIdNoProp = prodDetailVO.getProdSkuVo()
									.getProdSkuIdNoProp();
							if (prodSkuJson != null) {
								entities = JSON.parseArray(prodSkuJson,
										ProdSkuEntity.class);
								LogUtils.i("YONG", "entities  ：" + entities);
							}

							String initSkuPropEnumJson = prodSkuVO
									.getInitSkuPropEnumJson();
							if (initSkuPropEnumJson != null) {
								initSkuPropEnums = JSON.parseArray(
										initSkuPropEnumJson,
										InitSkuPropEnum.class);
							}

							String logistics = deliveryVO.getLogistics();

							// Logistics text that is empty or only two single quotes is treated as
							// no logistic areas, leaving logstorIdAreasMap null.
							if (logistics != null
									&& !"''".equals(logistics.trim())
									&& !"".equals(logistics.trim())) {
								logstorIdAreasMap = JSON
										.parseObject(
												logistics,
												new TypeReference<Map<String, List<String>>>() {
												});
							}
						}
					}

					// Runs after success or failure; initViews only runs once a response has been
					// parsed.
					@Override
					public void onFinish() {
						if (selfProdDetailVO != null) {
							initViews();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
										  byte[] arg2, Throwable arg3) {

					}

					// Byte-array callback decodes with the platform default charset and reuses the
					// string handler.
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						onSuccess(new String(arg2));
					}
				});

	}

	/**
	 * Hands the failure to the activity through destorySkuFragment.
	 */
	private void handeDataException() {
		((ProductDetailActivity) getActivity()).destorySkuFragment();
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initViews() {
		// 加入购物车，立即购买按钮可用
		style_add_2_car.setClickable(true);
		// Builds the selection UI from the parsed maps and wires the buttons; if the product has
		// properties but prodPropMap is null it returns before any button listener is set.
		style_right_to_buy.setClickable(true);
		tv_prod_name.setText(prodDetailVO.getProdVO().getProdName());
		tv_prod_subtitle.setText(prodDetailVO.getProdVO().getProdSubtitle());
		// tv_sku lives in the host activity's layout and shows the chosen values once every
		// property is selected.
		tv_sku = (TextView) fragment.getActivity().findViewById(R.id.tv_sku);

		// An empty prodSkuIdNoProp means the product has properties, so one label row is built per
		// property; otherwise setDefaultSku selects the single SKU.
		if (prodSkuIdNoProp == null || "".equals(prodSkuIdNoProp)) // 如果此字段为空，则证明商品有规格
		{
			// 用控件表示规格属性
			if (prodPropMap != null) {

				setDefaultPriceAndProductNum();

				// Each label's tag is "propId-enumId"; showProdSkuFun finds labels by that tag and
				// the drawer broadcast splits it on "-" to re-run skuClickFun.
				for (final Map.Entry<String, String> entry : prodPropMap.entrySet()) {
					RelativeLayout relativeLayout = (RelativeLayout) inflater
							.inflate(R.layout.product_detail_sku_item, null);
					TextView tv_sku_name = (TextView) relativeLayout
							.findViewById(R.id.tv_sku_name);
					FlowLayout fl_sku_container = (FlowLayout) relativeLayout
							.findViewById(R.id.fl_sku_container);
					l_layout_sku.addView(relativeLayout);
					tv_sku_name.setText(entry.getValue());
					final List<String> skuNOs = allPropEnumMap.get(entry.getKey());
					for (final String skuNO : skuNOs) {
						final TextView textView = (TextView) inflater.inflate(
								R.layout.product_detail_color_size_label, null);
						textView.setTag(entry.getKey() + "-" + skuNO);
						textView.setText(prodEnumMap.get(skuNO));
						FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, DPUtils.dip2px(
										getActivity(), 27));
						layoutParams.setMargins(SKU_MARGIN, SKU_MARGIN,
								SKU_MARGIN, SKU_MARGIN);
						textView.setLayoutParams(layoutParams);
						fl_sku_container.addView(textView);
						//如果sku值只有一个，自动条件此sku进去，避免恢复到没有选择的时候展示的价格和库存不对的问题
						if (skuNOs.size() == 1) {
							textView.setSelected(true);
							skuClickFun(textView, entry.getKey(), skuNO);
						}
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								skuClickFun(textView, entry.getKey(), skuNO);
							}
						});
					}
				}
			} else {
				return;
			}
		} else // 如果此字段不为空则证明规格只有一个即商品下面只可能是一个SKU
		{
			setDefaultSku();
		}
		hidecart(prodDetailVO.getProdVO().getIsDelivery());

		// 配置键盘显示状态切换的监听
		resize_layout.setKeyBoardStateListener(this);

		resize_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				if (v != mEditNumEt) {
					foreHidenKey();
				}
				return false;
			}
		});
		// 对数量对应2个按钮的监听
		// 点击减少了事件
		imgBtn_1.setOnClickListener(new View.OnClickListener() {

			// Decrements but never below 1; isSetText is cleared so the watcher validates the new
			// value.
			@Override
			public void onClick(View arg0) {
				isSetText = false;
				int buyNums = 1;
				if (!TextUtils.isEmpty(mEditNumEt.getText())) {
					buyNums = Integer.parseInt(mEditNumEt.getText().toString());
				}
				if (buyNums > 1) {
					buyNums--;
					String text = buyNums + "";
					mEditNumEt.setText(text);
					mEditNumEt.setSelection(text.length());
				}
			}
		});
		// 点击增加事件
		imgBtn_2.setOnClickListener(new View.OnClickListener() {

			// Increments and caps at MAX_BUY_NUM, e.g. 999 becomes 1000 and is pulled back to 999;
			// the watcher can then clamp further to the storage.
			@Override
			public void onClick(View arg0) {
				int buyNums = 1;
				isSetText = false;
				if (!TextUtils.isEmpty(mEditNumEt.getText())) {
					buyNums = Integer.parseInt(mEditNumEt.getText().toString());
				}

				// 最大999
				buyNums++;
				// 小于999 按原滴数据走 大于 购物数量为999
				if (buyNums > MAX_BUY_NUM) {
					buyNums = MAX_BUY_NUM;
				}
				String text = buyNums + "";
				mEditNumEt.setText(text);
				mEditNumEt.setSelection(text.length());
			}
		});

		// 加入购物车按钮的监听
		style_add_2_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addToCar();
			}
		});

		// 立即购买按钮的监听
		style_right_to_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rightToBuy();
			}
		});
		// 设置主界面图片信息
		initSkuFragmentData(satalistener);
		isProdCBG();
		// Without an image URL the placeholder drawable is set as the background instead.
		if (!TextUtils.isEmpty(mProductDetailImageUrl)) {
			CustomPicasso.getImageLoader(getActivity())
					.load(mProductDetailImageUrl)
					.placeholder(R.drawable.loading_img)
					.error(R.drawable.loading_img).into(img_sku);
		} else {
			img_sku.setBackgroundResource(R.drawable.loading_img);
		}
	}

	/**
	 * Before any selection the price shows the transferred text and the storage label only its
	 * prefix.
	 */
	private void setDefaultPriceAndProductNum() {
		// 设置默认价格和库存，从详情界面 传递过来，初始值
		if (!TextUtils.isEmpty(mTransferStr)) {
			tv_prod_price.setVisibility(View.VISIBLE);
			tv_prod_price.setText(mTransferStr);
		}
		if (tv_prod_storage != null) {
			tv_prod_price.setVisibility(View.VISIBLE);
			tv_prod_storage.setText("库存：");
		}
	}

	/**
	 * ChannelUniformSwitch other than "1" uses oldRightToBuy; otherwise every property must be
	 * chosen, finalProdSkuObject must exist and the quantity must not exceed its storage before an
	 * order string is built.
	 */
	public void rightToBuy() {
		if (!prodDetailVO.getProdVO().getChannelUniformSwitch().equals("1")) {
			oldRightToBuy();
		} else {

			LogUtils.i("SHEN", TAG + " 走新的购买流程 ");
			// 判断用户是否已经选择了属性
			if (prodPropMap != null
					&& selectedSkuPropArr.size() != prodPropMap.size()) {
				Toast.makeText(getActivity(), "请选择商品属性", Toast.LENGTH_SHORT)
						.show();
			} else if (finalProdSkuObject != null) {
				int skuStorage = Integer.parseInt(finalProdSkuObject
						.getSkuStorage());
				int buyNums = Integer.parseInt(mEditNumEt.getText().toString());
				// 判断库存是否小于用户数量，如果是不能购买
				if (buyNums > skuStorage) {
					Toast.makeText(getActivity(), "没有那么多的库存了",
							Toast.LENGTH_SHORT).show();
				} else {
					// 购买的时候 先判断是否是跨境商品
					String crossBorder = prodDetailVO.getProdVO()
							.getCrossBorder();
					// Example: price "¥1,299.00", quantity 2 gives substring(1) "1,299.00",
					// without commas 1299.0, times 2 = 2598.0, which isCrossBorder compares with
					// the limit.
					double allMoney = buyNums
							* Double.valueOf(tv_prod_price.getText().toString()
									.trim().substring(1).replace(",", ""));
					double price;
					String sprice = prodDetailVO.getProdVO()
							.getCrossBorderPrice();
					// Without a configured limit, price becomes -1, which isCrossBorder treats as
					// over the limit for any cross-border product, and the message shows 1000.
					if (!TextUtils.isEmpty(sprice)) {
						price = Double.valueOf(sprice);
					} else {
						// 默认给值
						price = -1;
						sprice = "1000";
					}
					String mgs = "您的订单超过海关限额￥" + sprice + ",请分次购买";
					if (isCrossBorder(crossBorder, buyNums, allMoney, price)) {
						String descrip = prodDetailVO.getProdVO()
								.getCrossBorderDesc();
						canCBP(mgs, descrip);
					} else {
						((ProductDetailActivity) getActivity())
								.getThirdOrFourAreaIds();
						CommitRequest commitRequest = new CommitRequest();
						CommitRequestOrderCBG commitRequestOrder = new CommitRequestOrderCBG();
						// Installment orders use create type "03" and carry the product's
						// installment count; others use "01" with an empty count.
						if (fragment.isMerInsFlag()) {
							commitRequest.setOrderCreateType("03");
							commitRequestOrder.setMinsNum(prodDetailVO.getProdVO()
									.getMinsNum());
						} else {
							commitRequest.setOrderCreateType("01");
							commitRequestOrder.setMinsNum("");
						}
						// For ProdType "2" pick-up needs a non-empty fourId; a null map, missing
						// key or empty id shows a toast, opens the address drawer and aborts the
						// order.
						if (isProdCBG()) {
							// 判断用户是否是自提如果是自提需要传机构id和机构类型。
							if (isPick) {

								if (areaIds != null) {
									String fourId = areaIds.get("fourId");
									if (fourId != null) {
										if ("".equals(fourId)) {
											Toast.makeText(getActivity(),
													"该地区暂时没有网点",
													Toast.LENGTH_SHORT).show();
											MenuData menuData = new MenuData();
											menuData.setSelectItem(ProductDetailMainFragment.SelectedMenu.ADDRESS);
											((ProductDetailActivity) getActivity()).openDrawerMenu(menuData);
											return;
										}
										commitRequestOrder.setAreaExtra(fourId);
										commitRequestOrder.setLogisticType("001");
										commitRequestOrder.setStruId(fourId);

									} else {
										Toast.makeText(getActivity(), "请选提金网点",
												Toast.LENGTH_SHORT).show();
										MenuData menuData = new MenuData();
										menuData.setSelectItem(ProductDetailMainFragment.SelectedMenu.ADDRESS);
										((ProductDetailActivity) getActivity()).openDrawerMenu(menuData);
										return;
									}

								} else {
									Toast.makeText(getActivity(), "请选提金网点",
											Toast.LENGTH_SHORT).show();
									MenuData menuData = new MenuData();
									menuData.setSelectItem(ProductDetailMainFragment.SelectedMenu.ADDRESS);
									((ProductDetailActivity) getActivity()).openDrawerMenu(menuData);
									return;
								}
							}
							// 否则不传如果不传,机构类型按照后台的说法给100
							else {
								// Delivery for ProdType "2" sends logistic type "100" and an empty
								// StruId.
								commitRequestOrder.setLogisticType("100");
								commitRequestOrder.setStruId("");
							}
							// Area ids come from areaIds only when it has at least three entries;
							// otherwise the defaults loaded in onActivityCreated are used.
							if (areaIds != null && areaIds.size() >= 3) {
								commitRequestOrder.setAreaFirst(areaIds
										.get("firstId"));
								commitRequestOrder.setAreaSecond(areaIds
										.get("secondId"));
								commitRequestOrder.setAreaThird(areaIds
										.get("thirdId"));
							} else {
								commitRequestOrder.setAreaFirst(defaultOneLogistic);
								commitRequestOrder.setAreaSecond(defaultTwoLogistic);
								commitRequestOrder.setAreaThird(defaultLogistic);
							}			
									
						}
						commitRequestOrder.setProdType(prodDetailVO.getProdVO()
								.getProdType());
						// While merPromStatus is "1" the promotion's type is sent instead of the
						// product's.
						if ("1".equals(merPromStatus)) {
							commitRequestOrder.setPromType(prodDetailVO
									.getPromotionVO().getPromType());
						} else {
							commitRequestOrder.setPromType(prodDetailVO
									.getProdVO().getPromType());
						}
						commitRequestOrder.setStoreVO(getStoreVO());
						List<CommitRequestOrder> reqOrders = new ArrayList<CommitRequestOrder>();
						reqOrders.add(commitRequestOrder);
						commitRequest.setReqOrders(reqOrders);
						// The request is serialized with fastjson and appended as the requestStr
						// query value; OrderCommitActivity gets the URL in "result" and its
						// outcome returns to onActivityResult with request code 1.
						String str = JSON.toJSONString(commitRequest);
						str = UrlStrs.URL_PRODUCT_COMMITNEW + "?requestStr="
								+ str;
						Intent intent = new Intent();
						intent.putExtra("result", str);
						LogUtils.d("SHEN", "提交定单的字符串：" + str);
						intent.setClass(getActivity(), OrderCommitActivity.class);
						startActivityForResult(intent, 1);

					}
				}

			}
		}

	}

	/**
	 * 更新giftVo
	 */
	private List<GiftVO> updateGiftVo(int buyNums2) {
		// Returns null when the product has no gifts; the JSON round trip builds new GiftVO
		// objects, so multiplying counts leaves prodDetailVO's list untouched.
		List<GiftVO> giftRuleDetailList = prodDetailVO.getProdVO()
				.getGiftRuleDetailList();
		if (giftRuleDetailList != null) {
			giftRuleDetailList = JSON.parseArray(
					JSON.toJSONString(giftRuleDetailList), GiftVO.class);
			String prodStatus = prodDetailVO.getProdVO().getProdStatus();
			String prodStorage = prodDetailVO.getProdVO().getProdStorage();
			int size = giftRuleDetailList.size();
			for (int i = 0; i < size; i++) {
				giftRuleDetailList.get(i).setProdStat(prodStatus);
				giftRuleDetailList.get(i).setProdStorage(prodStorage);
				// Each gift count is scaled by the quantity, e.g. count "2" with 3 items becomes
				// "6".
				giftRuleDetailList.get(i).setCount(
						"" + Integer.valueOf(giftRuleDetailList.get(i).getCount()) * buyNums2);
			}
		}
		return giftRuleDetailList;
	}

	/***
	 * 使用老的方式进行购买操作
	 */
	public void oldRightToBuy() {
		// 判断用户是否已经选择了属性
		LogUtils.i("SHEN", TAG + " 走旧的购买流程 ");
		// Same checks as rightToBuy, but the order goes out as ProductCommitData whose toString is
		// used as the query string of URL_PRODUCT_COMMIT.
		if (prodPropMap != null
				&& selectedSkuPropArr.size() != prodPropMap.size()) {
			Toast.makeText(getActivity(), "请选择商品属性", Toast.LENGTH_SHORT)
					.show();
		} else if (finalProdSkuObject != null) {

			int skuStorage = Integer.parseInt(finalProdSkuObject
					.getSkuStorage());
			int buyNums = Integer.parseInt(mEditNumEt.getText().toString());
			// 判断库存是否小于用户数量，如果是不能购买
			if (buyNums > skuStorage) {
				Toast.makeText(getActivity(), "没有那么多的库存了",
						Toast.LENGTH_SHORT).show();
			} else {

				String crossBorder = prodDetailVO.getProdVO()
						.getCrossBorder();
				double allMoney = buyNums
						* Double.valueOf(tv_prod_price.getText().toString()
								.trim().substring(1).replace(",", ""));
				double price;
				String sprice = prodDetailVO.getProdVO()
						.getCrossBorderPrice();
				if (!TextUtils.isEmpty(sprice)) {
					price = Double.valueOf(sprice);

				} else {
					// 默认给值
					price = -1;
					sprice = "1000";
				}
				String mgs = "您的订单超过海关限额￥" + sprice + ",请分次购买";
				if (isCrossBorder(crossBorder, buyNums, allMoney, price)) {
					String descrip = prodDetailVO.getProdVO()
							.getCrossBorderDesc();
					canCBP(mgs, descrip);
				} else {
					((ProductDetailActivity) getActivity())
							.getThirdOrFourAreaIds();
					ProductCommitData commitData = new ProductCommitData();
					commitData.setOrderProdJson(JSON
							.toJSONString(getStoreVO()));
					commitData.setMerchantId(prodDetailVO.getStoreVO()
							.getMerchantId());
					commitData.setStoreId(prodDetailVO.getStoreVO()
							.getStoreId());
					// Both branches send channel "00"; only the installment count differs.
					if (fragment.isMerInsFlag()) {
						commitData.setChannel("00");
						commitData.setMinsNum(prodDetailVO.getProdVO()
								.getMinsNum());
					} else {
						commitData.setChannel("00");
						commitData.setMinsNum("");
					}

					if (isProdCBG()) {
						// 判断用户是否是自提如果是自提需要传机构id和机构类型。
						if (isPick) {
							if (areaIds != null) {
								String fourId = areaIds.get("fourId");
								if (fourId != null) {
									if ("".equals(fourId)) {
										Toast.makeText(getActivity(),
												"该地区暂时没有网点",
												Toast.LENGTH_SHORT).show();
										MenuData menuData = new MenuData();
										menuData.setSelectItem(ProductDetailMainFragment.SelectedMenu.ADDRESS);
										((ProductDetailActivity) getActivity()).openDrawerMenu(menuData);
										return;
									}
									commitData.setAreaExtra(fourId);
									commitData.setLogisticType("001");
									commitData.setStruId(fourId);

								} else {
									Toast.makeText(getActivity(), "请选提金网点",
											Toast.LENGTH_SHORT).show();
									MenuData menuData = new MenuData();
									menuData.setSelectItem(ProductDetailMainFragment.SelectedMenu.ADDRESS);
									((ProductDetailActivity) getActivity()).openDrawerMenu(menuData);
									return;
								}

							} else {
								Toast.makeText(getActivity(), "请选提金网点",
										Toast.LENGTH_SHORT).show();
								MenuData menuData = new MenuData();
								menuData.setSelectItem(ProductDetailMainFragment.SelectedMenu.ADDRESS);
								((ProductDetailActivity) getActivity()).openDrawerMenu(menuData);
								return;
							}

						}
						// 否则不传如果不传机构类型按照后台的说法给100
						else {

							commitData.setLogisticType("100");
							commitData.setStruId("");
						}

						if (areaIds != null && areaIds.size() >= 3) {
							commitData.setAreaFirst(areaIds.get("firstId"));
							commitData.setAreaSecond(areaIds.get("secondId"));
							commitData.setAreaThird(areaIds.get("thirdId"));
						} else {
							commitData.setAreaFirst(defaultOneLogistic);
							commitData.setAreaSecond(defaultTwoLogistic);
							commitData.setAreaThird(defaultLogistic);
						}
					}

					String str = commitData.toString();
					str = UrlStrs.URL_PRODUCT_COMMIT + "?" + str;
					Intent intent = new Intent();
					intent.putExtra("result", str);
					LogUtils.d("SHEN", "提交定单的字符串：" + str);
					intent.setClass(getActivity(), OrderCommitActivity.class);
					startActivityForResult(intent, 1);
				}
			}

		}
	}

	/**
	 * 是否是品牌金
	 * 
	 * @return
	 */
	public boolean isProdCBG() {
		// True only when ProdType is "2"; this decides whether the buy flows add pick-up or
		// delivery area fields.
		return "2".equals(prodDetailVO.getProdVO().getProdType());
	}

	public void addToCar() {

		// A null finalProdSkuObject means no SKU is resolved yet, so only the "choose properties"
		// toast is shown.
		if (finalProdSkuObject != null) {
			int buyNums = Integer.parseInt(mEditNumEt.getText().toString());

			int skuStorage = Integer.parseInt(finalProdSkuObject
					.getSkuStorage());

			// An incomplete selection opens the main fragment's drawer on the SKU menu before the
			// toast.
			if (prodPropMap != null
					&& selectedSkuPropArr.size() != prodPropMap.size()) {
				MenuData data = new MenuData();
				data.setSelectItem(ProductDetailMainFragment.SelectedMenu.SKU);
				fragment.delete.openDrawerMenu(data);
				Toast.makeText(getActivity(), "请选择商品属性", Toast.LENGTH_SHORT)
						.show();
			} else if (buyNums > skuStorage) {
				/*** 确认购买的 "数量"大于库存，无法添加到购物车 */
				Toast.makeText(getActivity(), "没有那么多的库存了",
						Toast.LENGTH_SHORT).show();
			} else {
				// 买之前要判断是否是跨境商品
				String crossBorder = prodDetailVO.getProdVO()
						.getCrossBorder();
				double allMoney = buyNums
						* Double.valueOf(tv_prod_price.getText().toString()
								.trim().substring(1).replace(",", ""));
				double price ;
				// mgs stays empty when no limit is configured, so canCBP falls back to the
				// cross_broder_msg string resource.
				String mgs="";
				String sprice = prodDetailVO.getProdVO()
						.getCrossBorderPrice();
				if (!TextUtils.isEmpty(sprice)) {
					price = Double.valueOf(sprice);
					mgs = "您的订单超过海关限额￥" + sprice + ",请分次购买";
				} else {
					// 默认给值
					price = -1;
				}
				if (isCrossBorder(crossBorder, buyNums, allMoney, price)) {
					String descrip = prodDetailVO.getProdVO()
							.getCrossBorderDesc();
					canCBP(mgs, descrip);
				} else {
					String str = JSON.toJSONString(getStoreVO());
					RequestParams rp = new RequestParams("storeJson", str);
					rp.put("prodStatus", prodDetailVO.getProdVO()
							.getProdStatus());
					rp.put("prodStorage", prodDetailVO.getProdVO()
							.getProdStorage());
					// The HTTP context is captured before posting so the response's cookie store
					// can be read in onSuccess.
					final HttpContext httpContext = NetUtil.client
							.getHttpContext();
					NetUtil.post(UrlStrs.URL_PRODUCT_ADD_TO_CART, rp,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(String result) {
									if (!isDestroy) {
										CookieStore cookies = (CookieStore) httpContext
												.getAttribute("http.cookie-store");
										LogUtils.i("YONG", "cookies============="
												+ (cookies != null));
										if (cookies != null) {
											for (Cookie cookieItem : cookies
													.getCookies()) {
												LogUtils.i("YONG",
														"client.post(UrlStrs.URL_PRODUCT_ADD_TO_CART~~:"
																+ cookieItem
																		.getName());
												// Only the first cookie named MALL_SHOPCAR is used:
												// it is synced to the cart and member URLs and added
												// to NetUtil.myCookieStore so later requests carry
												// it.
												if ("MALL_SHOPCAR"
														.equals(cookieItem
																.getName())) {
													mALL_SHOPCAR = cookieItem
															.getName()
															+ "="
															+ cookieItem
																	.getValue();
													NetUtil.synCookies(
															PhoneApplication
																	.getInstance(),
															UrlStrs.URL_CART_QUERYFORM,
															mALL_SHOPCAR);
													NetUtil.synCookies(
															PhoneApplication
																	.getInstance(),
															UrlStrs.URL_INDEX_MEMBER,
															mALL_SHOPCAR);
													NetUtil.myCookieStore
															.addCookie(cookieItem);
													break;
												}
											}
										} else {
											LogUtils.i("YONG", "cookies is null");
										}

										// An escaped body is unwrapped by dropping backslashes and
										// the first and last characters, e.g. "{\"errMsg\":\"\"}"
										// in quotes becomes {"errMsg":""}.
										if (result.contains("\\")) {
											String backlogJsonStrTmp = result
													.replace("\\", "");
											result = backlogJsonStrTmp
													.substring(
															1,
															backlogJsonStrTmp
																	.length() - 1);
										}

										// Only bodies with an errMsg key are handled; a non-empty
										// errMsg is shown as a toast and an empty one means
										// success.
										if (result.contains("errMsg")) {

											Map<String, String> map = JSON
													.parseObject(
															result,
															new TypeReference<Map<String, String>>() {
															});
											if (map.get("errMsg") != null
													&& !"".equals(map
															.get("errMsg"))) {
												Toast.makeText(getActivity(),
														map.get("errMsg"),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												LogUtils.i("YONG",
														"cookies="
																+ (map.get("cookie") != null));
												TextView shopcar_number = (TextView) getActivity()
														.findViewById(
																R.id.shopcar_number);
												Toast.makeText(getActivity(),
														"加入购物车成功",
														Toast.LENGTH_SHORT)
														.show();
												shopcar_number
														.setVisibility(View.VISIBLE);
												// Counts above 99 show "99+", e.g. 120 becomes
												// "99+"; an unparseable count is shown as received.
												String num = map
														.get("numOfProds");
												try {
													int parseInt = Integer
															.parseInt(num);
													if (parseInt > 99) {
														num = "99+";
													}
												} catch (NumberFormatException e) {
													e.printStackTrace();
												}
												shopcar_number.setText(num);
												PhoneApplication.cartNum = num;

												// Message 10000 makes mainHandler update the global
												// cart badge from PhoneApplication.cartNum before
												// the drawers close.
												Message msg = Message.obtain();
												msg.what = 10000;
												mainHandler.sendMessage(msg);
												((DrawerLayout) getActivity()
														.findViewById(
																R.id.drawer_layout))
														.closeDrawers();

											}
										}
									}
								}

								// Re-enables the cart button after the request ends, whatever the
								// outcome.
								@Override
								public void onFinish() {

									// 加入购物车按钮可用
									style_add_2_car.setClickable(true);
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {

								}

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
									onSuccess(new String(arg2));
								}
							});
				}
			}

		} else {
			Toast.makeText(getActivity(), "请选择商品属性", Toast.LENGTH_SHORT).show();
		}
	}

	// 组装提交给后台的店铺及商品数据
	private StoreRequestVO getStoreVO() {
		/**
		 * 购买数量
		 */
		int buyNums = Integer.parseInt(mEditNumEt.getText().toString());
		// Builds one store with one product line; needs finalProdSkuObject, prodDetailVO's
		// PromotionVO and a numeric quantity, or it throws.
		StoreRequestVO storeRequestVo = new StoreRequestVO();
		storeRequestVo.setStoreId(prodDetailVO.getStoreVO().getStoreId());
		storeRequestVo.setMercId(prodDetailVO.getStoreVO().getMerchantId());
		storeRequestVo.setStoreName(prodDetailVO.getStoreVO().getStoreName());
		storeRequestVo.setProdType("0");
		ProducRequestVO producRequestVO = new ProducRequestVO();
		producRequestVO.setProdId(prodDetailVO.getProdVO().getProdId());
		producRequestVO.setProdChannelType("");
		producRequestVO.setMercProdId(finalProdSkuObject.getMerchantProdId());
		producRequestVO.setProdName(prodDetailVO.getProdVO().getProdName());
		// 商品类型
		producRequestVO.setFinaProdType(prodDetailVO.getProdVO().getProdType());
		// 商品状态
		producRequestVO.setProdStat(prodDetailVO.getProdVO().getProdStatus());
		// 商品标准库存
		producRequestVO.setProdStorage(prodDetailVO.getProdVO()
				.getProdStorage());
		producRequestVO.setSkuId(finalProdSkuObject.getProdSkuId());
		producRequestVO.setWeight(finalProdSkuObject.getProdWeight());
		producRequestVO.setVolume(finalProdSkuObject.getProdBulk());
		// Produces "name:value" pairs in selection order, e.g. [color=red, size=M] gives
		// "Color:Red,Size:M" after the trailing comma is cut.
		StringBuilder skuInfo = new StringBuilder();
		for (PropObj propObj : selectedSkuPropArr) {
			skuInfo.append(prodPropMap.get(propObj.getProdPropId())).append(":")
					.append(prodEnumMap.get(propObj.getProdEnumId()))
					.append(",");
		}
		if (skuInfo.length() > 0) {
			producRequestVO.setSkuInfo(skuInfo.substring(0,
					skuInfo.length() - 1));
		}

		// 设置原价
		producRequestVO.setOriginPrice(finalProdSkuObject.getOriginPrice()
				.replace(",", ""));
		producRequestVO.setPrice(finalProdSkuObject.getSkuPrice().replace(",",
				""));
		producRequestVO.setCurrType("001");
		producRequestVO.setCount(buyNums + "");
		producRequestVO.setProdImg(prodDetailVO.getProdVO().getShopCarUrl());
		// 设置秒杀标识符
		producRequestVO
				.setPromSerial(prodDetailVO.getPromotionVO().getPromSerial() == null ? ""
						: prodDetailVO.getPromotionVO().getPromSerial());
		// The promotion id is sent only when it is non-null and the current SKU is a key of the
		// promotion price map; otherwise it is empty.
		producRequestVO
				.setPromId(prodDetailVO.getPromotionVO().getPromId() == null ? ""
						: isPromSkuId(producRequestVO) ? prodDetailVO
								.getPromotionVO().getPromId() : "");
		// 判断当前的秒杀，处于哪个状态，还是分期
		if ("1".equals(merPromStatus) && isPromSkuId(null)) {
			producRequestVO.setPromType(prodDetailVO.getPromotionVO()
					.getPromType());
			// 设置秒杀价格
			if (tv_prod_price != null) {
				producRequestVO.setPrice(tv_prod_price.getText().toString()
						.substring(1).trim());
			}
		} else {
			producRequestVO.setPromType(prodDetailVO.getProdVO().getPromType());
			producRequestVO.setPromSerial("");
		}
		producRequestVO.setAddTime("");
		producRequestVO.setTringKey("");
		producRequestVO.setLogstId("");
		// The area id is always the default third-level id, not the areaIds map.
		producRequestVO.setAreaId(defaultLogistic);
		producRequestVO.setTrings(null);
		// 设置赠品列表
		producRequestVO.setGifts(updateGiftVo(buyNums));
		// 增加数据
		List<ProducRequestVO> prods = new ArrayList<ProducRequestVO>();
		prods.add(producRequestVO);
		storeRequestVo.setProds(prods);
		return storeRequestVo;
	}

	/**
	 * Scans the promotion price map's keys for finalProdSkuObject's id; false when there is no
	 * promotion, no map or no resolved SKU.
	 */
	private boolean isPromSkuId(ProducRequestVO producRequestVO) {
		boolean isProm = false;
		PromotionVO pVo = prodDetailVO.getPromotionVO();
		if (pVo != null) {
			Map<String, String> skuPriceMap = pVo.getPromProdSkuPriceMap();
			if (skuPriceMap != null) {
				Set<Map.Entry<String, String>> entrySet = skuPriceMap.entrySet();
				for (Map.Entry<String, String> entry : entrySet) {
					if (finalProdSkuObject != null
							&& finalProdSkuObject.getProdSkuId() != null
							&& finalProdSkuObject.getProdSkuId().equals(
									entry.getKey())) {
						isProm = true;
						break;
					}
				}
			}
		}
		return isProm;
	}

	// 选中颜色/尺码的监听
	protected void skuClickFun(TextView tvSku, String prodPropId,
							   String prodEnumId) {
		// mySkuId is cleared first so it only holds an id again once getProdSkuFun finds a
		// complete match.
		mySkuId = null;
		boolean isSelectSku = false;// 标识是否选中了所有的属性
		// 记录点击类型：0:该属性尚未选中;1:选中到未选中;2:切换为该属性的其他值
		int selectedType = getCurrentSelectTypeFun(selectedSkuPropArr,
				prodPropId, prodEnumId);
		// Types come from getCurrentSelectTypeFun: 0 property not chosen yet, 1 the same value
		// clicked again, 2 another value of an already chosen property.
		if (selectedType == 0)// 选中状态
		{
			tvSku.setSelected(true);
		} else if (selectedType == 1)// 从选中到未选中
		{

			// When flag is set by the drawer broadcast, re-clicking the selected label keeps it
			// selected so only prices are recomputed; flag is reset either way.
			if (!flag) {

				// 在已选择中删除已选中的项
				deletePropFromSelectArrFun(selectedSkuPropArr, prodPropId);
				tvSku.setSelected(false);// 设置为未选中
				// 取消显示价格
				cancelPriceShow();

			}
			flag = false;

		} else if (selectedType == 2)// 从未选中到选择
		{
			tvSku.setSelected(true);
		}

		// 取消其他选中并把状态恢复为可选择
		FlowLayout flowLayout = (FlowLayout) tvSku.getParent();
		int childCount = flowLayout.getChildCount();
		for (int j = 0; j < childCount; j++) {
			TextView textView = (TextView) flowLayout.getChildAt(j);
			if (tvSku.getTag().equals(textView.getTag())) {
				continue;
			}
			if (textView.isSelected()) {
				textView.setSelected(false);
			}
		}

		// Adds the pair, or replaces the property's previous value, in selectedSkuPropArr.
		if (selectedType == 0 || selectedType == 2)// 从其他准备选到选中或从选中到选中
		{
			// 添加到已选择中
			isExistPropFun(selectedSkuPropArr, prodPropId, prodEnumId);
		}
		// 显示同款产品
		showProdSkuFun();
		// tv_sku is filled only when every property has a value, the names joined with trailing
		// spaces; partial selections leave it empty.
		tv_sku.setText("");
		// 已经选择的文字显示
		if (selectedSkuPropArr.size() != 0) {
			if (selectedSkuPropArr.size() > 0
					&& selectedSkuPropArr.size() < prodPropMap.size()) {
				LinkedList<String> linkedList = new LinkedList<String>();
				linkedList.addAll(prodPropMap.values());
				for (PropObj propObj : selectedSkuPropArr) {
					linkedList.remove(prodPropMap.get(propObj.getProdPropId()));
				}
			} else {
				isSelectSku = true;
				for (PropObj propObj : selectedSkuPropArr) {
					tv_sku.append(prodEnumMap.get(propObj.getProdEnumId())
							+ " ");
				}
			}
		}
		// The image of the first selected value found in enumToImgMap replaces the SKU image.
		if (selectedSkuPropArr.size() > 0) {
			for (PropObj propObj : selectedSkuPropArr) {
				if (prodSkuVO.getEnumToImgMap().containsKey(
						propObj.getProdEnumId())) {
					CustomPicasso
							.getImageLoader(getActivity())
							.load(prodSkuVO.getEnumToImgMap().get(
									propObj.getProdEnumId()))
							.placeholder(R.drawable.loading_img)
							.error(R.drawable.loading_img).into(img_sku);
					break;
				}
			}
		}

		String type = prodDetailVO.getBrandGoldVO().getBrchType();

		// Outside branch type "2" the SKU is resolved locally and the main page price is updated
		// once the selection is complete; branch type "2" needs areaIds and queries the outlet
		// with fourId instead.
		if (!"2".equals(type)) {// 一级网点
			List<ProdSkuEntity> prodSkuObjects = getProdSkuFun(skuToPropJsonMap,
					prodPropMap.size());
			skuPriceAndStorageChange(prodSkuObjects);

			// 假如都是选中的那么显示上面的商品价格
			if (isSelectSku) {
				setMainDetailPrice();
			}
		} else {// 四级网点
			if (areaIds == null) {
				Toast.makeText(getActivity(), "去选四级地址吧！", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (isSelectSku) {
					String fourId = areaIds.get("fourId");
					String prodOneSkuId = getProdOneSkuId(skuToPropJsonMap,
							prodPropMap.size());
					getSiJiKuCun(prodOneSkuId, fourId);
				}
			}
		}
	}

	// 设置主页面上面的价格
	private void setMainDetailPrice() {
		// Copies the price to the host's tv_prodPrice only when it is non-empty and visible, which
		// skuPriceAndStorageChange only allows for a complete selection.
		String price = tv_prod_price.getText().toString();
		if (!TextUtils.isEmpty(price)) {
			if (tv_prod_price.getVisibility() == View.VISIBLE) {
				TextView priceTv = (TextView) fragment.getActivity()
						.findViewById(R.id.tv_prodPrice);

				priceTv.setVisibility(View.VISIBLE);

				priceTv.setText(price);
			}
		}

	}

	/**
	 * 取消显示
	 */
	private void cancelPriceShow() {
		// 重置价格
		ProdVO prodVO = prodDetailVO.getProdVO();
		// Recomputes the installment range from the product price, then restores the transferred
		// price and bare storage label and pushes the price to the main page.
		String mInsNum = prodVO.getMinsNum();
		if (!TextUtils.isEmpty(mInsNum)) {
			if (!TextUtils.isEmpty(prodVO.getProdPrice())) {

				try {
					// A price like "100-250" with 12 periods gives (int)100/12 = 8 and 250/12 =
					// 20, shown as a range; integer division drops the remainder and parse errors
					// leave the text unchanged.
					String[] prodPrices = prodVO.getProdPrice().split("-");
					int num = Integer.parseInt(mInsNum);
					if (prodPrices != null && prodPrices.length > 1) {
						int minDVal = (int) Double.parseDouble(prodPrices[0]);
						int maxDVal = (int) Double.parseDouble(prodPrices[1]);
						tv_fenqi_price.setText(prodVO.getMinsNum() + "期 *"
								+ prodVO.getCurrencyTypeSymbol() + "("
								+ DecimalUtils.getPriceStrByComma(String.valueOf((minDVal / num))) + "-"
								+ DecimalUtils.getPriceStrByComma(String.valueOf((maxDVal / num))) + ")");
					} else if (prodPrices != null) {
						int dVal = (int) Double.parseDouble(prodPrices[0]);
						tv_fenqi_price.setText(prodVO.getMinsNum() + "期 * "
								+ prodVO.getCurrencyTypeSymbol() + "("
								+ DecimalUtils.getPriceStrByComma(String.valueOf((dVal / num))) + ")");
					}
				} catch (Exception e) {

				}

			}

		}
		tv_prod_price.setText(mTransferStr);
		tv_prod_storage.setText("库存：");
		setMainDetailPrice();
	}

	/**
	 * 从给定的prodSkuObject去查找相关商品的价格和库存
	 */
	private void skuPriceAndStorageChange(List<ProdSkuEntity> prodSkuObjects) {
		// Does nothing unless candidates exist and defaultLogistic is set; the candidates are the
		// entities sharing the resolved SKU id, one per logistic storage.
		String logstorIdAreaId = defaultLogistic;// 获取逻辑区域Id
		if (prodSkuObjects != null && prodSkuObjects.size() > 0
				&& !TextUtils.isEmpty(logstorIdAreaId)) {
			ProdSkuEntity prodSkuObj = null;
			for (ProdSkuEntity prodSkuEntity : prodSkuObjects) {

				/**
				 * ** 如果是区域 通用 商品 则 直接显示结果 不需要查询库存逻辑 是否 有货
				 */
				String scope = prodSkuEntity.getScope();
				// An entity with scope "1" is taken immediately; otherwise an entity whose storage
				// serves defaultLogistic is kept, and a later match overwrites an earlier one.
				if ("1".equals(scope)) {
					prodSkuObj = prodSkuEntity;
					break;
				}

				if (logstorIdAreasMap != null) {
					LogUtils.d("YONG", "LogstorId: "
							+ prodSkuEntity.getLogstorId() + "  areaId"
							+ logstorIdAreaId);
					if (logstorIdAreasMap.containsKey(prodSkuEntity
							.getLogstorId())) {
						List<String> logstorAreas = logstorIdAreasMap
								.get(prodSkuEntity.getLogstorId());
						for (String areaId : logstorAreas) {
							if (areaId.equals(logstorIdAreaId)) {
								LogUtils.d("YONG", "logstorIdAreasMap: "
										+ prodSkuEntity);
								prodSkuObj = prodSkuEntity;
								break;
							}
						}
					}
				}
			}
			boolean isExitArea = true;
			// With every property chosen, no area match shows the no-stock-in-area text; otherwise
			// storage "0" shows sold out during a started promotion and no stock otherwise.
			// Incomplete selections hide price and storage.
			if (selectedSkuPropArr.size() == prodPropMap.size()) {
				if (prodSkuObj == null) {
					tv_prod_storage.setText("该地区无货");
					isExitArea = false;
				} else {
					String unit = "";
					if (prodDetailVO.getProdVO().getProdMeasureUnit() == null) {
						unit = "件";
					} else {
						unit = prodDetailVO.getProdVO().getProdMeasureUnit();
					}

					String tvProdStorageStr = "库存：";
					if (prodSkuObj.getSkuStorage().trim().equals("0")) {
						if (isPromotionStartFlag()) {
							tvProdStorageStr += "已售罄";

						} else {

							tvProdStorageStr += "无货";
						}

					} else {
						tvProdStorageStr += prodSkuObj.getSkuStorage() + " "
								+ unit;
						imgBtn_2.setEnabled(true);
					}
					tv_prod_storage.setText(tvProdStorageStr);
				}
				tv_prod_storage.setVisibility(View.VISIBLE);
				tv_prod_price.setVisibility(View.VISIBLE);
			} else {
				tv_prod_storage.setVisibility(View.INVISIBLE);
				tv_prod_price.setVisibility(View.INVISIBLE);
			}
			if (prodSkuObj != null) {
				logstorId = prodSkuObj.getLogstorId();
			} else {
				logstorId = null;
			}
			// Without an area match the first candidate still becomes finalProdSkuObject, so buy
			// and cart have a SKU to check.
			ProdSkuEntity prodSkuObject = null;
			if (prodSkuObjects.size() > 0) {
				if (prodSkuObj != null) {
					prodSkuObject = prodSkuObj;
				} else {
					prodSkuObject = prodSkuObjects.get(0);
				}
			}
			if (prodSkuObject != null) {
				// 更新最终的SKU对象
				finalProdSkuObject = prodSkuObject;
				ProductDetailActivity.finalProdSkuObject = finalProdSkuObject;
				if (isExitArea) {
					String skuStorage = prodSkuObject.getSkuStorage();
					String prodWeight = prodSkuObject.getProdWeight();
					if (TextUtils.isEmpty(prodWeight)) {
					}
					String prodBulk = prodSkuObject.getProdBulk();
					if (TextUtils.isEmpty(prodBulk)) {

					}

					String skuPrice = prodSkuObject.getSkuPrice();
					promotionVO = prodDetailVO.getPromotionVO();
					// For promotion type "14" with status "1" the promotion price for this SKU is
					// shown when the map has one; statuses "0" and "2", and other types, show the
					// SKU price.
					boolean isPromotionProdPriceFlag = "14"
							.equals(prodDetailVO.getPromotionVO().getPromType());
					if (isPromotionProdPriceFlag) {
						skuPrice = prodSkuObject.getSkuPrice();
						if (merPromStatus.equals("1")) {
							String promSkupricestr = promotionVO
									.getPromProdSkuPriceMap().get(
											prodSkuObject.getProdSkuId());
							if (promotionVO.getPromProdSkuPriceMap().get(
									prodSkuObject.getProdSkuId()) != null) {
								promSkupricestr = promotionVO
										.getPromProdSkuPriceMap().get(
												prodSkuObject.getProdSkuId());
								tv_prod_price
										.setText("\u00A5" + promSkupricestr);
								setInstallmentPaymentInfo(promSkupricestr);
							} else {
								String skuPriceStr = prodSkuObject
										.getSkuPrice();
								tv_prod_price
										.setText("\u00A5" + skuPriceStr);

								setInstallmentPaymentInfo(skuPriceStr);
							}

						} else if (merPromStatus.equals("0")) {
							tv_prod_price.setText("\u00A5" + skuPrice);
							setInstallmentPaymentInfo(skuPrice);
						} else if (merPromStatus.equals("2")) {
							tv_prod_price.setText("\u00A5" + skuPrice);
							setInstallmentPaymentInfo(skuPrice);
						}
					} else {
						tv_prod_price.setText("\u00A5" + skuPrice);
						setInstallmentPaymentInfo(skuPrice);
					}
				} else {
					// When the area has no match, the storage label and price are taken from the
					// first candidate.
					if (prodSkuObjects != null && prodSkuObjects.size() > 0) {
						if (logstorIdAreaId != null) {
							ProdSkuEntity prodSku = prodSkuObjects.get(0);
							String unit = "";
							if (prodDetailVO.getProdVO().getProdMeasureUnit() == null) {
								unit = "件";
							} else {
								unit = prodDetailVO.getProdVO()
										.getProdMeasureUnit();
							}

							String tvProdStorageStr = "库存：";
							if (prodSku.getSkuStorage().trim().equals("0")) {
								if (isPromotionStartFlag()) {
									tvProdStorageStr += "已售罄";

								} else {

									tvProdStorageStr += "无货";
								}

							} else {
								tvProdStorageStr += prodSku.getSkuStorage()
										+ " " + unit;
							}
							tv_prod_storage.setText(tvProdStorageStr);
							tv_prod_price.setText("\u00A5" + prodSku.getSkuPrice());
							setInstallmentPaymentInfo(prodSku.getSkuPrice());

						}

					}
				}
			} else {
				if (prodPropMap.size() == selectedSkuPropArr.size()) {

					if (isPromotionStartFlag()) {

						tv_prod_storage.setText("库存：已售罄");

					} else {
						tv_prod_storage.setText("库存：无货");

					}
				}
			}
		}

		// 秒杀进行中时，根据当前sku更新加入购物车按钮状态
		if ("14".equals(prodDetailVO
				.getPromotionVO().getPromType()) && isStartPromotion()) {
			setAdd2ShoppingCarVisible();
		}
	}
	
	/**
	 * 秒杀商品禁用“加入购物车”按钮
	 */
	private void setAdd2ShoppingCarVisible(){
		// A SKU with a promotion price disables both the host's add_2_car and this fragment's cart
		// button; any other SKU enables both.
		if (isPromSkuId(null)) {
			TextView style_add_2_car = (TextView) getActivity()
					.findViewById(R.id.add_2_car);
			style_add_2_car.setEnabled(false);
			this.style_add_2_car.setEnabled(false);

		} else {
			TextView style_add_2_car = (TextView) getActivity()
					.findViewById(R.id.add_2_car);
			style_add_2_car.setEnabled(true);
			this.style_add_2_car.setEnabled(true);
		}

	}

	// 设置分期付款数额
	private void setInstallmentPaymentInfo(String price) {
		// No installment count means nothing is shown; zero periods also skip the update.
		ProdVO prodVO = prodDetailVO.getProdVO();
		String installStr = prodVO.getMinsNum();
		if (TextUtils.isEmpty(installStr)) {
			return;
		}

		// Example: "1,299.00" over 12 periods gives 108.25 from div, then longValue truncates it
		// to 108, shown as "12期 *¥(108)" with comma formatting.
		double sumNum = Double.parseDouble(price.replace(",", ""));
		int installNum = Integer.parseInt(installStr);
		if (installNum > 0) {
			BigDecimal numBigDecimal = div(sumNum, installNum, 2);

			long longValue = numBigDecimal.longValue();

			String payStr = String.valueOf(longValue);
			LogUtils.i("SHEN", TAG + " 设置分期的每期应付金额数：" + payStr);
			tv_fenqi_price.setText(installStr + "期 *"
					+ prodVO.getCurrencyTypeSymbol() + "("
					+ DecimalUtils.getPriceStrByComma(payStr) + ")");

		}

	}

	/**
	 * Goes through Double.toString so BigDecimal gets the short decimal form, e.g. "0.1", instead
	 * of the exact binary value; the result is rounded half up to scale digits.
	 */
	private BigDecimal div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Called by ResizeRelativeLayout: state 0 shows the top block and normalizes the quantity
	 * (empty becomes 1, above 999 becomes 999), state 1 hides the top block.
	 */
	@Override
	public void stateChange(int state) {
		switch (state) {
		// 0 显示
		case 0: {
			l_layout_top.setVisibility(View.VISIBLE);
			int buyNums = 1;
			if (!TextUtils.isEmpty(mEditNumEt.getText().toString())) {
				buyNums = Integer.parseInt(mEditNumEt.getText().toString());
			}
			if (buyNums > MAX_BUY_NUM) {
				buyNums = MAX_BUY_NUM;
			}
			String text = buyNums + "";
			mEditNumEt.setText(text);
			mEditNumEt.setSelection(text.length());
			break;
		}

		// 1 隐藏
		case 1: {
			l_layout_top.setVisibility(View.GONE);
		}
			break;
		}
	}

	/**
	 * 隐藏输入法
	 */
	private void foreHidenKey() {
		// Only hides the keyboard when the input method is active and the quantity field exists.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (mEditNumEt != null) {
				imm.hideSoftInputFromWindow(
						mEditNumEt.getApplicationWindowToken(), 0);
			}
		}
	}

	/**
	 * Example: with [color=red] selected, clicking color red gives 1, color blue gives 2, size M
	 * gives 0; the first entry with the same property decides.
	 */
	public int getCurrentSelectTypeFun(List<PropObj> selectArr,
			String prodPropId, String prodEnumId) {
		int flag = 0;// 0:其他属性未选中到选中，1：选中到未选中；2：选中到选中
		if (selectArr != null && selectArr.size() > 0) {
			for (int i = 0; i < selectArr.size(); i++) {
				PropObj propEnumObj = selectArr.get(i);
				if (prodPropId.equals(propEnumObj.getProdPropId())) {
					if (prodEnumId.equals(propEnumObj.getProdEnumId())) {
						return 1;
					} else {
						return 2;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 从集合中删除指定ID
	 * 
	 * @param selectArr
	 * @param prodPropId
	 */
	public void deletePropFromSelectArrFun(List<PropObj> selectArr,
			String prodPropId) {
		// Removes only the first entry for the property, which is enough because each property
		// holds at most one entry.
		if (selectArr != null && selectArr.size() > 0) {
			for (int i = 0; i < selectArr.size(); i++) {
				PropObj propEnumObj = selectArr.get(i);
				if (prodPropId.equals(propEnumObj.getProdPropId())) {
					selectArr.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 根据属性ID获取属性值个数
	 * 
	 */
	public int getEnumNumByPropId(String prodPropId) {
		// Returns 0 when the property is missing; it scans every entry of the map.
		int num = 0;
		Iterator<Map.Entry<String, List<String>>> iterator = allPropEnumMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> entry = iterator
					.next();
			if (prodPropId.equals(entry.getKey())) {
				num = entry.getValue().size();
			}
		}
		return num;
	}

	/**
	 * 根据已选属性刷新其他属性值的可选状态
	 */

	public void showProdSkuFun() {
		// 显示所有能点击（不包含单属性的）
		getNoSelectPropFun();
		// Enables and unselects reachable values except those of single-value properties, disables
		// unreachable ones, then clears both scratch lists. Values already selected are never in
		// canSelectPropList, so the user's choices stay selected.
		if (canSelectPropList != null) {
			for (int i = 0; i < canSelectPropList.size(); i++) {
				PropObj propObj = canSelectPropList.get(i);
				String prodPropId = propObj.getProdPropId();
				String prodEnimId = propObj.getProdEnumId();
				TextView enumObj = (TextView) l_layout_sku
						.findViewWithTag(prodPropId + "-" + prodEnimId);
				int enumNumByPropId = getEnumNumByPropId(prodPropId);

				// 针对单sku 处理方式 与 以往处理方式不一样（不走统一的处理方式）
				if (null != enumObj && enumNumByPropId != 1) {
					enumObj.setSelected(false);
					enumObj.setEnabled(true);
				}

			}
		}
		if (noSelectPropList != null) {
			for (int i = 0; i < noSelectPropList.size(); i++) {
				PropObj propObj = noSelectPropList.get(i);
				String prodPropId = propObj.getProdPropId();
				String prodEnimId = propObj.getProdEnumId();
				TextView enumObj = (TextView) l_layout_sku
						.findViewWithTag(prodPropId + "-" + prodEnimId);
				if (null != enumObj) {
					enumObj.setEnabled(false);
				}
			}
		}
		noSelectPropList.clear();
		canSelectPropList.clear();

	}

	/**
	 * SKUid获取SKUObj
	 * 
	 * @param skuId
	 * @return
	 */
	public List<ProdSkuEntity> getProdSkuBySkuId(List<ProdSkuEntity> entities,
			String skuId) {
		// Collects every entity with the id, not just the first, because several storages can
		// share one SKU id; skuId must be non-null.
		List<ProdSkuEntity> prodSkuObj = new ArrayList<ProdSkuEntity>();
		ProdSkuEntity entity = null;
		if (entities != null) {
			for (int i = 0; i < entities.size(); i++) {
				entity = entities.get(i);
				if (entity != null) {
					String prodSkuId = entity.getProdSkuId();
					if (skuId.equals(prodSkuId)) {
						prodSkuObj.add(entity);
					}
				}
			}
		}
		return prodSkuObj;
	}

	// 检测商品属性的选中状态
	public void getNoSelectPropFun() {

		// Visits every property/value pair not already selected. A value of an already chosen
		// property is tested with the other properties' selections, since picking it would replace
		// the old value; any other value is tested with the whole selection.
		Iterator<Map.Entry<String, List<String>>> iterator = allPropEnumMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<String>> entry = iterator
					.next();
			for (String prodEnumId : entry.getValue()) {
				PropObj currentProp = new PropObj();
				currentProp.setProdPropId(entry.getKey());
				currentProp.setProdEnumId(prodEnumId);

				// 当前属性已有选中的属性值
				if (isContainsPropSelectArrFun(selectedSkuPropArr,
						entry.getKey())) {
					// 用户选中的属性和属性值的集合中不存在当前属性和属性值
					if (!isHavaPropFromSelectFun(selectedSkuPropArr,
							currentProp)) {
						List<PropObj> otherPropList = getOtherSelectPropFun(
								selectedSkuPropArr, currentProp);
						// skuId： 当前属性值与其他已选属性值能够组成的所有SKU
						List<String> skuId = isExistSkuCurrentPropsFun(
								skuToPropJsonMap, currentProp, otherPropList);

						int skuStorageNullNum = 0;// 用于判断某属性值组合却是为零（库存为0）的个数
						int skuObjNullNum = 0;// 用于判断当前属性值与属性已选中的值组合的SKU集合总数量判断是否不存在
						if (skuId != null) {

							for (int i = 0; i < skuId.size(); i++) {
								String skuObj = skuId.get(i);
								if (skuObj == null) {
									skuObjNullNum++;
								} else {
									List<ProdSkuEntity> prodSkus = getProdSkuBySkuId(
											entities, skuObj);
									if (prodSkus != null && prodSkus.size() > 0) {
										ProdSkuEntity prodSkuObj = prodSkus
												.get(0);
										if (prodSkuObj != null) {
											String totalStorage = prodSkuObj
													.getTotalStorage();
											if (totalStorage.equals("0")) {
												skuStorageNullNum++;
											}
										}
									}
								}
							}

							// A value is disabled when no SKU holds the combination or every
							// matching SKU has totalStorage "0"; an empty list also disables it
							// because 0 equals 0. Example: with color=red, if the only red M SKU
							// has totalStorage "0", M is disabled.
							if (skuObjNullNum == skuId.size()) {
								noSelectPropList.add(currentProp);
							} else if (skuStorageNullNum == skuId.size()) {
								noSelectPropList.add(currentProp);
							} else {
								canSelectPropList.add(currentProp);
							}
						} else {
							noSelectPropList.add(currentProp);
						}
					}
					continue;
				}

				// 当前属性和属性值不存在已选集合中
				if (!isHavaPropFromSelectFun(selectedSkuPropArr, currentProp)) {
					List<String> skuId = isExistSkuCurrentPropsFun(
							skuToPropJsonMap, currentProp, selectedSkuPropArr);

					int skuStorageNullNum = 0;// 用于判断某属性值组合却是为零（库存为0）的个数
					int skuObjNullNum = 0;// 用于判断当前属性值与属性已选中的值组合的SKU集合总数量判断是否不存在
					if (skuId != null) {

						for (int i = 0; i < skuId.size(); i++) {
							String skuObj = skuId.get(i);
							if (skuObj == null) {
								skuObjNullNum++;
							} else {
								List<ProdSkuEntity> prodSkus = getProdSkuBySkuId(
										entities, skuObj);
								if (prodSkus != null && prodSkus.size() > 0) {
									ProdSkuEntity prodSkuObj = prodSkus.get(0);
									if (prodSkuObj != null) {
										String totalStorage = prodSkuObj
												.getTotalStorage();
										if (totalStorage.equals("0")) {
											skuStorageNullNum++;
										}
									}
								}
							}
						}

						if (skuObjNullNum == skuId.size()) {
							noSelectPropList.add(currentProp);
						} else if (skuStorageNullNum == skuId.size()) {
							noSelectPropList.add(currentProp);
						} else {
							canSelectPropList.add(currentProp);
						}
					} else {
						noSelectPropList.add(currentProp);
					}
				}
			}
		}
	}

	/**
	 * 判断当前选中的属性值是否在已选中的属性值的集合中已选中的list
	 */
	public boolean isHavaPropFromSelectFun(List<PropObj> selectedSkuPropArr,
			PropObj currentProp) {
		// True only for an entry with the same property and the same value.
		boolean flag = false;
		if (selectedSkuPropArr != null && currentProp != null) {
			for (int i = 0; i < selectedSkuPropArr.size(); i++) {
				PropObj prodObj = selectedSkuPropArr.get(i);
				String prodPropId = prodObj.getProdPropId();
				String prodEnumId = prodObj.getProdEnumId();
				String propId = currentProp.getProdPropId();
				String enumId = currentProp.getProdEnumId();
				if (prodPropId.equals(propId) && prodEnumId.equals(enumId)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 判断当前属性值Id是否存在于用户已选中的所有属性中（已选中的list）
	 * 
	 * @return
	 */

	public boolean isContainsPropSelectArrFun(List<PropObj> selectedSkuPropArr,
			String propId) {
		// True when any entry has the property, whatever its value.
		boolean flag = false;
		if (selectedSkuPropArr != null && selectedSkuPropArr.size() > 0) {
			for (int i = 0; i < selectedSkuPropArr.size(); i++) {
				PropObj propObj = selectedSkuPropArr.get(i);
				if (propObj != null && propId.equals(propObj.getProdPropId())) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 获取除当前属性之外的选中集合
	 */
	public List<PropObj> getOtherSelectPropFun(List<PropObj> selectedSkuPropArr,
			PropObj currentProp) {
		// Returns a new list, so callers can use it without changing the selection.
		List<PropObj> selecteOtherPropList = new ArrayList<PropObj>();
		if (selectedSkuPropArr != null && currentProp != null) {
			for (int i = 0; i < selectedSkuPropArr.size(); i++) {
				PropObj propObj = selectedSkuPropArr.get(i);
				String prodPropId = propObj.getProdPropId();
				String propId = currentProp.getProdPropId();
				if (!prodPropId.equals(propId)) {
					selecteOtherPropList.add(propObj);
				}
			}
		}
		return selecteOtherPropList;
	}

	// 当前属性和属性值加入到以前存在的属性组合之后 判断是否存在SKU
	private List<String> isExistSkuCurrentPropsFun(
			Map<String, List<PropObj>> skuToPropJsonMap, PropObj currentProp,
			List<PropObj> selectProps) {
		// For each SKU it counts how many of its pairs equal the current pair or a selected pair;
		// the SKU is kept when the count equals the selection size plus one. Example: [color=red]
		// plus size=M needs 2, so [red, M] is kept and [red, L] with 1 is not.
		List<String> flag = new ArrayList<String>();

		if (selectProps != null) {
			int sum = selectProps.size() + 1;
			int num = 0;
			if (skuToPropJsonMap != null) {
				Iterator<Map.Entry<String, List<PropObj>>> iterator = skuToPropJsonMap
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, List<PropObj>> entry = iterator
							.next();

					for (PropObj propObj : entry.getValue()) {
						String prodPropId = propObj.getProdPropId();
						String prodEnumId = propObj.getProdEnumId();
						if (currentProp != null) {
							String propId = currentProp.getProdPropId();
							String enumId = currentProp.getProdEnumId();
							if (prodPropId.equals(propId)
									&& prodEnumId.equals(enumId)) {
								num++;
							}
						}

						if (selectProps != null) {
							for (int i = 0; i < selectProps.size(); i++) {
								PropObj propEnumObj = selectProps.get(i);
								if (propEnumObj != null) {
									String propId = propEnumObj
											.getProdPropId();
									String enumId = propEnumObj
											.getProdEnumId();
									if (propId.equals(prodPropId)
											&& enumId.equals(prodEnumId)) {
										num++;
									}
								}
							}
						}
					}

					if (sum == num) {
						num = 0;
						flag.add(entry.getKey());
					} else if (sum != num) {
						num = 0;
					}

				}

			}
		} else {
			// A null selection returns null, which getNoSelectPropFun treats as no SKU.
			flag = null;
		}
		return flag;
	}

	/**
	 * 判断当前属性值值存不存在
	 * 
	 */
	public void isExistPropFun(List<PropObj> propArr, String propId,
			String enumId) {
		// An empty list takes the pair without checking ids; otherwise an existing exact pair is
		// left alone, a different value of the same property is removed and the new pair appended
		// at the end, which changes the order used for tv_sku and skuInfo.
		if (propArr != null) {
			if (propArr.size() == 0) {
				PropObj tempPropMap = new PropObj();
				tempPropMap.setProdEnumId(enumId);
				tempPropMap.setProdPropId(propId);
				propArr.add(tempPropMap);
			} else {
				if (propArr.size() > 0) {// 选择的属性数量大于0
					if (propId != null && !"".equals(propId) && enumId != null && !"".equals(enumId)) {
						int pindex = getIndexByPropIdEnumIdFun(propArr, propId,enumId);
						if (pindex >= 0) {

							// 集合中已经有当前选中的勾选项，则什么也不用做

						} else {
							int index = getIndexPropIdFun(propArr, propId);
							// 查找该属性ID是否已经存在
							if (index >= 0)// 勾选项的另一项已经选择
							{
								// 替换相同属性ID的项(通过index替换项)
								propArr.remove(index);
								PropObj tempPropMap = new PropObj();
								tempPropMap.setProdEnumId(enumId);
								tempPropMap.setProdPropId(propId);
								propArr.add(tempPropMap);
							} else// 勾选项中的另一项为选择
							{
								PropObj tempPropMap = new PropObj();
								tempPropMap.setProdEnumId(enumId);
								tempPropMap.setProdPropId(propId);
								propArr.add(tempPropMap);
							}

						}
					}
				}
			}
		}
	}

	private int getIndexByPropIdEnumIdFun(List<PropObj> propArr, String propId,
			String enumId) {
		// Returns -1 for an empty list, empty ids or no match; propId must be non-null.
		if (propArr != null && propArr.size() > 0 && !propId.equals("") && enumId != null && !enumId.equals("")) {
			for (int i = 0; i < propArr.size(); i++) {
				PropObj temp = propArr.get(i);
				if (temp.getProdPropId().equals(propId)
						&& temp.getProdEnumId().equals(enumId)) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	private int getIndexPropIdFun(List<PropObj> propArr, String propId) {
		if (propArr != null && propArr.size() > 0) {
			for (int i = 0; i < propArr.size(); i++) {
				PropObj temp = propArr.get(i);
				if (temp.getProdPropId().equals(propId)) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	private List<ProdSkuEntity> getProdSkuFun(
			Map<String, List<PropObj>> skuToPropJsonMap, int prodPropNum) {
		// Only with every property chosen: finds the first SKU in map order whose pairs all appear
		// in the selection, stores its id in mySkuId, then returns all entities with that id.
		// Example: selection [red, M] matches "s1" with [red, M].
		String prodSkuId = "";
		List<ProdSkuEntity> prodSkuResul = new ArrayList<ProdSkuEntity>();
		if (prodPropNum == selectedSkuPropArr.size()) {
			Iterator<Map.Entry<String, List<PropObj>>> iterator = skuToPropJsonMap
					.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, List<PropObj>> entry = iterator
						.next();

				int num = 0;
					for (PropObj propObj : entry.getValue()) {
						String ppid = propObj.getProdPropId();
						String peid = propObj.getProdEnumId();
						if (getIndexByPropIdEnumIdFun(selectedSkuPropArr, ppid, peid) >= 0) {
							num++;
							// 某一个SKUID中的全部属性都是从
							// selectedSkuPropArr数组中出存在的则记为对应的SKUID
							if (num == prodPropNum) {
								prodSkuId = entry.getKey();
								mySkuId = prodSkuId;
								LogUtils.i("YONG",
										selectedSkuPropArr.toString());
								LogUtils.i("YONG", "mySkuId: " + mySkuId);
								break;
							}
						}
					}

				// 遍历skuToPropJsonMap条件成立 某一个SKUID中的全部属性都是从selectedSkuPropArr数组中出存在的
				if (num == prodPropNum) {
					break;
				}
			}
		}

		// With an incomplete selection the id stays the empty string when the entities are
		// searched.
		ProdSkuEntity entity = null;
		if (entities != null) {
			for (int i = 0; i < entities.size(); i++) {
				entity = entities.get(i);
				String psid = entity.getProdSkuId();
				if (psid.equals(prodSkuId)) {
					prodSkuResul.add(entity);
				}
			}
		}

		return prodSkuResul;
	}

	/**
	 * 统计商品属性值中无货的个数及属性值总数
	 * 
	 * @param prodAllPropsMapList
	 *            : 商品所有属性值
	 * @param initSkuPropEnums
	 *            ：初始属性值及其库存
	 */
	public void prodDetailPropAllNoClick(
			TreeMap<String, List<String>> prodAllPropsMapList,
			List<InitSkuPropEnum> initSkuPropEnums) {
		int num = 0;
		if (initSkuPropEnums != null) {
			for (InitSkuPropEnum initSkuPropEnum : initSkuPropEnums) {
				String propId = initSkuPropEnum.getPropId();
				String enumId = initSkuPropEnum.getEnumId();
				String allStorage = initSkuPropEnum.getAllStorage();
				if (!TextUtils.isEmpty(allStorage)) {
					Integer.parseInt(allStorage);
				}
				if (Integer.parseInt(allStorage) == 0) {
					num++;
				}
			}
			int sum = 0;
			Iterator<Map.Entry<String, List<String>>> iterator = prodAllPropsMapList
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<String>> entry = iterator
						.next();
				List<String> enumList = entry.getValue();
				if (enumList != null) {
					sum += enumList.size();
				}

			}
		}

		return;
	}

	// 当商品无规格属性时，此时如果该商品有默认sku，则默认选中
	private void setDefaultSku() {
		// Used when the product has no properties: the first entity of defaultSkuJson becomes
		// finalProdSkuObject and its storage, price (transferred text if present) and installment
		// are shown.
		String defaultSkuJson = prodDetailVO.getProdSkuVo().getDefaultSkuJson();
		LogUtils.d("SHEN", TAG + " setDefaultSku  默认sku的值： " + defaultSkuJson);
		if (defaultSkuJson != null) {
			List<ProdSkuEntity> prodSkuEntities = JSON.parseArray(
					defaultSkuJson, ProdSkuEntity.class);
			if (prodSkuEntities != null && prodSkuEntities.size() > 0) {
				ProdSkuEntity prodSkuEntity = prodSkuEntities.get(0);
				finalProdSkuObject = prodSkuEntity;
				ProductDetailActivity.finalProdSkuObject = prodSkuEntity;
				String unit = "";

				if (prodDetailVO.getProdVO().getProdMeasureUnit() == null) {
					unit = "件";
				} else {
					unit = prodDetailVO.getProdVO().getProdMeasureUnit();
				}
				String tvProdStorageStr = "库存：";
				if (prodSkuEntity.getSkuStorage().trim().equals("0")) {
					if (isPromotionStartFlag()) {
						tvProdStorageStr += "已售罄";

					} else {

						tvProdStorageStr += "无货";
					}

				} else {
					tvProdStorageStr += prodSkuEntity.getSkuStorage() + " "
							+ unit;
				}
				tv_prod_storage.setText(tvProdStorageStr);
				if (!TextUtils.isEmpty(mTransferStr)) {
					tv_prod_price.setVisibility(View.VISIBLE);
					tv_prod_price.setText(mTransferStr);
				} else {
					tv_prod_price
							.setText("\u00A5" + prodSkuEntity.getSkuPrice());
				}
				setInstallmentPaymentInfo(prodSkuEntity.getSkuPrice());
			}

			// Once defaultSkuJson exists, both cart buttons are disabled while a type "14"
			// promotion has status "1" and enabled otherwise.
			if ("14".equals(prodDetailVO
					.getPromotionVO().getPromType())&& isStartPromotion()) {
				TextView style_add_2_car = (TextView) getActivity()
						.findViewById(R.id.add_2_car);
				style_add_2_car.setEnabled(false);
				this.style_add_2_car.setEnabled(false);

			} else {
				TextView style_add_2_car = (TextView) getActivity()
						.findViewById(R.id.add_2_car);
				style_add_2_car.setEnabled(true);
				this.style_add_2_car.setEnabled(true);
			}
		}
	}
	
	private boolean isStartPromotion(){
		return "1".equals(merPromStatus);

	}

	/**
	 * 更新品牌金的数据信息
	 * 
	 * @param areaIds
	 */
	public void updateGoldenData(Map<String, String> areaIds) {
		// Stores the new areas first; for branch type "2" with every property chosen it re-queries
		// the outlet storage with the new fourId.
		this.areaIds = areaIds;
		if (prodDetailVO != null
				&& "2".equals(prodDetailVO.getBrandGoldVO().getBrchType())) {
			if (selectedSkuPropArr.size() > 0
					&& selectedSkuPropArr.size() >= prodPropMap.size()) {

				String fourId = areaIds.get("fourId");
				String prodOneSkuId = getProdOneSkuId(skuToPropJsonMap,
						prodPropMap.size());
				getSiJiKuCun(prodOneSkuId, fourId);

			}

		}
	}

	/**
	 * 查询四级网点的库存和价格
	 */
	public void getSiJiKuCun(final String skuid, final String fourId) {
		// Branch type "2" takes storage and price from this query rather than the local SKU
		// entities; a blank body clears both labels and a failure only logs.
		String url = UrlStrs.URL_SERVICE
				+ "/mobile/mobileProduct/prodBraQueryStorageByExtraId.jhtml";
		RequestParams rp = new RequestParams();
		// areaid
		rp.put("params_areaid", fourId);
		// skuid
		rp.put("params_skuid", skuid);
		NetUtil.get(url, rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				if (!isDestroy) {
					LogUtils.i("YONG", "成功了！！！" + result);
					if (TextUtils.isEmpty(result.trim())) {
						tv_prod_storage.setText("");
						tv_prod_price.setText("");
					} else {
						ProdSkuEntity prodSkuSiJiVO = JSON.parseObject(result,
								ProdSkuEntity.class);
						// The response replaces finalProdSkuObject, so its storage and original
						// price are copied into the fields the buy flows read and the requested
						// SKU id is set on it.
						finalProdSkuObject = prodSkuSiJiVO;
						ProductDetailActivity.finalProdSkuObject = prodSkuSiJiVO;
						finalProdSkuObject.setSkuStorage(prodSkuSiJiVO
								.getStorage());
						finalProdSkuObject.setOriginPrice(prodSkuSiJiVO
								.getOrigonPrice());
						finalProdSkuObject.setProdSkuId(skuid);
						LogUtils.i("YONG",
								"四级网点请求数据："
										+ String.valueOf(finalProdSkuObject));

						String unit = "";

						if (prodDetailVO.getProdVO().getProdMeasureUnit() == null) {
							unit = "件";
						} else {
							unit = prodDetailVO.getProdVO().getProdMeasureUnit();
						}
						String tvProdStorageStr = "库存：";
						if (prodSkuSiJiVO.getSkuStorage().trim().equals("0")) {
							if (isPromotionStartFlag()) {
								tvProdStorageStr += "已售罄";

							} else {

								tvProdStorageStr += "无货";
							}

						} else {
							// A non-zero storage shows only "有货" without a count; the quantity
							// watcher clamps branch type "2" against finalProdSkuObject's storage
							// instead.
							tvProdStorageStr += " 有货";
						}
						tv_prod_storage.setText(tvProdStorageStr);
						tv_prod_price.setText("\u00A5"
								+ prodSkuSiJiVO.getSkuPrice());
						setInstallmentPaymentInfo(prodSkuSiJiVO.getSkuPrice());
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				LogUtils.i("YONG", "失败了！！！！！！！！！！");

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				onSuccess(new String(arg2));
			}

		});
	}

	/**
	 * 得到单一的SKU
	 */
	public String getProdOneSkuId(
			Map<String, List<PropObj>> skuSelectArrays, int size) {
		// Returns "" while the selection is incomplete; otherwise the id of a SKU whose pairs all
		// appear in the selection, with a later match in map order replacing an earlier one.
		String skuid = "";
		if (selectedSkuPropArr.size() < size) {// 用户选中的属性规格不足以查询商品的SKUid
		} else {
			for (Map.Entry<String, List<PropObj>> skuSelectEntry : skuSelectArrays
					.entrySet()) {
				int number = 0;
					for (PropObj po : skuSelectEntry.getValue()) {
					String prodPropId = po.getProdPropId();
					String prodEnumId = po.getProdEnumId();
					if (getIndexByPropIdEnumIdFun(selectedSkuPropArr,
							prodPropId, prodEnumId) != -1) {
						number++;
						if (number == size) {
							skuid = skuSelectEntry.getKey();
							break;
						}
					}
				}
			}
		}
		return skuid;
	}

	/*
	 * 设置主界面图片信息
	 */
	private void initSkuFragmentData(InitDataListener listener) {
		// Null listeners are ignored.
		if (listener != null) {
			listener.initdata();
		}
	}

	/*
	 * 通知品牌金数据初始化
	 */
	public void initBrandGoldData(BrandGoldChangedListener listener) {
		if (listener != null) {
			listener.initdata();
		}
	}

	public interface InitDataListener {
		public void initdata();
	}

	public interface BrandGoldChangedListener {
		public void initdata();
	}

	// 保存主界面初始化数据的监听
	public void getMainFragmentInitData(
			final InitDataListener listener) {
		// Only stores the listener; it fires when initViews runs, so it must be saved before the
		// SKU response arrives.
		satalistener = listener;

	}

	@Override
	public void onResume() {
		// Clears the flag set in onDestroy so network callbacks run again.
		isDestroy = false;
		super.onResume();
		LogUtils.i("YONG", "onResume被调用了");
	}

	// 保存品牌金切换的监听
	public void getMainFragmentCBGChanged(
			final BrandGoldChangedListener listener) {
		BGChangedListener = listener;
	}

	/**
	 * 处理分期广播事件
	 */
	public void promotionDidChangeBtn() {

		// Shows the installment row with its title and per-period range, worked out as in
		// cancelPriceShow, then restyles buy-now as a full-width red button with 20 px side
		// margins and hides the cart button.
		l_layout_fenqi.setVisibility(View.VISIBLE);
		ProdVO prodVO = prodDetailVO.getProdVO();
		tv_fenqi_desc.setText("(" + prodVO.getMerInsTitle() + ")");
		String mInsNum = prodVO.getMinsNum();
		if (!TextUtils.isEmpty(mInsNum)) {
			if (!TextUtils.isEmpty(prodVO.getProdPrice())) {

				try {
					String[] prodPrices = prodVO.getProdPrice().split("-");
					int num = Integer.parseInt(mInsNum);
					if (prodPrices != null && prodPrices.length > 1) {
						int minDVal = (int) Double.parseDouble(prodPrices[0]);
						int maxDVal = (int) Double.parseDouble(prodPrices[1]);
						tv_fenqi_price.setText(prodVO.getMinsNum() + "期 *"
								+ prodVO.getCurrencyTypeSymbol() + "("
								+ DecimalUtils.getPriceStrByComma(String.valueOf((minDVal / num))) + "-"
								+ DecimalUtils.getPriceStrByComma(String.valueOf((maxDVal / num)))  + ")");
					} else if (prodPrices != null) {
						int dVal = (int) Double.parseDouble(prodPrices[0]);
						tv_fenqi_price.setText(prodVO.getMinsNum() + "期 * "
								+ prodVO.getCurrencyTypeSymbol() + "("
								+ DecimalUtils.getPriceStrByComma(String.valueOf((dVal / num))) + ")");
					}
				} catch (Exception e) {

				}

			}

		}
		style_right_to_buy.setText("优惠分期");
		Resources resources = getResources();
		int i = com.ixlafen.about.R.color.white;
		style_right_to_buy.setTextColor(resources.getColor(i));
		style_right_to_buy
				.setBackgroundResource(R.drawable.product_detail_btn_red_round_bg);
		LinearLayout.LayoutParams xx = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		xx.setMargins(20, 0, 20, 0);
		style_right_to_buy.setLayoutParams(xx);
		style_add_2_car.setVisibility(View.GONE);
	}

	/**
	 * 是否是品牌金的设置
	 * 
	 * @param intent
	 */
	public void isCBGChanged(Intent intent) {

		// Reads "isPick" from the broadcast (false when missing); pick-up hides the host's freight
		// text, delivery shows it, and the cart button is hidden in both cases.
		style_right_to_buy.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		style_add_2_car.setVisibility(View.GONE);
		isPick = intent.getBooleanExtra("isPick", false);
		TextView tv_freight = (TextView) fragment.getActivity().findViewById(
				R.id.tv_freight);
		if (isPick) {
			tv_freight.setVisibility(View.GONE);
		} else {
			tv_freight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否是品牌金的设置
	 * 
	 * @param ischecked
	 */
	public void isCBGChanged(boolean ischecked) {

		// Same as the Intent overload, with the pick-up state passed directly.
		style_right_to_buy.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		style_add_2_car.setVisibility(View.GONE);
		isPick = ischecked;
		TextView tv_freight = (TextView) fragment.getActivity().findViewById(
				R.id.tv_freight);
		if (isPick) {
			tv_freight.setVisibility(View.GONE);
		} else {
			tv_freight.setVisibility(View.VISIBLE);
		}
	}

	public void promotionDidChange(String merPromStatus) {
		// Only stores the status; no label or button is refreshed here.
		this.merPromStatus = merPromStatus;
	}

	public String getProductDetailImageUrl() {
		return mProductDetailImageUrl;
	}

	/**
	 * Read once in initViews, so it must be set before the SKU response arrives.
	 */
	public void setProductDetailImageUrl(String mProductDetailImageUrl) {
		this.mProductDetailImageUrl = mProductDetailImageUrl;
	}

	public String getTransferStr() {
		return mTransferStr;
	}

	public void setTransferStr(String mTransferStr) {
		this.mTransferStr = mTransferStr;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Passes result codes 24577 and 24578 from the order screen back to the host activity and
		// finishes it; other codes leave the screen open.
		if (resultCode == 24577) {
			getActivity().setResult(24577);
			getActivity().finish();
		} else if (24578 == resultCode) {
			getActivity().setResult(24578);
			getActivity().finish();
		}

	}

	/**
	 * Set in onDestroy and cleared in onResume; the success callbacks check it so they skip work
	 * after the fragment is destroyed.
	 */
	private boolean isDestroy = false;

	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	public void searchKuCun() {
		// Recomputes price and storage for the current selection; needs the maps from initData.
		List<ProdSkuEntity> prodSkuObjects = getProdSkuFun(skuToPropJsonMap, prodPropMap.size());
		skuPriceAndStorageChange(prodSkuObjects);
	}

	public boolean isPromotionStartFlag() {
		// Caches prodDetailVO's promotion on first use; true only for type "14", isStart "1" and
		// merPromStatus "1", which switches the zero-storage text from no stock to sold out.
		if (promotionVO == null) {
			promotionVO = prodDetailVO.getPromotionVO();
		}
		boolean b = "14".equals(promotionVO.getPromType())
				&& "1".equals(promotionVO.getIsStart())
				&& merPromStatus.equals("1");
		LogUtils.d("YONG", "" + b);
		return b;
	}

	class PromotionDidChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action checks are separate ifs rather than else-if, so each broadcast is matched
			// against every action.
			if (intent.getAction().equals(PROMOTION_DID_CHANGE_BTN)) {
				promotionDidChangeBtn();
			}

			 /**
			  * PROMOTION_DID_CHANGE 对应底部的点击价格选择的广播
			  */
			 if (intent.getAction().equals(PROMOTION_DID_CHANGE)) {
				 promotionDidChange(intent);
			 }
			if (DRAWERLAYOUT_OPENSELECT_CHANGE.equals(intent.getAction())) {
				// Skips the work when the address has not changed since the last recompute;
				// otherwise every selected label is clicked again with flag set, so selections
				// stay and prices follow the new address.
				if (defaultLogistic != null
						&& defaultLogistic.equals(oldLogistic)) {
					return;
				}
				oldLogistic = defaultLogistic;
				int childCount2 = l_layout_sku.getChildCount();
				for (int i = 0; i < childCount2; i++) {
					RelativeLayout childAt = (RelativeLayout) l_layout_sku.getChildAt(i);
					for (int k = 0; k < childAt.getChildCount(); k++) {
						View v = childAt.getChildAt(k);
						if(v instanceof FlowLayout){
							FlowLayout fl = (FlowLayout)v;
						int childCount = fl.getChildCount();
						for (int j = 0; j < childCount; j++) {
							TextView t = (TextView) fl.getChildAt(j);
							if (t.isSelected()) {
								String[] split = t.getTag().toString().split("-");
								flag = true;
								skuClickFun(t, split[0], split[1]);
							}
						}
					}
					}

				}
			}
			if (BRAND_GOLD_CHANGE.equals(intent.getAction())) {
				isCBGChanged(intent);
				
			}
		}

		/**
		 * 更新秒杀状态
		 * 
		 * @param intent
		 */
		public void promotionDidChange(Intent intent) {
			// A status of "1" re-evaluates the cart buttons for the current SKU; other statuses
			// only change the stored value.
			merPromStatus = intent.getStringExtra("merPromStatus");
			if (isStartPromotion()) {
				setAdd2ShoppingCarVisible();
			} 
		}

	}
	
	/**
	 * One-shot marker set by the drawer broadcast before each re-click and cleared by skuClickFun.
	 */
	private boolean flag = false;

	// 判断是否超出跨境购限制
	private boolean isCrossBorder(String crossBorder, int num, double price,
			double sprice) {
		// Only crossBorder "1" is checked; a -1 limit always counts as exceeded, otherwise the
		// order must have at least two items and a total above the limit. Example: limit 2000, 3
		// items at 800 gives 2400, so true; 1 item at 2500 gives false.
		if ("1".equals(crossBorder)) {
			if (-1 == sprice) {
				return true;
			} else {
				if (num >= 2 && price > sprice) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}
	/**
	 * 跨境购限额提示弹框
	 * 
	 * @param mgs
	 *            封装好的文字
	 * @param descrip
	 */
	private void canCBP(String mgs, final String descrip) {
		// The first dialog's positive button only closes it; "了解详情" opens a 350×300 dp dialog with
		// the cross-border description, or "暂无数据" when it is empty.
		String key;
		key = TextUtils.isEmpty(mgs)?getString(R.string.cross_broder_msg):mgs;
		DialogUtils dialogUtils = new DialogUtils(getActivity());
		dialogUtils.createConfirmDialog(1, "温馨提示 ：", key, "知道了", "了解详情",
				new DialogUtils.DialogListener() {
					private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							-1, DPUtils.dip2px(getActivity(), 15f));

					@Override
					public void positive(int which) {

					}

					@Override
					public void negative(int which) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setTitle("温馨提示 ：");
						View view_message = View.inflate(getActivity(),
								R.layout.dialog_message, null);
						view_message.setMinimumHeight(DPUtils.dip2px(
								getActivity(), 70f));
						builder.setView(view_message);
						builder.setNegativeButton("知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						if (alertDialog == null) {
							alertDialog = builder.create();
							alertDialog.show();
						} else {
							alertDialog.show();
						}
						WindowManager.LayoutParams lp = alertDialog.getWindow()
								.getAttributes();
						lp.width = DPUtils.dip2px(getActivity(), 350f);// 设置宽度
						lp.height = DPUtils.dip2px(getActivity(), 300f);// 设置高度
						alertDialog.getWindow().setAttributes(lp);
						TextView tv_message = (TextView) view_message
								.findViewById(R.id.tv_message);
						tv_message
								.setText(TextUtils.isEmpty(descrip) ? "暂无数据"
										: descrip);
						tv_message.setTextColor(Color.WHITE);
					}
				}).show();
	}
	
	 /**
	 * 全角转半角
	 */
		public static String ToDBC(String input) {
	        // Maps the ideographic space 12288 to 32 and shifts characters 65281 to 65374 down by
	        // 65248, e.g. 65296 becomes 48; everything else is kept.
	        char[] c = input.toCharArray();
	        for (int i = 0; i< c.length; i++) {
	            if (c[i] == 12288) {
	                c[i] = (char) 32;
	                continue;
	            }if (c[i]> 65280&& c[i]< 65375)
	                c[i] = (char) (c[i] - 65248);
	        }
	       return new String (c);
	   }
		/**
		 * Posts the store JSON through a direct byte-array request using the member page's web
		 * cookie, so it expects to run off the main thread, and reports back to mainHandler with
		 * messages.
		 */
		class AddToCar implements Runnable {
			String str;
			public AddToCar(String str) {
				super();
				this.str = str;
			}

			@Override
			public void run() {
				CookieSyncManager cookieManager = CookieSyncManager
						.createInstance(getActivity());
				cookieManager.startSync();
				CookieManager cm = CookieManager.getInstance();
				Map<String, String> params = new HashMap<String, String>();
				params.put("storeJson", str);

				byte[] htmlByte = Util.getHtmlByteArray(UrlStrs.URL_PRODUCT_ADD_TO_CART, 
						cm.getCookie(UrlStrs.URL_INDEX_MEMBER));
				
				if (null != htmlByte && htmlByte.length > 0) {
					String result = new String(htmlByte);
					if (!TextUtils.isEmpty(result)) {
						String cookie = cm.getCookie(UrlStrs.URL_PRODUCT_ADD_TO_CART);
						LogUtils.i("YONG", "添加到购物车cookie" + (cookie != null));
						// Same unwrapping as addToCar: backslashes removed and the surrounding
						// quote characters cut.
						if (result.contains("\\")) {
							String backlogJsonStrTmp = result.replace("\\", "");
							result = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length() -1);
						}
						if (result.contains("errMsg")) {
							Map<String, String> al = JSON.parseObject(result,
									new TypeReference<Map<String, String>>() {});
							Message msg = Message.obtain();
							if (al.get("errMsg") != null && !"".equals(al.get("errMsg"))) {
								msg.obj = al.get("errMsg");
								msg.what = PRODUCT_ADD_TO_CART_FAILD;
								mainHandler.sendMessage(msg);
							} else {
								PhoneApplication.cartNum = al.get("numOfProds");
								msg.obj = al.get("numOfProds");
								msg.what = PRODUCT_ADD_TO_CART;
								mainHandler.sendMessage(msg);
							}
						}
					}
				}
			}

		}
		
		/**
		 * Created on the thread that builds the fragment; message 10000 shows
		 * PhoneApplication.cartNum on the global badge, or hides the badge when the count is "0".
		 */
		private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				if (!"0".equals(PhoneApplication.cartNum)) {
					if (null != PhoneApplication.htv_num) {
						PhoneApplication.htv_num
								.setText(PhoneApplication.cartNum);
						PhoneApplication.htv_num
								.setVisibility(View.VISIBLE);
					}
				} else {
					if (null != PhoneApplication.htv_num) {
						PhoneApplication.htv_num
								.setVisibility(View.INVISIBLE);

					}
				}
				break;
			}

		}
	};

}
