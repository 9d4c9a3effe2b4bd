/*
 * Wraps four server functions, identified by the fCode values I0071, I0072, I0073 and I0095, each
 * as a single method call. Each method fills a fresh string map with Channel "IM", its fCode, the
 * caller's values and RETUAN_PACKAGE_TYPE "1". It then points an HttpReqEntity at the
 * ThirdPartyServlet path under Constants.IM_SERVER_URL and hands it to BackThreadHttpServices.
 * Anonymous wrappers pass the result unchanged to the caller's success or failure callback. The
 * methods share no state, so they can be called in any order.
 */
package com.icbc.im.service;

import com.icbc.im.constant.Constants;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;

import java.util.HashMap;

public class MyInfoService extends BaseService {
	/**
	 * 查询设备信息
	 * @param sICBCUserId
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void queryEquipment(String sICBCUserId,
								   final AsyncSuccessCallBack asyncSuccessCallBack,
								   final AsyncFailedCallBack asyncFailedCallBack){
									// Arguments go into the map as given, with no checks or
									// conversion, and HashMap stores a null argument as a null
									// value.
									HashMap<String,String> params = new HashMap<String,String>();
									params.put("Channel", "IM");
									params.put("fCode", "I0071");
									// Page and PageSize are fixed at "1" and "999", so callers
									// cannot ask for any other page or page size.
									params.put("Page", "1");
									params.put("PageSize", "999");
									params.put("ICBCUserId", sICBCUserId);				
									params.put("RETUAN_PACKAGE_TYPE", "1");
									
									HttpReqEntity req = new HttpReqEntity();
									req.setReqParams(params);
									req.setUrl(Constants.IM_SERVER_URL+"/IMServiceServer/servlet/ThirdPartyServlet");
									
									BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, 
											null, new AsyncSuccessCallBack() {
										@Override
										public void onCallBack(HttpRespEntity result) {
											// The caller's callbacks are called here without a
											// null check, so both must be non-null by the time a
											// result arrives.
											asyncSuccessCallBack.onCallBack(result);}
										}, new AsyncFailedCallBack() {
										public void onCallBack(HttpRespEntity result) {
											asyncFailedCallBack.onCallBack(result);}
										}
								    );
									// doExcute hands the request to BackThreadHttpServices, and
									// this method returns nothing, so the caller sees the outcome
									// only through the callbacks.
									asyncHttpTask.doExcute();
	}
	
	/**
	 * 修改设备信息
	 * @param sOperType
	 * @param sICBCUserId
	 * @param sDeviceToken
	 * @param sDeviceName
	 * @param sDeviceVersion
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void modifyEquipment(String sOperType,String sICBCUserId,String sDeviceToken,
				String sDeviceName,String sDeviceVersion,
					final AsyncSuccessCallBack asyncSuccessCallBack,
							final AsyncFailedCallBack asyncFailedCallBack){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("Channel", "IM");
			params.put("fCode", "I0072");
			params.put("OperType", sOperType);
			params.put("ICBCUserId", sICBCUserId);
			params.put("DeviceToken", sDeviceToken);			
			params.put("DeviceName", sDeviceName);
			params.put("DeviceVersion", sDeviceVersion);
			params.put("RETUAN_PACKAGE_TYPE", "1");
			
			HttpReqEntity req = new HttpReqEntity();
			req.setReqParams(params);
			req.setUrl(Constants.IM_SERVER_URL+"/IMServiceServer/servlet/ThirdPartyServlet");
			
			BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, 
					null, new AsyncSuccessCallBack() {
				@Override
				public void onCallBack(HttpRespEntity result) {
					asyncSuccessCallBack.onCallBack(result);}
				}, new AsyncFailedCallBack() {
				public void onCallBack(HttpRespEntity result) {
					asyncFailedCallBack.onCallBack(result);}
				}
		);
			asyncHttpTask.doExcute();
	}
	
	/**
	 * Sends fCode I0073 with the user id, switch type, switch value and operator id, all passed
	 * through as strings, and reports through the same callback wrappers as above.
	 */
	public void modifySwitch(String sICBCUserId,String sSwitchType,String sSwitchValue,String sOperId,
				final AsyncSuccessCallBack asyncSuccessCallBack,
					final AsyncFailedCallBack asyncFailedCallBack){
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("Channel", "IM");
			params.put("fCode", "I0073");
			params.put("ICBCUserId", sICBCUserId);
			params.put("SwitchType", sSwitchType);
			params.put("SwitchValue", sSwitchValue);			
			params.put("OperId", sOperId);
			params.put("RETUAN_PACKAGE_TYPE", "1");
			
			HttpReqEntity req = new HttpReqEntity();
			req.setReqParams(params);
			req.setUrl(Constants.IM_SERVER_URL+"/IMServiceServer/servlet/ThirdPartyServlet");
			
			BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, 
					null, new AsyncSuccessCallBack() {
				@Override
				public void onCallBack(HttpRespEntity result) {
					asyncSuccessCallBack.onCallBack(result);}
				}, new AsyncFailedCallBack() {
				public void onCallBack(HttpRespEntity result) {
					asyncFailedCallBack.onCallBack(result);}
				}
		);
			asyncHttpTask.doExcute();
	}
	
	/**
	 * Sends fCode I0095 with the user id and an introducer user id, and reports only through the
	 * two callbacks.
	 */
	public void doI0095(String sICBCUserId,
							String sIntroducerUserId,
								final AsyncSuccessCallBack asyncSuccessCallBack,
										final AsyncFailedCallBack asyncFailedCallBack){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0095");
		// This key is spelled ICBCUserid, while the other three methods send ICBCUserId. Map keys
		// are case-sensitive, so these are distinct parameter names.
		params.put("ICBCUserid", sICBCUserId);
		params.put("IntroducerUserId", sIntroducerUserId);
		params.put("RETUAN_PACKAGE_TYPE", "1");
		
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL+"/IMServiceServer/servlet/ThirdPartyServlet");
		
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, 
				null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);}
			}, new AsyncFailedCallBack() {
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);}
			}
	);
		asyncHttpTask.doExcute();
	}
}
