package com.taldenor;

/**
 * 异步获得数据失败后调用
 */
public interface AsyncFailedCallBack {
	public void onCallBack(HttpRespEntity result);
}
