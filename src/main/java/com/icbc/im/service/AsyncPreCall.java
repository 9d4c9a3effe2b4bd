/*
 * Hook that BackThreadHttpServices.onPreCall runs; any exception it throws is swallowed.
 */
package com.icbc.im.service;

public interface AsyncPreCall {
	public void onPreCall();
}
