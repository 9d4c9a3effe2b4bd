// Stand-in for the old WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI); see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/**
	 * Takes only a share request here, while the SDK's sendReq takes any BaseReq.
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
