/*
 * Shows one product's detail screen. It reads the product id from the launching intent, fetches
 * the product JSON on a worker thread with the member cookie, and hands the parsed ProdDetailVO to
 * the embedded detail fragment through mainHandler. Once that data arrives, pooled tasks query the
 * cart count and the browse history, and the history result starts a second task that merges this
 * product in and writes the history back as a cookie. A right-side drawer holds either the SKU
 * fragment or the address fragment; each is created on first open and given the same ProdDetailVO.
 * The buy and add-to-cart buttons check the static finalProdSkuObject: while it is null they open
 * the SKU drawer, otherwise the SKU fragment performs the action.
 */
package com.icbc.product.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.icbc.PhoneApplication;
import com.icbc.bean.MenuData;
import com.icbc.bean.ShareBean;
import com.icbc.component.webview.CustomWebView;
import com.icbc.constans.Constants;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.im.share.ICBCIMShareTool;
import com.icbc.net.NetUtil;
import com.icbc.net.NetworkState;
import com.icbc.product.bean.HistoryItemVo;
import com.icbc.product.bean.HistoryVo;
import com.icbc.product.bean.MsgVO;
import com.icbc.product.bean.ProdDetailVO;
import com.icbc.product.bean.ProdSkuEntity;
import com.icbc.product.bean.ProdVO;
import com.icbc.product.utils.HistoryUtils;
import com.icbc.product.utils.ProductDetailMainFragmentDelegete;
import com.icbc.product.utils.ThreadPoolManager;
import com.icbc.ui.activiy.MessageCenterActivity;
import com.icbc.ui.base.BaseRoboFragmentActivity;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UIHelper;
import com.icbc.utils.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import roboguice.inject.InjectView;

