/*
 * Receives the response when BackThreadHttpServices ends with any non-OK result.
 */
package com.taldenor;

import com.icbc.im.pojo.HttpRespEntity;

/**
 * 异步获得数据失败后调用
 */
public interface AsyncFailedCallBack {
	public void onCallBack(HttpRespEntity result);
}
