/*
 * Shows a full-width login popup over the hosting activity, collects a mobile number and password,
 * and posts them asynchronously to the IM server. On success the returned customer identifiers go
 * into static fields of LogonWapActivity and that activity is asked for secure data; on failure
 * those fields are cleared. A second step, onLogonUniAuthOK, takes the unified-authentication
 * response, posts its encrypted payload to the forward URL it carries, and passes a successful
 * result to LogonWapActivity.onGetUrlOK. Both flows cast the host to LogonWapActivity, so the host
 * must be one. The popup view and window are each built once and reused on later showings.
 */
package com.icbc.im.ui.activity.logon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.TransactionService;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.ToastUtils;

import java.util.HashMap;

public class ICBCLoginService {

	public static final boolean isUseSystemKeyboard = false;

	public static final String keyTmp = "<KEY_PLACEHOLDER>";
	
	/**
	 * Host that shows the popup and runs the requests; the click and response handlers cast it to
	 * LogonWapActivity.
	 */
	private BaseActivity thisActivity = null;

	private Handler handler = null;

	private PopupWindow loginPopupWindow;

	private RelativeLayout loginView = null;
	
	private EditText mLoginMobile;
	
	private EditText mLoginPassword;
	
	private boolean isUseSafeEdit = false;
	
	/**
	 * mobileNo and mobileNoTmp are reset to empty on every showing; on submit the typed text is
	 * used unless it equals mobileNoTmp, in which case mobileNo is sent instead.
	 */
	private String mobileNo = null;
	
	private String mobileNoTmp = null;
	
	/**
	 * Number actually sent, chosen fresh in each click of the submit button.
	 */
	private String mobileNoSubmit = null;
	
	/**
	 * Taken from the unified-authentication response; the follow-up request in onLogonUniAuthOK is
	 * posted to this address.
	 */
	private String mForwardUrl = null;
	
	private static final int SimplePwdDialog = 0;
	
	private static final int SamePwdDialog = 1;
	
	/**
	 * Changed only through setRunLoginFlag; nothing in this class sets it by itself.
	 */
	private boolean isRunLoginFlag = false;
	
	/**
	 * 设置处理函数
	 * 
	 * @param handler
	 */
	public void setLoginHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 构造一个事例
	 * 
	 * @param thisActivity
	 */
	public ICBCLoginService(BaseActivity thisActivity) {
		this.thisActivity = thisActivity;
	}
		
