package com.taldenor;

/**
 * 异步获得数据后调用
 */
public interface AsyncSuccessCallBack {
	public void onCallBack(HttpRespEntity result);
}
