/*
 * Receives the response when a BackThreadHttpServices request ends in any error result.
 */
package com.icbc.im.service;

import com.icbc.im.pojo.HttpRespEntity;

public interface AsyncFailedCallBack {
	public void onCallBack(HttpRespEntity failed);
}
