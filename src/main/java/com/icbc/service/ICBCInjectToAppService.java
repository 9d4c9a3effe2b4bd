/*
 * Loads a WAPOtherAppReqServlet URL, built from a menu id and its parameters, into the web view of
 * whichever host this service was built with, either a fragment or an activity. injectToApp wraps
 * that work in a Handler. The Handler runs after a login step for a fragment host, and for an
 * activity host only when needlogin is "true". Otherwise it runs from an empty message that is
 * posted at once. Only one host field is ever set, and the fragment is checked first. If any step
 * fails, the host activity is finished with result 1000.
 */
package com.icbc.service;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.icbc.component.application.ComponentApplication;
import com.icbc.ui.activiy.WebViewForDirectBankActivity;
import com.icbc.ui.fragemnt.EmallBaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ICBCInjectToAppService {

	public static enum InjectType{
		/**
		 * 普通注入
		 */
		Inject,
		/**
		 * 手机银行注入登录
		 */
		MobilelifeInjectLogin
		}
	private EmallBaseFragment thisfragment;
	private WebViewForDirectBankActivity thisActivity;
	/**
	 * 控制实时注入类
	 * @param thisfragment
	 */
	public ICBCInjectToAppService(EmallBaseFragment thisfragment) {
		super();
		this.thisfragment = thisfragment;
	}
	/**
	 * 控制实时注入Activity
	 * @param thisActivity
	 */
	public ICBCInjectToAppService(
			WebViewForDirectBankActivity thisActivity) {
		super();
		this.thisActivity = thisActivity;
	}
	
	/**
	 * 注入操作
	 * @param params
	 */
	public void injectToApp(final HashMap<String,String> params){
		// new Handler() binds to the calling thread's Looper, so injectToApp must run on a thread
		// that has one, such as the UI thread.
		Handler handler = new Handler() {

        	@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

							// If there is no "inject" key, the message does nothing.
							if (params.get("inject") != null) {
								try {

									// 新门户注入方法 调用 otherAppReq
									ArrayList<String> dataArray = new ArrayList<String>(
											Arrays.asList(params.get("inject").split("\\|")));
									String menuParams = "";
									if (dataArray.size() > 1) {
										menuParams = dataArray.get(1);
									}
									String menuId = dataArray.get(0);
									newPortalInject(menuId, menuParams);
								} catch (Exception e) {
									// Any failure, including an empty menu id, ends the host
									// activity with result code 1000.
									if (thisfragment!=null) {
										thisfragment.getActivity().setResult(1000);
										thisfragment.getActivity().finish();
									}else{
										thisActivity.setResult(1000);
										thisActivity.finish();
									}
								}
							}
					}
		};
		if (thisfragment!=null) {
			thisfragment.navigationService.loginTradeExecute(handler, true);
		}else{
			String needlogin=params.get("needlogin");
			// Only the exact text "true" triggers login.
			if (needlogin!=null&&needlogin.equals("true")) {
				thisActivity.navigationService
						.loginTradeExecute(handler, true);
			}else{
				// The message goes onto the queue, so handleMessage runs later, not inside this
				// call.
				handler.sendEmptyMessage(0);
			}
		}
	}


	/**
	 * 门户注入
	 * @throws Exception
	 */
	private void newPortalInject(String menuId, String menuParams) throws Exception{
		if(menuId == null || "".equals(menuId)){
			throw new Exception("门户注入菜单id为空");
		}
		byte[] base64S = Base64.encode(menuParams.getBytes(), Base64.DEFAULT);
		String menuParam64s = new String(base64S);
		String newMuneId = menuId ;
		// Encoded parameters are appended only when menuParams is non-empty and not the literal
		// "null". For example, "1234" with "a=b" becomes "1234|" followed by the Base64 of "a=b".
		if(menuParams != null && !"".equals(menuParams) && !"null".equals(menuParams)){
			newMuneId = new StringBuilder(String.valueOf(menuId)).append("|").append(menuParam64s).toString();
		}
		String dse = "";
		if (thisfragment!=null) {
			dse = thisfragment.getUserSession().getDseSessionId();
			// The fragment URL uses menuType=1 and carries no login flag.
			String tradeInjectUrl = new StringBuilder(String.valueOf(ComponentApplication.getMobileBankServerUrl()))
					.append("/ICBCWAPBank/servlet/WAPOtherAppReqServlet")
					.append("?dse_sessionId=").append(dse)
					.append("&menuId=").append(newMuneId)
					.append("&wapAppServerid=serverId&menuType=1").toString();
			thisfragment.getWebView().loadUrl(tradeInjectUrl);
		}else{
			dse = thisActivity.getUserSession().getDseSessionId();
			// 未登录时会话id置空，并标记需要登录
			String menuLoginFlag = "";
			// A null or empty session id gives flag "1" and an empty dse_sessionId, not the text
			// "null". Any other value gives "0".
			if ("".equals(dse)||dse==null) {
				menuLoginFlag = "1";
				dse = "";
			}else{
				menuLoginFlag = "0";
			}
			// The activity URL uses menuType=0 and adds menuVersion=1 and the login flag.
			String wapurl = new StringBuilder(String.valueOf(ComponentApplication.getMobileBankServerUrl()))
					.append("/ICBCWAPBank/servlet/WAPOtherAppReqServlet")
					.append("?dse_sessionId=").append(dse)
					.append("&menuId=").append(newMuneId)
					.append("&wapAppServerid=serverId")
					.append("&menuType=0")
					.append("&menuVersion=1&menuLoginFlag=").append(menuLoginFlag).toString();
			thisActivity.getWebView().loadUrl(wapurl);
		}
	}
}
