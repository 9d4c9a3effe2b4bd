/*
 * Hook that BackThreadHttpServices.onPreCall runs synchronously, with exceptions swallowed.
 */
package com.taldenor;

/**
 * 异步请求前调用
 */
public interface AsyncPreCall {
	public void onPreCall();
}
