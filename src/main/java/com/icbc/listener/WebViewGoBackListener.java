/*
 * Callback that takes the number of steps to go back.
 */
package com.icbc.listener;

public interface WebViewGoBackListener {

	public void goBack(int step);
	
}