	/**
	 * 显示登陆对话框
	 */
	public void showLoginWindow () {
		// First child of the content frame; its measured height sizes the popup, so it must
		// already be laid out, or the height is 0.
		View root = ((ViewGroup) thisActivity.findViewById(android.R.id.content)).getChildAt(0);
		// The view is inflated only on the first call, but the stored numbers are reset on every
		// call.
		loginView = (RelativeLayout)getLoginView();
        
        // Created once, so later calls re-show the same window with the height measured the first
        // time.
        if(loginPopupWindow == null){
        	loginPopupWindow = new PopupWindow(loginView, ViewGroup.LayoutParams.MATCH_PARENT, root.getMeasuredHeight(), true);
        	loginPopupWindow.setOutsideTouchable(false);
        	loginPopupWindow.setFocusable(true);
        	// A background drawable is set so the popup can handle outside touches and the back
        	// key on older platform versions.
        	loginPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        
    	// 显示登录窗口
        Rect frame = new Rect();
        // The visible frame's top is below the status bar, so the popup starts under it rather
        // than behind it.
        thisActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // showAtLocation can throw when the activity window is not ready; the error is only
        // printed and the keyboard is still requested.
        try {
        	loginPopupWindow.showAtLocation(root, Gravity.TOP | Gravity.LEFT, 0, frame.top);
		} catch (Exception e) {
			e.printStackTrace();
		}
        showMobileKeyBoard();
	}
	
	/**
	 * 隐藏登陆对话框
	 */
	public void hideLoginWindow(boolean clearFlag) {
		// Does nothing if the popup was never created or is already hidden.
		if (null != loginPopupWindow && loginPopupWindow.isShowing()) {
			loginPopupWindow.dismiss();
		}
	}
	
	/**
	 * 返回界面并初始化视图
	 */
	private View getLoginView(){
		
		// Inflation and listener wiring happen once; mLoginMobile and mLoginPassword stay bound to
		// this first view.
		if (null == loginView){
			LayoutInflater inflater = (LayoutInflater)thisActivity.getSystemService("layout_inflater");
			// Layouts and ids are resolved by name through MResource rather than through generated
			// R constants.
			View view = inflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "icbc_login_popup"), null);
			loginView = (RelativeLayout) view;
			mLoginMobile = (EditText) view.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "login_mobile"));
			mLoginPassword = (EditText) view.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "login_mobile_password"));
			view.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "login_mobile_submit")).setOnClickListener(loginBtnClick);
			
			AQuery loginAQuery = new AQuery(loginView);
						
			//设置返回Title
			loginAQuery.id(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_common_return")).getTextView().setTextColor(Color.WHITE);
			
			// The back area closes the whole activity, not only the popup.
			loginAQuery.id(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "topleft_back_area")).clicked(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					thisActivity.finish();
				}
				
			});
		}
		
		initLoginViewInput();
		return loginView;
	}
	
	/**
	 * 初始化登陆界面布局
	 */
	private void initLoginViewInput(){
		try {
			// Emptying both makes the submit check fall back to whatever is typed in the field.
			mobileNo = "";
			mobileNoTmp = "";

		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示手机键盘
	 */
	private void showMobileKeyBoard(){
		// Focus moves to the number field and the caret goes to the end of any existing text
		// before the keyboard opens.
		mLoginMobile.requestFocus(); 
		Spannable spanText = mLoginMobile.getText(); 
		Selection.setSelection(spanText, mLoginMobile.getText().length());
		// The keyboard is asked for 100 ms later, after the popup has been shown and focus
		// requested.
		AQUtility.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) thisActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            	inputManager.showSoftInput(mLoginMobile, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
	}
	
	private View.OnClickListener loginBtnClick = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			mobileNoSubmit = "";
			// Example: both stored values are "", so typing a number makes the texts differ and
			// the typed number is sent; an empty field equals "" and sends mobileNo, which is also
			// "", so the empty check below rejects it.
			if(!mobileNoTmp.equals(mLoginMobile.getText().toString())) {
				mobileNoSubmit = mLoginMobile.getText().toString();
			} else {
				mobileNoSubmit = mobileNo;
			}
			
			String strLoginPassword = mLoginPassword.getText().toString();
			
			// Only emptiness is checked, not format; the popup is hidden and a wait dialog shown
			// before the request goes out.
			if (!mobileNoSubmit.equals("") && !strLoginPassword.equals("")) {
					hideLoginWindow(true);
					((LogonWapActivity)thisActivity).showProgressBar(thisActivity.getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "prompt_please_wait")));
					
					HashMap<String, String> params = new HashMap<String, String>();
					
					params.put("Channel", "IM");
					//交易码
					params.put("fCode", "I0003");
					
					params.put("UserName", mobileNoSubmit);
					params.put("Pwd", strLoginPassword);
					//小工具使用手机设备唯一标示
					params.put("DeviceToken", ICBCUtil.getIMDeviceId());
					params.put("LoginType", "2");
					
					HttpReqEntity req = new HttpReqEntity();
					req.setReqParams(params);
					// Posted to the third-party servlet under the configured IM server base URL.
					req.setUrl( Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
					req.setTransactionType(TransactionService.TransactionType.Normal);
					
					thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
						
						@Override
						public void onCallBack(HttpRespEntity result) {
							// Results go into static fields of LogonWapActivity, so they outlive
							// this object and are shared with that class; getSecureDataIM
							// continues the login there.
							LogonWapActivity.tmpCisNo = result.getStringValue("CISNO");
							LogonWapActivity.wapICBCUserID = result.getStringValue("ICBCUserid");
							LogonWapActivity.haveLogonFlag = true;
							((LogonWapActivity)thisActivity).getSecureDataIM();
						}
					}, new AsyncFailedCallBack() {
						
						@Override
						public void onCallBack(HttpRespEntity result) {
							// A failed request clears those shared static fields and hides every
							// progress bar before the toast.
							LogonWapActivity.clearCacheData();
							((LogonWapActivity)thisActivity).hideAllProgressBar();
							ToastUtils.showShortToast(thisActivity, "登录失败！");
						}
					});
			} else {
				ToastUtils.showShortToast(thisActivity, "注册手机号或登录密码不能为空");
			}
		}
	};
	
	
	/**
	 * 是否正在执行登陆
	 */
	public boolean isRunLoginFlag() {
		return isRunLoginFlag;
	}

	/**
	 * 设置登陆状态
	 */
	public void setRunLoginFlag(boolean isRunLoginFlag) {
		this.isRunLoginFlag = isRunLoginFlag;
	}

	/**
	 * 登陆处理状态
	 */
	public enum LoginResult {
		Login, LoginSuccess,MainAcctError
	}
	
	/**
	 * 返回键盘布局情况
	 */
	public static boolean[] getKeyboardOrdered() {
		// With data empty the first branch runs and returns [false, true, true]; the other branch
		// reads three colon-separated fields where "1" means true, e.g. "1:0:1" gives [true,
		// false, true].
		boolean[] keyboardOrdered = new boolean[3];

		
		String data = "";
		
		if ("".equals(data)) {
			keyboardOrdered = new boolean[3];
			keyboardOrdered[1] = true;
			keyboardOrdered[2] = true;
		} else {
			String[] temp = data.split(":");
			keyboardOrdered[0] = temp[0].equals("1") ? true : false;
			keyboardOrdered[1] = temp[1].equals("1") ? true : false;
			keyboardOrdered[2] = temp[2].equals("1") ? true : false;
		}

		return keyboardOrdered;
	}
	
	/**
	 * 统一认证成功后 取新IM转发地址
	 */
	public void onLogonUniAuthOK(HttpRespEntity data) {

		// A null response ends the flow with no request and no toast.
		if (data == null) {
			return;
		}
		mForwardUrl = data.getStringValue("ForwardUrl");

		HashMap<String, String> params = new HashMap<String, String>();
		// Fixed values plus the encrypted payload and signature from the previous response; the
		// signature is read from merSignMsg but sent as encSignMsg.
		params.put("netType", "23_1");
		params.put("token", "f-im");
		//设备唯一标识
		params.put("inUdid", ICBCUtil.getDeviceId());
		params.put("encTranData", data.getStringValue("encTranData"));
		params.put("encSignMsg", data.getStringValue("merSignMsg"));
		params.put("forceFlag", "0");
		//cisno传固定值
		params.put("cisno", "020006202541765");
		//sessionid传空
		params.put("sessionid", "");
		params.put("RETUAN_PACKAGE_TYPE","2");
		
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(mForwardUrl);
		req.setTransactionType(TransactionService.TransactionType.Normal);
		
		//异步方式交易
		thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {

			@Override
			public void onCallBack(HttpRespEntity data) {
				IMLog.i("logon ret Hash:" + data.toString());
				
				// The reply must contain an opdata map; its SuccessFlag decides the outcome.
				HashMap opdata = (HashMap)data.getResultHashMap().get("opdata");
				String SuccessFlag = (String)opdata.get("SuccessFlag");
				//取SuccessFlag 1交易成功
				if("1".equals(SuccessFlag)) {				
					// Only a flag of exactly "1" counts as success and hands the whole result map
					// to the activity.
					ToastUtils.showShortToast(thisActivity, "连接手机银行成功！");
					((LogonWapActivity)thisActivity).onGetUrlOK(data.getResultHashMap());
				}else {
					// Any other flag clears the shared session id held in LogonWapActivity.
					LogonWapActivity.dse_sessionId = "";
					ToastUtils.showShortToast(thisActivity, "连接手机银行失败！");
				}
			}
		}, new AsyncFailedCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity data) {
				// A transport failure only shows a toast and leaves the session id as it was.
				ToastUtils.showShortToast(thisActivity, "登录失败！");
			}
		});
	}
}
