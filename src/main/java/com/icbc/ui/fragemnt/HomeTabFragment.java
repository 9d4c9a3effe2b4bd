/*
 * Drives a shopping home screen inside a pull-to-refresh scroll view: an auto-advancing banner
 * pager, a grid of platform shortcuts, a flash-sale card with countdown, three themed image
 * blocks, an industry grid and a paged two-column product list. Loading is one chain of HTTP
 * requests in which each request's onFinish starts the next (slides, platform, flash sale, themes,
 * industries, featured products, then the splash-ad image download), so a failed step still lets
 * later ones run. Reaching the bottom once per refresh queues a browsing-history query on a thread
 * pool; its result comes back through the Handler as message 1234 and triggers a recommendation
 * request that appends the last rows. The Handler also runs the banner timer, gated by the
 * application's isRun and isDown flags, which onResume sets and onPause and onStop clear. Every
 * tap on content ends in onUrlClick, which picks the target screen from substrings of the link.
 */
package com.icbc.ui.fragemnt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.icbc.PhoneApplication;
import com.icbc.adapter.ChoListAdapter;
import com.icbc.adapter.DiscoverInfiniteLoopViewPagerAdapter;
import com.icbc.adapter.IndustryAdapter;
import com.icbc.adapter.MyLoopViewPagerAdatper2;
import com.icbc.bean.Product;
import com.icbc.bean.Product2;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.listener.ChangeMenuListener;
import com.icbc.listener.ChangeTabMenuListener;
import com.icbc.net.NetUtil;
import com.icbc.net.NetworkState;
import com.icbc.product.bean.HistoryItemVo;
import com.icbc.product.bean.HistoryVo;
import com.icbc.product.ui.ProductDetailActivity;
import com.icbc.product.utils.ThreadPoolManager;
import com.icbc.ui.activiy.MessageCenterActivity;
import com.icbc.ui.activiy.PlatformActivity;
import com.icbc.ui.activiy.RechargeActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.search.SearchCatergoaryActivity;
import com.icbc.ui.seckill.SecKillProductDetailActivity;
import com.icbc.ui.shoppingcart.ShoppingCartFragment;
import com.icbc.ui.store.StoreActivity;
import com.icbc.utils.CustomPicasso;
import com.icbc.utils.FileUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.SharedPrefUtils;
import com.icbc.utils.UIHelper;
import com.icbc.utils.UrlUtil;
import com.icbc.utils.Util;
import com.icbc.widget.handytextview.HandyTextView;
import com.icbc.widget.mywidget.DiscoverInfiniteLoopViewPager;
import com.icbc.widget.mywidget.NoScrollListView;
import com.icbc.widget.scaleimageview.ScaleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabFragment extends ScannerBaseFragment {
	/**
	 * Handler message codes used next to the literal codes 0, 1 and 1234 in handleMessage, so any
	 * new code must avoid those values.
	 */
	private static final int REFRESH_COMPLETE = 4;
	private static final int CHANGE_ADAPTERVIEW_INVISIBLE = 2;
	private static final int CHANGE_ADAPTERVIEW_VISIBLE = 3;
	/**
	 * Delay in milliseconds between banner page advances, that is 5 seconds.
	 */
	private static final int SILDE_TIME = 5000;
	/**
	 * Upper bound in milliseconds (30 s) after which a pull-down refresh is forced to finish
	 * through RefreshTimerTask, even if the request chain has not ended.
	 */
	private static final int TIME_LIMIT = 30000;
	/**
	 * One Timer kept for the fragment's life; each pull-down cancels the previous task before
	 * scheduling a new one, so only the latest timeout is pending.
	 */
	private Timer refreshTimer = new Timer();
	private RefreshTimerTask refreshTask;
	/**
	 * Wall-clock time when the flash-sale request was sent; the round-trip since then is added to
	 * the server time so the countdown starts from the server's current clock.
	 */
	private long startDownTime;
	private long stopDownTime;
	/**
	 * Paging flags: firstTS allows one history query per refresh, isloading blocks overlapping
	 * list loads, and nomoredata is set once recommendations are appended and makes the next
	 * bottom hit drop the footer.
	 */
	private boolean firstTS,isloading, nomoredata;
	private GridView gv_lottery;
	private View ll_lottery_view;
	private ImageView iv_close;
	private Context context;
	/**
	 * Page number sent as indexpage; starts at 1 and is reset to 1 on each pull-down.
	 */
	private int index;
	/**
	 * Root view cached across onCreateView calls, so the views and data bound to it persist while
	 * this fragment instance lives.
	 */
	private View view;
	private LinearLayout to_category_btn,homeListHeadView,home_message_button,fl_title;
	private View foot;
	private Animation mRotate;
	private ImageView mIcon;
	private ArrayList<HashMap<String, Object>> listItem  = new ArrayList<HashMap<String, Object>>();
	
	/** 显示广告的ViewPage **/
	private DiscoverInfiniteLoopViewPager viewpager_Information;
	/** StartTime **/
	private long startTime;
	/** EndTime **/
	private long endTime;
	/** sysTime **/
	private long sysTime;
	/**
	 * Dialog created in initViews; the close icon inside ll_lottery_view dismisses it.
	 */
	private AlertDialog dialog;
	/** hashMap **/
	private HashMap<String, HashMap<String, Object>> hashMap;
	/** timekill **/
	private List<Product2> timekills;
	/** themes1 **/
	private List<Product2> themes1;
	/** themes2 **/
	private List<Product2> themes2;
	/** themes3 **/
	private List<Product2> themes3;
	/** slides **/
	private List<Product2> slides;
	/** industrys **/
	private List<Product2> industrys;
	/** 秒杀及专题信息展示部分的控件 **/
	private TextView tv_name, tv_discount, tv_price, tv_time,
		tv_project1_title, tv_project2_title, tv_project3_title;
	/** 线程池 **/
	ThreadPoolManager threadManager;
	/** 商品图标 **/
	private ScaleImageView iv_icon;
	/** 精选标题栏 **/
	private LinearLayout ll_choiceness_title;
	/** 主题 **/
	private ImageView iv_project1_1, iv_project1_2, iv_project1_3,
		iv_project2_1, iv_project2_2, iv_project2_3,
		iv_project3_1, iv_project3_2, iv_project3_3,
		iv_project3_21, iv_project3_22, iv_project3_23, iv_project3_24;
	/**
	 * Slot lists indexed like the theme lists: item i of a theme is drawn into view i, so themes 1
	 * and 2 show at most three items and theme 3 at most seven.
	 */
	private List<ImageView> project1_imageViews = new ArrayList<ImageView>();
	private List<ImageView> project2_imageViews = new ArrayList<ImageView>();
	private List<ImageView> project3_imageViews = new ArrayList<ImageView>();
	/** textViewsArr **/
	private List<TextView[]> textViewsArr = new ArrayList<TextView[]>();
	private TextView tv_proname1, tv_title_desc1, tv_proname2, tv_title_desc2,
			tv_proname3, tv_title_desc3;
	/** MyCount： 计算秒杀场活动时间 **/
	MyCount count;
	private Button toggle;
	/** 顶部搜索框 **/
	private TextView tv_search;
	/* 监听抽屉 */
	private ChangeMenuListener mCallBack;
	private NoScrollListView listView;
	
	private TextView tv_timekill_more;
	private PullScrollView mScrollView;
	/** 秒杀信息区 */
	private RelativeLayout timekill_part;
	private LinearLayout project1_part;
	private LinearLayout project2_part;
	private LinearLayout project3_part;
	private TableLayout ll_platform;
	private LinearLayout ll_items;
	private GridView gv_itmes;
	
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ChangeTabMenuListener mChangeTabMenuListener;
	private ChoListAdapter choListAdapter;
	/**
	 * Rows for the featured list, each a map with keys product and product1 for the left and right
	 * cells; created on the first successful page and shared with choListAdapter.
	 */
	private  List<HashMap<String, Product2>> choicenesses;
	private LinearLayout ll_timekill,mLayout,checknet_layout;
	
	/**
	 * True until a section parses successfully; the theme request's failure handler uses it to
	 * choose between the no-network layout and showing the content.
	 */
	private boolean need_refresh=true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ChangeMenuListener; any other host makes this cast
		// throw ClassCastException.
		mCallBack=(ChangeMenuListener) activity;
	}
	
	private Parcelable obj;
	/**
	 * Runs on the main thread and receives banner ticks, visibility switches, the refresh timeout
	 * and history results posted from background threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 advances the banner one page and re-posts itself after SILDE_TIME
				// while the application flags say the screen is running and not held down, which
				// forms the auto-slide loop.
				viewpager_Information.setCurrentItem(viewpager_Information.getCurrentItem() + 1, true);
				if (application.isRun && !application.isDown) {
					handler.sendEmptyMessageDelayed(0, SILDE_TIME);
				}
				break;
			case 1:
				// Message 1 only restarts the delay without moving the page.
				if (application.isRun && !application.isDown) {
					handler.sendEmptyMessageDelayed(0, SILDE_TIME);
				}
				break;
				
			// Hides the list, the loading layout and the header block and shows the check-network
			// layout instead.
			case CHANGE_ADAPTERVIEW_INVISIBLE:
				listView.setVisibility(View.GONE);
				mLayout.setVisibility(View.GONE);
				homeListHeadView.setVisibility(View.GONE);
				checknet_layout.setVisibility(View.VISIBLE);
				break;
			case CHANGE_ADAPTERVIEW_VISIBLE:
				mLayout.setVisibility(View.GONE);
				checknet_layout.setVisibility(View.GONE);
				homeListHeadView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				// Stops the loading spinner that initAnim started.
				clearAnim();
				break;
			case REFRESH_COMPLETE:
				// Posted by RefreshTimerTask so the refresh indicator is reset from the main
				// thread.
				mPullRefreshScrollView.onRefreshComplete();
				break;
			case 1234:
				// History JSON from QueryBHistory, or an empty string when nothing came back.
				String prods=(String) msg.obj;
				getRecommendData(prods);
				break;
			}
		};
	};
	private PhoneApplication application;
	
	@SuppressLint("UseSparseArrays")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = (PhoneApplication) this.getActivity().getApplicationContext();
		context=this.getActivity();
		threadManager=ThreadPoolManager.getInstance();
		// First creation only: inflate, reset paging state, wire views, start the spinner, then
		// start the load chain when online.
		if(view==null){
			view = inflater.inflate(R.layout.new_home_layout, container, false);
			index=1;
			firstTS=true;
			isloading=false;
			nomoredata=false;
			initViews(view);
			initAnim();
			if(NetworkState.checkNet(getActivity())){
				getSlideData();
			}else{
				// Offline at first creation: content is hidden and the no-network dialog shown;
				// the section requests are not started until a pull-down refresh.
				handler.sendEmptyMessage(CHANGE_ADAPTERVIEW_INVISIBLE);
				UIHelper.showNoNetDiolog(getActivity());
			}
		}else{
			 //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			  ViewGroup parent = (ViewGroup) view.getParent();
			  if (parent != null) {
				  parent.removeView(view);
			  }
		}
		
		// Listeners are set on every call; setOnClickListener replaces the previous listener, so
		// repeating this does not stack handlers.
		initListeners();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// A pending link may be saved under prodDetail_url; relative links get the service base
		// URL so onUrlClick accepts them as http.
		String url = SharedPrefUtils.readStringFromSharedPref(context, "prodDetail_url");
		if (!TextUtils.isEmpty(url)) {// 有保存的分享链接时，跳转到指定页面
			String action = url;
			if (!URLUtil.isHttpUrl(action)) {
				action = UrlStrs.URL_SERVICE+ url;
			}
			LogUtils.i("SHEN","分享在主界面选择性跳转："+action);
			onUrlClick(action);
			// Cleared after use so the same link does not open again on the next resume.
			SharedPrefUtils.writeStringSharedPref(context, "prodDetail_url", "");
		}
		// Restarts the banner loop that onPause and onStop stopped.
		startRun();
		LogUtils.i("SHEN", TAG+" onResume");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Clearing isRun and then the message queue stops the self-reposting banner message;
		// queued refresh or history messages are dropped as well.
		application.isRun = false;
		//清除handler中待处理的消息
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		LogUtils.i("SHEN", TAG+" onStop");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtils.i("SHEN", TAG+" onPause");
		//清除handler中待处理的消息
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		application.isRun = false;
	}
	
	@SuppressLint("UseSparseArrays")
	private void getPlatformData(){
		// Fetches platform shortcuts and lays them out in the two TableRows of ll_platform;
		// onFinish then continues the chain with getKillTimeData.
		NetUtil.get(UrlStrs.URL_PLATFORM_NEW,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				try {
					ll_platform.setVisibility(View.VISIBLE);
					JSONObject jsonObject = new JSONObject(response);
					String status=jsonObject.getString("status");
					// Only status "0" carries data; other statuses leave the table visible with
					// whatever it showed before.
					if("0".equals(status)){
						String data=jsonObject.getString("data");
						JSONObject jsonObject1= new JSONObject(data);
						final String jsonString=jsonObject1.getString("Platform");

						// fastjson maps the Platform array onto Product beans.
						List<Product> items = JSON.parseArray(jsonString, Product.class);
						
						if(items.size()>0){
							hashMap=new HashMap<String, HashMap<String, Object>>();
							HashMap<String, Object> recharge = new HashMap<String, Object>();
							hashMap.put("031", recharge);
							HashMap<String, Object> planeTicket = new HashMap<String, Object>();
							hashMap.put("032", planeTicket);
							HashMap<String, Object> lottey = new HashMap<String, Object>();
							hashMap.put("033", lottey);
							HashMap<String, Object> financial = new HashMap<String, Object>();
							hashMap.put("034", financial);
							HashMap<String, Object> panicbuy = new HashMap<String, Object>();
							hashMap.put("035", panicbuy);
							HashMap<String, Object> groupbuy = new HashMap<String, Object>();
							hashMap.put("036", groupbuy);
							HashMap<String, Object> cars = new HashMap<String, Object>();
							hashMap.put("037", cars);
							HashMap<String, Object> house = new HashMap<String, Object>();
							hashMap.put("038", house);
							HashMap<String, Object> hotel = new HashMap<String, Object>();
							hotel.put("ItemImage", R.drawable.hotel_icon);
							hashMap.put("039", hotel);
							HashMap<String, Object> abroad = new HashMap<String, Object>();
							hashMap.put("040", abroad);
							HashMap<String, Object> preciousmetal = new HashMap<String, Object>();
							hashMap.put("041", preciousmetal);
							
							TableRow tr1=(TableRow)ll_platform.getChildAt(0);
							TableRow tr2=(TableRow)ll_platform.getChildAt(1);
							LinearLayout mlinearLayout;ImageView mimageView;TextView mtextView;
							
							// The second row is shown only when there are more than four items.
							if(items.size()>4){
								tr2.setVisibility(View.VISIBLE);
							}else{
								tr2.setVisibility(View.GONE);
							}
							
							// Slots: items 0-3 go to row one and items 4-7 to row two at i%4; at
							// i==8 the last cell of row two becomes a More button and the loop
							// ends. With 10 items, items 8 and 9 are not shown inline and are
							// reached through PlatformActivity.
							for (int i = 0; i < items.size(); i++) {
								if(i<=items.size()-1){
									if (i < 4) {
										mlinearLayout = (LinearLayout) tr1.getChildAt(i%4);
									}else {
										if(i==8){
											mlinearLayout = (LinearLayout) tr2.getChildAt(3);
											mimageView = (ImageView) mlinearLayout.getChildAt(0);
											mtextView = (TextView) mlinearLayout.getChildAt(1);
											mtextView.setText("更多");
											mimageView.setImageResource(R.drawable.category_icon);
											mlinearLayout.setVisibility(View.VISIBLE);
											mlinearLayout.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													Intent intent = new Intent();
													intent.setClass(getActivity(),PlatformActivity.class);
													Bundle bundle=new Bundle();
													// The full Platform JSON array is passed so the next
													// screen can list every item.
													bundle.putString("platform", jsonString);
													intent.putExtras(bundle);
													startActivityForResult(intent,
															1);
												}
											});
											break;
										}else{
											mlinearLayout = (LinearLayout) tr2
													.getChildAt(i%4);
										}
									} 
									mimageView = (ImageView) mlinearLayout.getChildAt(0);
									mtextView = (TextView) mlinearLayout.getChildAt(1);
									// Relative actions get the service base URL, because
									// onUrlClick rejects non-http links.
									if (!URLUtil.isHttpUrl(items.get(i).getAction())) {// 非http开头
										items.get(i).setAction((UrlStrs.URL_SERVICE)
												+ items.get(i).getAction());
									}
									// Captured per item so each cell's listener keeps its own
									// link.
									final String itemAction = items.get(i).getAction();
									// With eight or more items the eighth cell's image is not
									// loaded, because that cell (row two, slot three) is reused as
									// the More button when a ninth item exists.
									if(i==7&&items.size()>=8){ // 有8项及以上时，第8项不加载图片
									}else{
										if(!TextUtils.isEmpty(items.get(i).getImgUrl())){
											CustomPicasso.getImageLoader(getActivity()).load(items.get(i).getImgUrl()).placeholder(R.drawable.loading_img).error(R.drawable.no_img).into(mimageView);
										}	
									}
									mtextView.setText(items.get(i).getTitleName());
									mlinearLayout.setVisibility(View.VISIBLE);
									mlinearLayout.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											onUrlClick(itemAction);
										}
									});
								}else{
									if (i < 4) {
										mlinearLayout = (LinearLayout) tr1.getChildAt(i%4);
									} else {
										mlinearLayout = (LinearLayout) tr2.getChildAt(i%4);
									}
									mlinearLayout.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
					// Marks that a section loaded, which changes how a later theme failure is
					// shown.
					need_refresh=false;
				} catch (JSONException e) {
					// Any parse error hides the whole shortcut table.
					ll_platform.setVisibility(View.GONE);
					e.printStackTrace();
				} catch(Exception e){
					ll_platform.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the chain continues either way.
				getKillTimeData();
				super.onFinish();
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ll_platform.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The raw bytes become a String in the platform default charset and go to the
				// String overload above.
				onSuccess(new String(arg2));
			}

		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=this.getActivity();
	}
	
	/**
	 * 根据链接跳转到对应页面
	 */
	private void onUrlClick(String action) {
		// URLUtil.isHttpUrl is true only for http: URLs, so https and relative links end here with
		// a toast.
		if (!URLUtil.isHttpUrl(action)) {
			Toast.makeText(getActivity(), "商品链接不正确或不存在",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Branches are tested in order and the first matching path wins; product detail links are
		// made to end in .jhtml before the id is extracted.
		if (action.contains("/mobile/mobileProduct/product_")) {// 进入商品详情页面
			if (!action.contains(".jhtml")) {
				action=action + ".jhtml";
			}
			Intent intent = new Intent(context, ProductDetailActivity.class);
			String product_id=UrlUtil.getProductIdByUrl(action);
			intent.putExtra("productId", product_id);
			LogUtils.i("SHEN", TAG+" 首页跳转商品详情页:"+product_id);
			startActivityForResult(intent, 1);
		} else if (action.contains("/mobile/mobileStroe/index.jhtml?shopId")) {// 进入店铺首页
			Intent intent = new Intent();
			intent.setClass(context, StoreActivity.class);
			intent.putExtra("httpurl", action);
			LogUtils.i("SHEN", TAG+" 首页跳转商铺页");
			startActivityForResult(intent, 888);
		} else if (action.contains("/mobile/mobileRecharge/mobileCharge")) {// 进入充值话费的页面
			Intent intent = new Intent();
			intent.setClass(getActivity(), RechargeActivity.class);
			startActivityForResult(intent, 1);
		} else if (action.contains("/mobile/mobileSeckill/mobileSeckillDetail.jhtml?actyId")) {// 进入秒杀商品详情的页面
			Intent intent = new Intent();
			intent.setClass(context, SecKillProductDetailActivity.class);
			intent.putExtra("httpurl", action);
			LogUtils.i("SHEN", TAG+" 首页跳转商铺页");
			startActivity(intent);
		} else if (action.contains("/mobile/mobileCarProduct/car")) {// 进入汽车的页面

			Intent intent = new Intent();
			intent.setClass(getActivity(), WebViewCanShowMenu.class);
			intent.putExtra("httpurl", action);
			startActivityForResult(intent, 1);
		} else {
			// Any other link opens in the web view, and the saved share link is cleared here as
			// well.
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebViewCanShowMenu.class);
			intent.putExtra("httpurl", action);
			startActivityForResult(intent, 1);
			SharedPrefUtils.writeStringSharedPref(getActivity(), "prodDetail_url", "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//更新购物车数量
		if(!"0".equals(PhoneApplication.cartNum)){
			HandyTextView htv_num = (HandyTextView) getActivity().findViewById(R.id.cart_num);
			htv_num.setVisibility(View.VISIBLE);
			htv_num.setText(PhoneApplication.cartNum);
		 }else{
			HandyTextView htv_num = (HandyTextView) getActivity().findViewById(R.id.cart_num);
			htv_num.setVisibility(View.INVISIBLE);
		}
		// Result codes 1000 to 5000 each select one main tab; any other code leaves the current
		// tab unchanged.
		switch (resultCode) {
		case 1000:
			setCurrentTabByTag(HomeTabFragment.class.getName());
			break;
		case 2000:
			setCurrentTabByTag(SearchTabFragmentNew.class.getName());
			break;
		case 3000:
			setCurrentTabByTag(ShoppingCartFragment.class.getName());
			break;
		case 4000:
			setCurrentTabByTag(MyShopTabFragment.class.getName());
			break;
		case 5000:
			setCurrentTabByTag(MoreTabFragment.class.getName());
			break;

		default:
			break;
		}
	}

	/**
	 * 切换主页面
	 * 
	 * @param tag
	 */
	private void setCurrentTabByTag(String tag) {
		// MainFragment is found by its class name as tag, and its tabs are tagged by fragment
		// class names, as the callers here pass them.
		MainFragment fragment = (MainFragment) getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						MainFragment.class.getName());
		fragment.getmTabHost().setCurrentTabByTag(tag);

	}

	private void initAnim() {

		// The loading icon spins until message CHANGE_ADAPTERVIEW_VISIBLE calls clearAnim.
		mRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		mIcon.startAnimation(mRotate);
	}
	private void clearAnim() {
		mRotate=null;
		mIcon.clearAnimation();
	}

	private void makeViewTouchOnHorizontal(View view) {
		// On down, move and up, the parent chain is asked not to intercept touches, so the
		// pull-to-refresh scroll view does not take over banner swipes; returning false leaves the
		// event to the pager itself.
		view.setOnTouchListener(new View.OnTouchListener() {
				private PointF downP = new PointF();
				private PointF curP = new PointF();
			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int act=event.getAction();
					switch (act) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_UP:
						((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
						if (downP.x == curP.x && downP.y == curP.y) {
	   					}
	   					}
					return false;
				}
			});
		}

	@SuppressWarnings("deprecation")
	private void initViews(View view) {
		// 轮播广告
		viewpager_Information = (DiscoverInfiniteLoopViewPager) view.findViewById(R.id.viewpager_Information);
		// Keeps the vertical scroll container from taking horizontal banner swipes.
		makeViewTouchOnHorizontal(viewpager_Information);
		ll_timekill = (LinearLayout) view.findViewById(R.id.ll_timekill);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_discount = (TextView) view.findViewById(R.id.tv_discount);
		iv_icon = (ScaleImageView) view.findViewById(R.id.iv_icon);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_project1_title = (TextView) view.findViewById(R.id.tv_project1_title);
		tv_project2_title = (TextView) view.findViewById(R.id.tv_project2_title);
		tv_project3_title = (TextView) view.findViewById(R.id.tv_project3_title);
		iv_project1_1 = (ImageView) view.findViewById(R.id.iv_project1_1);
		iv_project1_2 = (ImageView) view.findViewById(R.id.iv_project1_2);
		iv_project1_3 = (ImageView) view.findViewById(R.id.iv_project1_3);
		// Order matters: slot i receives theme item i in getProjectData.
		project1_imageViews.add(iv_project1_1);
		project1_imageViews.add(iv_project1_2);
		project1_imageViews.add(iv_project1_3);
		iv_project2_1 = (ImageView) view.findViewById(R.id.iv_project2_1);
		iv_project2_2 = (ImageView) view.findViewById(R.id.iv_project2_2);
		iv_project2_3 = (ImageView) view.findViewById(R.id.iv_project2_3);
		project2_imageViews.add(iv_project2_1);
		project2_imageViews.add(iv_project2_2);
		project2_imageViews.add(iv_project2_3);
		iv_project3_1 = (ImageView) view.findViewById(R.id.iv_project3_1);
		iv_project3_2 = (ImageView) view.findViewById(R.id.iv_project3_2);
		iv_project3_3 = (ImageView) view.findViewById(R.id.iv_project3_3);
		iv_project3_21 = (ImageView) view.findViewById(R.id.iv_project3_21);
		iv_project3_22 = (ImageView) view.findViewById(R.id.iv_project3_22);
		iv_project3_23 = (ImageView) view.findViewById(R.id.iv_project3_23);
		iv_project3_24 = (ImageView) view.findViewById(R.id.iv_project3_24);
		// Theme 3 has seven slots, three large then four small, filled in this order.
		project3_imageViews.add(iv_project3_1);
		project3_imageViews.add(iv_project3_2);
		project3_imageViews.add(iv_project3_3);
		project3_imageViews.add(iv_project3_21);
		project3_imageViews.add(iv_project3_22);
		project3_imageViews.add(iv_project3_23);
		project3_imageViews.add(iv_project3_24);
		fl_title = (LinearLayout) view.findViewById(R.id.fl_title);
		timekill_part = (RelativeLayout) view.findViewById(R.id.timekill_part);
		project1_part = (LinearLayout) view.findViewById(R.id.project1_part);
		project2_part = (LinearLayout) view.findViewById(R.id.project2_part);
		project3_part = (LinearLayout) view.findViewById(R.id.project3_part);
		ll_platform = (TableLayout) view.findViewById(R.id.ll_platform);
		ll_choiceness_title = (LinearLayout) view.findViewById(R.id.ll_choiceness_title);
		ll_items = (LinearLayout) view.findViewById(R.id.items_part);
		tv_proname1 = (TextView) view.findViewById(R.id.tv_proname1);
		tv_title_desc1 = (TextView) view.findViewById(R.id.tv_title_desc1);
		tv_proname2 = (TextView) view.findViewById(R.id.tv_proname2);
		tv_title_desc2 = (TextView) view.findViewById(R.id.tv_title_desc2);
		tv_proname3 = (TextView) view.findViewById(R.id.tv_proname3);
		tv_title_desc3= (TextView) view.findViewById(R.id.tv_title_desc3);
		TextView tvArr1[] = {tv_proname1, tv_title_desc1};
		TextView tvArr2[] = {tv_proname2, tv_title_desc2};
		TextView tvArr3[] = {tv_proname3, tv_title_desc3};
		textViewsArr.add(tvArr1);
		textViewsArr.add(tvArr2);
		textViewsArr.add(tvArr3);
		tv_timekill_more = (TextView) view.findViewById(R.id.tv_timekill_more);
		gv_itmes = (GridView) view.findViewById(R.id.itmes_gv);
		toggle = (Button) view.findViewById(R.id.toggle);
		tv_search= (TextView) view.findViewById(R.id.tv_search);
		home_message_button = (LinearLayout) view.findViewById(R.id.home_message_button);
		to_category_btn = (LinearLayout) view.findViewById(R.id.to_category_btn);
		mLayout=(LinearLayout)view.findViewById(R.id.auth_loading_layout);
		checknet_layout=(LinearLayout)view.findViewById(R.id.auth_checknet_layout);
		homeListHeadView=(LinearLayout)view.findViewById(R.id.homeListHeadView);
		mIcon=(ImageView)view.findViewById(R.id.auth_loading_icon);
		// Footer for the featured list; it is added and removed as the paging state changes.
		foot=(View)LayoutInflater.from(getActivity()).inflate(R.layout.home_list_footer_view, null);
		ll_lottery_view = View.inflate(getActivity(), R.layout.lottery_alert_view, null);
		gv_lottery = (GridView)ll_lottery_view.findViewById(R.id.gv_lottery);
		iv_close = (ImageView) ll_lottery_view.findViewById(R.id.iv_close);
		
		dialog = new AlertDialog.Builder(context).create();
		
		mPullRefreshScrollView=(PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		// 设置更新时的显示
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME |DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间："+label);
		mPullRefreshScrollView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新");
		mPullRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel("融e购 够容易...  ");
		mPullRefreshScrollView.getLoadingLayoutProxy().setReleaseLabel("松开立即刷新");
		// Only pulling from the top starts a refresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mScrollView=(PullScrollView) mPullRefreshScrollView.getRefreshableView();
		mScrollView.setOnMyScrollListener(new PullScrollView.OnMyScrollListener(){
			@Override
			public void onScroll(int paramInt1, int paramInt2, int paramInt3,
					int paramInt4) {
				// The title bar fades in over the first 220 units of the offset paramInt2: at 0 it
				// shows the image background, and from 1 to 220 the plain color with alpha equal
				// to the offset, so 110 gives about 43% opacity (110/255).
				if(paramInt2==0){
					fl_title.setBackgroundResource(R.drawable.titlebackimage);
				}else if(paramInt2<=220 && paramInt2>0){
					fl_title.setBackgroundResource(R.color.title_bg);
					fl_title.getBackground().setAlpha(paramInt2);
				}
			}
		});
		mScrollView.setOnScrollToBottomLintener(new PullScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				// At the bottom and not loading: once recommendations are in, the footer is
				// dropped; otherwise the history query is queued once per refresh, and firstTS is
				// cleared so repeated bottom events do not queue it again.
				if (isBottom && isloading==false) {
					if(nomoredata){
						listView.removeFooterView(foot);
					}else{
						if(firstTS){
							QueryBHistory queryBHistory = new QueryBHistory();
							threadManager.addTask(queryBHistory);
							firstTS=false;
						}
					}
				}
			}
		});
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_MOVE:
					int paramInt2 = view.getScrollY();
					// Above 220 the scroll listener no longer updates the alpha, so it is pinned
					// at 220 while dragging.
					if(paramInt2 > 220){
						fl_title.getBackground().setAlpha(220);
					}
					break;
				}
				return false;
			}
		});
		mPullRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
			@Override
			public void onPullEvent(
					com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView,
					com.handmark.pulltorefresh.library.PullToRefreshBase.State state,
					com.handmark.pulltorefresh.library.PullToRefreshBase.Mode direction) {
				// The title bar is hidden while pulling and shown again when the header resets.
				if (direction==PullToRefreshBase.Mode.PULL_FROM_START) {
					if(state ==PullToRefreshBase.State.PULL_TO_REFRESH){
						fl_title.setVisibility(View.INVISIBLE);
					}else if(state ==PullToRefreshBase.State.RESET){
						fl_title.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if(NetworkState.checkNet(getActivity())){
					// Any earlier timeout task is cancelled so only the latest refresh can force
					// completion.
					if(refreshTask!=null){
						refreshTask.cancel();
					}
					refreshTask=new RefreshTimerTask();
					// If the chain has not ended within TIME_LIMIT, the task posts
					// REFRESH_COMPLETE.
					refreshTimer.schedule(refreshTask, TIME_LIMIT);
					String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME |DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间："+label);
					// Paging state returns to page one so the history query and recommendations
					// can run again.
					index=1;
					firstTS=true;
					isloading=false;
					nomoredata=false;
					if(choicenesses!=null){
						// Empties the shared rows list in place; the adapter keeps the same list
						// object.
						choicenesses.removeAll(choicenesses);
						choListAdapter.setResult(choicenesses);
						choListAdapter.notifyDataSetChanged();
					}
					// Removing before adding keeps exactly one footer.
					listView.removeFooterView(foot);
					listView.addFooterView(foot);
					// Restarts the whole request chain from the banner.
					getSlideData();
				}else{
					UIHelper.showNoNetDiolog(getActivity());
					// Offline: the indicator is closed at once instead of waiting for the timeout.
					mPullRefreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

				// Ignored while a load runs; otherwise it either announces the end of the data or
				// requests the next page.
				if(!isloading){
					if(nomoredata){
						Toast.makeText(getActivity(), "亲，没有更多数据了！", Toast.LENGTH_SHORT).show();
						mPullRefreshScrollView.onRefreshComplete();
					}else{
						index++;
						getChoicenessData();
					}
				}
			}

		});
		listView=(NoScrollListView) view.findViewById(R.id.lv_home_choiceness);
	}

	private void initListeners() {
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		to_category_btn.setOnClickListener(new View.OnClickListener() {//返回到分类tab页
			@Override
			public void onClick(View arg0) {
				if(NetworkState.checkNet(getActivity())){
					openSearchTabFragment();
				}else{
					UIHelper.showNoNetDiolog(getActivity());
				}
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchCatergoaryActivity.class);
				startActivityForResult(intent, 3000);
			}
		});
		home_message_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkState.checkNet(getActivity())){
					Intent intent = new Intent(context, MessageCenterActivity.class);
					startActivityForResult(intent, 1);
				}else{
					UIHelper.showNoNetDiolog(getActivity());
				}
			}
		});
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startScannerImg();
			}
		});
	}
	private void openSearchTabFragment() {
		setCurrentTabByTag(SearchTabFragmentNew.class.getName());
	}

	private void startRun() {
		// Sets the flags that handleMessage checks before re-posting, then posts the first tick,
		// so the first page change happens after SILDE_TIME.
		application.isRun = true;
		application.isDown = false;
		handler.sendEmptyMessageDelayed(0, SILDE_TIME);
	}
	
	private void getSlideData(){//轮播商品数据
		// First link of the load chain: parses data.product into slides and installs an
		// infinite-loop adapter, which also receives the handler; onFinish starts getPlatformData
		// whether or not this request worked.
		NetUtil.get(UrlStrs.URL_INDEX_SLIDE,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				if(response!=null){
					try {
						JSONObject jsonObject = new JSONObject(response);
						String data = jsonObject.getString("data");
						JSONObject jsonObject1 = new JSONObject(data);
						String product = jsonObject1.getString("product");
						slides=JSON.parseArray(product, Product2.class);
						// An empty list leaves the previous adapter in place.
						if (slides != null && slides.size() > 0) {
							DiscoverInfiniteLoopViewPagerAdapter pagerAdapter = new DiscoverInfiniteLoopViewPagerAdapter(
									 new MyLoopViewPagerAdatper2(
											slides, getActivity(),HomeTabFragment.this));
							viewpager_Information.setInfinateAdapter(handler,
									pagerAdapter);
						}
						need_refresh=false;
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFinish() {
				getPlatformData();
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				onSuccess(new String(arg2));
			}
		});
		
	}
	
	private void getKillTimeData(){//秒杀时间数据
		    // Recorded before sending so the request round-trip can be added to the server time.
		    startDownTime=System.currentTimeMillis();
			NetUtil.get(UrlStrs.URL_INDEX_TIMEKILL,new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(String response) {
					if(response!=null){
						LogUtils.w("Test", response+"getActivityData");
						try {
							JSONObject jsonObject = new JSONObject(response);
							String status = jsonObject.getString("status");
							// Status "1" hides the flash-sale section; any other status shows it
							// and reads data.
							if("1".equals(status)){
							  timekill_part.setVisibility(View.GONE);
							}else{
							  timekill_part.setVisibility(View.VISIBLE);
								String data = jsonObject.getString("data");
								JSONObject jsonObject1 = new JSONObject(data);
								// The More link is read before the products, so a missing btn_more
								// key aborts the section through the catch below.
								final String btn_more = jsonObject1.getString("btn_more");
								tv_timekill_more.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										onUrlClick(btn_more);
									}
								});
								String product = jsonObject1.getString("product");
								timekills=JSON.parseArray(product, Product2.class);
		
								
								// Only the first product is shown.
								if (timekills != null && timekills.size() > 0) {
									tv_price.setText(timekills.get(0).getPromotionPrice());
									tv_name.setText(timekills.get(0).getProdName());
									if(!"".equals(timekills.get(0).getDisCount())){
										tv_discount.setText(timekills.get(0).getDisCount());
									}
									//运算截止时间
									SimpleDateFormat simpleDateFormat = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									try {
										startTime =simpleDateFormat.parse(timekills.get(0).getStartTime()).getTime();
										endTime =simpleDateFormat.parse(timekills.get(0).getEndTime()).getTime();
										sysTime =simpleDateFormat.parse(timekills.get(0).getSystemTime()).getTime();
										stopDownTime=System.currentTimeMillis();
										// Server time moves forward by the time the request took.
										// Example: start 10:00:00, end 12:00:00, server time
										// 11:00:00 and a 2-second round-trip give sysTime
										// 11:00:02, inside the window, so the countdown starts at
										// 1:59:58.
										sysTime+=(stopDownTime-startDownTime);
										// Three cases: not started shows to_begin, inside [start,
										// end) starts a countdown of endTime minus sysTime, and
										// anything else shows already_end.
										if (startTime > sysTime) {
											tv_time.setText(R.string.to_begin);
										} else if (startTime <= sysTime && sysTime < endTime) {
											long remainTime = endTime - sysTime;
											if (count == null) {
												count = new MyCount(remainTime, 1000, tv_time);
												count.start();
											} else {
												// The old timer is cancelled first so it stops
												// writing to tv_time.
												count.cancel();
												count = new MyCount(remainTime, 1000, tv_time);
												count.start();
											}
										} else {
											tv_time.setText(R.string.already_end);
										}
									} catch (ParseException e) {
										// A bad date string leaves tv_time unchanged; the image
										// and click target below are still set.
										e.printStackTrace();
									}
									CustomPicasso.getImageLoader(getActivity())
											.load(timekills.get(0).getImgUrl())
											.placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(iv_icon);
									ll_timekill.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											onUrlClick(timekills.get(0).getAction());
										}
									});
								}else{
									timekill_part.setVisibility(View.GONE);
								}
								need_refresh=false;
							}
						} catch (JSONException e) {
							// Parse errors hide the whole flash-sale section.
							timekill_part.setVisibility(View.GONE);
							e.printStackTrace();
						} catch(Exception e){
							timekill_part.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFinish() {
					// Continues the chain with the theme blocks.
					getProjectData();
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					timekill_part.setVisibility(View.GONE);
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					onSuccess(new String(arg2));
				}
			});
	}
	
    private void getProjectData(){//热销专题
			// Fills three themed image blocks from data.theme; each block has its own try, so a
			// failure hides only that block, and onFinish shows the main content and moves on to
			// getItemsData.
			NetUtil.get(UrlStrs.URL_INDEX_THEME,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					if(response!=null){
						try {
							// All three blocks start visible; each is hidden below if its list is
							// empty or its code fails.
							project1_part.setVisibility(View.VISIBLE);
							project2_part.setVisibility(View.VISIBLE);
							project3_part.setVisibility(View.VISIBLE);
							JSONObject jsonObject = new JSONObject(response);
							String data=jsonObject.getString("data");
							JSONObject jsonObject1 = new JSONObject(data);		
							String theme=jsonObject1.getString("theme");
							JSONObject jsonObject2 =new JSONObject(theme);
							String theme1_title=jsonObject2.getString("theme1");
							String theme2_title=jsonObject2.getString("theme2");
							String theme3_title=jsonObject2.getString("theme3");
							// Titles are replaced only when non-empty, so otherwise the layout's
							// own text stays.
							if(!"".equals(theme1_title)){
								tv_project1_title.setText(theme1_title);
							}
							if(!"".equals(theme2_title)){
								tv_project2_title.setText(theme2_title);
							}
							if(!"".equals(theme3_title)){
								tv_project3_title.setText(theme3_title);
							}
							themes1 = JSON.parseArray(jsonObject2.getString("theme1value"), Product2.class);
							themes2 = JSON.parseArray(jsonObject2.getString("theme2value"), Product2.class);
							themes3 = JSON.parseArray(jsonObject2.getString("theme3value"), Product2.class);
							boolean themes1Show=false,themes2Show=false,themes3Show=false;
							if (themes1 != null && themes1.size() > 0) {
								themes1Show=true;
							}
							if (themes2 != null && themes2.size() > 0) {
								themes2Show=true;
							}
							if (themes3 != null && themes3.size() > 0) {
								themes3Show=true;
							}	
							if (themes1Show==false) {
								project1_part.setVisibility(View.GONE);
							}
							try {
								if (themes1Show) {
									for (int i = 0; i < themes1.size(); i++) {
										// Stops at index 3 because block one has three image
										// slots; five items fill slots 0-2 and the rest are
										// ignored.
										if(i!=3){
											CustomPicasso.getImageLoader(getActivity()).load(themes1.get(i).getImgUrl()).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(project1_imageViews.get(i));
										}else{
											break;
										}
									}
									// Slots without a matching item are made invisible; filled
									// ones open their item's link.
									if(themes1.size()<=0){
										iv_project1_1.setVisibility(View.INVISIBLE);
									}else{
										iv_project1_1.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												onUrlClick(themes1.get(0).getAction());
											}
										});}
									if(themes1.size()<=1){
										iv_project1_2.setVisibility(View.INVISIBLE);
									}else{
										iv_project1_2.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												onUrlClick(themes1.get(1).getAction());
											}
										});}
									if(themes1.size()<=2){
										iv_project1_3.setVisibility(View.INVISIBLE);
									}else{
										iv_project1_3.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												onUrlClick(themes1.get(2).getAction());
											}
										});
									}
								}else {
									project1_part.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								project1_part.setVisibility(View.GONE);
							}
							if (themes2Show==false) {
								project2_part.setVisibility(View.GONE);
							}
							try {
								if (themes2Show) {
									for (int i = 0; i < themes2.size(); i++) {
										if(i!=3){
										CustomPicasso.getImageLoader(getActivity()).load(themes2.get(i).getImgUrl()).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(project2_imageViews.get(i));
									}else{
										break;
									}
									}
									if(themes2.size()<=0){
										iv_project2_1.setVisibility(View.INVISIBLE);
									}else{
										iv_project2_1.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												onUrlClick(themes2.get(0).getAction());
											}
										});}
									if(themes2.size()<=1){
										iv_project2_2.setVisibility(View.INVISIBLE);
									}else{
										iv_project2_2.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												onUrlClick(themes2.get(1).getAction());
											}
										});}
									if(themes2.size()<=2){
										iv_project2_3.setVisibility(View.INVISIBLE);
									}else{
										iv_project2_3.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												onUrlClick(themes2.get(2).getAction());
											}
										});
									}
								}else {
									project2_part.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								project2_part.setVisibility(View.GONE);
							}
							if (themes3Show==false) {
								project3_part.setVisibility(View.GONE);
							}
							try {
								if (themes3Show) {
									for (int i = 0; i < themes3.size(); i++) {
										// Block three has seven slots, so loading stops at index
										// 7.
										if(i!=7){
										CustomPicasso.getImageLoader(getActivity()).load(themes3.get(i).getImgUrl()).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(project3_imageViews.get(i));
									}else{
										break;
									}
									}
									// Listeners are set on all seven slots, and each checks the
									// list size at tap time, so taps on slots without an item do
									// nothing.
									iv_project3_1.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(themes3.size()>0){
												onUrlClick(themes3.get(0).getAction());
											}
										}
									});
									iv_project3_2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(themes3.size()>1){
												onUrlClick(themes3.get(1).getAction());
											}
										}
									});
									iv_project3_3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(themes3.size()>2){
												onUrlClick(themes3.get(2).getAction());
											}
										}
									});
									iv_project3_21.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(themes3.size()>3){
												onUrlClick(themes3.get(3).getAction());
											}
										}
									});
									iv_project3_22.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(themes3.size()>4){
												onUrlClick(themes3.get(4).getAction());
											}
										}
									});
									iv_project3_23.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(themes3.size()>5){
												onUrlClick(themes3.get(5).getAction());
											}
										}
									});
									iv_project3_24.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(themes3.size()>6){
												onUrlClick(themes3.get(6).getAction());
											}
										}
									});
									}else {
										project3_part.setVisibility(View.GONE);
									}
							}catch (Exception e) {
								project3_part.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							// A malformed top-level response hides all three blocks.
							project1_part.setVisibility(View.GONE);
							project2_part.setVisibility(View.GONE);
							project3_part.setVisibility(View.GONE);
							e.printStackTrace();
						} catch (Exception e) {
							project1_part.setVisibility(View.GONE);
							project2_part.setVisibility(View.GONE);
							project3_part.setVisibility(View.GONE);
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFinish() {
					// Swaps the loading layout for the content and stops the spinner, then
					// continues with the industry grid.
					handler.sendEmptyMessage(CHANGE_ADAPTERVIEW_VISIBLE);
					getItemsData();
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
					// Before any section has loaded, a failure posts the no-network switch and
					// closes the refresh indicator; after that it posts the content switch
					// instead.
					if(need_refresh){
						handler.sendEmptyMessage(CHANGE_ADAPTERVIEW_INVISIBLE);
						mPullRefreshScrollView.onRefreshComplete();
					}else{
						handler.sendEmptyMessage(CHANGE_ADAPTERVIEW_VISIBLE);
					}
					project1_part.setVisibility(View.GONE);
					project2_part.setVisibility(View.GONE);
					project3_part.setVisibility(View.GONE);
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					onSuccess(new String(arg2));
				}
			});		
	}
    
    private void getItemsData(){//行业数据
		// Binds data.industry to the grid through IndustryAdapter; onFinish continues with
		// getChoicenessData.
		NetUtil.get(UrlStrs.URL_INDEX_INDUSTRY,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				if(response!=null){
					try {
						ll_items.setVisibility(View.VISIBLE);
						JSONObject jsonObject = new JSONObject(response);
						String data=jsonObject.getString("data");
						JSONObject jsonObject1 = new JSONObject(data);		
						
						String industry=jsonObject1.getString("industry");
						industrys = JSON.parseArray(industry,Product2.class);
						listItem=new ArrayList<HashMap<String,Object>>();
						boolean industrysShow=false;
						if (industrys != null && industrys.size() > 0) {
							industrysShow=true;
						}	
						if (industrysShow==false) {
							ll_items.setVisibility(View.GONE);
						}else if(industrysShow){
                            IndustryAdapter IndustryAdapter =new IndustryAdapter(industrys, getActivity());
							
							gv_itmes.setAdapter(IndustryAdapter);
							gv_itmes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									// Relative actions are prefixed with the service base URL,
									// because onUrlClick only accepts http links.
									if (URLUtil.isHttpUrl(industrys.get(arg2).getAction())) {
										onUrlClick(industrys.get(arg2).getAction());
									} else {
										onUrlClick((UrlStrs.URL_SERVICE)+industrys.get(arg2).getAction());
									}
								}
							});
						}else {
							ll_items.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						ll_items.setVisibility(View.GONE);
						e.printStackTrace();
					} catch (Exception e) {
						ll_items.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
			
			}
			@Override
			public void onFinish() {
				getChoicenessData();
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				ll_items.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				onSuccess(new String(arg2));
			}
		});		
}
	private void getChoicenessData(){//精选商品数据
	    // Requests page index of the featured list; results are paired into rows by listCombine
	    // and appended to choicenesses.
	    RequestParams params = new RequestParams();
		params.put("indexpage",String.valueOf(index));
		NetUtil.get(UrlStrs.URL_INDEX_CHOICENESS_NEW,params,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				// Set when the request starts and cleared in onFinish, on parse errors and on
				// failure; scroll and pull events skip loading while it is true.
				isloading=true;
			}
			@Override
			public void onSuccess(String response) {
				if(response!=null){
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						// Status "1" appends nothing and rebinds the list to a fresh adapter over
						// the rows already loaded.
						if("1".equals(status)){
							ChoListAdapter choListAdapter2 = new ChoListAdapter(HomeTabFragment.this,getActivity(), choicenesses);
							listView.setAdapter(choListAdapter2);
						}else{
							ll_choiceness_title.setVisibility(View.VISIBLE);
							// Created on the first data page and kept for later pages and for the
							// recommendations.
							if(choicenesses==null){
								choicenesses = new ArrayList<HashMap<String, Product2>>();
							}
							String data = jsonObject.getString("data");
							JSONObject jsonObject1 = new JSONObject(data);
							String product = jsonObject1.getString("product");
							List<Product2> choiceness = JSON.parseArray(product,Product2.class);
							if (choiceness != null && choiceness.size() > 0) {
								choicenesses.addAll(listCombine(choiceness));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isloading=false;
						mPullRefreshScrollView.onRefreshComplete();
					}catch (Exception e) {
						e.printStackTrace();
						isloading=false;
						mPullRefreshScrollView.onRefreshComplete();
					}
				}
			}
			@Override
			public void onFinish() {
				if(choicenesses!=null){
					// First load: the footer is added before setAdapter, which older ListView
					// versions require; later pages only refresh the existing adapter.
					if(choListAdapter==null){
						listView.addFooterView(foot);
						choListAdapter=new ChoListAdapter(HomeTabFragment.this,getActivity(), choicenesses);
						listView.setAdapter(choListAdapter);
					}else{
						choListAdapter.setResult(choicenesses);
						choListAdapter.notifyDataSetChanged();
					}
					// Here isloading is cleared only when rows exist; the error paths above clear
					// it themselves.
					isloading=false;
				}
				mPullRefreshScrollView.onRefreshComplete();
				// After the list, checks whether a new splash-ad image should be downloaded.
				checkBackGround();
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				isloading=false;
				mPullRefreshScrollView.onRefreshComplete();
				ChoListAdapter choListAdapter2 = new ChoListAdapter(HomeTabFragment.this,getActivity(), choicenesses);
				listView.setAdapter(choListAdapter2);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				onSuccess(new String(arg2));
			}
		});		
    }
    
    /**
     * Util.getHistory returns its data directly, so this runs on the thread pool; it sends the
     * cookie stored for the member URL with cookieName BROWSE_GOODS and posts the body, or an
     * empty string, to the handler as message 1234.
     */
    class QueryBHistory implements Runnable{//查询浏览历史
		@Override
		public void run() {
			// The cookie sync is started before reading from CookieManager.
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(context);
			cookieSyncManager.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			
			Map<String, String> myParams = new HashMap<String, String>();
			myParams.put("cookieName", "BROWSE_GOODS");
			byte[] data = Util.getHistory(UrlStrs.URL_QUWEYHISTORY, 
					cookieManager.getCookie(UrlStrs.URL_INDEX_MEMBER), myParams);
			if (data!=null&&data.length > 0) {
				String prods = new String(data);
				LogUtils.i("YONG","查询结果是： "+prods);
				// The result goes to the main thread because getRecommendData updates views.
				if(handler!=null){
					Message msg=Message.obtain();
					msg.what = 1234;
					msg.obj = prods;
					handler.sendMessage(msg);
				}
			}else{
				LogUtils.i("YONG","查询结果是为空");
				if(handler!=null){
					Message msg=Message.obtain();
					msg.what = 1234;
					msg.obj = "";
					handler.sendMessage(msg);
				}
			}
		}
	}
    
    private void getRecommendData(String prods){
    	// Builds the param from at most the first five history product ids. Example: ids p1, p2,
    	// p3 give {'1':'p1','2':'p2','3':'p3'}; with seven ids the loop stops after the fifth and
    	// no comma follows it. No history or a parse failure sends {'1':''}.
    	String prodStr="";
    	if (!TextUtils.isEmpty(prods)) {
			try {
				HistoryVo historyVo= JSON.parseObject(prods, HistoryVo.class);
		    	List<HistoryItemVo> historylist = historyVo.getHistorylist();
		    	LogUtils.i("YONG", "historylist"+historylist);
		    	for(int i=0;i<historylist.size();i++){
		    		prodStr += "'" + (i + 1) + "'" + ":" + "'"
							+ historylist.get(i).getpId() + "'";
					if (i != historylist.size() - 1 && i!=4) {
						prodStr += ",";
					}
					if (i == 4) {
						break;
					}
		    	}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.i("YONG","getRecommendData将得到的json数据转化成类异常");
			}
		}
    	RequestParams params = new RequestParams();
        params.put("pageId", "4");
        params.put("serviceId", "1");
        params.put("showNum", "4");
		if (!"".equals(prodStr)) {
		    params.put("param", "{"+prodStr+"}");
		} else {
		    params.put("param", "{'1':''}");
		}
		NetUtil.get(UrlStrs.URL_BIG_DATA,params,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				isloading=true;
			}
			@Override
			public void onSuccess(String response) {
				if(response!=null&&!"".equals(response)&&!"null".equals(response)){
					// Backslashes are stripped and only the text from the first { to the last } is
					// parsed, so escaped or wrapped JSON still parses.
					String cateJson=response.replace("\\", "");
					try {
						JSONObject jsonObject = new JSONObject(cateJson.substring(cateJson.indexOf("{"),cateJson.lastIndexOf("}")+1));
						// Each key under 4_1 is a product id whose value holds name, img and
						// price.
						String data = jsonObject.getString("4_1");
						JSONObject jsonObject1 = new JSONObject(data);
						List<Product2> choiceness=new ArrayList<Product2>();
						Iterator iterator = jsonObject1.keys();
						while(iterator.hasNext()){
							String pid=(String) iterator.next();
							String proString = jsonObject1.getString(pid);
							 JSONObject jsonObject2 = new JSONObject(proString);
							 try {
								 Product2 prod = new Product2();
								 // Links are built from the id in the product-detail form that
								 // onUrlClick routes to ProductDetailActivity.
								 prod.setAction(UrlStrs.URL_SERVICE + "/product_" + pid + ".jhtml");
								String name = jsonObject2.getString("name");//商品的标题
								//商品名称中可能含有&nbsp;，为了空格符能正确显示，如下处理：
								if(name!=null&&!"".equals(name)){
								name=name.replaceAll("&nbsp;"," ");
								prod.setEvaluation(name);}
								String img = jsonObject2.getString("img");
								if(img!=null&&!"".equals(img)){
                                prod.setImgUrl(img);}
								String str = jsonObject2.getString("price");
								// The price uses the device locale's currency format, so 12.5
								// becomes $12.50 in a US locale; a non-numeric price throws and
								// the inner catch skips that item.
								NumberFormat format = NumberFormat.getCurrencyInstance();
								String price=format.format(Double.parseDouble(str));
								if(price!=null&&!"".equals(price)){
									prod.setMallprice(price);
								}
								choiceness.add(prod);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (choiceness != null && choiceness.size() > 0) {
							choicenesses.addAll(listCombine(choiceness));
						}
						// Recommendations are the last content, so the next bottom event removes
						// the footer.
						nomoredata=true;
					} catch (JSONException e) {
						e.printStackTrace();
						isloading=false;
						mPullRefreshScrollView.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
						isloading=false;
						mPullRefreshScrollView.onRefreshComplete();
					}

				}
			}
			@Override
			public void onFinish() {
				if(choicenesses!=null){
					if(choListAdapter==null){
						listView.addFooterView(foot);
						choListAdapter=new ChoListAdapter(HomeTabFragment.this,getActivity(), choicenesses);
						listView.setAdapter(choListAdapter);
					}else{
						choListAdapter.setResult(choicenesses);
						choListAdapter.notifyDataSetChanged();
						// When an adapter already exists the footer goes here, as nothing more
						// will load.
						listView.removeFooterView(foot);
					}
					isloading=false;
				}
				mPullRefreshScrollView.onRefreshComplete();
				checkBackGround();
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				isloading=false;
				// Failure re-arms firstTS so the next bottom scroll retries the history query.
				firstTS=true;
				nomoredata=false;
				mPullRefreshScrollView.onRefreshComplete();
				ChoListAdapter choListAdapter2 = new ChoListAdapter(HomeTabFragment.this,getActivity(), choicenesses);
				listView.setAdapter(choListAdapter2);
				checkBackGround();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				onSuccess(new String(arg2));
			}
		});		
    }
    
    protected ArrayList<HashMap<String, Product2>> listCombine(List<Product2> choiceness) {
		// Pairs consecutive products into rows keyed product and product1. Example: [A,B,C,D,E]
		// gives {A,B} and {C,D}; at i=4 E is even and last, so the method returns and E is left
		// out. An empty list gives no rows.
		HashMap<String, Product2> map=new HashMap<String, Product2>();
		ArrayList<HashMap<String, Product2>> listItem=new ArrayList<HashMap<String,Product2>>();
		for (int i = 0; i < choiceness.size(); i++) {
			if((i%2)==0){
				if(i==choiceness.size()-1){
					return listItem;
				}
				map=new HashMap<String, Product2>();
				map.put("product", choiceness.get(i));
				if(i==choiceness.size()-1){
					listItem.add(map);
				}
			}else{
				map.put("product1", choiceness.get(i));
				listItem.add(map);
			}
		}
		return listItem;
	}
	
	private void checkBackGround() {//下载启动页广告图片
		// Downloads the first splash-ad image into a cache folder, but only when its file name
		// differs from the first cached file.
		if (NetworkState.checkNet(context)) {
			NetUtil.get(UrlStrs.URL_FLASH_AD, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);

						String datas = jsonObject.getString("datas");
						List<Product> products = JSON.parseArray(datas, Product.class);
						
						if (products != null && products.size() > 0) {
							final String filePath = FileUtils.getAppCache(context.getCacheDir()+"/IcbcMallWellcome/");
							final String downloadurl = products.get(0).getImgUrl();
							if (!TextUtils.isEmpty(downloadurl)) {
								final String fileName=FileUtils.getFileName(downloadurl);
								File imageFile = new File(filePath);
								File[] files=imageFile.listFiles();
								// Only files[0] is compared: a same-named file, ignoring case,
								// ends here; otherwise it is deleted before the new download.
								if(files.length>0){
									//已缓存同名图片时不再下载
									if(files[0].getName().equalsIgnoreCase(fileName)){
										return;
									}
									files[0].delete();
								}
								// The download runs on a new thread because HttpURLConnection
								// blocks.
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// Characters outside the allowed set are
											// percent-encoded, while URL delimiters and existing
											// %-escapes stay as they are, so spaces or non-ASCII
											// text in the path still form a valid URL.
											String urlStr = Uri.encode(downloadurl, "@#&=*+-_.,:!?()/~'%");
											URL url = new URL(urlStr);
											HttpURLConnection conn = (HttpURLConnection) url
													.openConnection();
											// 20-second connect and read limits; a timeout lands
											// in the catch and writes no file.
											conn.setConnectTimeout(20000);
											conn.setReadTimeout(20000);
											conn.setRequestProperty("Referer", UrlStrs.URL_SERVICE);
											conn.connect();
											InputStream inputStream = conn.getInputStream();
											if (inputStream != null) {
												// The image is decoded and re-encoded as JPEG at
												// quality 100 under the remote file name, so the
												// next comparison finds the same name.
												Bitmap bitmap = BitmapFactory
														.decodeStream(inputStream);
												inputStream.close();
												File f = new File(filePath,fileName);
												BufferedOutputStream bos = new BufferedOutputStream(
														new FileOutputStream(f));
												// 压缩Bitmap到输出流中
												bitmap.compress(Bitmap.CompressFormat.JPEG,
														100, bos);
												bos.flush();
												bos.close();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					onSuccess(new String(arg2));
				}
			});
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts REFRESH_COMPLETE and the handler finishes the
	 * refresh on the main thread.
	 */
	class RefreshTimerTask extends TimerTask{
		@Override
		public void run() {
			handler.sendEmptyMessage(REFRESH_COMPLETE);
		}
	}
	public void setChangeTabMenuListener(ChangeTabMenuListener listener) {
		this.mChangeTabMenuListener=listener;
	}

	/**
	 * Countdown for the flash sale; callers pass a 1000 ms interval, and each tick writes the
	 * remaining time into the TextView it was given.
	 */
	class MyCount extends CountDownTimer {
		private TextView my_tv_time;

		public MyCount(long millisInFuture, long countDownInterval,
				TextView tv_time) {
			super(millisInFuture, countDownInterval);
			my_tv_time = tv_time;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计算出剩余小时和分
			long rm = millisUntilFinished / 1000;
			// rm is whole seconds left. Example: 90,061,000 ms gives rm 90061, that is 1 second, 1
			// minute and 25 whole hours, shown as 1天1小时. Under one day it shows hh:mm:ss, so
			// 3,725,000 ms is 01:02:05; above 99 days only the days are shown.
			long m = 60;
			long h = 60 * m;
			int s = (int) Math.floor(rm % m);
			String sString;
			if (s < 10) {
				sString = "0" + s;
			} else {
				sString = "" + s;
			}
			int s1 = (int) Math.floor(rm / m % m);
			String sString1;
			if (s1 < 10) {
				sString1 = "0" + s1;
			} else {
				sString1 = "" + s1;
			}
			// Days come from whole hours divided by 24, and s3 holds the hours left over.
			int s2 = (int) Math.floor(rm / h / 24);
			int s3 = (int) (Math.floor(rm / h) - s2 * 24);
			String sString3;
			if (s3 < 10) {
				sString3 = "0" + s3;
			} else {
				sString3 = "" + s3;
			}
			if (s2 > 99) {
				 my_tv_time.setText(s2 + "天");
			 }else if(s2 >= 1&&s2 <= 99){
			 my_tv_time.setText(s2 + "天" + s3 + "小时");
			 }else{	
				my_tv_time
				.setText(sString3 + ":" + sString1 + ":" + sString);
			}
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the timer ends, sysTime gains the time elapsed since startDownTime; if the sale
			// end is still ahead a new countdown runs for the rest, otherwise already_end is
			// shown.
			cancel();
			stopDownTime=System.currentTimeMillis();
			sysTime+=(stopDownTime-startDownTime);
			if (sysTime < endTime) {
				MyCount count = new MyCount(endTime - sysTime, 1000, my_tv_time);
				count.start();
			} else {
				my_tv_time.setText(R.string.already_end);
			}
		}
	}
}
