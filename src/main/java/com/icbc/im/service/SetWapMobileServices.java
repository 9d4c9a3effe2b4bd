/*
 * Sends two server functions, I0088 and I0089, built from a parameter map the caller supplies
 * rather than from separate arguments. Both methods take the same path. They reject a null map
 * through the failure callback, write Channel and fCode into the map, and post it to the
 * ThirdPartyServlet path under Constants.IM_SERVER_URL with transaction type Normal. The result
 * from BackThreadHttpServices is then passed on to the caller's callbacks.
 */
package com.icbc.im.service;

import com.icbc.im.constant.Constants;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;

import java.util.HashMap;

public class SetWapMobileServices extends BaseService{

	public void setWapMobileNo(final HashMap<String, String> params,
	                                final AsyncSuccessCallBack successCallBack,
	                                final AsyncFailedCallBack failedCallBack) {
	        // A null map ends the call before any request is built. If a failure callback was
	        // given, it receives a new HttpRespEntity marked HTTP_REQUEST_FAILED on the calling
	        // thread.
	        if (params == null) {
	            if (failedCallBack != null) {
	                failedCallBack.onCallBack(new HttpRespEntity(
	                        HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED));
	            }
	            return;
	        }

	        // These writes change the caller's own map: any Channel or fCode it already held is
	        // overwritten, and both entries remain in the map after the call.
	        params.put("Channel","IM");
	        params.put("fCode","I0088");

	        HttpReqEntity req = new HttpReqEntity();
	        req.setReqParams(params);
	        req.setUrl(Constants.IM_SERVER_URL+"/IMServiceServer/servlet/ThirdPartyServlet");
	        req.setTransactionType(TransactionService.TransactionType.Normal);
	        BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
	                req, null, new AsyncSuccessCallBack() {
	
	                    @Override
	                    public void onCallBack(HttpRespEntity result) {
	                        // Only the null-map path checks for a null callback; these wrappers do
	                        // not, so both callbacks must be set whenever a map is passed.
	                        successCallBack.onCallBack(result);
	                    }
	                }, new AsyncFailedCallBack() {
	                    @Override
	                    public void onCallBack(HttpRespEntity result) {
	                        failedCallBack.onCallBack(result);
	                    }
	                });
	        asyncHttpTask.doExcute();
	    }
	
	public void checkWapMobileNo(final HashMap<String, String> params,
            final AsyncSuccessCallBack successCallBack,
            final AsyncFailedCallBack failedCallBack) {
			if (params == null) {
					if (failedCallBack != null) {
						failedCallBack.onCallBack(new HttpRespEntity(
								HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED));
					}
					return;
					}
		
			params.put("Channel","IM");
			// Apart from the fCode, which is I0089, this runs the same steps as setWapMobileNo.
			params.put("fCode","I0089");
		
			HttpReqEntity req = new HttpReqEntity();
			req.setReqParams(params);
			req.setUrl(Constants.IM_SERVER_URL+"/IMServiceServer/servlet/ThirdPartyServlet");
			req.setTransactionType(TransactionService.TransactionType.Normal);
			BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(
				req, null, new AsyncSuccessCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						successCallBack.onCallBack(result);
					}
				}, new AsyncFailedCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						failedCallBack.onCallBack(result);
					}
				});
		asyncHttpTask.doExcute();
	}

}
