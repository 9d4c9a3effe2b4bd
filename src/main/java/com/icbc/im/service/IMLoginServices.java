/*
 * Sends login-related requests to the ThirdPartyServlet. doI0092GetEpassUrgentSwitch, doI0027 and
 * doI0023 each send a fixed request and forward the result to the callbacks they are given.
 * execute needs an EncRandom value stored under SecretKey/EncRandom in the common database. If
 * that value is missing, execute first fetches one through getRandom (I0049), stores it, and
 * re-enters itself once. Every login response, success or failure, may refresh the stored value.
 * Requests go through the BaseActivity's doAsync when one was supplied, otherwise through
 * BackThreadHttpServices.
 */
package com.icbc.im.service;

import android.text.TextUtils;

import com.icbc.im.constant.Constants;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.ui.activity.BaseActivity;
import com.icbc.im.utils.ICBCUtil;

import java.util.HashMap;

public class IMLoginServices {
	/**
	 * The caller's own map; execute writes Channel, fCode, IFVersionNo and both device tokens into
	 * it in place.
	 */
	private HashMap<String, String> params;
	private BaseActivity thisActivity;
	private AsyncSuccessCallBack successCallBack;
	private AsyncFailedCallBack failedCallBack;
	/**
	 * Set only by executeWapLogin and never reset, so an instance used once for WAP login keeps
	 * sending I0029.
	 */
	private boolean loginWapFlag = false;
	/**
	 * Limits the I0049 fetch to one attempt per instance. After that attempt, a still-empty
	 * EncRandom ends in a failure callback instead of another fetch.
	 */
	private boolean done0049Flag = false;

	/**
	 * Suits the doI0092GetEpassUrgentSwitch, doI0027 and doI0023 calls, which take their own
	 * callbacks.
	 */
	public IMLoginServices() {
	}

