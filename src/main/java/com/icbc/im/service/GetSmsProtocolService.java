/*
 * Sends one asynchronous request with function code I0080 and the given mobile number to the
 * ThirdPartyServlet endpoint under Constants.IM_SERVER_URL. The response is handed to the caller's
 * success or failure callback.
 */
package com.icbc.im.service;

import com.icbc.im.constant.Constants;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;

import java.util.HashMap;

public class GetSmsProtocolService extends BaseService {
	public void getSmsProtocol(String sMobileno,
			final AsyncSuccessCallBack asyncSuccessCallBack,
			final AsyncFailedCallBack asyncFailedCallBack) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("Channel", "IM");
		hashMap.put("fCode", "I0080");
		hashMap.put("Mobile", sMobileno);

		hashMap.put("RETUAN_PACKAGE_TYPE", "1");

		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(hashMap);
		req.setUrl(Constants.IM_SERVER_URL
				+ "/IMServiceServer/servlet/ThirdPartyServlet");

		// The wrapping callbacks only pass the response through unchanged. Both caller callbacks
		// are invoked without a null check, so both must be non-null.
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
}
