package com.icbc.usbkey;

/**
 * U盾异步签名回调
 */
public interface OnSignCallback {
	/** @param signResult "ResponseCode=N&..."形式的签名结果串 */
	void onSignResult(String signResult);
}
