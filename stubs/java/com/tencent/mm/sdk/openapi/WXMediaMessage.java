// Stand-in for the old WeChat SDK's shared message (com.tencent.mm.sdk.openapi.WXMediaMessage).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public final WXWebpageObject mediaObject;

	/**
	 * Accepts only a web page object, while the SDK's constructor takes any IMediaObject.
	 */
	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}
}
