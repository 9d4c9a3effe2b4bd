/*
 * Shows a flash-sale product's detail page and drives buying and bookmarking it. onCreateView
 * builds the share, collect, login and flash-sale controllers and the image adapter, then binds
 * the views. onActivityCreated takes an activity id from the host intent's "httpurl" and requests
 * data, and updateSecKillData fills the views and starts a countdown that moves the page through
 * before, running and ended states and enables or disables the buy button. Both buying and
 * bookmarking first ask LoginController for the login state, and notifyLoginState uses the shared
 * isCommitPressed flag to pick between the verification-code dialog and a collect toggle. When the
 * user is not logged in, LoginActivity opens, and its ticket is checked through RecHandler, which
 * resumes the pending action.
 */
package com.icbc.ui.seckill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.icbc.bean.ShareBean;
import com.icbc.constans.Constants;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.im.share.ICBCIMShareTool;
import com.icbc.net.NetworkState;
import com.icbc.product.adapater.ProductDetailImgPagerAdapter;
import com.icbc.product.bean.request.ProducRequestVO;
import com.icbc.product.bean.request.StoreRequestVO;
import com.icbc.product.flowlayout.FlowLayout;
import com.icbc.product.flowlayout.FlowLayout.LayoutParams;
import com.icbc.product.ui.OrderCommitActivity;
import com.icbc.product.ui.ProductDetailWebview;
import com.icbc.ui.activiy.LoginActivity;
import com.icbc.ui.activiy.MessageCenterActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.seckill.collect.CollectController;
import com.icbc.ui.seckill.collect.CollectInterface;
import com.icbc.ui.seckill.collect.CollectParam;
import com.icbc.ui.seckill.collect.CollectResultListener;
import com.icbc.ui.seckill.login.LoginController;
import com.icbc.ui.seckill.login.LoginResultListener;
import com.icbc.ui.seckill.vercode.VerificationCodeDialogFragment;
import com.icbc.ui.seckill.vercode.VerificationCodeDialogFragment.DialogClickListener;
import com.icbc.ui.store.StoreActivity;
import com.icbc.utils.DPUtils;
import com.icbc.utils.DateUtil;
import com.icbc.utils.DecimalUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UIHelper;
import com.icbc.utils.Util;
import com.icbc.widget.popupwindow.CustomPopupwindow;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 秒杀商品详情Fragment
 */
public class SecKillProductDetailFragment extends Fragment implements OnClickListener ,CollectResultListener,LoginResultListener ,SecKillResultListener, DialogClickListener {
	/**
	 * Prefix for every log line written by this class and by RecHandler.
	 */
	private final String TAG = getClass().getSimpleName();
	/** 每个sku属性间的距离 */
	private static final int SKU_MARGIN = 10;
	/** 倒计时相关时间 */
	private long startDownTime,stopDownTime,sysTime,promStraTime,promEndTime;;
	/** 秒杀未开始状态 */
	private final int SEC_KILL_BEFORE = 0xaa11;
	/** 秒杀已经开始状态 */
	private final int SEC_KILL_START = 0xaa12;
	/** 秒杀已经结束状态 */
	private final int SEC_KILL_END = 0xaa13;
	/** 秒杀活动状态 */
	private int mSecKillState = SEC_KILL_BEFORE;
	/** 当前运行的倒计时 */
	private MyCounter mCounter;
	// 菜单项位置
	private final int POPUP_GO_HOME = 0;
	/**
	 * Menu positions must match the item order in R.array.menu_item_name, because the popup's
	 * click switch compares raw positions against these constants.
	 */
	private final int POPUP_SHARE = 1;
	private final int POPUP_MESSAGE = 2;
	private CustomPopupwindow mCustomPopupwindow;
	/** 当前商品的秒杀信息 */
	private SecKillActyInfo mSecKillActyInfo;
	/** 商品图片 */
	private List<String> mProImgLists;
	// 控件
	/** fragment的根布局 */
	private RelativeLayout mSecKillSumLayout;
	/**
	 * Root view inflated in onCreateView; every findViewById in this class goes through it, so
	 * views can only be bound after inflation.
	 */
	private View mView;
	/** 顶部返回按钮 */
	private ImageView mBackImg;
	/** 网页层头部右上角的菜单按钮 */
	private ImageView mMenuImg;
	/** 网页层头部标题 */
	private TextView mTitleTv;
	
	/** 商品图片的viewPager */
	private ViewPager mProductImgViewPager;
	/**
	 * Created in initData over the same list object as mProImgLists, so image updates must change
	 * that list in place and then call notifyDataSetChanged.
	 */
	private ProductDetailImgPagerAdapter mProductDetailImgPagerAdapter;
	/** 当显示的商品图片是第几张,最大张数 */
	private TextView mProductImgCountTv;
	/** 商品名字 */
	private TextView mProductNameTv;
	
	/** 当前的价格 */
	private TextView mProductPriceTv;
	/** 以前的价格  */
	private TextView mProductOriginalPriceTv;
	/** 收藏按钮 */
	private ImageView mProductCollectImg;
	/** 折扣信息 */
	private TextView mProductDiscountInfoTv;
	/** 商品数量信息 */
	private TextView mProductBuyNumInfoTv;
	/** 商品最大购买数量 */
	private TextView mProductMaxBuyNumTv;
	/** 商品编码 */
	private TextView mProductIdTv;
	
	/** 秒杀倒计时文字显示 */
	private TextView mSecKillStateTv;
	/** 秒杀倒计时时分秒显示 */
	private TextView mCountdownTimeTv;
	/** 秒杀倒计时显示的整体布局 */
	private LinearLayout mSecKillCountdownLayout;

	/** 秒杀商品可选SKU */
	private LinearLayout mProductSkuLayout;
	/** 商品图文详情 */
	private LinearLayout mProductDetaiLayout;
	/** 进入店铺的按钮 */
	private LinearLayout mProductEnterStoreLayout;
	/** 立刻下单按钮 */
	private TextView mProductRightToBuyTv;
	/** 担保支付支持 */
	private TextView mProtectPayTv;
	
	/** 秒杀服务器数据控制器 */
	private SecKillController mSecKillController;
	/** 秒杀商品信息 */
	private SecKillVo mSecKillVo;
	/** 是否获准秒杀 */
	private boolean isRightToSecKillEnable = true;
	/** 商品图片指示图标 */
	private ImageView mSecKillProdIndicatorImg;

	/**
	 * Request code for LoginActivity; onActivityResult checks a returned ticket only when the
	 * result comes back under this code.
	 */
	private final int mRequestCode = 0xcb4;

	/** 微信*/
	private IWXAPI api;
	/** 分享的工具类 */
	private ICBCIMShareTool tools;
	
