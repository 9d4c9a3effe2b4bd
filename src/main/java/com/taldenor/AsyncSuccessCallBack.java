/*
 * Receives the response on HTTP_REQUEST_OK, called on a pool worker thread.
 */
package com.taldenor;

import com.icbc.im.pojo.HttpRespEntity;

/**
 * 异步获得数据后调用
 */
public interface AsyncSuccessCallBack {
	public void onCallBack(HttpRespEntity result);
}