	public IMLoginServices(BaseActivity thisActivity,
			HashMap<String, String> params,
			AsyncSuccessCallBack successCallBack,
			AsyncFailedCallBack failedCallBack) {

		this.thisActivity = thisActivity;
		this.successCallBack = successCallBack;
		this.failedCallBack = failedCallBack;
		this.params = params;
	}
	/**
	 * 
	 *查询融e联紧急开关
	 */	
	public void doI0092GetEpassUrgentSwitch(final AsyncSuccessCallBack asyncSuccessCallBack ,final AsyncFailedCallBack asyncFailedCallBack){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		hashMap.put("Channel", "IM");
		hashMap.put("fCode", "I0092"); 
		hashMap.put("RETUAN_PACKAGE_TYPE", "1");
		
		
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(hashMap);
		req.setUrl(Constants.IM_SERVER_URL
				+ "/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						asyncSuccessCallBack.onCallBack(result);
					}
				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						
						asyncFailedCallBack.onCallBack(result);
					}
				});
		asyncHttpTask.doExcute();
	}
	
	public void doI0027(String retMobile,final AsyncSuccessCallBack asyncSuccessCallBack ,final AsyncFailedCallBack asyncFailedCallBack){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		hashMap.put("Channel", "IM");
		hashMap.put("fCode", "I0027");
		hashMap.put("Mobile", retMobile);
		hashMap.put("RETUAN_PACKAGE_TYPE", "1");
		
		
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(hashMap);
		req.setUrl(Constants.IM_SERVER_URL
				+ "/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);
		
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						asyncSuccessCallBack.onCallBack(result);
					}
				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						
						asyncFailedCallBack.onCallBack(result);
					}
				});
		asyncHttpTask.doExcute();
	}
	
	/**
	 * Sends fixed "1" values for CustType, Status and UserType, together with the plain device id
	 * from ICBCUtil.getIMDeviceId.
	 */
	public void doI0023(String retMobile, String inICBCUserid,
			final AsyncSuccessCallBack asyncSuccessCallBack,
			final AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("Channel", "IM");
		hashMap.put("fCode", "I0023");
		hashMap.put("ICBCUserid", inICBCUserid);
		hashMap.put("CustType", "1");
		hashMap.put("Mobile", retMobile);
		hashMap.put("Status", "1");
		hashMap.put("UserType", "1");
		hashMap.put("DeviceToken", ICBCUtil.getIMDeviceId());
		hashMap.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(hashMap);
		req.setTransactionType(TransactionService.TransactionType.Normal);

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						asyncSuccessCallBack.onCallBack(result);
					}
				}, new AsyncFailedCallBack() {

					@Override
					public void onCallBack(HttpRespEntity result) {
						asyncFailedCallBack.onCallBack(result);
					}
				});
		asyncHttpTask.doExcute();
	}

	/**
	 * Switches the request codes used by execute and then runs the same login flow.
	 */
	public void executeWapLogin() {
		this.loginWapFlag = true;
		execute();
	}

	public void execute() {
		// With null params, failure is reported only if a failure callback exists.
		if (params == null && failedCallBack != null) {
			failedCallBack.onCallBack(new HttpRespEntity(
					HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED));
			return;
		}
		
		String random = SystemParamDAO.getInstance().queryOneSysParamFromCommonDB("SecretKey", "EncRandom");

		// There are three cases. With a stored value, the login is sent. With an empty value and
		// no fetch yet, getRandom runs and calls execute again on success. With an empty value
		// after the fetch, the failure callback runs.
		if (TextUtils.isEmpty(random)) {
			if (!done0049Flag) {
				getRandom();
				return;
			} else if (failedCallBack != null) {
				failedCallBack.onCallBack(new HttpRespEntity(
						HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED));
				return;
			}
		}

		params.put("Channel", "IM");
		// The flag selects the codes: I0029 with version 1.3 for WAP login, otherwise I0003 with
		// version 1.4.
		if (loginWapFlag) {
			params.put("fCode", "I0029");
			params.put("IFVersionNo", "1.3");
		} else {
			params.put("fCode", "I0003");
			params.put("IFVersionNo", "1.4");
		}
		// The device id with "1" appended is the same value getRandom sends as DeviceToken in
		// I0049.
		params.put("EncDeviceToken", ICBCUtil.getIMDeviceId() + "1");
		params.put("DeviceToken", ICBCUtil.getIMDeviceId());

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL
				+ "/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);

		// Without an activity, a background task sends the request; otherwise the activity's
		// doAsync sends it.
		if (thisActivity == null) {
			BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
					req, null, new AsyncSuccessCallBack() {
						@Override
						public void onCallBack(HttpRespEntity result) {
							// Runs on both outcomes, so an EncRandom returned even in a failure
							// response replaces the stored one for the next login.
							updateEncRandom(result);
							if (successCallBack != null)
								successCallBack.onCallBack(result);
						}
					}, new AsyncFailedCallBack() {
						@Override
						public void onCallBack(HttpRespEntity result) {
							updateEncRandom(result);
							if (failedCallBack != null)
								failedCallBack.onCallBack(result);
						}
					});
			asyncHttpTask.doExcute();
		} else {
			thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
				@Override
				public void onCallBack(HttpRespEntity result) {
					updateEncRandom(result);
					if (successCallBack != null)
						successCallBack.onCallBack(result);
				}
			}, new AsyncFailedCallBack() {
				@Override
				public void onCallBack(HttpRespEntity result) {
					updateEncRandom(result);
					if (failedCallBack != null)
						failedCallBack.onCallBack(result);
				}
			});
		}
	}

	private void updateEncRandom(HttpRespEntity result) {
		// Only a non-empty value is written, through replaceCommonDBSystemParam. A response
		// without EncRandom keeps the old stored value.
		if (result != null) {
			String EncRandom = result.getStringValue("EncRandom");
			if (!TextUtils.isEmpty(EncRandom)) {
				SystemParam systemParam_sEncRandom = new SystemParam();
				systemParam_sEncRandom.setParam_big_type("SecretKey");
				systemParam_sEncRandom.setParam_small_type("EncRandom");
				systemParam_sEncRandom.setParam_value(EncRandom);
				SystemParamDAO.getInstance().replaceCommonDBSystemParam(systemParam_sEncRandom);
			}
		}
	}

	private void getRandom() {
		HashMap<String, String> params0049 = new HashMap<String, String>();
		params0049.put("Channel", "IM");
		params0049.put("fCode", "I0049");
		params0049.put("OperFlag", "1");
		params0049.put("DeviceToken", ICBCUtil.getIMDeviceId() + "1");

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params0049);
		req.setUrl(Constants.IM_SERVER_URL
				+ "/IMServiceServer/servlet/ThirdPartyServlet");
		req.setTransactionType(TransactionService.TransactionType.Normal);

		// Set before sending, so even a failed fetch counts as the one attempt for this instance.
		done0049Flag = true;

		if (thisActivity == null) {
			BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
					req, null, new AsyncSuccessCallBack() {
						@Override
						public void onCallBack(HttpRespEntity result) {
							updateEncRandom(result);
							// If the response held no EncRandom, this second pass finds
							// done0049Flag set and reports failure instead of fetching again.
							execute();
						}
					}, new AsyncFailedCallBack() {
						@Override
						public void onCallBack(HttpRespEntity result) {
							// The server's I0049 response is replaced with a generic
							// HTTP_REQUEST_FAILED entity, so the caller never sees its contents.
							if (failedCallBack != null)
								failedCallBack
										.onCallBack(new HttpRespEntity(
												HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED));
						}
					});
			asyncHttpTask.doExcute();
		} else {
			thisActivity.doAsync(req, null, new AsyncSuccessCallBack() {
				@Override
				public void onCallBack(HttpRespEntity result) {
					updateEncRandom(result);
					execute();
				}
			}, new AsyncFailedCallBack() {
				@Override
				public void onCallBack(HttpRespEntity result) {
					if (failedCallBack != null)
						failedCallBack.onCallBack(new HttpRespEntity(
								HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED));
				}
			});
		}
	}
}
