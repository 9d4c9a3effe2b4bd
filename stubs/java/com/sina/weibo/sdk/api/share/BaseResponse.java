// Stand-in for the Sina Weibo SDK's share response (com.sina.weibo.sdk.api.share.BaseResponse).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	/** 0 shared, 1 cancelled, 2 failed. */
	public int errCode;
	public String errMsg;
}