public class ProductDetailActivity extends BaseRoboFragmentActivity implements
		ProductDetailMainFragmentDelegete, ProductAddressSelectFragment.OnAddressChangeListener {

	/**
	 * 获取数据完成
	 */
	protected static final int GET_DATA_FINISHED = 0x3f2;
	/**因促销过程中页面数据由请求到了,并且当前促销对象为分期时,需要抛消息到ProductDetailMainFragment修改btmPnl的布局**/
	public static final int PROMOTION_DID_CHANGE_BTN = 0x64;
	/**因促销过程中页面数据由请求到了,需要抛消息到ProductDetailActivity修改fra布局**/
	public static final int PROMOTION_DID_CHANGE = 0x65;
	/**用户单选品牌金时,需要抛消息到ProductDetailActivity请求数据**/
	public static final int BRAND_GOLD_CHANGE = 0x66;
	/**
	 * Static, so every instance of this activity shares it. A non-null value makes the buy and
	 * cart buttons call the SKU fragment instead of opening the drawer. It is reset to null in
	 * onDestroy, in onDetachedFromWindow, and when a button finds no SKU fragment.
	 */
	public static ProdSkuEntity finalProdSkuObject;
	@InjectView(R.id.drawer_layout)
	private DrawerLayout drawer_layout; // rightmenu规定的layout
	@InjectView(R.id.ll_menu)
	private LinearLayout ll_menu; // 滑动过来的页面
	@InjectView(R.id.img_shou_menu)
	private ImageView img_shou_menu;
	@InjectView(R.id.snap_to_top)
	private ImageView snap_to_top;
	@InjectView(R.id.add_2_car)
	private TextView add_2_car;
	@InjectView(R.id.right_to_buy)
	private TextView right_to_buy;
	@InjectView(R.id.title_back)
	private ImageView title_back;
	@InjectView(R.id.goto_shopcar)
	private RelativeLayout goto_shopcar;
	@InjectView(R.id.pd_menu_2)
	private RelativeLayout pd_menu_2;
	@InjectView(R.id.pd_menu_3)
	private RelativeLayout pd_menu_3;
	@InjectView(R.id.shopcar_number)
	private TextView shopcar_number;
	@InjectView(R.id.fl_loading)
	private FrameLayout fl_loading;
	private ProductSkuSelectFragment skuFragment; // 选择型号规格Fr
	public ProductAddressSelectFragment addrFragment; // 选择配送地址Fr
	private FragmentManager manager;
	private ProductDetailMainFragment detailFragment; // 商品详情Fr
	private LinearLayout l_layout_home;
	private ProdDetailVO prodDetailVO; /* 页面显示的VO */
	private ProdDetailVO mSkuProdDetailVO; /* 第一次打开抽屉mSkuProdDetailVO赋值与下此打开的选择不冲突 */
	/**
	 * Assigned only after product data arrives, from the detail fragment's activity.
	 * getThirdOrFourAreaIds reads its checked state to choose between the stored area ids and
	 * defaultLogistic.
	 */
	private RadioButton radioButton; /**确定用户的是否点了分期的自提**/
    /**
     * Shared pool taken from ThreadPoolManager.getInstance() in onCreate; the cart-count and
     * history tasks run on it, off the main thread.
     */
    ThreadPoolManager threadManager;
	private CustomWebView myWevView;
	/**
	 * Set only for brand-gold products in closeDrawerMenu. openDrawerMenu needs its "fourId" entry
	 * before it opens the SKU page when getBrandGoldVO().getBrchType() is "2".
	 */
	private Map<String, String> areaIds;
	public String checkcollecturl;
	private PopupWindow popupWindow;
	private IWXAPI api; /*微信分享*/
	/**
	 * The "thirdId" area id from the last drawer close for a product that is not brand-gold;
	 * getThirdOrFourAreaIds copies it into the SKU fragment.
	 */
	private String defaultLogistic;
	private String product_id;
	private ICBCIMShareTool tools;
	/** 主线程消息处理 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on msg.what. 668 carries freshly parsed product data, 24579 hides the
			// loading overlay, 10000 shows a cart-count string, 10001 shows a toast, and 1234
			// carries the history query result.
			switch (msg.what) {
			case 668:
				if (prodDetailVO != null) {
					MsgVO msgVO = prodDetailVO.getMsgVO();
					// A message with status "0" and type "1" blocks the page. A dialog shows its
					// content, its button finishes the activity, and none of the follow-up work in
					// the else branch runs.
					if (msgVO != null && "0".equals(msgVO.getMsgStatus()) && "1".equals(msgVO.getMsgType())) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailActivity.this);
						// 设置对话框的图标
						builder.setIcon(android.R.drawable.ic_dialog_info);
						// 设置对话框的标题 设置对话框的内容
						builder.setTitle("温馨提示 ：")
								.setMessage(msgVO.getMsgContent())
								// 设置对话框的按钮是否可以按返回键取消
								// 设置确定按钮
								.setCancelable(true)
								.setPositiveButton("知道了",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												ProductDetailActivity.this.finish();
											}
										});
						builder.show();
						return;
					} else {
						// If the fragment's handler is still null, the GET_DATA_FINISHED signal is
						// skipped and only the field is set.
						detailFragment.prodDetailVO = prodDetailVO;
						if (detailFragment.handler != null) {
							detailFragment.handler.sendEmptyMessage(GET_DATA_FINISHED);
						}
						// Gives the fragment a reference back to this activity through its delete
						// field.
						detailFragment.delete = ProductDetailActivity.this;
                      if(detailFragment.getActivity()!=null){
                        radioButton = (RadioButton) detailFragment.getActivity().findViewById(R.id.radio_pick); /*只是先拿到了抽屉中的单选*/}
                        // The cart and history lookups are queued only after product data exists,
                        // because AddBHistory reads prodDetailVO's ProdVO to add this product to
                        // the history.
                        QueryCartNum queryCartNum = new QueryCartNum();
                		threadManager.addTask(queryCartNum);
                		// 查询浏览历史，结果(1234)再把本商品加入浏览历史
                		threadManager.addTask(new QueryBHistory());
					}
				}
				break;
			case 24579:	/**关闭加载中的对话框**/
				fl_loading.setVisibility(View.GONE);
				break;
			case 10000:
				// msg.obj is the string built by QueryCartNum: a count capped to "99+", or its
				// errMsg text. The shared badge PhoneApplication.htv_num mirrors
				// PhoneApplication.cartNum and is hidden when that is "0".
				shopcar_number.setVisibility(View.VISIBLE);
				String num = (String) msg.obj;
				shopcar_number.setText(num);
				if(!"0".equals(PhoneApplication.cartNum)){
					if(PhoneApplication.htv_num!=null){
				    PhoneApplication.htv_num.setText(PhoneApplication.cartNum);
				    PhoneApplication.htv_num.setVisibility(View.VISIBLE);}
				}else{
					if(PhoneApplication.htv_num!=null){
					PhoneApplication.htv_num.setVisibility(View.INVISIBLE);}
				}
				fl_loading.setVisibility(View.GONE);
				break;
			case 10001:
				Toast.makeText(ProductDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 1234:
				String result2=(String) msg.obj;
				// Building AddBHistory parses and merges the history on the main thread in its
				// constructor; only the cookie write-back in run() goes to the pool.
				AddBHistory abh=new AddBHistory(result2);
			    threadManager.addTask(abh);
				break;
			}
		}
	};
	/**
	 * True from onDrawerOpened until onDrawerClosed; onBackPressed uses it to close the drawer
	 * instead of leaving the screen.
	 */
	private boolean isDrawLayoutShow = false;
	/**
	 * Starts true and is cleared on the first drawer open that finds a SKU fragment, so
	 * skuFragment.initData() runs at most once per activity instance.
	 */
	private boolean isd = true;
	private final String TAG = getClass().getSimpleName();
	public Map<String, String> getAreaIds() {
		return areaIds;
	}
	/**
	 * Set true at the end of onDestroy and back to false in onResume; network callbacks check it
	 * and ignore responses that arrive after destruction.
	 */
	private boolean isDestory = false;
	public void setAreaIds(Map<String, String> areaIds) {
		this.areaIds = areaIds;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_activity);
		// This web view is never attached to the layout. initData loads the old-style detail page
		// into it, and its client cancels every navigation the page starts.
		myWevView = new CustomWebView(this);
		manager = getSupportFragmentManager();
		threadManager= ThreadPoolManager.getInstance();
		// Consuming every touch on the loading overlay keeps the page beneath it from reacting
		// until message 24579 or 10000 hides the overlay.
		fl_loading.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// initData runs before findViews, so detailFragment is still null here. The handlers that
		// use it run later on the main thread, after findViews has assigned it.
		initData();
		findViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isDestory = false;
	}

	private void findViews() {
		detailFragment = (ProductDetailMainFragment) manager.findFragmentById(R.id.product_detail_main);
		// The drawer starts locked closed so it cannot be swiped open. It is unlocked only while
		// open and locked again on close, so it opens only through openDrawerMenu.
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}

			@Override
			public void onDrawerOpened(View arg0) {
				if (isd) {
					if (skuFragment != null) {
						skuFragment.initData();
						isd = false;
					}
				}
				drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				if (isProdCBG()) { /*品牌金商品单选时,需要在每次打开抽屉的时候重新走接口,不对就把当前VO置为空处理*/
					if (skuFragment != null) {
						// Brand-gold products reload SKU data on every open. When loading
						// finishes, the callback passes the detail fragment's pick state to the
						// SKU fragment.
						skuFragment.initBrandGoldData(new ProductSkuSelectFragment.BrandGoldChangedListener() {

							@Override
							public void initdata() { /*由quwey 接口返回的VO*/
								if (detailFragment != null) {
									skuFragment.isCBGChanged(detailFragment.isPick());
								}
							}
						});
					}

				}
				// Reads prodDetailVO without a check. The drawer opens only through
				// openDrawerMenu, which returns early while prodDetailVO is null.
				if ("14".equals(prodDetailVO.getPromotionVO().getPromType())) {/**当前的促销若为分期则需要处理布局**/
					if (skuFragment != null) {
						skuFragment.promotionDidChange(detailFragment.merPromStatus); /**由detailFragment 促销活动VO状态*/
					}
				}
				isDrawLayoutShow = true;
			}

			@Override
			public void onDrawerClosed(View arg0) {
				drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				//关闭键盘
				UIHelper.hideInputSoftware(ProductDetailActivity.this);
				isDrawLayoutShow = false;
			}
		});
		img_shou_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the menu popup: a showing popup is dismissed and dropped, otherwise a
				// new one is inflated and shown.
				if (popupWindow != null && popupWindow.isShowing()) {
					meunOutAnim();
				} else {
					meunInAnim(view);
				}
			}
		});
		snap_to_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				detailFragment.snapToTop();
			}
		}); 
		right_to_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike add_2_car, the buy button checks connectivity first; with no network it
				// only shows a dialog.
				if(!NetworkState.checkNet(ProductDetailActivity.this)){
					UIHelper.showNoNetDiolog(ProductDetailActivity.this);
					return;}
				// With no SKU chosen the drawer opens on the SKU page. If a SKU is chosen but the
				// SKU fragment has been dropped, the choice is cleared, so the next tap opens the
				// drawer.
				if (finalProdSkuObject == null) {
					openSkuFragment();
				} else {
					if (skuFragment != null) {
						skuFragment.rightToBuy();
					} else {
						finalProdSkuObject = null;
					}
				}
			}
		});
		add_2_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (finalProdSkuObject == null) {
					openSkuFragment();
				} else {
					if (skuFragment != null) {
						skuFragment.addToCar();
					} else {
						finalProdSkuObject = null;
					}
				}
			}
		});
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		goto_shopcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hands result 3000 to the caller; onActivityResult passes 3000 from child screens
				// on in the same way.
				setResult(3000);
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Opens the drawer on the SKU page and passes the detail fragment's price string as transfer
	 * data.
	 */
	private void openSkuFragment() {
		MenuData data = new MenuData();
		data.setSelectItem(ProductDetailMainFragment.SelectedMenu.SKU);
		if (detailFragment != null) {
			data.setTransferData(detailFragment.getProductDetailPriceStr()); /*选择sku传入的价格*/
		}
		openDrawerMenu(data);
	}

	/**
	 * 详情与sku互发数据的广播
	 */
	protected static final String PROMOTION_DID_CHANG_MENU = "com.emall.fenqi_chang_menu";
	/**
	 * Broadcasts PROMOTION_DID_CHANG_MENU with the given name under the "menuId" extra.
	 */
	public void sendBroadCast(String name) {
		Intent intent = new Intent();
		intent.setAction(PROMOTION_DID_CHANG_MENU);
		intent.putExtra("menuId", name);
		sendBroadcast(intent);
	}

	private void initData() {
		// With no network the overlay is hidden and nothing loads. prodDetailVO stays null, so
		// openDrawerMenu and the share entry do nothing.
		if(!NetworkState.checkNet(this)){
			if(fl_loading!=null){
	    	fl_loading.setVisibility(View.GONE);}
		}else{
		if (getIntent() != null) {
        //给 product_id 赋值
			product_id = getIntent().getStringExtra("productId");
			final String testUrl2 = UrlStrs.URL_PRODUCT_DETAIL_OLDDATA.replace("PID", product_id); /*老的详情页面的地址*/
			final String testUrl = UrlStrs.URL_PRODUCT_DETAIL_DATA.replace("PID", product_id); /*新的详情页面的地址*/
			myWevView.setWebViewClient(new MyWebViewClient());
			myWevView.loadUrl(testUrl2);
			checkcollecturl = testUrl;
			// start is captured for the elapsed-time log in the NetUtil.post success callback.
			final long start = System.currentTimeMillis();
			LogUtils.d("SHEN", "商品中的详情地址：" + testUrl);
			api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
			tools = new ICBCIMShareTool(this);
			CookieSyncManager manager=CookieSyncManager.createInstance(this);
			manager.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.getCookie(UrlStrs.URL_INDEX_MEMBER);
			// Only this cookie-bearing fetch sets prodDetailVO, for the activity and detailFragment.
			// The NetUtil.post below fetches the same URL but keeps no copy of its result.
			new Thread(new Runnable() {
                
				@Override
				public void run() {
				CookieSyncManager manager=CookieSyncManager.createInstance(ProductDetailActivity.this);
				manager.startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(UrlStrs.URL_INDEX_MEMBER);
				byte[] data = Util.getHtmlByteArray(testUrl,cookie);
				// If the response is missing or empty, no message is posted and the page receives
				// no data.
				if (data != null && data.length > 0) {
					String str = new String(data);
					if (!TextUtils.isEmpty(str)) {
						try {
							// Written on this worker thread and read on the main thread once
							// message 668 is handled.
							prodDetailVO = JSON.parseObject(data, ProdDetailVO.class);
						} catch (Exception e) {
							e.printStackTrace();
							// On a parse failure, finishLoading posts 24579, so the overlay is
							// hidden even though no data arrived.
							finishLoading();
							return;
						}
						if (mainHandler != null) { /*得到数据抛给自己刷新介面*/
							Message msg = Message.obtain();
							msg.what = 668;
							mainHandler.sendMessage(msg);   //修改一下数据
						}
						}
					}
				}
			}).start();
			// Failures of this request are ignored. On success it only checks the blocking message
			// again and looks up the pick radio button.
			NetUtil.post(testUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The byte-array callback forwards to the String overload and decodes the body
					// with the platform default charset.
					onSuccess(new String(arg2));
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
				}
				@Override
				public void onSuccess(String result) {
					if (isDestory || isFinishing()) {// 果其 Activity 已经销毁，不在接收回调
						return;
					}
					long ends = System.currentTimeMillis();
					LogUtils.d("YONG", "耗时1"+ (ends - start));
					// This local variable has the same name as the field and shadows it.
					ProdDetailVO prodDetailVO;
					try {
						prodDetailVO = JSON.parseObject(result,	ProdDetailVO.class);
						if (prodDetailVO == null) {
							return;
						}
					} catch (Exception e) {
						finishLoading();
						e.printStackTrace();
						return;
					}
					MsgVO msgVO = prodDetailVO.getMsgVO();
					if (msgVO != null && "0".equals(msgVO.getMsgStatus()) && "1".equals(msgVO.getMsgType())) {
						return;
					} else {
						/*拿到了详情中的Activity中的数据,但是在该Actiivty中不需要显示*/
						radioButton = (RadioButton) detailFragment.getActivity().findViewById(R.id.radio_pick); /*只是先拿到了抽屉中的单选*/
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					if (isDestory || isFinishing()) {// 果其 Activity 已经销毁，不在接收回调
						return;
					}
				}
			});
		}}
	}
	
	/**
	 * Posts 24579 so the loading overlay is hidden on the main thread. It can be called from any
	 * thread and does nothing once onDestroy has nulled the handler.
	 */
	private void finishLoading() {
		if (mainHandler != null) {
			Message msg = mainHandler.obtainMessage();
			msg.what = 24579;
			mainHandler.sendMessage(msg);
		}
	}

	/**
	 * Fetches SKU data for product_id into mSkuProdDetailVO. For branch type "2" it also sends an
	 * empty isProdDraft and isBranch "1". prodDetailVO and its BrandGoldVO must already be set.
	 */
	private void getSkuInfoData() {
		String brchType = prodDetailVO.getBrandGoldVO().getBrchType();
		RequestParams rp = new RequestParams();
		rp.put("productId", product_id);
		if (brchType != null && "2".equals(brchType)) {
			rp.put("isProdDraft", "");
			rp.put("isBranch", "1");
		}
		NetUtil.get(UrlStrs.URL_PRODUCT_DETAIL_SKU, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						onSuccess(new String(arg2));
					}
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
					}
					@Override
					public void onSuccess(String result) {
						if (isDestory) { // 如果其 Activity 已经销毁，不在接收回调数据
							return;
						}
						try {
							mSkuProdDetailVO = JSON.parseObject(result,
									ProdDetailVO.class) /*这里获取sku数据*/;
						} catch (Exception e) {
							finishLoading();
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						if (isDestory || isFinishing()) {
							// 如果其 Activity 已经销毁，不在接收回调
							return;
						}
						
					}
				});
	}

	/**
	 * Inflates a fresh popup each time, wires its home, share and message entries, and shows it
	 * below the clicked view.
	 */
	private void meunInAnim(View view) {
		View contentView = getLayoutInflater().inflate(
				R.layout.product_detail_showmenu_popupwindow, null);
		l_layout_home = (LinearLayout) contentView
				.findViewById(R.id.l_layout_home);
		LinearLayout l_layout_message = (LinearLayout) contentView
				.findViewById(R.id.l_layout_message);
		LinearLayout ll_share=(LinearLayout)contentView.findViewById(R.id.ll_share);
		l_layout_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns 24577 and finishes; onActivityResult passes the same code from child
				// screens on in the same way.
				setResult(24577);
				finish();
			}
		});
		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs loaded product data. The download link appends the product id, and
				// the page link uses the old-style detail URL.
				if(prodDetailVO!=null){
				   ShareBean shareBean=new ShareBean();
				   shareBean.setDownloadUrl(UrlStrs.URL_DOWNLOADURL+prodDetailVO.getProdVO().getProdId());
				   shareBean.setProdurl(UrlStrs.URL_PRODUCT_DETAIL_OLDDATA.replace("PID",product_id));
				   shareBean.setName(prodDetailVO.getProdVO().getProdName());
				   UIHelper.showShareDialog(shareBean,ProductDetailActivity.this,api,drawer_layout,tools);
				}
				}
		 });
		l_layout_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent = new Intent(ProductDetailActivity.this,
						MessageCenterActivity.class);
				startActivity(intent);
			}
		});
		// 350 and 400 are raw pixel sizes. A focusable, outside-touchable popup with a background
		// drawable closes when the user taps outside it.
		popupWindow = new PopupWindow(contentView, 350, 400, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
		// Display width minus popup width, e.g. 1080 - 350 = 730 on a 1080-pixel-wide display,
		// shifts the popup right of the anchor's left edge.
		int xPos = getWindowManager().getDefaultDisplay().getWidth() - popupWindow.getWidth();
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAsDropDown(view, xPos, -18);
	}

	private void meunOutAnim() {
		// Dropping the reference makes the next tap build a new popup.
		popupWindow.dismiss();
		popupWindow = null;
	}

	@Override
	protected void onDestroy() {
		// Releases the popup, unbinds the share tool's service and clears pending messages.
		// Nulling mainHandler makes background tasks that finish later skip posting.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if(tools!=null){
			tools.unBindService();
		}
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler = null;
		}
		// Clearing the static SKU choice keeps it from carrying over to the next product page.
		finalProdSkuObject = null;
		super.onDestroy();
		// Set after super.onDestroy; callbacks that arrive afterwards return early.
		isDestory = true;
	}
	/** 打开抽屉 */
	@Override
	public void openDrawerMenu(MenuData menuData) {
		// Nothing opens until product data has loaded.
		if (prodDetailVO == null || menuData == null) {
			return;
		}
		ProductDetailMainFragment.SelectedMenu menu = menuData.getSelectItem();
		if (menu != null) {
			// The SKU menu shows pd_menu_2; any other menu value shows the address fragment in
			// pd_menu_3.
			if (menu == ProductDetailMainFragment.SelectedMenu.SKU) {
				// For branch type "2" a pickup point must be chosen first. Without a "fourId" area
				// id a dialog appears, and its button reopens the drawer on the address page.
				if ("2".equals(prodDetailVO.getBrandGoldVO().getBrchType())) {
					if (getAreaIds() == null || TextUtils.isEmpty(getAreaIds().get("fourId"))) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						// 设置对话框的图标
						builder.setIcon(android.R.drawable.ic_dialog_info);
						// 设置对话框的标题 设置对话框的内容
						builder.setTitle("温馨提示 ：").setMessage("请先选择自提网点")
								// 设置对话框的按钮是否可以按返回键取消
								// 设置确定按钮
								.setCancelable(true)
								.setPositiveButton("确认",new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												MenuData data = new MenuData();
												data.setSelectItem(ProductDetailMainFragment.SelectedMenu.ADDRESS);
												openDrawerMenu(data);
											}
										});
						builder.show();
						return;
					}
				}
				// The SKU fragment is created once and reused. Its fields are set right after
				// commitAllowingStateLoss schedules the transaction. Later opens skip this block,
				// so their transfer data and image URL are not passed on.
				if (skuFragment == null) {
					FragmentTransaction ft = manager.beginTransaction();
					skuFragment = new ProductSkuSelectFragment();
					ft.replace(R.id.pd_menu_2, skuFragment, "skuFragment");
					ft.commitAllowingStateLoss();
					skuFragment.prodDetailVO = prodDetailVO; /*传值过去*/
					skuFragment.productId = product_id;
					if (!TextUtils.isEmpty(menuData.getTransferData())) {
						skuFragment.setTransferStr(menuData.getTransferData());
					}
					if (prodDetailVO != null&& prodDetailVO.getProdVO().getImgURL() != null && prodDetailVO.getProdVO().getImgURL().size() > 0) {
						skuFragment.setProductDetailImageUrl(prodDetailVO.getProdVO().getImgURL().get(0));
					}
					// When isMerInsFlag() is true, the SKU fragment loads its main data and then
					// updates its buttons through promotionDidChangeBtn.
					if (detailFragment.isMerInsFlag()) {
						/* 当促销活动的状态由外界控制
						 * 
						 * 先从js 中取分期的标识,从接口中取出商品的状态回调 */
						skuFragment.getMainFragmentInitData(new ProductSkuSelectFragment.InitDataListener() {
							@Override
							public void initdata() {
								skuFragment.promotionDidChangeBtn();
							}
						});
					}
				}
				pd_menu_3.setVisibility(View.GONE);
				pd_menu_2.setVisibility(View.VISIBLE);
				// Needs radioButton and skuFragment, which exist by this point on the normal path;
				// copies either areaIds or defaultLogistic into the SKU fragment.
				getThirdOrFourAreaIds();
				Intent intent =new Intent();
				intent.setAction("com.emall.selectopen");
				sendBroadcast(intent);/**当sku选择的界面open时,在该界面进行广播**/
			} else {
				// The address fragment is created once; later opens call getSelect() on the
				// existing one.
				if (addrFragment == null) {
					FragmentTransaction ft = manager.beginTransaction();
					addrFragment = new ProductAddressSelectFragment();
					addrFragment.setOnAddressChangeListener(this); //当前类实现了接口
					ft.replace(R.id.pd_menu_3, addrFragment);
					ft.commit();
					addrFragment.prodDetailVO = prodDetailVO;
					LogUtils.i("SHEN",TAG+"openDrawerMenu()" + prodDetailVO.toString());
				}else{
					addrFragment.getSelect();
				}
				pd_menu_2.setVisibility(View.GONE);
				pd_menu_3.setVisibility(View.VISIBLE);
			}
			drawer_layout.openDrawer(ll_menu);
		}
	}
     /**窗口分离时清空已选的sku**/
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	finalProdSkuObject=null;
    }
	public String getDefaultLogistic() {
		return defaultLogistic;
	}
	public void setDefaultLogistic(String defaultLogistic) {
		this.defaultLogistic = defaultLogistic;
	}
	@Override
	public void closeDrawerMenu(Map<String, String> areaIds) {
		if (isProdCBG()) { /* 品牌金的处理 */
			setAreaIds(areaIds);
			if (skuFragment != null) { /* 更新品牌金库存 */
				skuFragment.updateGoldenData(areaIds);
			}
		} else { /* 其他商品的处理 */
			setDefaultLogistic(areaIds.get("thirdId"));
			LogUtils.i("YONG", "三级网点     :" + areaIds+"   "+defaultLogistic);
			if (skuFragment != null) {
				if (skuFragment.mySkuId != null) {
					skuFragment.defaultLogistic=defaultLogistic;
					LogUtils.i("YONG","skuFragment.defaultLogistic"+skuFragment.defaultLogistic);
					skuFragment.searchKuCun();
				}
			}
		}
		drawer_layout.closeDrawers();
	}

	/**获取三级网点或者四级网点**/
	public void getThirdOrFourAreaIds() {
		// A checked pick button passes the stored area ids; otherwise the SKU fragment gets the
		// default logistic.
		if (radioButton.isChecked()) {
			skuFragment.areaIds=getAreaIds();
		} else {
			skuFragment.defaultLogistic = getDefaultLogistic();
		}
	}
	public boolean isProdCBG() {
		// A product type of "2" marks a brand-gold product; prodDetailVO and its ProdVO must be
		// set.
		return "2".equals(prodDetailVO.getProdVO().getProdType()); /* 2品牌金 */
	}
	@Override
	public void addressChanged(Map<String, String> areaIds) {
		if (detailFragment != null) {
			// Callback from the address fragment; it only asks the detail fragment to query
			// freight again for the new area.
			detailFragment.queryProdFreight(areaIds);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 24577, 24578 and 3000 from a child screen are passed up unchanged and this
		// screen finishes; any other result is ignored.
		if(resultCode==24577){
			setResult(24577);
			finish();
		}else 
		if(24578==resultCode){
			setResult(24578);
			finish();
		}else{
			if(3000==resultCode){
			setResult(3000);
			finish();
			}
		}
	}
		public void destorySkuFragment(){
			// Drops the SKU fragment, so the buy buttons clear finalProdSkuObject until the drawer
			// opens again and creates a new fragment.
			drawer_layout.closeDrawers();
			skuFragment=null;
			Toast.makeText(this, "该商品不支持购买！", Toast.LENGTH_SHORT).show();
		}
		/**当抽屉打开的时候,监听返回键有物理键时调用返回自己处理*/
		@Override
		public void onBackPressed() {
			if(drawer_layout!=null&&isDrawLayoutShow){
			  drawer_layout.closeDrawers();
			}else{
			  super.onBackPressed();
			}
		}
		/**查询本地历史记录线程*/
		class QueryBHistory implements Runnable{
			@Override
			public void run() {
				// Sends the member cookie and asks the history service for the BROWSE_GOODS entry.
				CookieSyncManager manager=CookieSyncManager.createInstance(ProductDetailActivity.this);
				manager.startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie2 = cookieManager.getCookie(UrlStrs.URL_INDEX_MEMBER);
				Map<String, String> myParams=new HashMap<String,String>();
				myParams.put("cookieName","BROWSE_GOODS");
				byte[] data2= Util.getHistory(UrlStrs.URL_QUWEYHISTORY, cookie2,myParams);
				// The handler always gets message 1234: the response text, or a single space when
				// the response is empty. TextUtils.isEmpty(" ") is false, so AddBHistory still
				// merges and records this product.
				if(data2!=null&&data2.length>0){
					String str=new String(data2);
					LogUtils.i("YONG","查询结果是： "+str);
					if (mainHandler != null) { //还是把拿到的数据传到详情中获取
	                     Message obtain = Message.obtain();
	                     obtain.what=1234;
	                     obtain.obj=str;
					     mainHandler.sendMessage(obtain);
					}
				}else{
					LogUtils.i("YONG","查询结果是为空");
					if (mainHandler != null) { //还是把拿到的数据传到详情中获取
	                     Message obtain = Message.obtain();
	                     obtain.what=1234;
	                     obtain.obj=" ";
					     mainHandler.sendMessage(obtain);
					}
				}
		    }
		}
		/**服务端更新本地历史记录的str*/
		class AddBHistory implements Runnable{
		    /**
		     * Starts as the server's history text. The constructor replaces it with the merged
		     * history from HistoryUtils, which run() sends back.
		     */
		    private String data="";
			public AddBHistory(String result) {
			      data=result;
			      // An empty string skips both the merge and recording this product. Otherwise
			      // prodDetailVO must be set.
			      if(!TextUtils.isEmpty(data)){
				      ProdVO prodVO = prodDetailVO.getProdVO();
						try {
							HistoryVo historyVo = JSON.parseObject(data, HistoryVo.class);
							List<HistoryItemVo> historylist = historyVo.getHistorylist();
							LogUtils.i("YONG","historylist"+historylist);
							prodDetailVO.getProdVO().getProdId();
							// Each server item is stored in HistoryUtils under its pId.
							for(int i=0;i<historylist.size();i++){
								HistoryItemVo hiv = historylist.get(i);
								HistoryUtils.setHistoryVo(hiv.pId, hiv);} 
						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.i("YONG", "添加到addhistory中的数据异常");
						}finally{
						// Runs in finally, so the current product is stored even when parsing
						// fails, and the serialized history from getHistoryItemVo replaces data.
						HistoryUtils.setHistoryVo(prodVO.getProdId(),new HistoryItemVo(prodVO.getTotalSell(), prodVO.getProdId(), prodVO.getShopCarUrl(), prodVO.getProdName(),prodVO.getProdPrice()));
						data = HistoryUtils.getHistoryItemVo();
						LogUtils.i("YONG", "添加到addhistory中的数据:"+data);
						}
			       }
			}
			@Override
			public void run() {
				CookieSyncManager manager=CookieSyncManager.createInstance(ProductDetailActivity.this);
				manager.startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				// Uses the mall-history cookie, not the member cookie that the query sends.
				String cookie2 = cookieManager.getCookie(UrlStrs.URL_MALLHISTORY);
				Map<String, String> myParams=new HashMap<String,String>();
				myParams.put("cookieName","BROWSE_GOODS");
				myParams.put("data", data);
				byte[] data2= Util.getHistory(UrlStrs.URL_ADDGOODS, cookie2, myParams);
				if(data2!=null&&data2.length>0){
					String str=new String(data2);
					LogUtils.i("YONG","添加结果是： "+str);
					// The response is prefixed with BROWSE_GOODS= and stored as a cookie for the
					// mall-history URL.
					str = "BROWSE_GOODS="+str;
					NetUtil.synCookies(ProductDetailActivity.this, UrlStrs.URL_MALLHISTORY, str);
				}else{
					LogUtils.i("YONG","添加结果是为空");
				}
			}
		}

		/**
		 * Set on the hidden CustomWebView before the old-style detail URL loads; the start and
		 * finish callbacks only call the base class.
		 */
		public class MyWebViewClient extends WebViewClient {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			/** 页面内的跳转一律拦截 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		}
		
		/**
		 * Fetches the cart count with the member cookie and posts the result as message 10000 for
		 * the badge.
		 */
		class QueryCartNum implements Runnable{

			@Override
			public void run() {
				CookieSyncManager manager=CookieSyncManager.createInstance(ProductDetailActivity.this);
				manager.startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(UrlStrs.URL_INDEX_MEMBER);
				byte[] data = Util.getHtmlByteArray(UrlStrs.URL_QUERY_NUM,cookie);
				if(data!=null&&data.length>0){
					String str=new String(data);
					if (!TextUtils.isEmpty(str)) {
						// A body that lacks the text errMsg is dropped, so the badge updates only
						// when the response contains that key.
						if(!str.contains("errMsg")) return;
						
						Map<String, String> map=null;
						try {
							map = JSON.parseObject(str, new TypeReference<Map<String, String>>(){});
						} catch (Exception e) {
							e.printStackTrace();
							finishLoading();
							return;
						}
						// A non-empty errMsg goes to the badge in place of a count.
						if(map!=null&&map.get("errMsg")!=null&&!"".equals(map.get("errMsg"))){
							if(mainHandler!=null){
						    Message msg=Message.obtain();
							msg.obj=map.get("errMsg");
							msg.what=10000;
							mainHandler.sendMessage(msg);
							}
						}else{
						// A count above 99 becomes "99+", e.g. 150 gives "99+". A value that is
						// not a number, or is missing, is passed on unchanged.
						// PhoneApplication.cartNum also receives it for the shared badge.
						String num= map.get("numOfProds");
						try {
							if(Integer.parseInt(num)>99){
								num="99+";
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						PhoneApplication.cartNum=num;
						if(mainHandler!=null){
						  Message msg=Message.obtain();
						  msg.obj=num;
						  msg.what=10000;/**这里需要判断是否登录*/
						  mainHandler.sendMessage(msg);
						}
				     	}
					}}
			}
		}

}
