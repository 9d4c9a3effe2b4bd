/*
 * Renders a product-detail page from a ProdDetailVO that callers assign to the public prodDetailVO
 * field before GET_DATA_FINISHED reaches handler, which then fills every section through
 * findViews. Favorite, login-check and contact requests run on worker threads and report back as
 * Message codes sent to handler, so their widget updates run on the handler's thread. MyCount
 * times flash-sale promotions against an estimate of the server clock, and status changes go out
 * as broadcasts. Freight and recommendations load asynchronously; isDestory and the clearing of
 * handler in onDestroy keep late results off the page.
 */
package com.icbc.product.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullScrollView;
import com.icbc.PhoneApplication;
import com.icbc.bean.MenuData;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.net.NetUtil;
import com.icbc.net.NetworkState;
import com.icbc.product.adapater.ProductDetailImgPagerAdapter;
import com.icbc.product.adapater.ProductRecommendAdapter;
import com.icbc.product.bean.ActivityVO;
import com.icbc.product.bean.BrandGoldVO;
import com.icbc.product.bean.DefaultAddressArea;
import com.icbc.product.bean.EvalnVO;
import com.icbc.product.bean.EvaluationVO;
import com.icbc.product.bean.ProdDetailVO;
import com.icbc.product.bean.ProdSkuEntity;
import com.icbc.product.bean.ProdSkuVO;
import com.icbc.product.bean.ProdVO;
import com.icbc.product.bean.ProductRecommend;
import com.icbc.product.bean.PromotionVO;
import com.icbc.product.bean.StoreVO;
import com.icbc.product.utils.FetchAddressData;
import com.icbc.product.utils.ProductDetailMainFragmentDelegete;
import com.icbc.ui.activiy.LoginActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.store.StoreActivity;
import com.icbc.utils.CustomPicasso;
import com.icbc.utils.DecimalUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UIHelper;
import com.icbc.utils.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ProductDetailMainFragment extends RoboFragment {
	/**
	 * Message.what codes understood by handler; the favorite results are posted by the worker
	 * threads below, and handler is also passed to Util.malllogin from onActivityResult.
	 */
	private static final int CHECK_TICKET_SUCCESS = 10000;
	private static final int FACORITE_FAIL = 104;
	private static final int FAVORITE_PRODUCT_CHECK_COLLECT = 105;
	private static final int FAVORITE_PRODUCT_MSG_COLLECT = 100;
	private static final int FAVORITE_PRODUCT_MSG_DECOLLECT = 101;
	private static final int FAVORITE_STORE_MSG_COLLECT = 103;
	private static final int FAVORITE_STORE_MSG_DECOLLECT = 102;
	protected static final int GET_DATA_FINISHED = 1010;
	/**
	 * onActivityResult compares resultCode with the literal 666, the same value, before
	 * re-checking the store favorite state.
	 */
	protected static final int IS_ALREADY_SAVE_STORE = 666;
	protected static final int LOGIN_FINISHED = 1000;
	/**
	 * Broadcast action sent by sendBroadCast(String) with a "merPromStatus" extra of "0", "1" or
	 * "2".
	 */
	protected static final String PROMOTION_DID_CHANGE = "com.emall.promotiondidchange";
	/**
	 * Broadcast action of sendBroadCast(boolean), carrying an "isMerInsFlag" extra.
	 */
	protected static final String PROMOTION_DID_CHANGE_BTN = "com.emall.fenqi_changbtn_state";
	private static final int SERVER_DATA_FAILD = 106;
	
	/**
	 * Injected by RoboGuice; setEvaluationVOViews inflates one row per review with it.
	 */
	@Inject
	LayoutInflater inflater;
	@InjectView(R.id.product_scrollview)
	private PullScrollView product_scrollview;
	@InjectView(R.id.image_pager)
	private ViewPager image_pager;
	@InjectView(R.id.tv_img_count)
	private TextView tv_img_count;
	@InjectView(R.id.txt_prodName)
	private TextView txt_prodName;
	@InjectView(R.id.tv_prodPrice)
	private TextView tv_prodPrice;
	@InjectView(R.id.tv_totalSell)
	private TextView tv_totalSell;
	@InjectView(R.id.tv_prodSubtitle)
	private TextView tv_prodSubtitle;
	@InjectView(R.id.l_layout_service)
	private LinearLayout l_layout_service;
	@InjectView(R.id.l_layout_activity)
	private LinearLayout l_layout_activity;
	@InjectView(R.id.discuss_layout)
	private LinearLayout discuss_layout;
	@InjectView(R.id.advice_layout)
	private LinearLayout contact;
	@InjectView(R.id.tv_evaSize)
	private TextView tv_evaSize;
	@InjectView(R.id.tv_evaPoint)
	private TextView tv_evaPoint;
	@InjectView(R.id.lv_more_recommend)
	private LinearLayout lv_more_recommend;
	/**
	 * 限购抢购相关
	 */
	@InjectView(R.id.l_layout_miaosha)
	private LinearLayout l_layout_miaosha;// 秒杀，抢购
	@InjectView(R.id.tv_miaosha)
	private TextView tv_miaosha;
	@InjectView(R.id.tv_freepost)
	private TextView tv_freepost;
	@InjectView(R.id.tv_give)
	private TextView tv_give;
	@InjectView(R.id.tv_decrease)
	private TextView tv_decrease;
	@InjectView(R.id.tv_kill_time)
	private TextView tv_kill_time;
	@InjectView(R.id.tv_gift)
	private TextView tv_gift;
	@InjectView(R.id.l_layout_promtype)
	private LinearLayout l_layout_promtype;
	@InjectView(R.id.tv_show_promtype)
	private TextView tv_show_promtype;
	@InjectView(R.id.gv_more_recommend)
    private GridView gv_more_recommend;
	@InjectView(R.id.l_layout_service1)
	private LinearLayout mProtectHintLayout;
	@InjectView(R.id.ll_prod_detail)
	private LinearLayout ll_prod_detail;
	@InjectView(R.id.tv_cpd)
	private TextView tv_cpd;
	/**
	 * The cross-border logos are looked up by hand in onCreateView rather than injected;
	 * setActivityVOViews shows at most one of them.
	 */
	private ImageView mCrossBorderPTImg;
	private ImageView mCrossBorderDMImg;
	//品牌金信息
	@InjectView(R.id.l_layout_brandgold)
	private LinearLayout l_layout_brandgold;
	@InjectView(R.id.tv_bandGoldSaleTime)
	private TextView tv_bandGoldSaleTime;
	@InjectView(R.id.rg_send)
    private RadioGroup rg_send;
	@InjectView(R.id.radio_pick)
    private RadioButton radio_pick;
	@InjectView(R.id.radio_delivery)
    private RadioButton radio_delivery;

	/**
	 * 店铺相关
	 */
	@InjectView(R.id.tv_storeName)
	private TextView tv_storeName;
	@InjectView(R.id.iv_storeIcon)
	private ImageView iv_storeIcon;
	@InjectView(R.id.evaluate_layout)
	private LinearLayout mEnterProStorelayout;

	@InjectView(R.id.prouct_collect)
	private ImageView prouct_collect;
	@InjectView(R.id.iv_storeCollect)
	private ImageView iv_storeCollect;

	private final String TAG = getClass().getSimpleName();
	
	@InjectView(R.id.style_layout)
	private LinearLayout style_layout;

	@InjectView(R.id.l_layout_evaluation)
	private LinearLayout l_layout_evaluation;

	@InjectView(R.id.tv_sendAddr)
	private TextView tv_sendAddr;

	@InjectView(R.id.tv_sku)
	private TextView tv_sku;

	/***
	 * 送货地址
	 */
	@InjectView(R.id.l_layout_send)
	private LinearLayout mSelectSendAddressLayout;

	@InjectView(R.id.tv_freight)
	private TextView mProductFreight;
	
	@InjectView(R.id.tv_storeConfAvg)
	private TextView tv_storeConfAvg;//商品描述相符评分

	/**
	 * Assigned only in setCollectionView when the login flag is non-empty; the product favorite
	 * threads read the product id and name from it.
	 */
	private ProdVO prodVO;

	// 是否收藏商品
	private boolean PROUCCOLLECT = false;
	// 是否收藏店铺
	private boolean STORECOLLECT = false;

	/**
	 * Filled together with prodVO in setCollectionView; the store favorite threads read storeId
	 * and the store name from it.
	 */
	private StoreVO storeVO;

	/**
	 * Must be set before findViews runs; almost every method here dereferences it without a null
	 * check.
	 */
	public ProdDetailVO prodDetailVO;
	
	private PromotionVO promotionVO;
	/**
	 * "0" before the promotion starts, "1" while it runs, "2" after it ends, as set by
	 * setPromotionVOViews.
	 */
	public String merPromStatus;
	private Long sysTime;// 服务器系统时间
	private Long promStraTime;// 活动开始时间
	private Long promEndTime;// 活动结束时间
	/**
	 * Client clock read when setPromotionVOViews starts; MyCount.onFinish measures elapsed time
	 * from this same value again.
	 */
	private long startDownTime;// 客户端开始时间
	private long stopDownTime;// 客户端结束时间
	/**
	 * The running countdown; onDestroy cancels it, and MyCount.onFinish replaces it when switching
	 * from the start countdown to the end countdown.
	 */
	private MyCount mCount;// 当前倒计时
	
	private Context context;
	
	private CookieManager cookieManager;
	
	/**
	 * Badge shown only when the product's channelType is "2".
	 */
	private ImageView mOnlyMobileImg;//仅限手机专享

	/**
	 * Bound to the Looper of the thread that constructs the fragment; worker threads post results
	 * here instead of touching views themselves.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_FINISHED:
				// Builds the whole page from prodDetailVO.
				findViews();
				break;
			// 取消收藏后走的方法
			case FAVORITE_PRODUCT_MSG_DECOLLECT:
				// Tag "1" marks the icon as not collected, so the next click adds a favorite; tag
				// "0" marks it collected, so the next click removes it.
				prouct_collect.setImageResource(R.drawable.pd_collect_n);
				prouct_collect.setTag("1");
				// Re-enabled here because the product click handler disabled the icon while the
				// request ran.
				prouct_collect.setClickable(true);
				
				break;
			// 取消收藏后走的方法
			case FAVORITE_STORE_MSG_DECOLLECT:
				iv_storeCollect.setImageResource(R.drawable.pd_collect_n);
				iv_storeCollect.setTag("1");
				iv_storeCollect.setClickable(true);
				break;
			case FAVORITE_STORE_MSG_COLLECT:
				iv_storeCollect.setImageResource(R.drawable.pd_collect_p);
				iv_storeCollect.setTag("0");
				iv_storeCollect.setClickable(true);
				break;

			case FAVORITE_PRODUCT_MSG_COLLECT:
				prouct_collect.setImageResource(R.drawable.pd_collect_p);
				prouct_collect.setTag("0");
				prouct_collect.setClickable(true);
				break;
			// Resumes the action that needed a login, checking the contact flag first, then the
			// product and store flags; each flag is cleared after use, so one success replays only
			// one action. PROUCCOLLECT and STORECOLLECT are set by the icon clicks exactly for
			// this replay.
			case CHECK_TICKET_SUCCESS:
			    if(isContactClick){
			        StoreVO storeVO = prodDetailVO.getStoreVO(); 
			        String storeMimsId = storeVO.getStoreMimsId();
			        contactToStore(storeMimsId);
			        isContactClick = false;
			    }else if (PROUCCOLLECT) {
					goToCollect();
					PROUCCOLLECT = false;
				} else if (STORECOLLECT) {
					goToStoreCollect();
					STORECOLLECT = false;
				}
				break;
			// Although named for products, this updates the store icon from checkToCollect: "0"
			// means not collected, and only the exact server text saying the store is already
			// collected marks it collected; any other text leaves the icon as it is.
			case FAVORITE_PRODUCT_CHECK_COLLECT:
				if ("0".equals((String) msg.obj)) {
					iv_storeCollect.setImageResource(R.drawable.pd_collect_n);
					iv_storeCollect.setTag("1");
				} else {
					if ("您已经收藏该商铺了，不需要再次收藏！".equals((String) msg.obj)) {
						iv_storeCollect.setImageResource(R.drawable.pd_collect_p);
						iv_storeCollect.setTag("0");
					}

				}
				break;
			
			// Shows the server's message text and re-enables both favorite icons so the user can
			// try again.
			case FACORITE_FAIL:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle("温馨提示 ：").setMessage((String) msg.obj).setCancelable(true)
						.setPositiveButton("重新操作", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.show();
				prouct_collect.setClickable(true);
				iv_storeCollect.setClickable(true);
				
				
				break;
				
			case SERVER_DATA_FAILD:
				// Single-button dialog for data or request errors reported through
				// sendServerFaild.
				showDialog("温馨提示：", (String)msg.obj, "知道了", "");
				break;
			}

		};
	};
	/**
	 * Becomes true when the service map marks "isMerInsFlag" as "1"; exposed through
	 * isMerInsFlag().
	 */
	private boolean isMerInsFlag;
	private ProductRecommendAdapter mProductRecommendAdapter;
	private String defaultLogistic;//默认的配送方式
	 /**
	  * Tab-separated three-level address name built in initData; stays null when no default
	  * address exists.
	  */
	 public String defaultTextArea;
	/**
	 * Cleared in onResume and set in onDestroy; the HTTP callbacks return early while it is true.
	 */
	private boolean isDestory;
	/**
	 * Set by the contact click so a successful login resumes contactToStore instead of a favorite
	 * action.
	 */
	private boolean isContactClick = false;

	/**
	 * Created on first use and then reused; needs context, which is only set in onActivityCreated.
	 * Called from worker threads to read the member cookie.
	 */
	public CookieManager getCookieManager() {
		if (cookieManager == null) {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this.context);
			cookieSyncManager.startSync();
			cookieManager = CookieManager.getInstance();
		}
		return cookieManager;
	}
	/**
	 * Whether store pickup is selected in the brand-gold send options; queryProdFreight does
	 * nothing while it is true.
	 */
	private boolean isPick;//是否选择门店自提
	
	/**
	 * Host-provided callback that opens the drawer menu; the click handlers skip the action while
	 * it is null.
	 */
	public ProductDetailMainFragmentDelegete delete;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.product_detail_main_page,null);
	    // Views without @InjectView are looked up here from the freshly inflated layout.
	    mTaxMsgTv = (TextView) mView.findViewById(R.id.product_tax_message_tv);
	    mProdMsgTv = (TextView) mView.findViewById(R.id.product_message_tv);
	    
	    mOnlyMobileImg = (ImageView)mView.findViewById(R.id.product_detail_main_only_mobile_img);
	    mCrossBorderPTImg = (ImageView)mView.findViewById(R.id.cross_border_namept);
	    mCrossBorderDMImg = (ImageView)mView.findViewById(R.id.cross_border_namedm);
	    return mView;
	}

	private boolean isBottom;
    private TextView mTaxMsgTv;
    private TextView mProdMsgTv;
	/**
	 * Stores the activity as context, which the broadcasts, cookie manager and recommendation
	 * adapter use, and shows the no-network dialog unless the activity is already finishing.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.context = getActivity();
		//检查网络
        if(!getActivity().isFinishing() && !NetworkState.checkNet(getActivity())){
            UIHelper.showNoNetDiolog(getActivity());
        }
	}
	
	
	
	@Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume, so callbacks arriving after a later resume are handled again.
        isDestory = false;
    }


    private void initData() {
		
		// Builds the default delivery address text. The map holds all three keys "one", "two"
		// and "three", or none when the delivery data lacks a level; then no text is set.
		FetchAddressData fetchAddressData = FetchAddressData.getFetchAddressData(getActivity(), prodDetailVO.getDeliveryVO());
		HashMap<String, DefaultAddressArea> hashMap = fetchAddressData.getDefaultTextAreaAndLogistic();
		if (hashMap.isEmpty()) return;
		// With level names "A", "B" and "C" this gives "A\tB\tC".
		defaultTextArea = new StringBuilder()
				.append(hashMap.get("one").getAddressName()).append("\t")
				.append(hashMap.get("two").getAddressName()).append("\t")
				.append(hashMap.get("three").getAddressName()).toString();
		
	}

	/**
	 * Fills every section in a fixed order: setCollectionView assigns prodVO and storeVO for the
	 * favorite threads, initData must run before defaultTextArea is shown, and
	 * queryProdFreight(null) then takes the area id from the default address. setProdVOViews runs
	 * before setEvaluationVOViews, so the review row's clickable state set later wins.
	 */
	private void findViews() {
		setProdVOViews(); // 商品信息
		setStoreVOViews(); // 店铺信息
		setEvaluationVOViews(); // 评价信息
		setActivityVOViews(); // 商品活动
		setPromotionVOViews(); // 促销活动
		setViewListener();
		setCollectionView();//收藏
		initData();
		//初始化送货地址信息
        if (!TextUtils.isEmpty(defaultTextArea)) {
            tv_sendAddr.setText(defaultTextArea);
        }
        //查询运费
        queryProdFreight(null);
		// Recommendations load only once: isBottom latches after the first qualifying scroll.
		product_scrollview.setOnMyScrollListener(new PullScrollView.OnMyScrollListener() {
            @Override
            public void onScroll(int l,int t,int oldl,int oldt) {
                if(!isDestory){
                    // Adds 1300 to the vertical scroll offset and compares with the display
                    // height; on a display 1920 pixels high, an offset of 620 or more triggers the
                    // load.
                    boolean isBottomTemp = (t + 1300)>=getActivity().getWindowManager().getDefaultDisplay().getHeight();
                    if(!isBottom&&isBottomTemp){
                        setYouLove();
                        LogUtils.i("YONG", "猜你喜欢执行了");
                        isBottom = true;
                    }
                }
            }
        });
	}

	/**
	 * @Description 猜你喜欢
	 */
    private void setYouLove() {
        // Asks the recommendation service for six items tied to this product, then fills the grid
        // in the order the product ids appear in the response.
        String pId = prodDetailVO.getProdVO().getProdId();
        RequestParams params = new RequestParams();
        params.put("pageId", "4");
        params.put("serviceId", "1");
        params.put("showNum", "6");
        // A single-quoted object mapping "1" to the product id, such as {'1':'123'} for product id
        // 123.
        params.put("param", "{'1':'"+pId+"'}");
        
        NetUtil.get(UrlStrs.URL_QUERY_GUESS_LOVE,params,new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes with the platform default charset and hands the text to the
                // onSuccess(String) method below.
                String result = new String(responseBody);
                onSuccess(result);
                
            };
            
            public void onSuccess(String result) {
                // Responses that arrive after onDestroy are dropped so no view of a destroyed
                // fragment is touched.
                if(isDestory){
                    return;
                }
                String backlogJsonStrTmp = null;  
                LogUtils.i("YONG", "猜你喜欢"+result);
                // A null body or the literal text "null" hides the whole recommendation section.
                if(result!=null&&!"null".equals(result)){
                	// A body with backslashes is treated as a quoted, escaped JSON string: all
                	// backslashes are removed and the first and last characters dropped, so the
                	// text "{\"k\":1}" with its outer quotes becomes {"k":1}.
                	if (result.contains("\\")) {
                        backlogJsonStrTmp = result.replace("\\", ""); 
                        result = backlogJsonStrTmp.substring(1, backlogJsonStrTmp.length()-1);
                    }
                    if (result != null) {
                        try {
                            // Collects every quoted run of exactly ten digits in order of
                            // appearance, such as "1234567890" giving 1234567890; these ids fix
                            // the display order and the click targets.
                            Pattern p = Pattern.compile("\"[0-9]{10}\"");
                            Matcher m = p.matcher(result);
                            final ArrayList<String> productIds = new ArrayList<String>();
                            // The comparator never reports two keys equal, so each put appends a
                            // new entry after the existing ones and iteration follows the order of
                            // productIds.
                            final TreeMap<String, ProductRecommend> loveMap = new TreeMap<String, ProductRecommend>(new  Comparator<String>() {

                            	@Override
                            	public int compare(String lhs, String rhs) {
                            		return 1;
                            	}
							});
                            while(m.find()){
                                String group = m.group();
                                productIds.add(group.substring(1, group.length()-1));
                            }
                            LogUtils.i("YONG", "productIds"+productIds.toString());
                            TreeMap<String, TreeMap<String, ProductRecommend>> map;
                            try {
                              // Expected shape is an outer map whose values map product ids to
                              // ProductRecommend; if parsing fails the method returns and the grid
                              // keeps what it showed.
                              map = JSON.parseObject(result, new TypeReference<TreeMap<String, TreeMap<String, ProductRecommend>>>(){});
                             }catch (Exception e) {
                              e.printStackTrace();
                              return;
                             }
                            for(Map.Entry<String, TreeMap<String, ProductRecommend>> entry:
                                map.entrySet()){
                                TreeMap<String, ProductRecommend> treeMap = entry.getValue();
                                // Each product id found in the text is looked up in this inner
                                // map; an id absent from it is stored with a null value.
                                for (String proudctId : productIds) {
                                    loveMap.put(proudctId, treeMap.get(proudctId));
                                }
                                LogUtils.i("YONG", "loveMap"+loveMap.toString());
                                // The adapter and click listener are rebuilt for each outer entry,
                                // so the grid ends up with the last one built.
                                mProductRecommendAdapter = new ProductRecommendAdapter(loveMap, context);
                                gv_more_recommend.setAdapter(mProductRecommendAdapter);
                                gv_more_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        Intent intent = new Intent(getActivity(),
                                                ProductDetailActivity.class);
                                        // The position indexes productIds, which lines up because
                                        // loveMap keeps the same order that the grid displays.
                                        intent.putExtra("productId", productIds.get(position));
                                        // Started through the activity with request code 24577, so
                                        // the result goes to the activity's onActivityResult
                                        // rather than to this fragment's.
                                        getActivity().startActivityForResult(intent, 24577);
                                    }
                                });
                                
                            }
                        } catch (Exception e) {
                            // Any other failure while building the list is reported in a dialog
                            // through handler.
                            sendServerFaild("推荐的数据出现异常了");
                        }
                    }
                }else{
                	lv_more_recommend.setVisibility(View.GONE);
                }
                
                
            }

            // Network failures are ignored; the section stays as it was.
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                
            }
        });
    }

    /**
     * @Description 发送服务器数据异常的提示
     */
    private void sendServerFaild(String message){
        // Callable from worker threads because the dialog is shown later on the handler's thread;
        // once onDestroy has cleared handler the message is dropped.
        Message msg = Message.obtain();
        msg.what = SERVER_DATA_FAILD;
        msg.obj = message;
        if (handler != null) {
            handler.sendMessage(msg);
        }
        
    }

    private void setCollectionView() {
		String isLogin = prodDetailVO.getProdVO().getIsLogin();//是否登录 0是未登录  1是登录
		// An empty login flag leaves prodVO, storeVO and both icon tags unset.
		if(!TextUtils.isEmpty(isLogin)){
			prodVO = prodDetailVO.getProdVO();
			storeVO = prodDetailVO.getStoreVO();
			
			LogUtils.i("YONG", "是否登陆 0是未登录"+isLogin);
			initProdCollected(isLogin);
			initStoreCollect(isLogin);
		}
		
		// collect() starts its worker thread first; the flag then marks a pending replay for
		// CHECK_TICKET_SUCCESS, and the icon stays disabled until a handler result or a cancelled
		// login (resultCode 99) re-enables it.
		prouct_collect.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	collect();
			        PROUCCOLLECT = true;
			        prouct_collect.setClickable(false);
			        LogUtils.i("SHEN", TAG + "点击收藏按钮");
	            }
	        });
		
		
	}

	/**
	 * @param isLogin
	 * @Description 初始化店铺收藏
	 */
	public void initStoreCollect(String isLogin) {
		// Only the exact text "true" counts as collected; when logged out the tag is "1" and the
		// icon keeps its layout image.
		if("1".equals(isLogin)){
			String isExistsFavoriteStore = storeVO.getIsExistsFavoriteStore();
			boolean isProdCollected = "true".equals(isExistsFavoriteStore);
			if(isProdCollected){
				iv_storeCollect.setImageResource(R.drawable.pd_collect_p);
				iv_storeCollect.setTag("0");
			}else{
			    iv_storeCollect.setImageResource(R.drawable.pd_collect_n);
				iv_storeCollect.setTag("1");
			}
		}else{
			iv_storeCollect.setTag("1"); 
			
		}
		
	}
	/**
	 * @param isLogin
	 * @Description 初始化商品收藏
	 */
	public  void initProdCollected(String isLogin) {
		// Same rule as initStoreCollect, driven by the product's isExistsFavorite value.
		if("1".equals(isLogin)){
			String isExistsFavorite = prodVO.getIsExistsFavorite();//是否已商品收藏   true 已收藏  false 未收藏
			boolean isProdCollected = "true".equals(isExistsFavorite);
			if(isProdCollected){
				prouct_collect.setImageResource(R.drawable.pd_collect_p);
				prouct_collect.setTag("0");
			}else{
			    prouct_collect.setImageResource(R.drawable.pd_collect_n);
				prouct_collect.setTag("1");
			}
		}else{
			// 未登录时标志位的tag为1
			prouct_collect.setTag("1"); 
			
		}
		
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		

		// resultCode 101 carries a login ticket; request codes 2 (favorite) and 3 (contact) both
		// validate it through Util.malllogin with this fragment's handler. An empty ticket is
		// skipped.
		if (resultCode == 101 && data != null) {
			String ticket = data.getExtras().getString("ticket");
			if (!"".equals(ticket)) {
				String verificationurl = UrlStrs.URL_NAMUALLOGIN + "?ticket=" + ticket;
				// 校验登陆票据
				if (requestCode == 2) {
					Util.malllogin(ticket, getActivity(), handler, false);
				} else if (requestCode == 3) {
					Util.malllogin(ticket, getActivity(), handler, false);
				}

			}
		}
		
		
		// resultCode 99 means login was cancelled; the icons disabled by the click are made
		// clickable again.
		if (resultCode == 99) {// 登陆取消
			// 设置点击事件有效
		    if(prouct_collect != null){
		    	prouct_collect.setClickable(true);
		    }
		    if (iv_storeCollect != null) {
		    	iv_storeCollect.setClickable(true);
		    }
			
		}
		
		// Re-checks the store favorite when either the page data or PhoneApplication.isLogin says
		// the user is logged in.
		if (resultCode == 666) {
			boolean isLogin = "1".equals(prodDetailVO.getProdVO().getIsLogin());
			if(isLogin){
				checkToCollect();
			}else{
				if (PhoneApplication.isLogin) {
					checkToCollect();
				}
			}
		}
		//活动切换的resultCode
		if(resultCode==24577){
			// These result codes are handed up to the host activity, which is then finished.
			getActivity().setResult(24577);
			getActivity().finish();
		}else if(24578 ==resultCode){
			getActivity().setResult(24578);
			getActivity().finish();
		}else if(3000 ==resultCode){
			getActivity().setResult(3000);
			getActivity().finish();
		}

	}

	/**
	 * @Description 收藏点击
	 */
	private void collect() {
		//用户需要登录，然后判断会话是否有效 isLogin=0是未登录
		if(!TextUtils.isEmpty(prodDetailVO.getProdVO().getIsLogin())){
			// Runs only when the page data has a login flag; the session check runs on a new
			// thread and its outcome decides between logging in, removing and adding the favorite.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Sends the member cookie to the login-check URL and waits on this worker
					// thread for the response bytes.
					byte[] responseArray = Util.getHtmlByteArray(UrlStrs.URL_LOGIN_CHECK,
		                    getCookieManager().getCookie(UrlStrs.URL_MEMBER));
		            if (responseArray != null && responseArray.length > 0) {
		                String html = new String(responseArray);
		                if (!TextUtils.isEmpty(html)) {
		                    
		                    try {
		                        JSONObject json = new JSONObject(html);
		                        Object flag = json.get("flag");
		                        // The flag must be the string "false" to require a login; a JSON
		                        // boolean false comes back as a Boolean object and does not match.
		                        if("false".equals(flag)){
		                            //需要登录
		                            Intent intent = new Intent();
		                            intent.setClass(context, LoginActivity.class);
		                            // RequestCode is 2, so the ticket returns to onActivityResult
		                            // under the favorite branch.
		                            startActivityForResult(intent, RequestCode);
		                        }else{
		                          LogUtils.i("YONG", "prouct_登陆  "+prouct_collect.getTag());
		                          // Tag "0" means the product is already collected, so the click
		                          // removes it; any other tag, including none, adds it.
		                          if("0".equals(prouct_collect.getTag())){
		                              cancleCollect();
		                          }else{
		                              goToCollect();
		                          }
		                            
		                        }
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                        // Malformed JSON is reported in a dialog.
		                        sendServerFaild("收藏出现异常了");
		                    }
		                }
		            }
				}
			}).start();
		}
	
	}
	/**
	 * @Description 店铺收藏点击
	 */
	private void storeCollect() {
		//用户需要登录，然后判断会话是否有效 isLogin=0是未登录
		if(!TextUtils.isEmpty(prodDetailVO.getProdVO().getIsLogin())){
			// Mirrors collect() for the store icon, except that JSON errors are only logged.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					byte[] responseArray = Util.getHtmlByteArray(UrlStrs.URL_LOGIN_CHECK,
		                    getCookieManager().getCookie(UrlStrs.URL_MEMBER));
		            if (responseArray != null && responseArray.length > 0) {
		                String html = new String(responseArray);
		                if (!TextUtils.isEmpty(html)) {
		                    
		                    try {
		                        JSONObject json = new JSONObject(html);
		                        Object flag = json.get("flag");
		                        if("false".equals(flag)){
		                            //需要登录
		                            Intent intent = new Intent();
		                            intent.setClass(context, LoginActivity.class);
		                            startActivityForResult(intent, RequestCode);
		                        }else{
		                          LogUtils.i("YONG", "prouct_collect  "+iv_storeCollect.getTag());
		                          // Same tag rule as the product icon: "0" removes the store
		                          // favorite, anything else adds it.
		                          if("0".equals(iv_storeCollect.getTag())){
		                              cancleStoreCollect();
		                          }else{
		                              goToStoreCollect();
		                          }
		                            
		                        }
		                    } catch (JSONException e) {
		                        e.printStackTrace();
		                    }
		                }
		            }
				}
			}).start();
		}
	
	}

	/**
	 * Request code for LoginActivity launched from the favorite checks; onActivityResult validates
	 * the returned ticket under it.
	 */
	protected static final int RequestCode = 2;

	/**
	 * Installs click handlers for the SKU and address drawers, the promotion link and the contact
	 * row.
	 */
	private void setViewListener() {
		style_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (delete != null) {
					MenuData menuData = new MenuData();
					menuData.setSelectItem(SelectedMenu.SKU);
					if (tv_prodPrice != null) {
						// The drawer receives the price currently shown, which may already be a
						// promotion price.
						menuData.setTransferData(tv_prodPrice.getText().toString());
					}
					delete.openDrawerMenu(menuData);
				}

			}
		});
		
		mSelectSendAddressLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (delete != null) {
					MenuData menuData = new MenuData();
					menuData.setSelectItem(SelectedMenu.ADDRESS);
					delete.openDrawerMenu(menuData);
				}
				
			}
		});

		// 限购，抢购
		tv_show_promtype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Promotion type "04" opens the group-buy page and "02" the shop limited-buy page,
				// each with promSerial appended to the URL; other types do nothing.
				if ("04".equals(promotionVO.getPromType())) {
					// 跳转团购页面
					String url = UrlStrs.URL_GROUPBUY + promotionVO.getPromSerial();
					onNotitleUrlClick(url);

				} else if ("02".equals(promotionVO.getPromType())) {
					// 商铺限购
					String url = UrlStrs.URL_SHOPLIMITBUY + promotionVO.getPromSerial();
					onNotitleUrlClick(url);
				}
			}
		});
		//联系商家   
		contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Marked before contacting so a login forced by contactToStore resumes the contact
			    // on CHECK_TICKET_SUCCESS.
			    isContactClick = true;
			    StoreVO storeVO = prodDetailVO.getStoreVO();
		        String storeMimsId = storeVO.getStoreMimsId();
		        if(!storeMimsId.equals("")&& storeMimsId != null){
		           contactToStore(storeMimsId);
		        }
			}
		});
	}

	/**
	 * @Description 促销信息
	 */
	private void setActivityVOViews() {
		// Each promotion label is shown only when its flag is exactly "1" and hidden otherwise.
		ActivityVO activityVO = prodDetailVO.getActivityVO();
		
		if ("1".equals(activityVO.getIsDecrease())) {
			tv_decrease.setVisibility(View.VISIBLE);
		} else {
			tv_decrease.setVisibility(View.GONE);
		}
		if ("1".equals(activityVO.getIsGive())) {
			tv_give.setVisibility(View.VISIBLE);
		} else {
			tv_give.setVisibility(View.GONE);
		}
		if ("1".equals(activityVO.getIsFreePost())) {
			tv_freepost.setVisibility(View.VISIBLE);
		} else {
			tv_freepost.setVisibility(View.GONE);
		}
		if ("1".equals(prodDetailVO.getProdVO().getIsHaveGift())) {
			tv_gift.setVisibility(View.VISIBLE);
		} else {
			tv_gift.setVisibility(View.GONE);
		}
		// For cross-border products the label is shown and the arrow hidden when there is no
		// promotion to open; crossBorderName "1" or "2" selects which logo appears, and other
		// values show none.
		if ("1".equals(prodDetailVO.getProdVO().getCrossBorder())) {
			if(noneTopic()){
				l_layout_activity.findViewById(R.id.img_arrow).setVisibility(View.GONE);
			}
			tv_cpd.setVisibility(View.VISIBLE);
			if("1".equals(prodDetailVO.getProdVO().getCrossBorderName())){
				mCrossBorderPTImg.setVisibility(View.VISIBLE);
			}else if ("2".equals(prodDetailVO.getProdVO().getCrossBorderName())) {
				mCrossBorderDMImg.setVisibility(View.VISIBLE);
			}
		} else {
			tv_cpd.setVisibility(View.GONE);
		}
		// The row disappears only when no promotion flag is set and crossBorder is exactly "0"; a
		// null crossBorder keeps it visible.
		if(noneTopic() &&"0".equals(prodDetailVO.getProdVO().getCrossBorder())){
			l_layout_activity.setVisibility(View.GONE);
		}

	}

	/**
	 * 评价信息
	 */
	private void setEvaluationVOViews() {
		// Fills the review count, the positive-rate text and one row per review.
		EvaluationVO evaluationVO = prodDetailVO.getEvaluationVO();
		// With no reviews the count text is left unset and the row is made unclickable; this runs
		// after setProdVOViews registered the row's click listener, which would otherwise have
		// made it clickable again.
		if (evaluationVO.getEvaSize() > 0) {
			// 评价总条数
			tv_evaSize.setText("(" + evaluationVO.getEvaSize() + ")");
		} else {
			discuss_layout.setClickable(false);
		}
		// The point string is parsed as an int, so a non-numeric value throws
		// NumberFormatException here.
		if (evaluationVO.getEvaPoint() != null && Integer.parseInt(evaluationVO.getEvaPoint()) > 0) {
			// 好评率
			String evaPoint = evaluationVO.getEvaPoint()+"%好评率";
			SpannableString ss = new SpannableString(evaPoint);
			// The red span covers the digits plus the percent sign: "98" becomes "98%好评率" with
			// "98%" coloured.
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pd_red)),0,evaluationVO.getEvaPoint().length() + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_evaPoint.setText(ss);
		} else {
			tv_evaPoint.setVisibility(View.GONE);
		}

		List<EvalnVO> evalnVOs = evaluationVO.getEvalnVOs();

		// Each row is read back with getChildAt(i), which is the row just added only when the
		// layout starts with no children.
		for (int i = 0; i < evalnVOs.size(); i++) {
			View evaluationView = inflater.inflate(R.layout.fragment_productdetail_evaluation, null);
			l_layout_evaluation.addView(evaluationView);
			((TextView) l_layout_evaluation.getChildAt(i).findViewById(R.id.tv_evalnName)).setText(evalnVOs.get(i).getName());
			((TextView) l_layout_evaluation.getChildAt(i).findViewById(R.id.tv_evalnDate)).setText(evalnVOs.get(i).getDate());
			((TextView) l_layout_evaluation.getChildAt(i).findViewById(R.id.tv_evalnContent)).setText(evalnVOs.get(i).getContent());
		}
	}
	/**
	 * @Description 店铺信息
	 */
	
	private void setStoreVOViews() {
		// Shows the store name, rating and logo, and wires the store page and store favorite
		// clicks.
		final StoreVO storeVO = prodDetailVO.getStoreVO();
		tv_storeName.setText(storeVO.getStoreName());
		tv_storeConfAvg.setText(storeVO.getProdDescConfAvg());
		// Without a storeMimsId the contact row is hidden but keeps its space.
		if(storeVO.getStoreMimsId() == null || storeVO.getStoreMimsId().equals("")){
		    contact.setVisibility(View.INVISIBLE);
		}
		String logoUrl = storeVO.getLogoUrl();
		if(!TextUtils.isEmpty(logoUrl)){
		    // The loading image is shown both while the logo loads and when loading fails.
		    CustomPicasso.getImageLoader(context).load(storeVO.getLogoUrl()).placeholder(R.drawable.loading_img).error(R.drawable.loading_img).into(iv_storeIcon);
		}else{
		    iv_storeIcon.setBackgroundResource(R.drawable.loading_img);
		}
		

		// Opens StoreActivity with the store id appended to the score URL, under request code 888.
		mEnterProStorelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String action = UrlStrs.URL_PRODUCT_DETAIL_SCORE
						+ storeVO.getStoreId();
				Intent intent = new Intent();
				intent.setClass(getActivity(), StoreActivity.class);
				intent.putExtra("httpurl", action);
				startActivityForResult(intent, 888);
			}
		});
		iv_storeCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is set first so a login forced by storeCollect can replay the favorite;
				// unlike the product icon, this icon is not disabled while the request runs.
				STORECOLLECT = true;
				storeCollect();
			}
		});

	}
	
	
	/**
	 * @Description 商品信息
	 */
	private void setProdVOViews() {
		// Fills name, sales, tax and message lines, price, badges, service labels, the brand-gold
		// block, the image pager and the detail, promotion and review links.
		ProdVO prodVO = prodDetailVO.getProdVO();
		// 商品标题
		txt_prodName.setText(prodVO.getProdName());
		// 近期销出
		if (prodVO.getTotalSell() != null) {
			// Appends the measure unit, giving "近期售出12件" for a totalSell of 12 and no unit.
			tv_totalSell.setText("近期售出" + prodVO.getTotalSell()
					+ getUnit());
		} else {
			tv_totalSell.setVisibility(View.GONE);
		}
		//关税
		if (prodVO != null) {
            String taxMessage = prodVO.getTaxMessage();
            String message = prodVO.getMessage();
            // The tax and message lines are only made visible here, never hidden, so their layout
            // default applies when the text is empty.
            if (!TextUtils.isEmpty(taxMessage)) {
                mTaxMsgTv.setVisibility(View.VISIBLE);
                mTaxMsgTv.setText("关  税:" + taxMessage);
            }
            
            if (!TextUtils.isEmpty(message)) {
                mProdMsgTv.setVisibility(View.VISIBLE);
                mProdMsgTv.setText(message);
            }
        }
		// 商品价格
		if (prodVO.getProdPrice() != null) {
		    String price = prodVO.getProdPrice();
		    // A range such as "100-200" shows both ends, each trimmed and formatted by
		    // DecimalUtils.getPriceStrByComma, preceded by the currency symbol and joined by " -"
		    // plus the symbol again.
		    if(price.contains("-")){
		        String[] priceArr = price.split("-");
		        StringBuilder contentStr = new StringBuilder();
		        contentStr.append(prodVO.getCurrencyTypeSymbol());
		        for(int i=0; i<priceArr.length; i++){
		        	contentStr.append(DecimalUtils.getPriceStrByComma(priceArr[i].trim()));
                    if(i!=priceArr.length-1){
                        contentStr.append(" -").append(prodVO.getCurrencyTypeSymbol());
                    }
		        }
		        tv_prodPrice.setText(contentStr.toString());
		    }else{
		        tv_prodPrice
                .setText(DecimalUtils.getPriceStrByComma(prodVO.getProdPrice(),prodVO.getCurrencyTypeSymbol()));
		    }
		    
		} else {
			tv_prodPrice.setVisibility(View.GONE);
		}

		//仅限移动端专享
		if( "2".equals(prodVO.getChannelType()) ){
			mOnlyMobileImg.setVisibility(View.VISIBLE);
		}else{
			mOnlyMobileImg.setVisibility(View.GONE);
		}
		
		// 商品副标题
		if (prodVO.getProdSubtitle() != null) {
			tv_prodSubtitle.setText(prodVO.getProdSubtitle());
		} else {
			tv_prodSubtitle.setVisibility(View.GONE);
		}
		// 商品服务
		Map<String, String> service = prodVO.getService();

		final ArrayList<String> arrayList = new ArrayList<String>();

		/**
		 * 值为 "1" 的服务项：isMerInsFlag 优惠分期, isSupportMallScoreSwitch 积分, isSupportLoanFlag 逸贷,
		 * isSupportMallUnionPaySwitch 多银行支付, isSupportGuaranteePay 担保, isSevRefund 七天无理由退换货
		 */
		for (Map.Entry<String, String> entry : service.entrySet()) {
			// Only services whose value is "1" are kept; their keys drive the labels in
			// showTextView.
			if ("1".equals(entry.getValue())) {
			    String key = entry.getKey();
                arrayList.add(key);
				// 优惠分期
				boolean merInsFlag = entry.getKey().equals("isMerInsFlag");
				if (merInsFlag) {
					// Instalment support takes over the host activity's bottom bar: the buy button
					// is relabelled and stretched, and the add-to-cart and cart buttons are
					// hidden. These views belong to the activity layout, so the activity must
					// already show it.
					setMerInsFlag(merInsFlag);
					((TextView) getActivity().findViewById(R.id.right_to_buy)).setText("优惠分期");
					((TextView) getActivity().findViewById(R.id.right_to_buy)).setBackgroundResource(R.drawable.product_detail_btn_red_round_bg);
					((TextView) getActivity().findViewById(R.id.right_to_buy)).setTextColor(getResources().getColor(com.ixlafen.about.R.color.white) );
					((TextView) getActivity().findViewById(R.id.right_to_buy)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					((TextView) getActivity().findViewById(R.id.add_2_car)).setVisibility(View.GONE);
					((RelativeLayout) getActivity().findViewById(R.id.goto_shopcar)).setVisibility(View.GONE);
				}
				
				 
			}
		}
        // Labels follow the fixed order inside showTextView, not the map's iteration order.
        showTextView(arrayList);
        // Applies the same full-width buy button when isDelivery is "010".
        hidecart(prodVO.getIsDelivery());
        // prodType "2" enables the brand-gold block; with no BrandGoldVO the method returns here,
        // which also skips the image pager and the detail, promotion and review click handlers
        // below.
        if ("2".equals(prodVO.getProdType())) {
        	BrandGoldVO brandGoldVO = prodDetailVO.getBrandGoldVO();
        	if(brandGoldVO == null){
        		// 品牌金信息为空
        		return;
        	}
            l_layout_brandgold.setVisibility(View.VISIBLE);
            tv_bandGoldSaleTime.setText("销售时间：" + brandGoldVO.getBandGoldSaleTime());
            
            // Both modes allowed: delivery is preselected; only the first: delivery only; only the
            // end: pickup only; neither: the radios keep their layout state. In each of these
            // branches the freight line is shown for delivery and hidden for pickup.
            if("1".equals(brandGoldVO.getFirstStrDelivery()) && "1".equals(brandGoldVO.getEndStrDelivery())){
                radio_delivery.setVisibility(View.VISIBLE);
                radio_pick.setVisibility(View.VISIBLE);
                radio_delivery.setChecked(true);
                hideProductFerightLayout(true);
            }else if("1".equals(brandGoldVO.getFirstStrDelivery())){
                radio_pick.setVisibility(View.GONE);
                radio_delivery.setVisibility(View.VISIBLE);
                radio_delivery.setChecked(true);
                hideProductFerightLayout(true);
            }else if("1".equals(brandGoldVO.getEndStrDelivery())){
                radio_pick.setVisibility(View.VISIBLE);
                radio_delivery.setVisibility(View.GONE);
                radio_pick.setChecked(true);
                hideProductFerightLayout(false);
            }
            // Captured before findViews calls queryProdFreight, so a preselected pickup suppresses
            // the freight request.
            isPick = radio_pick.isChecked();
            rg_send.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                // Announces the new pickup choice on the "com.emall.brandgold" action before
                // updating isPick and the freight line.
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    //门店自提
                    sendBroadCast("com.emall.brandgold",radio_pick.isChecked());
                    isPick = radio_pick.isChecked();
                    if(radio_pick.isChecked()){
                        //门店自提
                        hideProductFerightLayout(false);
                    }else{
                        //运费
                        hideProductFerightLayout(true);
                    }
                    
                    
                }
            });
            
            band_gold_method.setVisibility(View.VISIBLE);
            mPdSendStyleLayout.setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.right_to_buy)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((TextView) getActivity().findViewById(R.id.add_2_car)).setVisibility(View.GONE);
            ((RelativeLayout) getActivity().findViewById(R.id.goto_shopcar)).setVisibility(View.GONE);
		}
        
		//商品图片列表
		final ArrayList<String> imgURL = prodVO.getImgURL();
		// With no images the counter and pager keep their layout state.
		if (imgURL.size() > 0) {
			tv_img_count.setText("1/" + imgURL.size());
			ProductDetailImgPagerAdapter imgPagerAdapter = new ProductDetailImgPagerAdapter(imgURL, getActivity());
			image_pager.setAdapter(imgPagerAdapter);
			image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Positions are zero-based, so the third of five images shows "3/5".
					tv_img_count.setText(position + 1 + "/" + imgURL.size());

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
		
		l_layout_activity.setOnClickListener(new View.OnClickListener() {
           
            @Override
            public void onClick(View arg0) {
                // The promotion page opens only when at least one promotion flag is not "0".
                if(!noneTopic()){
                    String action = UrlStrs.URL_PRODUCT_DETAIL_PROMOTION + prodVO.getProdId();
                    String headertitle = "促销信息";
                    onUrlClick(action,headertitle);
                }
            }
        });
		// 商品详情
		txt_prodName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The "PID" placeholder in the URL template is replaced by the product id.
				String action = UrlStrs.URL_PRODUCT_DETAIL.replace("PID",prodVO.getProdId());

				String headertitle = "商品详情";
				onUrlClick(action, headertitle);
			}

			
		});
		
		ll_prod_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String action = UrlStrs.URL_PRODUCT_DETAIL.replace("PID",prodVO.getProdId());

				String headertitle = "商品详情";
				onUrlClick(action, headertitle);
			}

			
		});
		// 商品评论
		discuss_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String action = UrlStrs.URL_PRODUCT_DETAIL_DISCUSS.replace("PID",prodVO.getProdId());
				String headertitle = "商品评价";
				onUrlClick(action, headertitle);
			};
		});

	}
	/**
	 * isDelivery 为 010 时隐藏加入购物车和购物车按钮
	 */
    private void hidecart(String isDelivery) {
        // "010" is the same value queryProdFreight checks before showing a zero freight.
        if("010".equals(isDelivery) ){
        	((TextView) getActivity().findViewById(R.id.right_to_buy)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        	((TextView) getActivity().findViewById(R.id.add_2_car)).setVisibility(View.GONE);
        	((RelativeLayout) getActivity().findViewById(R.id.goto_shopcar)).setVisibility(View.GONE);
        }
    }

    /**
     * Despite the parameter name, true shows the freight line for delivery and false hides it for
     * pickup.
     */
    private void hideProductFerightLayout(boolean isPick) {
        if(isPick){
            mProductFreight.setVisibility(View.VISIBLE);
        }else{
            mProductFreight.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * The first three services always go to the first row; the last three go through
     * addProtectHintTextView, which can overflow to the second row.
     */
    private void showTextView(ArrayList<String> arrayList) {
        if(arrayList.size()>0){
            boolean isMerInsFlag = arrayList.contains("isMerInsFlag");//是否支持优惠分期 
            boolean isSupportMallScoreSwitch = arrayList.contains("isSupportMallScoreSwitch");//是否支持积分 
            boolean isSupportLoanFlag = arrayList.contains("isSupportLoanFlag");//是否支持逸贷 
            boolean isSupportMallUnionPaySwitch = arrayList.contains("isSupportMallUnionPaySwitch");//支持商城银联支付 
            boolean isSupportGuaranteePay = arrayList.contains("isSupportGuaranteePay");//是否支持【担保】 
            boolean isSevRefund = arrayList.contains("isSevRefund");//支持七天无理由退货 
            if(isMerInsFlag) {
            	TextView textView = createView( );
            	textView.setText( "优惠分期" );
                l_layout_service.addView(textView);
            }
            
            if(isSupportMallScoreSwitch) {
            	TextView textView = createView( );
            	textView.setText( "积分" );
                l_layout_service.addView(textView);
            }
            if(isSupportLoanFlag) {
            	TextView textView = createView( );
            	textView.setText( "逸贷" );
                l_layout_service.addView(textView);
            }
            if (isSupportMallUnionPaySwitch) {
            	TextView textView = createView( );
            	textView.setText( "多银行支付" );
            	addProtectHintTextView( textView );
            }
            if(isSupportGuaranteePay) {
            	TextView textView = createView( );
            	textView.setText( "担保" );
                addProtectHintTextView( textView );
            }
            if(isSevRefund) {
            	TextView textView = createView( );
            	textView.setText( "七天无理由退换货" );
                addProtectHintTextView( textView );
            }
        }
    }

    private void addProtectHintTextView(TextView textView) {
        // Overflows once the first row holds three labels: with instalments, points, multi-bank
        // pay and seven-day returns, the first three fill row one and the returns label goes to
        // row two.
        if(l_layout_service.getChildCount()>=3){
            mProtectHintLayout.addView(textView);
        }else{
            l_layout_service.addView(textView);
        }
        
    }

    /**
     * 回顶部
     */
    public void snapToTop() {
        // Scrolls the page back to its top with animation.
        product_scrollview.smoothScrollTo(0, 0);
    }
  
    
	/**
	 * @Description 创建服务标签视图
	 */
	public TextView createView( ){
	    // Builds one service label; returns null when the fragment has no activity.
	    TextView textView = null;
		if(getActivity() == null){
		        
		    return textView;
		}
		textView = new TextView( getActivity() );
		//根据字符串创建文本视图的属性
		textView.setTextColor( getResources().getColor( R.color.pd_gray ) );
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel value is used unchanged.
		textView.setTextSize(0, getResources().getDimension(R.dimen.pd_txt_size_5) );
		textView.setEllipsize( TextUtils.TruncateAt.END );
		textView.setSingleLine( true );
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT );	
		
		lp.setMargins( 10, 0, 10, 0 );
		textView.setLayoutParams( lp );
		
		Drawable drawable = getResources().getDrawable(R.drawable.check);
		// setCompoundDrawables draws a drawable only with bounds set; the check icon is 40 by 40
		// pixels.
		drawable.setBounds( 0, 0, 40, 40 );
		textView.setCompoundDrawables( drawable, null, null, null );
		
		return textView;
	}
	@InjectView(R.id.pd_send_style_layout)
	private LinearLayout mPdSendStyleLayout;//运送方式
	@InjectView(R.id.band_gold_method)
	private LinearLayout band_gold_method;//品牌金布局

	
	/**
	 * 限购抢购相关
	 */
	private void setPromotionVOViews() {
		// Shows flash-sale state and countdowns, labels for limited-buy and group-buy, and
		// disables purchasing for some product statuses. The client time is recorded first so
		// later code can add elapsed client time to the server time.
		startDownTime = System.currentTimeMillis();
		promotionVO = prodDetailVO.getPromotionVO();
		ProdVO prodVO = prodDetailVO.getProdVO();
		//14 商铺秒杀  02 限时抢购 04团购
		if (promotionVO != null) {
			if ("14".equals(promotionVO.getPromType())) {
				// 商铺秒杀
				l_layout_miaosha.setVisibility(View.VISIBLE);

				// During a flash sale the decrease and give labels are hidden even when their
				// flags are "1".
				if ("1".equals(prodDetailVO.getActivityVO().getIsDecrease())) {
					tv_decrease.setVisibility(View.GONE);
				}
				if ("1".equals(prodDetailVO.getActivityVO().getIsGive())) {
					tv_give.setVisibility(View.GONE);
				}

				sysTime = promotionVO.getSysTime();
				promStraTime = promotionVO.getPromStraTime();
				promEndTime = promotionVO.getPromEndTime();
				//0:活动未开始 1:活动进行中 2:活动已过期
				stopDownTime = System.currentTimeMillis();
				// Advances the server time by the client time spent since startDownTime, giving an
				// estimate of the current server time.
				sysTime = sysTime + (stopDownTime - startDownTime);
				promotionVO.getPromProdSkuPriceMap();
				String defaultSkuJson = prodDetailVO.getProdSkuVo().getDefaultSkuJson();
                // Example: promStraTime 1,000,000 and estimated sysTime 940,000 give status "0"
                // and a 60,000 ms countdown shown as "(距离活动还有00:01:00秒开始)"; a time inside the
                // window counts to promEndTime instead, and one at or past the end shows the ended
                // text.
                if (promStraTime > sysTime) {
					// 活动未开始
					merPromStatus = "0";
					sendBroadCast(merPromStatus);
					long mDownTime = promStraTime - sysTime;
					mCount = new MyCount(mDownTime, 1000, tv_kill_time,merPromStatus);
					mCount.start();
					
					// Before the sale starts the regular price stays on the price line; the banner
					// shows finalPrice, or the regular price when finalPrice is empty.
					tv_prodPrice.setText(DecimalUtils.getPriceStrByComma(prodVO.getProdPrice(),prodVO.getCurrencyTypeSymbol()));
				
					
        			if(TextUtils.isEmpty(promotionVO.getFinalPrice())){
        				l_layout_promtype.setVisibility(View.VISIBLE);
                        tv_show_promtype.setText("限时促销价:"+DecimalUtils.getPriceStrByComma(prodVO.getProdPrice(),prodVO.getCurrencyTypeSymbol())+",每ID限购"+promotionVO.getMaxBuyNumPrePerson() + getUnit());
        			}else{
        				l_layout_promtype.setVisibility(View.VISIBLE);
        				tv_show_promtype.setText("限时促销价:"+promotionVO.getFinalPrice()+",每ID限购"+promotionVO.getMaxBuyNumPrePerson() + getUnit());
        			}
				} else if (promStraTime <= sysTime && sysTime < promEndTime) {
					// 活动开始进行中
					merPromStatus = "1";
					sendBroadCast(merPromStatus);
					long mDownTime = promEndTime - sysTime;
					mCount = new MyCount(mDownTime, 1000, tv_kill_time,merPromStatus);
					mCount.start();
					// Add-to-cart is disabled during the sale unless defaultSkuJson is the
					// two-character text ''.
					if(!"''".equals(defaultSkuJson)){
						setAdd2ShoppingEnable(false);
					}
					
					// The sale price replaces the price line only when finalPrice is non-empty.
					if(TextUtils.isEmpty(promotionVO.getFinalPrice())){
						tv_prodPrice.setText(DecimalUtils.getPriceStrByComma(prodVO.getProdPrice(),prodVO.getCurrencyTypeSymbol()));
					}else{
						tv_prodPrice.setText(promotionVO.getFinalPrice());
						l_layout_promtype.setVisibility(View.VISIBLE);
					}
					if(TextUtils.isEmpty(promotionVO.getFinalPrice())){
						l_layout_promtype.setVisibility(View.VISIBLE);
						tv_show_promtype.setText("该商品正在参加促销活动，每ID限买:"+promotionVO.getMaxBuyNumPrePerson() + getUnit() + "(下单即占用额度)");
					}else{
						l_layout_promtype.setVisibility(View.VISIBLE);
						tv_show_promtype.setText("该商品正在参加促销活动，每ID限买:"+promotionVO.getMaxBuyNumPrePerson() + getUnit() + "(下单即占用额度)");
					}
					
				} else {
					// 活动已结束
					merPromStatus = "2";
					sendBroadCast(merPromStatus);
					tv_kill_time.setText(R.string.already_end);
					tv_prodPrice.setText(DecimalUtils.getPriceStrByComma(prodVO.getProdPrice(),prodVO.getCurrencyTypeSymbol()));
				}
			} else if ("02".equals(promotionVO.getPromType())) {
				l_layout_promtype.setVisibility(View.VISIBLE);
				tv_show_promtype.setText("该商品正在参加限时抢购，火速前来");
			} else if ("04".equals(promotionVO.getPromType())) {
				l_layout_promtype.setVisibility(View.VISIBLE);
				tv_show_promtype.setText("该商品正在参加团购，火速前来");
			}
			// 商品状态（prodStatus）：03 商品已下架
			if("03".equals(prodDetailVO.getProdVO().getProdStatus())){//商品已下架
				// Status checks run only when a promotion exists; "03" shows the off-shelf text
				// and disables the banner, SKU, address, buy and add-to-cart controls.
				l_layout_promtype.setVisibility(View.VISIBLE);
				tv_show_promtype.setText("该商品已下架");
				tv_show_promtype.setEnabled(false);
				style_layout.setEnabled(false);
				mSelectSendAddressLayout.setEnabled(false);//调用收货地址
				((TextView) getActivity().findViewById(R.id.right_to_buy)).setEnabled(false);
				((TextView) getActivity().findViewById(R.id.add_2_car)).setEnabled(false);
				((TextView) getActivity().findViewById(R.id.right_to_buy)).setTextColor(-1);
			}else if("05".equals(prodDetailVO.getProdVO().getProdStatus())){
				// "05" rewrites status to "0" and storage to "1" on the shared ProdVO, so later
				// readers of prodDetailVO see the rewritten values.
				prodDetailVO.getProdVO().setProdStatus("0");
				prodDetailVO.getProdVO().setProdStorage("1");
			}else if( !( "05".equals(prodDetailVO.getProdVO().getProdStatus()) 
					|| "03".equals(prodDetailVO.getProdVO().getProdStatus()) ) ){
				//商品即将上架
				l_layout_promtype.setVisibility(View.VISIBLE);
				// Any status other than "03" and "05" shows the coming-soon text and disables the
				// same controls as the off-shelf case.
				tv_show_promtype.setText("该商品即将上架");
				tv_show_promtype.setEnabled(false);
				style_layout.setEnabled(false);
				mSelectSendAddressLayout.setEnabled(false);
				((TextView) getActivity().findViewById(R.id.right_to_buy)).setEnabled(false);
				((TextView) getActivity().findViewById(R.id.add_2_car)).setEnabled(false);
				((TextView) getActivity().findViewById(R.id.right_to_buy)).setTextColor(-1);
			}
		}
	}
	
	private void setAdd2ShoppingEnable(boolean enable){
		// 加入购物车置为不可用
		((TextView) getActivity().findViewById(R.id.add_2_car)).setEnabled(false);
	}
	
	/**
	 * Falls back to "件" when the product has no measure unit.
	 */
	private String getUnit() {
		// 商品单位
		String prodMeasureUnit = prodDetailVO.getProdVO().getProdMeasureUnit();
		return prodMeasureUnit == null ? "件" : prodMeasureUnit;
	}

	private void onUrlClick(String action, String headertitle) {
		if (URLUtil.isHttpUrl(action)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ProductDetailWebview.class);
			intent.putExtra("httpurl", action);
			intent.putExtra("title", headertitle);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "商品链接不正确或不存在", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Like onUrlClick but without a title, and started for a result under request code 1.
	 */
	private void onNotitleUrlClick(String action) {
		if (URLUtil.isHttpUrl(action)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebViewCanShowMenu.class);
			intent.putExtra("httpurl", action);
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(getActivity(), "商品链接不正确或不存在", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 
	 * @Description (发送广播更改界面)
	 * @param merPromStatus
	 *            0:活动未开始 1:活动进行中 2:活动已过期
	 */
	public void sendBroadCast(String merPromStatus) {
		// Three overloads: this one carries promotion status, the next an arbitrary action with
		// the pickup choice, the last the instalment flag. All need context, set in
		// onActivityCreated.
		Intent mIntent = new Intent();
		mIntent.setAction(PROMOTION_DID_CHANGE);
		mIntent.putExtra("merPromStatus", merPromStatus);
		context.sendBroadcast(mIntent);
	}
	
	public void sendBroadCast(String action,boolean isPick) {
		Intent mIntent = new Intent();
		mIntent.setAction(action);
		mIntent.putExtra("isPick", isPick);
		context.sendBroadcast(mIntent);
	}

	public void sendBroadCast(boolean isMerInsFlag) {
		Intent mIntent = new Intent();
		mIntent.setAction(PROMOTION_DID_CHANGE_BTN);
		mIntent.putExtra("isMerInsFlag", isMerInsFlag);
		context.sendBroadcast(mIntent);

	}
	
	/**
	 * default configuration of delivery
	 */
	public String getDefaultLogistic() {
		return defaultLogistic;
	}

	public void setDefaultLogistic(String defaultLogistic) {
		this.defaultLogistic = defaultLogistic;
	}

	/**
	 * 
	 * @Description (商品收藏)
	 */
	private void goToCollect() {
		// Adds the product favorite after a 300 ms pause, then posts COLLECT or FACORITE_FAIL to
		// handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				try{
					Thread.sleep(300);
				}catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String html = "";
				
				HashMap<String, String> urlParms = new HashMap<String, String>();
				urlParms.put("productId", prodVO.getProdId());
				urlParms.put("productName", prodVO.getProdName());
				// Option "0" adds the favorite; cancleCollect sends "1".
				urlParms.put("option", "0");
				byte[] responseArray = Util.getHtmlByteArray(UrlStrs.URL_PRODUCT_DETAIL_COLLECT,
						getCookieManager().getCookie(UrlStrs.URL_MEMBER),
						urlParms);
				if (responseArray != null && responseArray.length > 0) {
					html = new String(responseArray);
					LogUtils.i("YONG", "去收藏商品,成功后返回的数据：" + html);
					if (!TextUtils.isEmpty(html)) {
						String msg = "";
						try {
							JSONObject json = new JSONObject(html);
							msg = (String) json.get("FAVORITE_PRODUCT_MSG");
							
							Message messageData = Message.obtain();
							// "0" and "1" both mark the product as collected; any other text is
							// shown in the failure dialog.
							if ("0".equals(msg)) {
								messageData.what = FAVORITE_PRODUCT_MSG_COLLECT;
								if (handler != null) {
									handler.sendMessage(messageData);
								}
							} else if ("1".equals(msg)) {
								messageData.what = FAVORITE_PRODUCT_MSG_COLLECT;
								messageData.obj = msg;
								if (handler != null) {
									handler.sendMessage(messageData);
								}
							} else {
							    messageData.what = FACORITE_FAIL;
							    messageData.obj = msg;
							    if (handler != null) {
									handler.sendMessage(messageData);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendServerFaild("商品收藏未成功");
						}
					}else{
					    sendServerFaild("商品收藏未成功");
                    }
				}
			}
		}).start();
	};

	/**
	 * 
	 * @Description (取消收藏商品)
	 */
	private void cancleCollect() {
		// Removes the product favorite; "0" or "1" resets the icon, anything else is shown as a
		// failure.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = "";
				HashMap<String, String> urlParms = new HashMap<String, String>();
				urlParms.put("productId", prodVO.getProdId());
				urlParms.put("productName", prodVO.getProdName());
				urlParms.put("option", "1");
				byte[] responseArray = Util.getHtmlByteArray(UrlStrs.URL_PRODUCT_DELETE_COLLECT, getCookieManager().getCookie(UrlStrs.URL_MEMBER),urlParms);
				if (responseArray != null && responseArray.length > 0) {
					result = new String(responseArray);
					if (!TextUtils.isEmpty(result)) {
						String msg = "";
						try {
							JSONObject obj = new JSONObject(result);
							LogUtils.i("YONG", "取消收藏"+result);
							msg = (String) obj.get("FAVORITE_PRODUCT_MSG");
							Message messageData = Message.obtain();
							if ("1".equals(msg) || "0".equals(msg)) {
								messageData.what = FAVORITE_PRODUCT_MSG_DECOLLECT;
								
								if (handler != null) {
									handler.sendMessage(messageData);
								}
							}else{
							    messageData.what = FACORITE_FAIL;
							    messageData.obj = msg;
							    if (handler != null) {
									handler.sendMessage(messageData);
								}
							}
							
							LogUtils.i("SHEN", TAG+"msg:"+msg);
							
						} catch (JSONException e) {
							e.printStackTrace();
							sendServerFaild("商品取消收藏未成功");
						}
					}else{
					    sendServerFaild("商品取消收藏未成功");
                    }
				}
			
			}
		}).start();
	}

	
	
	/**
	 * 
	 * @Description (商铺收藏)
	 */
	private void goToStoreCollect() {
		// Adds the store favorite after a 500 ms pause; an empty response reports failure through
		// sendServerFaild.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				
				try{
					Thread.sleep(500);
				}catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				String html = "";
				
				HashMap<String, String> urlParms = new HashMap<String, String>();
				urlParms.put("storeId", storeVO.getStoreId());
				urlParms.put("label", storeVO.getStoreName());
				urlParms.put("option", "0");
				byte[] responseArray = Util.getHtmlByteArray(UrlStrs.URL_STORE_DETAIL_COLLECT,
						getCookieManager().getCookie(UrlStrs.URL_MEMBER),
						urlParms);
				if (responseArray != null && responseArray.length > 0) {
					html = new String(responseArray);
					LogUtils.i("YONG", "去收藏商铺,成功后返回的数据：" + html);
					if (!TextUtils.isEmpty(html)) {
						String msg = "";
						try {
							JSONObject json = new JSONObject(html);
							msg = (String) json.get("FAVORITE_STORE_MSG");
							
							Message messageData = Message.obtain();
							if (!TextUtils.isEmpty(msg)) {
								if("0".equals(msg) || "1".equals(msg)){
									messageData.what = FAVORITE_STORE_MSG_COLLECT;
									if (handler != null) {
										handler.sendMessage(messageData);
										LogUtils.i("YONG", "发送消息更新UI");
									}
								}else{
								    // A message containing this error text is also treated as
								    // collected.
								    if(msg.contains("处理收藏商铺的请求时出错")){
								        messageData.what = FAVORITE_STORE_MSG_COLLECT;
								        if (handler != null) {
											handler.sendMessage(messageData);
											LogUtils.i("YONG", "发送消息更新UI");
										}
								    }else{
								        messageData.what = FACORITE_FAIL;
								        messageData.obj = msg;
								        if (handler != null) {
											handler.sendMessage(messageData);
										}
								    }
									
								}
							}else{
							    messageData.what = FACORITE_FAIL;
							    messageData.obj = msg;
							    if (handler != null) {
									handler.sendMessage(messageData);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendServerFaild("收藏店铺未成功");
						}
					}
				}else{
				    sendServerFaild("收藏店铺未成功");
                }

			}
		}).start();
	};
	
	

	/**
	 * 
	 * @Description (取消商铺收藏)
	 */
	private void cancleStoreCollect() {
		// Removes the store favorite; "0" or "1" resets the icon, other text is shown as a
		// failure, and empty bodies post nothing.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = "";
				HashMap<String, String> urlParms = new HashMap<String, String>();
				urlParms.put("storeId", storeVO.getStoreId());
				urlParms.put("label", storeVO.getStoreName());
				urlParms.put("option", "1");
				byte[] responseArray = Util.getHtmlByteArray(UrlStrs.URL_STORE_DELETE_COLLECT, getCookieManager().getCookie(UrlStrs.URL_MEMBER),urlParms);
				if (responseArray != null && responseArray.length > 0) {
					result = new String(responseArray);
					if (!TextUtils.isEmpty(result)) {
						String msg = "";
						try {
							JSONObject obj = new JSONObject(result);
							
							LogUtils.i("YONG", "取消收藏商铺,成功后返回的数据：" + result);
							msg = (String) obj.get("FAVORITE_STORE_MSG");
							Message messageData = Message.obtain();
							if ("1".equals(msg) || "0".equals(msg)) {
								messageData.what = FAVORITE_STORE_MSG_DECOLLECT;
								
								if (handler != null) {
									handler.sendMessage(messageData);
								}
							}else{
							    messageData.what = FACORITE_FAIL;
							    messageData.obj = msg;
							    if (handler != null) {
									handler.sendMessage(messageData);
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							
							sendServerFaild("取消店铺收藏未成功");
						}
					}
				
				
				}
			
			}
		}).start();
	}

	
	/**
	 * 
	 * @Description (查询店铺是否收藏了)
	 */
	private void checkToCollect() {
		// Asks whether the store is already collected and passes the server text to handler, which
		// sets the store icon from it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				HashMap<String, String> urlParms = new HashMap<String, String>();
				urlParms.put("storeId", storeVO.getStoreId());
				byte[] responseArray = Util.getHtmlByteArray(UrlStrs.URL_STORE_CHECK_COLLECT,
						getCookieManager().getCookie(UrlStrs.URL_MEMBER),
						urlParms);
				if (responseArray != null && responseArray.length > 0) {
					String html = new String(responseArray);
					if (!TextUtils.isEmpty(html)) {
						String msg = "";
						try {
							JSONObject json = new JSONObject(html);
							LogUtils.i("YONG", "去校验" + html+"-------------");
							msg = (String) json.get("FAVORITE_STORE_VALIDATE_MSG");
							Message messageData = Message.obtain();
							messageData.obj = msg;
							messageData.what = FAVORITE_PRODUCT_CHECK_COLLECT;
							LogUtils.i("YONG", "检查是否收藏了该店铺" + msg+"-------------");
							if (handler != null) {
								handler.sendMessage(messageData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							sendServerFaild("店铺收藏校验数据出现了异常");
						}
					}
				} else {
					sendServerFaild("店铺收藏校验未成功");
				}
			}
		}).start();
	}

	public boolean isMerInsFlag() {
		return isMerInsFlag;
	}

	public void setMerInsFlag(boolean isMerInsFlag) {
		this.isMerInsFlag = isMerInsFlag;
	}

    public boolean isPick() {
        return isPick;
    }
    
    /**
     * Decides whether to request freight: nothing while pickup is selected or isDelivery is empty;
     * "010" shows "快递：¥0.00" without a request; otherwise defaultSkuJson decides.
     */
    public void queryProdFreight(Map<String, String> formDataMap){
        LogUtils.i("SHEN", TAG+" queryProdFreight()  prodDetailVO"+prodDetailVO.toString());
        LogUtils.i("SHEN", TAG+" ProdSkuJson"+prodDetailVO.getProdSkuVo().getProdSkuJson());
        LogUtils.i("SHEN", TAG+" DefaultSkuJson "+prodDetailVO.getProdSkuVo().getDefaultSkuJson());
        //请求顺序   先判断是否选门店自提  1、没选中，则按照默认规格查询运费是否包邮
        //再请求运费信息：    2、按照规格信息，没有则按照商品详情中的信息
        if(!isPick){
            ProdVO prodVO = prodDetailVO.getProdVO();
            if(prodVO != null){
                String isDelivery = prodVO.getIsDelivery();
                if(!TextUtils.isEmpty(isDelivery)){
                    //spu 级别是否包邮 (isDelivery 字段)    010-包邮
                    if(isDelivery.equals("010")){
                        setProductFreightTv("快递："+"\u00a50.00");
                    }else{
                        ProdSkuVO prodSkuVO = prodDetailVO.getProdSkuVo();
                        if(prodSkuVO != null){
                            String defaultSkuJson = prodSkuVO.getDefaultSkuJson();
                            if(!TextUtils.isEmpty(defaultSkuJson)){
                                // The two-character text '' requests freight directly; a parsed
                                // SKU list requests it only when its first entry has a non-empty
                                // scope, while an empty list or a null first entry requests it
                                // too. An empty defaultSkuJson sends nothing.
                                if( defaultSkuJson.equals("''") ){
                                    sendQueryFreightRequest(formDataMap);
                                }else{
                                    List<ProdSkuEntity> prodSkuEntities = JSON.parseArray(defaultSkuJson, ProdSkuEntity.class);
                                    if(prodSkuEntities != null && prodSkuEntities.size()>0){
                                        ProdSkuEntity prodSkuEntity = prodSkuEntities.get(0);
                                        if(prodSkuEntity != null){
                                            //有分区 scope 时才查询运费
                                            String scope = prodSkuEntity.getScope();
                                            if(!TextUtils.isEmpty(scope)){
                                                sendQueryFreightRequest(formDataMap);
                                            }
                                        }else{
                                            sendQueryFreightRequest(formDataMap);
                                        }
                                    }else{
                                        sendQueryFreightRequest(formDataMap);
                                    }
                                }
                                  
                            }
                        }
                       
                    }
                }
            }
            
            
            
        }
    }

    /**
     * 发起运费请求
     * @param formDataMap
     */
    private void sendQueryFreightRequest(Map<String, String> formDataMap) {
        // Builds a freight query for one item at price "0"; formDataMap, when given, supplies the
        // area id under "secondId".
        Map<String,String> params = new HashMap<String,String>();
        String productId = prodDetailVO.getProdVO().getProdId();
        String merchantId = prodDetailVO.getStoreVO().getMerchantId();
        String volume = "";
        String weight = "";
        String areaIdStr = "";
        // Volume and weight come from the SKU stored in ProductDetailActivity.finalProdSkuObject
        // when one exists, otherwise from the product.
        if(ProductDetailActivity.finalProdSkuObject != null){
            volume = ProductDetailActivity.finalProdSkuObject.getProdBulk();
            weight = ProductDetailActivity.finalProdSkuObject.getProdWeight();
        }else{
            volume = prodDetailVO.getProdVO().getProdBluk();
            weight = prodDetailVO.getProdVO().getProdWeight();
        }
        //为了防止空指针
        volume = TextUtils.isEmpty(volume) ? "" : volume;
        weight = TextUtils.isEmpty(weight) ? "" : weight;
       
        // A null map uses the default address's second-level id from getAreaIdStr.
        if(formDataMap == null){
            areaIdStr = getAreaIdStr();
        }else{
            areaIdStr = formDataMap.get("secondId");
        }
        params.put("prodId", productId);//商品id 
        params.put("areaId", areaIdStr);//送货地址
        params.put("orderProdPrice", "0");//商品金额
        params.put("prodCount", "1");//商品件数 这里默认是1
        params.put("weight", weight);//商品重量
        params.put("volume", volume);//商品体积
        params.put("merchantId",merchantId);//商户id
        LogUtils.d("SHEN", TAG+" 运费请求前的参数，productId："+productId+" areaId:"+areaIdStr+" merchantId"+merchantId);
        LogUtils.d("SHEN", TAG+" 运费请求前的参数 params"+params.toString());
        NetUtil.get(UrlStrs.URL_QUERY_PROD_FREIGHT, new RequestParams(params), new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                
            }
            
            // Only returnCode "1" updates the freight line; logisticsType "1", "2" and "-1" choose
            // the label, and any other type shows the price alone.
            public void onSuccess(String result) {
                if(isDestory){
                    return;
                }
                StringBuilder sb = new StringBuilder();
                Map<String, String> map;
                try {
                        map = JSON.parseObject(result, new TypeReference<Map<String, String>>(){});
                }catch (Exception e) {
                     e.printStackTrace();
                     return;
                }
                LogUtils.i("SHEN", TAG+" 查询运费结果："+result);
                if(map!=null){
                    //获取运费 请求成功状态码  1：表示成功
                    String returnCode = map.get("returnCode");
                    String pirceStr = map.get("freight");
                    if("1".equals(returnCode)){
                        //快递类别  1-快递     2-EMS          -1 为其它
                        String channel = map.get("logisticsType");
                        if("1".equals(channel)){
                            sb.append("快递：");
                        }else if("2".equals(channel)){
                            sb.append("EMS：");
                        }else if("-1".equals(channel)){
                            sb.append("其他方式：");
                        }
                        // The freight is formatted with the product's currency symbol, such as
                        // "EMS：" followed by the formatted amount.
                        sb.append(DecimalUtils.getPriceStrByComma(pirceStr,prodDetailVO.getProdVO().getCurrencyTypeSymbol()));
                        setProductFreightTv(sb.toString());
                    }
                }
            };
        });
    }

    /**
     * 获取送货地址id字符串
     * @return
     */
    private String getAreaIdStr() {
        // Reads the same default address data that initData uses for the address text.
        HashMap<String, DefaultAddressArea> defaultAddressMap = FetchAddressData.getFetchAddressData(getActivity(), prodDetailVO.getDeliveryVO()).getDefaultTextAreaAndLogistic();
        // No default address gives an empty id.
        String areaIdStr = defaultAddressMap.isEmpty() ? "" : defaultAddressMap.get("two").getAddressId();
        return areaIdStr;
    }
    
    /**
     * Always makes the freight line visible before setting its text.
     */
    private void setProductFreightTv(String priceStr) {
        mProductFreight.setVisibility(View.VISIBLE);
        mProductFreight.setText(priceStr);
    }

    private ProdDetailVO mSkuDetailVo;
    
    public ProdDetailVO getSkuDetailVo() {
		return mSkuDetailVo;
	}

	public void setSkuDetailVo(ProdDetailVO skuDetailVo) {
		this.mSkuDetailVo = skuDetailVo;
	}
	
	/**
	 * Returns whatever the price line shows, which after setPromotionVOViews may be the promotion
	 * price; empty before the view is bound.
	 */
	public String getProductDetailPriceStr(){
        String priceStr = "";
        if(tv_prodPrice !=null){
            priceStr = tv_prodPrice.getText().toString();
        }
        return priceStr;
	}
	
	/**
	 * Fetches the logged-in IM user on a worker thread: status "0" opens the chat with the store
	 * on the UI thread; any other status launches LoginActivity under request code 3, whose ticket
	 * later leads to CHECK_TICKET_SUCCESS with isContactClick still set.
	 */
	private void contactToStore(String storeMimsId){//商家详情
        new Thread(new Runnable() {
			
			@Override
			public void run() {
		        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		        cookieSyncManager.startSync();
		        CookieManager cookieManager = CookieManager.getInstance();
		        String cookie = cookieManager.getCookie(UrlStrs.URL_MEMBER);
				// The request carries the cookie stored for URL_SERVICE.
				byte[] responseArray = Util.getHtmlByteArray(UrlStrs.URL_INDEX_MEMBER,cookieManager.getCookie(UrlStrs.URL_SERVICE));
				
				if(responseArray!=null){
					try {
					    JSONObject imDataJson;
	                    imDataJson = new JSONObject(new String(responseArray));
	                    String status = imDataJson.getString("status");
						if (status.equals("0")) {
							//用户已登录 可以进行跳转聊天室界面
						    String data = imDataJson.getString("data");
						    JSONObject imdata_json = new JSONObject(data);
						    String userId_str = imdata_json.getString("userId");
		                    final String userId = userId_str;
							
	                        // A non-numeric storeMimsId throws here and is only logged, like every
	                        // other failure in this block.
	                        final Long mimsid = Long.parseLong(storeMimsId);
							// IMLiteService is started on the UI thread through runOnUiThread.
							getActivity().runOnUiThread(new Runnable(){//在主线程中启动聊天

								@Override
								public void run() {
									// 请求成功，打开聊天界面
									IMLiteService.getInstance().initIMLite(1,PhoneApplication.getInstance(), userId, mimsid);
								}
								
							});
								
						} else {
							Intent intent = new Intent();
	                        intent.setClass(context, LoginActivity.class);
	                        startActivityForResult(intent, 3);
						}
					} catch (Exception e1) {
						LogUtils.e("contactToStore exception" ,e1.toString());
					}
				
				}
				
			}
		}).start();
	}
	
	/**
	 * Stops the countdown, drops queued handler messages and nulls handler so worker threads that
	 * finish later skip their posts; isDestory stops the HTTP callbacks.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        if (mCount != null) {
            mCount.cancel();
            mCount = null;
        }
        if(handler != null){
            //移除回调函数，销毁handler
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
      //关闭网络提示框
        UIHelper.dismissNoNetDialog();
    }
	/**
     * @param nativebutton 
     * @param posttivebutton 
     * @param message 
     * @param title 
     * @Description 显示提示框
     */
    private void showDialog(String title, String message, String posttivebutton, String nativebutton) {
        // One-button dialog whose button just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton(posttivebutton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                    }
                });
        builder.show();
        
    }
    /**
     * @Description 是否没有促销信息
     * @return
     */
    private boolean noneTopic() {
        // True only when all four flags are exactly "0"; a null or any other value counts as a
        // promotion present.
        ActivityVO activityVO = prodDetailVO.getActivityVO();
        boolean decreaseFlag = "0".equals(activityVO.getIsDecrease());
        boolean giftFlag = "0".equals(activityVO.getIsGive());
        boolean freeFlag = "0".equals(activityVO.getIsFreePost());
        boolean isHaveGiftFlag = "0".equals(prodDetailVO.getProdVO().getIsHaveGift());
        return decreaseFlag&&giftFlag&&freeFlag&&isHaveGiftFlag;
    }
	
    // 抽屉菜单选项
    public enum SelectedMenu{
        /**
         * Tells the delegate's drawer which panel to open.
         */
        ADDRESS, SKU
    }
    /**
     * Countdown that redraws the kill-time text each second for status "0" or "1", and on finish
     * moves to the running phase or shows the ended text.
     */
    class MyCount extends CountDownTimer {
		private TextView tv_time;
		private String merPromStatus;

		public MyCount(long millisInFuture, long countDownInterval,
				TextView tv_time, String merPromStatus) {
			super(millisInFuture, countDownInterval);
			this.tv_time = tv_time;
			this.merPromStatus = merPromStatus;
		}

		/**
		 * Example: 93,784,000 ms left is 93,784 s, giving 1 day, 2 hours, 03 minutes and 04
		 * seconds, shown as "1天2小时"; 3,725,000 ms shows "01:02:05".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// millisUntilFinished 毫秒数
			long mTime_total = (millisUntilFinished / 1000);

			int mSecond = (int) Math.floor(mTime_total % 60);// 秒
			String second = mSecond < 10 ? "0" + mSecond : mSecond + "";
			int mMinute = (int) Math.floor((mTime_total / 60) % 60);// 分
			String minute = mMinute < 10 ? "0" + mMinute : mMinute + "";
			// Days come from whole hours divided by 24, and hours are what is left after removing
			// whole days.
			int mHour_day = (int) Math.floor(mTime_total / 3600 / 24);// 天
			// 时
			int mHour = (int) (Math.floor(mTime_total / 3600) - mHour_day * 24);
			String hour = mHour < 10 ? "0" + mHour : mHour + "";

			if ("0".equals(merPromStatus)) {
				// 活动未开始
				if (mHour_day > 99) {
					// More than 99 days shows only the day count.
					tv_time.setText("(距离活动还有" + mHour_day + "天开始)");
				} else if (mHour_day >= 1 && mHour_day <= 99) {
					// 剩余1到99天
					tv_time.setText("(距离活动还有" + mHour_day + "天" + mHour
							+ "小时开始)");
				} else {
					// 不足一天的计时
					tv_time.setText("(距离活动还有" + hour + ":" + minute + ":"
							+ second + "秒开始)");
				}

			} else if ("1".equals(merPromStatus)) {
				// 活动进行中
				if (mHour_day > 99) {
					tv_time.setText("(距离活动还有" + mHour_day + "天结束)");

				} else if (mHour_day >= 1 && mHour_day <= 99) {
					// 剩余1到99天
					tv_time.setText("(距离活动还有" + mHour_day + "天" + mHour
							+ "小时结束)");

				} else {
					// 不足一天的计时
					tv_time.setText("(距离活动还有" + hour + ":" + minute + ":"
							+ second + "秒结束)");
				}
			}
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			cancel();
			// Re-estimates server time by adding all client time elapsed since startDownTime.
			stopDownTime = System.currentTimeMillis();
			sysTime = sysTime + (stopDownTime - startDownTime);
			// The status assignments in this method set MyCount's own merPromStatus field, which
			// shadows the fragment's, so the fragment's public merPromStatus keeps the value from
			// setPromotionVOViews.
			if (sysTime < promEndTime) {
				// 活动进行中 //1-活动进行中 ,0-活动未开始 ，2-已过期
				merPromStatus = "1";

				sendBroadCast(merPromStatus);
				long mDownTime = promEndTime - sysTime;
				// Replaces mCount so onDestroy cancels the timer now running; the new timer counts
				// to promEndTime with status "1".
				mCount = new MyCount(mDownTime, 1000, tv_kill_time, "1");// 计时器
				mCount.start();
			} else {
				// 活动已结束
				merPromStatus = "2";
				
				setAdd2ShoppingEnable(true);
				sendBroadCast(merPromStatus);
				// Shows the ended text on this timer's TextView.
				tv_time.setText(R.string.already_end);
			}
		}
	}






}