	/**
	 * Started in initData and stopped in onDestroy; also queried by RecHandler after a login made
	 * for a purchase.
	 */
	private CollectInterface mCollectInterface;
	/** 商品是否被收藏 */
	private  boolean hasCollect = false;
	
	
	/**
	 * Set only by the buy path before asking for the login state, so notifyLoginState and
	 * RecHandler can tell a purchase from a bookmark request. It stays set through the login
	 * screen and is cleared once the outcome is handled.
	 */
	private boolean isCommitPressed = false;
	private LoginController mLoginController;
	
	/**
	 * Passed to Util.malllogin so the ticket check can call back into this fragment after login.
	 */
	private RecHandler handler = new RecHandler(this);
	
	private Context mContext;
	/**
	 * Stores the given index in the arguments bundle under "index"; nothing else is configured
	 * here.
	 */
	public static SecKillProductDetailFragment newInstance(int index) {
		SecKillProductDetailFragment SecKillProductDetailFragment = new SecKillProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		SecKillProductDetailFragment.setArguments(bundle);
		return SecKillProductDetailFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept from onAttach because initData, initView and the controllers need a Context before
		// getActivity() is otherwise used.
		this.mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.sec_kill_detail_main_layout, container, false);
		// initData must run before initView: initView hands mProductDetailImgPagerAdapter to the
		// ViewPager, and that adapter only exists after initData.
		initData();
		initView();
		return mView;
	}
	
	private void initView() {
		mSecKillSumLayout = (RelativeLayout)mView.findViewById(R.id.sec_kill_detail_fragment_sum_layout);
		
		mBackImg = (ImageView)mView.findViewById(R.id.app_top_title_back_img);
		mBackImg.setOnClickListener(this);
		mMenuImg = (ImageView)mView.findViewById(R.id.app_top_title_shou_menu_img);
		mMenuImg.setOnClickListener(this);
		// 页面标题
		mTitleTv = (TextView)mView.findViewById(R.id.app_top_title_textview);
		
		mProductImgViewPager = (ViewPager)mView.findViewById(R.id.sec_kill_detail_fragment_view_pager);
		mProductImgViewPager.setAdapter(mProductDetailImgPagerAdapter);
		mProductImgViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageSelected(int position) {
				// Shows a one-based position over the total, e.g. position 2 of 5 images gives
				// "3/5".
				mProductImgCountTv.setText(new StringBuilder(String.valueOf(position + 1)).append("/").append(mProImgLists.size()).toString());
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mProductImgCountTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_img_count);
		mProductNameTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_product_name);
		mProductNameTv.setOnClickListener(this);
		mProductPriceTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_product_price);
		mProductOriginalPriceTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_original_price);
		// setFlags replaces all paint flags with these two, so the old price is struck through and
		// still anti-aliased.
		mProductOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mProductCollectImg = (ImageView)mView.findViewById(R.id.sec_kill_detail_fragment_prouct_collect);
		mProductCollectImg.setOnClickListener(this);
		
		mProductDiscountInfoTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_discount_info);
		mProductBuyNumInfoTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_buy_num_info);
		mProductMaxBuyNumTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_max_buy_num_tv);
		mProductIdTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_product_id_tv);
		
		mCountdownTimeTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_kill_time);
		mSecKillStateTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_countdown_state_text);
		mSecKillCountdownLayout = (LinearLayout)mView.findViewById(R.id.sec_kill_detail_fragment_countdown_layout);
		
		mProductSkuLayout = (LinearLayout)mView.findViewById(R.id.sec_kill_detail_fragment_sku_layout);
		mProductDetaiLayout = (LinearLayout)mView.findViewById(R.id.sec_kill_detail_fragment_detail_layout);
		mProductDetaiLayout.setOnClickListener(this);
		mProductEnterStoreLayout = (LinearLayout)mView.findViewById(R.id.sec_kill_detail_fragment_enter_store_layout);
		mProductEnterStoreLayout.setOnClickListener(this);
		
		mProductRightToBuyTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_commit);
		mProductRightToBuyTv.setOnClickListener(this);
		mProtectPayTv = (TextView)mView.findViewById(R.id.sec_kill_detail_fragment_protect_pay);
		mSecKillProdIndicatorImg = (ImageView)mView.findViewById(R.id.sec_kill_detail_fragment_indicator_img);
		
		// Both helpers need mView and mContext, so they run after the views are bound.
		initPopupWindow();
		initLoading();
	}

	private ImageView mLoadingImg;
	private FrameLayout mLoadingLayout;
	private Animation mRotate;
	
	private void initLoading() {
		mLoadingLayout = (FrameLayout)mView.findViewById(R.id.sec_kill_detail_fragment_loading_layout);
		// Returning true consumes every touch, so the page under the loading overlay cannot be
		// used while it is visible.
		mLoadingLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		mLoadingImg = (ImageView)mView.findViewById(R.id.sec_kill_detail_fragment_loading_icon);
	}

	private void startAnim() {
		// A new rotation is loaded on each call; clearAnim cancels and nulls it, so clearAnim must
		// only follow a startAnim.
		mRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		mLoadingImg.startAnimation(mRotate);
		mLoadingLayout.setVisibility(View.VISIBLE);
	}
	
	private void clearAnim() {
		mLoadingImg.clearAnimation();
		mRotate.cancel();
		mRotate = null;
		mLoadingLayout.setVisibility(View.GONE);
	}

	private void initPopupWindow() {
		// Menu labels come from the string array; the clicked index is matched against the POPUP_
		// constants.
		mCustomPopupwindow = new CustomPopupwindow(mContext, R.array.menu_item_name);
		mCustomPopupwindow.setOnItemClickListener(new CustomPopupwindow.OnItemClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				switch (position) {
				case POPUP_GO_HOME: // 回到首页
					goHome();
					mCustomPopupwindow.dismiss();
					break;
				case POPUP_SHARE: // 分享
					 // When offline, the toast is shown and the popup stays open; only a
					 // successful share dismisses it.
					 if (!NetworkState.checkNet(mContext)) {
							Toast.makeText(mContext,"没有网络，请确保网络连接正常", Toast.LENGTH_SHORT).show();
					 } else {
						shareDialog();
						mCustomPopupwindow.dismiss();
					 }
					 break;
				case POPUP_MESSAGE: // 消息中心
					Intent intent = new Intent(mContext, MessageCenterActivity.class);
					startActivity(intent);
					mCustomPopupwindow.dismiss();
					break;
				}
			}
		});
	}

	private void initData() {
        // WeChat API handle and share tool, both passed to UIHelper.showShareDialog; the tool's
        // service is unbound in onDestroy.
        api=WXAPIFactory.createWXAPI(mContext,Constants.APP_ID, false);
        tools=new ICBCIMShareTool(mContext);
        // 收藏行为控制器
        mCollectInterface = new CollectController(mContext, this);
        // The collect controller is started here and stopped in onDestroy, so its callbacks can
        // arrive any time in between.
        mCollectInterface.start();
    	// 登录状态控制器
        mLoginController = new LoginController(mContext,this);
        // 秒杀服务器数据控制器
        mSecKillController = new SecKillController(mContext, this);
		mProImgLists = new ArrayList<String>();
		// The cast holds because mProImgLists was just created as an ArrayList; the adapter and
		// this fragment share that one list.
		mProductDetailImgPagerAdapter = new ProductDetailImgPagerAdapter((ArrayList<String>) mProImgLists, mContext);
	}
	
	/**
	 * 返回首页
	 */
	private void goHome() {
		// Sets result code 24577 before finishing, the same code onActivityResult passes up when a
		// child screen returns it.
		getActivity().setResult(24577);
		getActivity().finish();
	}
	
	private void shareDialog() {
		// Sharing only runs once product data with a product id has loaded; otherwise the tap does
		// nothing.
		if (mSecKillActyInfo != null && !TextUtils.isEmpty(mSecKillActyInfo.getProdId())) {
			ShareBean shareBean=new ShareBean();
			// The download link is the base URL plus the product id, and the product link swaps
			// the "PID" placeholder for the id.
			shareBean.setDownloadUrl(new StringBuilder(String.valueOf(UrlStrs.URL_DOWNLOADURL)).append(mSecKillActyInfo.getProdId()).toString());
			shareBean.setProdurl(UrlStrs.URL_PRODUCT_DETAIL_OLDDATA.replace("PID", mSecKillActyInfo.getProdId()));
			shareBean.setName(mSecKillActyInfo.getProdName());
			UIHelper.showShareDialog(shareBean, mContext, api, mSecKillSumLayout,tools);
		}
	}
	
	/**
	 * Runs after the activity exists because startRequestSecKillData reads
	 * getActivity().getIntent().
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 请求服务器商品数据，主要是展示商品信息
		startRequestSecKillData();
	}

	/** 请求服务器的秒杀数据 */
	private void startRequestSecKillData() {
		if (mSecKillController != null) {
			// The id is cut from the '?' up to the first '&', e.g. "page?actyId=123&x=1" gives
			// "?actyId=123"; with no '&' it runs to the end, and with no '?' the error dialog is
			// shown instead of a request.
			String url = getActivity().getIntent().getStringExtra("httpurl");
			String actyId = "";
			if (!TextUtils.isEmpty(url)) {
				if (url.contains("?") & url.contains("&")) {
					actyId = url.substring(url.indexOf("?"), url.indexOf("&"));
				} else if (url.contains("?") & !url.contains("&")){
					actyId = url.substring(url.indexOf("?"));
				} else {
					showErrorDialog();
					return;
				}
				// 显示loading
				startAnim();
				// The request URL is URL_SEC_KILL_URL followed by the cut text, including its
				// leading '?'.
				mSecKillController.requestSecKillData(new StringBuilder(String.valueOf(UrlStrs.URL_SEC_KILL_URL)).append(actyId).toString());
				LogUtils.i("SHEN",new StringBuilder(String.valueOf(TAG)).append(" actyId:").append(actyId).toString());
			} else {
				showErrorDialog();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here stops ticks from writing to views that no longer belong to a live
		// layout.
		if (mCounter != null) {
			mCounter.cancel();
			mCounter = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both controllers started in this fragment are stopped, and the share service is unbound,
		// when the fragment is destroyed.
		if (mLoginController != null) {
			mLoginController.stop();
		}
    	if (mCollectInterface != null) {
    		mCollectInterface.stop();
    	}
		/** 注销服务 */
		if (tools != null) {
			tools.unBindService();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 启动倒计时
	 */
	private void startCountDownTime() {
		// Any running counter is cancelled first so only one countdown ever updates the views.
		// Long.parseLong throws NumberFormatException if a server time string is not numeric.
		if (mSecKillActyInfo != null) {
			if (mCounter != null) {
				mCounter.cancel();
				mCounter = null;
			}
			startDownTime = System.currentTimeMillis(); // 记录开始时间当前系统时间
			sysTime= Long.parseLong(mSecKillActyInfo.getSeckillSysTime()); // 网络系统时间
			promStraTime = Long.parseLong(mSecKillActyInfo.getSeckillActyBeginTime()); // 活动起始时间
			promEndTime = Long.parseLong(mSecKillActyInfo.getSeckillActyEndTime()); // 活动终止时间
			stopDownTime = System.currentTimeMillis(); // 记录恢复活动时间
			// 以系统时间为基准设置活动时间
			sysTime += (stopDownTime - startDownTime);
			// Example with server time 1000, begin 5000 and end 9000: not started, counting 4000
			// ms; at 6000, running, counting 3000 ms; at 9000 or later, ended, because the end
			// time is exclusive.
			if (promStraTime > sysTime) {
				// 活动还未开始，计算活动开始倒计时，然后再计算结束倒计时
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append("没有开始，活动开始倒计时").toString());
				// 活动未开始，不允许立刻前往订单结算页面
				secKillNoStart();
			} else if (promStraTime <= sysTime && sysTime < promEndTime) {
				// 活动已经开始，计算结束倒计时，然后活动结束
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append("已经开始，活动结束倒计时").toString());
				secKillStart();
			} else {
				// 活动已经结束
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append("已经结束").toString());
				secKillEnd();
			}
		}
	}
	
	/**
	 * 秒杀已经结束状态
	 */
	private void secKillEnd() {
		// No counter is started in this state, so this text stays and the buy button remains
		// disabled.
		mSecKillState = SEC_KILL_END;
		mCountdownTimeTv.setText("该商品秒杀活动已经结束");
		mProductRightToBuyTv.setEnabled(false);
	}
	
	
	/**
	 * 秒杀已经开始状态
	 */
	private void secKillStart() {
		mSecKillState = SEC_KILL_START;
		// Counts down to the end time; MyCounter.onFinish then decides the next state.
		long remainTime = promEndTime - sysTime;
		mCounter = new MyCounter(remainTime, 1000);
		mCounter.start();
		
		// isRightToSecKillEnable is cleared by initBaseView when stock text lacks "仅有"; because
		// initBaseView runs after this in updateViewData, it can still disable the button enabled
		// here.
		if (isRightToSecKillEnable) {
			// 如果获准秒杀，则可以点击立刻下单按钮
			mProductRightToBuyTv.setEnabled(true);
		}
	}
	
	/**
	 * 秒杀未开始状态
	 */
	private void secKillNoStart() {
		mSecKillState = SEC_KILL_BEFORE;
		// Counts down to the start time; MyCounter.onFinish moves to the running state if the end
		// has not passed yet.
		long remainTime = promStraTime - sysTime;
		mCounter = new MyCounter(remainTime, 1000);
		mCounter.start();
		
		// 秒杀未开始不能点击立刻下单按钮
		mProductRightToBuyTv.setEnabled(false);
	}
    
	/**
	 * Non-static inner class, so each tick reads mSecKillState and writes the fragment's countdown
	 * views directly.
	 */
	private class MyCounter extends CountDownTimer {
		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining milliseconds are turned into whole seconds before DateUtil formats them.
			String remainTime = DateUtil.getDateStrByMillis(millisUntilFinished / 1000);
			// The same counter class serves both phases; mSecKillState, set before the counter
			// starts, picks the label. In the ended state no text is written.
			if (SEC_KILL_BEFORE == mSecKillState) {
				// 秒杀尚未开始，显示距离开始的倒计时
				mCountdownTimeTv.setText(" ( "+ remainTime + " )");
				mSecKillStateTv.setText(R.string.sec_kill_start);
			} else if (SEC_KILL_START == mSecKillState) {
				// 秒杀已经开始，显示距离结束的倒计时
				mCountdownTimeTv.setText(" ( "+ remainTime + " )");
				mSecKillStateTv.setText(R.string.sec_kill_end);
			}
		}
		
		@Override
		public void onFinish() {
			this.cancel();
			stopDownTime = System.currentTimeMillis(); // 恢复进行计时的系统时间
			// Adds the local time elapsed since startDownTime to sysTime, e.g. a 4000 ms wait from
			// 1000 brings it to about 5000, which is below an end of 9000, so the end countdown
			// starts next.
			sysTime += (stopDownTime - startDownTime); // 根据计时继续调整当前时间
			
			// 倒计时结束
			if (sysTime < promEndTime) {
				// 此时，秒杀已经开始进入结束倒计时状态
				LogUtils.i("SHEN",new StringBuilder(String.valueOf(TAG)).append(" 在计时器中，开始活动结束倒计时").toString());
				secKillStart();
			} else {
				secKillEnd();
			}
		}
	}
	
	
	/** 
	 * 发送去提交订单界面 
	 */
	private void sendToCommitOrder() {
		// The value "1" from the server selects the JSON-based order flow; any other value,
		// including null, selects the query-string flow.
		String switchStr = mSecKillActyInfo.getChannelUniformSwitch();
		if ("1".equals(switchStr)) {
			// 走新的购买流程
			commitNewOrder();
		} else {
			// 走老的流程
			commitOldOrder();
		}
		LogUtils.i("SHEN",new StringBuilder(String.valueOf(TAG)).append(" 走新的购买流程 ").toString());
	}
	
	/** 新流程 */
	private void commitNewOrder() {
		if (mSecKillActyInfo != null) {
			SecKillOrderData orderDataParam = new SecKillOrderData();
			// The request carries one order holding one store that holds one product, all built
			// from mSecKillActyInfo.
			orderDataParam.setOrderCreateType("01");
			
			ArrayList<OrderData> reqOrders = new ArrayList<OrderData>();
			OrderData orderData = new OrderData();
			orderData.setProdType(mSecKillActyInfo.getProdType());
			orderData.setPromType(mSecKillActyInfo.getPromType());
			SecKillStoreVO storeVO = getSecKillStoreVo();
			orderData.setStoreVO(storeVO);
			
			reqOrders.add(orderData);
			orderDataParam.setReqOrders(reqOrders);
			
			// fastjson serialises the whole request, and the text is appended unencoded as the
			// requestStr parameter; OrderCommitActivity receives the full URL in the "result"
			// extra.
			String str = JSON.toJSONString(orderDataParam);
			str = new StringBuilder(String.valueOf(UrlStrs.URL_PRODUCT_COMMITNEW)).append("?requestStr=").append(str).toString();
			Intent intent = new Intent();
			intent.putExtra("result", str);
			LogUtils.d("SHEN", "提交定单的字符串：" + str);
			intent.setClass(getActivity(), OrderCommitActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	
	/**
	 * Shared by both order flows: one store entry from the activity's merchant and store fields,
	 * with blank logistics and minimum fields.
	 */
	private SecKillStoreVO getSecKillStoreVo() {
		SecKillStoreVO storeVO = new SecKillStoreVO();
		storeVO.setMercId(mSecKillActyInfo.getMerchantId());
		storeVO.setStoreId(mSecKillActyInfo.getStoreId());
		storeVO.setStoreName(mSecKillActyInfo.getStoreName());
		storeVO.setProdType("0");
		storeVO.setLogisticType(""); // 物流方式设置为空
		storeVO.setMinsNum("");
		ArrayList<SecKillProd> prods = new ArrayList<SecKillProd>(); // 店铺下商品列表
		SecKillProd secKillProd = getSecKillProd();
		
		prods.add(secKillProd);
		storeVO.setProds(prods);
		return storeVO;
	}

	/**
	 * Price fields are left empty and the count is "0". The image is the first URL, or "" when the
	 * list is null or empty.
	 */
	private SecKillProd getSecKillProd() {
		SecKillProd secKillProd = new SecKillProd();
		secKillProd.setProdId(mSecKillActyInfo.getProdId());
		secKillProd.setProdChannelType("");
		secKillProd.setMercProdId(mSecKillActyInfo.getMerchantId());
		secKillProd.setProdName(mSecKillActyInfo.getProdName());
		secKillProd.setFinaProdType(mSecKillActyInfo.getProdType());
		secKillProd.setProdStat(mSecKillActyInfo.getProdStatus());
		
		secKillProd.setSkuId(mSecKillActyInfo.getSeckillProdSkuId());
		secKillProd.setWeight(mSecKillActyInfo.getDefaultSkuProdWeight());
		secKillProd.setVolume(mSecKillActyInfo.getDefaultSkuProdBulk());
		secKillProd.setSkuInfo("");
		
		secKillProd.setOriginPrice("");
		secKillProd.setPrice("");
		secKillProd.setCurrType(mSecKillActyInfo.getCurrType());
		secKillProd.setCount("0");
		
		
		// 取第一张图片作为商品图片
		List<String> imgUrl = mSecKillActyInfo.getImgURL(); 
		String imgStr = "";
		if (imgUrl != null && imgUrl.size() > 0) {
			imgStr = imgUrl.get(0);
		}
		secKillProd.setProdImg(imgStr);
		secKillProd.setPromSerial(mSecKillActyInfo.getPromSerial());
		secKillProd.setPromId(mSecKillActyInfo.getPromId());
		secKillProd.setPromType(mSecKillActyInfo.getPromType());
		
		secKillProd.setAddTime("");
		// The SKU id is reused as the tring key, and the trings and gifts lists are sent empty
		// rather than null.
		secKillProd.setTringKey(mSecKillActyInfo.getSeckillProdSkuId());
		secKillProd.setTrings(new ArrayList<>());
		secKillProd.setGifts(new ArrayList<>());
		secKillProd.setLogstId("");
		secKillProd.setAreaId("");
		secKillProd.setMaxBuyNum("");
		secKillProd.setProdStorage("");
		return secKillProd;
	}

	/** 老流程 */
	private void commitOldOrder() {
		LogUtils.i("SHEN",new StringBuilder(String.valueOf(TAG)).append(" 走旧的购买流程 ").toString());
		OldOrderData oldOrderData = new OldOrderData();
		// The older flow uses channel "02" and puts OldOrderData.toString() straight after "?" in
		// URL_PRODUCT_COMMIT.
		oldOrderData.setChannel("02");
		SecKillStoreVO storeVO = getSecKillStoreVo();
		
		oldOrderData.setStoreVO(storeVO);
		String str = oldOrderData.toString();
			
		str = new StringBuilder(String.valueOf(UrlStrs.URL_PRODUCT_COMMIT)).append("?").append(str).toString();
		Intent intent = new Intent();
		intent.putExtra("result", str);
		LogUtils.d("SHEN", "提交定单的字符串：" + str);
		intent.setClass(getActivity(), OrderCommitActivity.class);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Builds a request store with one product priced from the sale and original prices, count "1"
	 * and currency "001". It needs at least one image URL, because it reads the first entry
	 * without a check.
	 */
	private StoreRequestVO getStoreVO() {
		StoreRequestVO storeRequestVO = new StoreRequestVO();
		storeRequestVO.setStoreId(mSecKillActyInfo.getStoreId());
		storeRequestVO.setMercId(mSecKillActyInfo.getMerchantId());
		storeRequestVO.setStoreName(mSecKillActyInfo.getStoreName());
		storeRequestVO.setProdType("0");
		
		ProducRequestVO producRequestVO = new ProducRequestVO();
		producRequestVO.setProdId(mSecKillActyInfo.getProdId());
		producRequestVO.setProdChannelType("");
		producRequestVO.setMercProdId(mSecKillActyInfo.getMerchantId());
		producRequestVO.setProdName(mSecKillActyInfo.getProdName());
		producRequestVO.setFinaProdType(mSecKillActyInfo.getProdType());
		producRequestVO.setProdStat(mSecKillActyInfo.getProdStatus());
		
		producRequestVO.setSkuId(mSecKillActyInfo.getSeckillProdSkuId());
		producRequestVO.setWeight(mSecKillActyInfo.getDefaultSkuProdWeight());
		producRequestVO.setVolume(mSecKillActyInfo.getDefaultSkuProdBulk());
		producRequestVO.setSkuInfo("");
		
		producRequestVO.setOriginPrice(mSecKillActyInfo.getSeckillSkuPrice());
		String priceStr = mSecKillActyInfo.getSeckillPrice();
		producRequestVO.setPrice(priceStr);
		producRequestVO.setCurrType("001");
		producRequestVO.setCount("1");
		producRequestVO.setProdImg(mSecKillActyInfo.getImgURL().get(0));
		producRequestVO.setPromSerial(mSecKillActyInfo.getPromSerial());
		producRequestVO.setPromId(mSecKillActyInfo.getPromId());
		producRequestVO.setPromType(mSecKillActyInfo.getPromType());

		
		producRequestVO.setAddTime("");
		producRequestVO.setTringKey("");
		producRequestVO.setLogstId("");
		producRequestVO.setAreaId("");
		
		producRequestVO.setTrings(null);
		
		List<ProducRequestVO> prods = new ArrayList<ProducRequestVO>();
		prods.add(producRequestVO);
		storeRequestVO.setProds(prods);
		
		return storeRequestVO;
	}
	

	@Override
	public void onClick(View v) {
		// The buy button and the product name share one path; the buy button's enabled state is
		// the gate for both.
		switch (v.getId()) {
			case R.id.app_top_title_back_img: // 返回
				goBack();
				break;
			case R.id.app_top_title_shou_menu_img: // 主菜单弹窗
				showMenu(v);
				break;
			case R.id.sec_kill_detail_fragment_commit:
			case R.id.sec_kill_detail_fragment_product_name:
				// Because the name view is always clickable, checking the button's enabled state
				// keeps the countdown and stock rules in force for name taps.
				if (!mProductRightToBuyTv.isEnabled()) {
					break;
				}
				if (!NetworkState.checkNet(mContext)) {
					Toast.makeText(mContext,  "没有网络，请确保网络连接正常", Toast.LENGTH_SHORT).show();
				 } else {
					 // 跳转到提交页面
					 commitSecKillOrder();
				 }
				 break;
			case R.id.sec_kill_detail_fragment_prouct_collect:
				if (!NetworkState.checkNet(mContext)) {
					Toast.makeText(mContext,  "没有网络，请确保网络连接正常", Toast.LENGTH_SHORT).show();
				 } else {
					 // 进行收藏
					 collectProduct();
				 }
				 break;
			case R.id.sec_kill_detail_fragment_detail_layout:
				if (!NetworkState.checkNet(mContext)) {
					Toast.makeText(mContext,  "没有网络，请确保网络连接正常", Toast.LENGTH_SHORT).show();
				 } else {
					 // 显示商品详情页
					 showDetailPage();
				 }
				 break;
			case R.id.sec_kill_detail_fragment_enter_store_layout:
				if (!NetworkState.checkNet(mContext)) {
					Toast.makeText(mContext,  "没有网络，请确保网络连接正常", Toast.LENGTH_SHORT).show();
				 } else {
					 // 跳到店铺的页面
					 enterStore();
				 }
				 break;

		default:
			break;
		}
	}
	
	/**
	 * 进入商品的商铺
	 */
	private void enterStore() {
		if (mSecKillActyInfo != null) {
			if (!TextUtils.isEmpty(mSecKillActyInfo.getStoreId())) {
				// The store page URL is URL_PRODUCT_DETAIL_SCORE followed by the store id, opened
				// with request code 0x378.
				String action = new StringBuilder(String.valueOf(UrlStrs.URL_PRODUCT_DETAIL_SCORE)).append(mSecKillActyInfo.getStoreId()).toString();
				Intent intent = new Intent();
				intent.setClass(getActivity(),StoreActivity.class);
				intent.putExtra("httpurl", action);
				startActivityForResult(intent, 0x378);
			} 
		}
	}
	
	/**
	 * 收藏商品
	 */
	private void collectProduct() {
		// Bookmarking needs both a product id and a name. The login query leaves isCommitPressed
		// false, so notifyLoginState takes the collect or cancel branch.
		if (mSecKillActyInfo != null) {
			if (!TextUtils.isEmpty(mSecKillActyInfo.getProdId()) 
					&& !TextUtils.isEmpty(mSecKillActyInfo.getProdName())) {
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 点击收藏图标").toString());
				// 获取登录状态
				if (mLoginController != null) {
					LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append("请求登录状态").toString());
					mLoginController.requestLoginState();
				} else {
					LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 登录状态控制器为空").toString());
				}
			}
		}
	}
	
	
	/**
	 * 返回上级页面
	 */
	private void goBack() {
		getActivity().finish();
	}

	private void commitSecKillOrder() {
		if (mSecKillActyInfo != null && !TextUtils.isEmpty(mSecKillActyInfo.getProdId())) {
			// 获取登录状态
			if (mLoginController != null) {
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append("请求登录状态").toString());
				// The flag must be set before the query so the login callback opens the
				// verification dialog instead of toggling the bookmark.
				isCommitPressed = true;
				mLoginController.requestLoginState();
			} else {
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 登录状态控制器为空").toString());
			}
		}
	}
	
	private void showDetailPage() {
		if (mSecKillActyInfo != null && !TextUtils.isEmpty(mSecKillActyInfo.getActyId())) {
			if (mSecKillActyInfo != null) {
				String id = mSecKillActyInfo.getActyId();
				// The detail URL swaps the "ID" placeholder in URL_SEC_KILL_PRODUCT_DETAIL for the
				// activity id.
				String action = UrlStrs.URL_SEC_KILL_PRODUCT_DETAIL.replace("ID", id);
				onUrlClick(action, "商品详情");
			}
		}
	}

	/**
	 * 打开商品详情网页
	 * @param action
	 * 		网页请求链接
	 * @param title
	 * 		标题
	 */
	private void onUrlClick(String action, String title) {
		if (URLUtil.isHttpUrl(action)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ProductDetailWebview.class);
			intent.putExtra("httpurl", action);
			intent.putExtra("title", title);
			startActivityForResult(intent, 4353);
		} else {
			Toast.makeText(getActivity(), "商品链接不正确或不存在", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 
	 * 弹出菜单 
	 * 
	 * @param v 
	 */
	private void showMenu(View v) {
		// The x offset is screen width minus popup width, which puts the popup against the right
		// edge; the y offset is -18.
		int xPos = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - mCustomPopupwindow.getWidthPopupWindow();
		mCustomPopupwindow.showPopupWindow(v, xPos, -18);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 101 with data means login finished. The ticket is checked only when it is
		// non-empty and the request code is mRequestCode, and RecHandler continues the pending
		// action afterwards.
		if (resultCode == 101) {
			if (data != null) {
				final String ticket = data.getExtras().getString("ticket");
				if (!"".equals(ticket) && requestCode == mRequestCode) {
					Util.malllogin(ticket, getActivity(),handler, false);
				}
			}
		} else {
			// Any other result drops a pending purchase, so a cancelled login does not later open
			// the verification dialog.
			isCommitPressed = false;
		}
		// These three result codes are passed to the host activity, which then finishes, so a
		// close request travels up through nested screens.
		if (resultCode == 24577) {
			getActivity().setResult(24577);
			getActivity().finish();
		} else if (24578 == resultCode) {
			getActivity().setResult(24578);
			getActivity().finish();
		} else if (3000 == resultCode) {
			getActivity().setResult(3000);
			getActivity().finish();
		}
	}
	
	/**
	 * 进行收藏操作
	 */
	private void goToCollect() {
		// The icon is disabled until an update callback re-enables it, so repeated taps cannot
		// send overlapping requests; option "0" here, "1" for cancelling.
		if (mCollectInterface != null) {
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 进行收藏").toString());
			// 设置正在收藏的图标状态
			mProductCollectImg.setEnabled(false);
			CollectParam param = new CollectParam();
			param.setProductName(mSecKillActyInfo.getProdName());
			param.setProductId(mSecKillActyInfo.getProdId());
			param.setOption("0");
			mCollectInterface.goToCollect(param);
		}
	}
	
	/**
	 * 进行取消收藏操作
	 */
	private void cancleCollect() {
		if (mCollectInterface != null) {
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 取消收藏").toString());
			// 设置正在收藏的图标状态
			mProductCollectImg.setEnabled(false);
			CollectParam param = new CollectParam();
			param.setProductName(mSecKillActyInfo.getProdName());
			param.setProductId(mSecKillActyInfo.getProdId());
			param.setOption("1");
			mCollectInterface.cancelCollect(param);
		}
	}
	
	@Override
	public void updateCollectResult(Message msg) {
		// The first two codes mark the product as collected. The third only logs msg.obj, and
		// every path, including unknown codes, re-enables the icon.
		switch (msg.what) {
		case 765953:
			mProductCollectImg.setImageResource(R.drawable.pd_collect_p);
			// 设置商品被收藏成功标志
			hasCollect = true;
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 收藏成功").toString());
			break;
		case 765954:
			mProductCollectImg.setImageResource(R.drawable.pd_collect_p);
			// 设置商品被收藏成功标志
			hasCollect = true;
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 收藏失败").toString());
			break;
		case 765955:
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 收藏时收到异常信息：").append(msg.obj).toString());
			break;
		}
		mProductCollectImg.setEnabled(true);
	}

	@Override
	public void updateCancelCollectResult(Message msg) {
    	// The first two codes show the uncollected icon and clear hasCollect. The third only logs,
    	// and the icon is always re-enabled.
    	switch (msg.what) {
		case 765956:
			mProductCollectImg.setImageResource(R.drawable.pd_collect_n);
			// 清除商品被收藏标志
			hasCollect = false;
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 取消收藏成功").toString());
			break;
		case 765957:
			mProductCollectImg.setImageResource(R.drawable.pd_collect_n);
			// 清除商品被收藏标志
			hasCollect = false;
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 取消收藏失败").toString());
			break;
		case 765958:
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 取消收藏时收到异常信息：").append(msg.obj).toString());
			break;
		}
    	mProductCollectImg.setEnabled(true);
	} 
	
	@Override
	public void updateQueryCollectResult(Message msg) {
		// Sets the icon and hasCollect from the queried state: the first code means collected, the
		// second means not collected. RecHandler starts this query after login for a purchase.
		switch (msg.what) {
		case 765959:
			mProductCollectImg.setImageResource(R.drawable.pd_collect_p);
			// 设置商品被收藏成功标志
			hasCollect = true;
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 取消收藏成功").toString());
			break;
		case 765960:
			mProductCollectImg.setImageResource(R.drawable.pd_collect_n);
			// 清除商品被收藏标志
			hasCollect = false;
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 取消收藏失败").toString());
			break;
		case 765961:
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 取消收藏时收到异常信息：").append(msg.obj).toString());
			break;
		}
		mProductCollectImg.setEnabled(true);
	}
	
	@Override
	public void notifyLoginState(int loginResult) {
		// Routes by login result: logged in runs the pending purchase or bookmark toggle, not
		// logged in opens LoginActivity, and a query error drops the pending purchase.
		switch (loginResult) {
		case 11213192: // 已经登录
			if (isCommitPressed) {
				// 弹出窗口
				showVeriCodeDialogFragment();
			} else {
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append("已经登录，去收藏").toString());
				if (hasCollect) {
					cancleCollect();
				} else {
					goToCollect(); 
				}
			}
			// Cleared after handling, so the next login query defaults to the bookmark path.
			isCommitPressed = false;
			break;
		// isCommitPressed is left as is here, so RecHandler can resume the right action after
		// login succeeds.
		case 11213193: // 还没有登录
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append("没有登录，跳转到登录界面").toString());
			// 跳转到登录界面
			goToLogin();
			break;
		case 11213194: // 登录查询异常
			isCommitPressed = false;
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append("登录查询异常").toString());
			break;
		}
	}
	
    /** 弹出验证码弹窗 */
    VerificationCodeDialogFragment newFragment;
    private void showVeriCodeDialogFragment() {
        // 执行提交订单。
    	FragmentManager fragmentManager = getFragmentManager();
        // The dialog reports back through onOkBtnClick and onCancelBtnClick on this fragment and
        // is given the activity id; it is shown under the tag "verification_code".
        VerificationCodeDialogFragment newFragment = VerificationCodeDialogFragment.newInstance("1");
	    if (newFragment != null) {
	    	newFragment.setDialogClickListener(this);
			newFragment.setActyId(mSecKillActyInfo.getActyId()); // 设置活动ID
	        newFragment.show(fragmentManager, "verification_code");
	    }
    }
	
	private void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		// Started for a result with mRequestCode so onActivityResult can recognise the returned
		// ticket.
		startActivityForResult(intent, mRequestCode);
	}

	@Override
	public void updateSecKillData(SecKillData data) {
		// Every branch clears the loading overlay; only a successful response fills the views.
		if (data != null) {
			// 收到服务器返回数据判断是否同步成功
			boolean isSuccess = data.isSuccess();
			if (isSuccess) {
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 收到秒杀数据正常").toString());
				updateViewData(data);
				clearAnim();
			} else {
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 收到秒杀数据异常:").append(data.getErrMsg()).toString());
				clearAnim();
			}
		} else {
			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 收到的秒杀数据为空").toString());
			clearAnim();
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param data
	 */
	private void updateViewData(SecKillData data) {
		if (data != null) {
			// Only the first activity entry is used. A null VO, an empty list or a null first
			// entry shows the error dialog, and that dialog closes the page.
			mSecKillVo = data.getSecKillVo();
			if (mSecKillVo != null) {
				List<SecKillActyInfo> secKillActyInfos = mSecKillVo.getSeckillActyInfo();
				if (secKillActyInfos != null && secKillActyInfos.size() > 0) {
					// 每次一个
					mSecKillActyInfo = secKillActyInfos.get(0);
					if (mSecKillActyInfo != null) {
						// 是否数据有错
						if (!isExceptionOfData()) {
							// 开始计时倒计时
							startCountDownTime();
							
							// The countdown starts before the views are filled, so initBaseView's
							// stock check runs last and can disable the buy button.
							initProViewPager();
							initBaseView();
							initCollectView();
							initSkuView();
						}
					} else { // 数据异常
						showErrorDialog();
					}
				} else {
					LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 返回数据为空").toString());
					showErrorDialog();
				}
			} else {
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 返回数据为空").toString());
				showErrorDialog();
			}
		}
	}

	/**
	 * 判断返回的数据是否有异常
	 * 
	 * @return
	 */
	private boolean isExceptionOfData() {
		boolean result = false;
		// An error flag of "1" shows the server's error dialog and returns true, which stops the
		// views from being filled.
		String errorFlag = mSecKillVo.getErrorFlag();
		// 1表示返回信息有异常
		if ("1".equals(errorFlag)) {
			result = true;
			// 展示错误信息对话框
			showErrorDialog();
		}
		return result;
	}

	/**
	 * 显示出错对话框
	 */
	private void showErrorDialog() {
		// Title and message come from the VO when it is loaded and not empty; otherwise fixed
		// defaults are used. The dialog cannot be cancelled, and its only button finishes the
		// activity.
		String msgTitle = "";
		String msgContent = "";
		if (mSecKillVo != null) {
			msgTitle = mSecKillVo.getMsgTitle();
			msgContent = mSecKillVo.getMsgContent();
		}
		if (TextUtils.isEmpty(msgTitle)) {
			msgTitle = "温馨提示 ：";
		}
		if (TextUtils.isEmpty(msgContent)) {
			msgContent = "数据异常";
		}
		  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		  builder.setIcon(android.R.drawable.ic_dialog_info);
		  builder.setTitle(msgTitle)
		  		 .setMessage(msgContent)
		  		 .setCancelable(false)
		  		 .setPositiveButton("返回",new DialogInterface.OnClickListener() {
			  		 	@Override
				        public void onClick(DialogInterface dialog,int which) {
				        	dialog.dismiss();
				        	// 返回上级页面
				        	getActivity().finish();
				        }
			  });
			 builder.show();
	}
	

	/**
	 * 更新界面信息
	 */
	private void initBaseView() {
		
		/** 商品名称 */
		mProductNameTv.setText(mSecKillActyInfo.getProdName());
		
		/** 当前的价格 */
		mProductPriceTv.setText(DecimalUtils.getPriceStrByComma(mSecKillActyInfo.getSeckillPrice(), mSecKillActyInfo.getCurrencyTypeSymbol()));
		
		/** 以前的价格  */
		mProductOriginalPriceTv.setText(DecimalUtils.getPriceStrByComma(mSecKillActyInfo.getSeckillSkuPrice(), mSecKillActyInfo.getCurrencyTypeSymbol()));

		/** 折扣信息 */
		mProductDiscountInfoTv.setText(new StringBuilder(String.valueOf(mSecKillActyInfo.getDiscount())).append("折").toString());
		
		/** 商品数量信息 */
		mProductBuyNumInfoTv.setText(mSecKillActyInfo.getProdNum());
		
		/** 商品最大购买量 */
		mProductMaxBuyNumTv.setText("1" + mSecKillActyInfo.getProdQuant());
		
		/** 商品编码 */
		mProductIdTv.setText(mSecKillActyInfo.getProdId());
		
		// 判断是否支持担保支付
		String isSupport = mSecKillActyInfo.getIsSupportGuaranteePay();
		// The guarantee-pay label is only made visible here, never hidden, so it stays shown
		// across reloads once set.
		if ("1".equals(isSupport)) { // 1 表示支持
			mProtectPayTv.setVisibility(View.VISIBLE);
		}
		
		// prodNum must not be null. Without "仅有" in the stock text, purchase permission is
		// cleared, so a later secKillStart will not enable the button.
		String prodNum = mSecKillActyInfo.getProdNum();
		if (!prodNum.contains("仅有")) {
			// 没有获准秒杀
			isRightToSecKillEnable = false;
			mProductRightToBuyTv.setEnabled(false);
		}
	}
	
	private void initProViewPager() {
		
		/** 大图地址 */
		List<String> ImgUrls = mSecKillActyInfo.getImgURL();
		// The list is replaced in place because the adapter holds this same list object; e.g. 4
		// URLs show "1/4". A null list leaves the old images and hides nothing.
		if (ImgUrls != null) {
			mProImgLists.clear();
			mProImgLists.addAll(ImgUrls);
			mProductImgCountTv.setText("1/" + mProImgLists.size());
			mProductDetailImgPagerAdapter.notifyDataSetChanged();
			mSecKillProdIndicatorImg.setVisibility(View.VISIBLE);
		}
	}
	
	private void initCollectView() {
		// The icon shows collected only when isLogin is "1" and the favourite flag is "true". An
		// empty isLogin leaves the icon and hasCollect unchanged.
		String isLogin = mSecKillActyInfo.getIsLogin();
		if (!TextUtils.isEmpty(isLogin)) {
		   if ("1".equals(isLogin)) { // 登录的状态 0位未登录，1位登录状态
			   String isExistsFavorite = mSecKillVo.getIsExistsFavorite();
			   boolean isProdCollected = "true".equals(isExistsFavorite);
			   if (isProdCollected) { 
				   // 收藏
				   mProductCollectImg.setImageResource(R.drawable.pd_collect_p);
				   hasCollect = true;
			   } else { 
				   // 没有收藏
				   mProductCollectImg.setImageResource(R.drawable.pd_collect_n);
				   hasCollect = false;
			   }
		   } else { // 只要是未登录，就显示没有收藏
			   mProductCollectImg.setImageResource(R.drawable.pd_collect_n);
			   hasCollect = false;
		   }
		} 
	}
	
	/**
	 * 初始化商品的可选商品属性列表
	 */
	@SuppressWarnings("deprecation")
	private void initSkuView() {
		// Each property gets a row with its name and one selected, non-clickable label for its
		// value. Old rows are removed first so reloads do not duplicate them, and an empty or null
		// list hides the section.
		List<SecSkuVo> prodSkuPropInfos = mSecKillActyInfo.getProdSkuPropInfos();
		if (prodSkuPropInfos != null && prodSkuPropInfos.size() > 0) {
			mProductSkuLayout.removeAllViews();
			mProductSkuLayout.setVisibility(View.VISIBLE);
			for (SecSkuVo secSkuVo : prodSkuPropInfos) {
				String skuName = secSkuVo.getProdPropSkuName();
				String skuValue = secSkuVo.getProdPropSkuVal();
				
		        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.product_detail_sku_item, null);
		        TextView skuNameTV = (TextView) relativeLayout.findViewById(R.id.tv_sku_name);
		        skuNameTV.setText(skuName);
		        FlowLayout skuContainerLayout = (FlowLayout) relativeLayout.findViewById(R.id.fl_sku_container);
		        mProductSkuLayout.addView(relativeLayout);
		        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.product_detail_color_size_label, null);
				textView.setText(skuValue);// 设置内容
				//设置边距
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DPUtils.dip2px(getActivity(), 27));
				// SKU_MARGIN is applied as raw pixels, while the label height is 27 dp converted
				// to pixels.
				layoutParams.setMargins(SKU_MARGIN, SKU_MARGIN, SKU_MARGIN, SKU_MARGIN);
				textView.setLayoutParams(layoutParams);
				textView.setSelected(true);
				textView.setClickable(false);
				skuContainerLayout.addView(textView);
				
			}
		} else {
			mProductSkuLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onOkBtnClick() {
		// Called by the verification-code dialog when confirmed; this is the only shown path that
		// reaches order submission.
		sendToCommitOrder();
	}

	@Override
	public void onCancelBtnClick() {
		
	}

	@Override
	public void showAlterDialog(String title, String content, String buttonText) {
		// The title and button label are fixed here; only the content comes from the caller, with
		// a default when it is empty. Confirming reloads the page data.
		String msgTitle = "温馨提示";
		String msgContent = content;
		if (TextUtils.isEmpty(msgTitle)) {
			msgTitle = "温馨提示 ：";
		}
		if (TextUtils.isEmpty(msgContent)) {
			msgContent = "服务器数据异常？";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(msgTitle)
				.setMessage(msgContent)
				.setCancelable(false)
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 我知道了").toString());
						// 再次请求服务器数据
						startRequestSecKillData();
						dialog.dismiss();
					}
		 });
		 builder.show();
	}

	@Override
	public void showAlterDialog(String type) {
		// "ok_success" shows the payment deadline and opens the order detail page with request
		// code 1; "ok_no" explains that the chance is lost and reloads. Any other type shows
		// nothing.
		if ("ok_success".equals(type)) {
			String msgTitle = "恭喜您！";
			String msgContent = "请尽快在 " + mSecKillActyInfo.getSeckillOrderInvalidTime() 
								+" 分钟内完成支付！若您取消订单或未完成支付，将不能再次进行秒杀，请您把握机会！";
			if (TextUtils.isEmpty(msgTitle)) {
				msgTitle = "温馨提示 ：";
			}
			if (TextUtils.isEmpty(msgContent)) {
				msgContent = "服务器数据异常？";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(msgTitle)
					.setMessage(msgContent)
					.setCancelable(false)
					.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 查看订单").toString());
							dialog.dismiss();
							Intent intent = new Intent(mContext, WebViewCanShowMenu.class);
							intent.putExtra("httpurl", UrlStrs.URL_ORDER_DETAIL);
							startActivityForResult(intent, 1);
						}
			 });
			 builder.show();
		} else if ("ok_no".equals(type)) {
			String msgTitle = "抱歉！";
			String msgContent = "您已经成功秒杀到我们的产品" + mSecKillActyInfo.getProdName() + "，但是您放弃了秒杀资格，不能再次秒杀";
			if (TextUtils.isEmpty(msgTitle)) {
				msgTitle = "温馨提示 ：";
			}
			if (TextUtils.isEmpty(msgContent)) {
				msgContent = "服务器数据异常？";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle(msgTitle)
					.setMessage(msgContent)
					.setCancelable(false)
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append(" 我知道了").toString());
							// 再次请求服务器数据
							startRequestSecKillData();
							dialog.dismiss();
						}
			 });
			 builder.show();
		}
	}

	/**
	 * Static and holding the fragment through a WeakReference, so a pending message does not keep
	 * a destroyed fragment alive; if it is gone, the message is ignored.
	 */
	private static class RecHandler extends Handler {
		/** 防止内存泄露 */
		private WeakReference<SecKillProductDetailFragment> mFragmentReference;

		public RecHandler(SecKillProductDetailFragment fragment) {
			mFragmentReference = new WeakReference<SecKillProductDetailFragment>(fragment);
		}
		
		/**
		 * dispatchMessage is overridden, so every message, whatever its what value, is treated as
		 * a successful ticket check.
		 */
		@Override
		public void dispatchMessage(Message msg) {
			final SecKillProductDetailFragment fragment = mFragmentReference.get();
			if (fragment != null) {
				LogUtils.i("SHEN", new StringBuilder(String.valueOf(fragment.TAG)).append("  验票成功后:").append(fragment.isCommitPressed).toString());
				// After login, a pending purchase opens the verification dialog and refreshes the
				// bookmark state; otherwise the product is bookmarked unless it already is.
				if (fragment.isCommitPressed) {
					fragment.showVeriCodeDialogFragment();
					CollectParam param = new CollectParam();
					param.setProductId(fragment.mSecKillActyInfo.getProdId());
					fragment.mCollectInterface.queryCollect(param);
				}
				else {
					if (!fragment.hasCollect) {
						// 进行收藏
						fragment.goToCollect(); 
					}
				}
				// Cleared in every case so a later bookmark tap is not taken for a purchase.
				fragment.isCommitPressed = false;
			}
		}
	}
}
