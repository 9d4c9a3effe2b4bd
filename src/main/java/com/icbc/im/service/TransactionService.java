/*
 * Posts a parameter map to a URL through ICBCHttpClientUtil and returns the response as an
 * HttpRespEntity. The nested TransactionType enum has the single value Normal, which request
 * builders set on HttpReqEntity.
 */
package com.icbc.im.service;

import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.utils.ICBCHttpClientUtil;

import java.util.HashMap;

public class TransactionService {

	public static enum TransactionType {
		Normal
	}
	
	public static HttpRespEntity executeRequest(String postUrl,
			HashMap params, boolean updateSessionFlag,
			boolean handleErrorFlag) {
		// The result starts as HTTP_REQUEST_FAILED. If post throws, the stack trace is printed and
		// this entity is returned.
		HttpRespEntity result = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED);
		try {
			if (params == null) {
				params = new HashMap();
			}
			result = ICBCHttpClientUtil.post(postUrl,params);
			// When handleErrorFlag is false, whatever post returned is marked HTTP_REQUEST_OK and
			// its error code and message are emptied, so the caller always sees success.
			if (!handleErrorFlag) {
				result.setResult(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_OK);
				result.setErrorCode("");
				result.setErrorMessage("");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return result;
	}
}
