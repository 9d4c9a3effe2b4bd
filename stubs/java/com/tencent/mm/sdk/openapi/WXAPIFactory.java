// Stand-in for the old WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), with a plain
// stand-in of the WeChat app: it is installed only when a test sets appInstalled, and every request
// it accepts is recorded in sentRequests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** Whether the WeChat app is on the device. */
	public static boolean appInstalled;
	/** Requests the WeChat app received, oldest first. */
	public static final List<SendMessageToWX.Req> sentRequests = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return appInstalled;
			}

			@Override
			public boolean isWXAppInstalled() {
				return appInstalled;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return appInstalled;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!appInstalled || req == null || req.message == null) {
					return false;
				}
				// The request is only recorded here; the SDK's sendReq passes it on to the WeChat
				// app.
				sentRequests.add(req);
				return true;
			}
		};
	}
}
