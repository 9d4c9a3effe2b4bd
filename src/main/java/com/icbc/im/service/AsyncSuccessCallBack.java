/*
 * Receives the response when a BackThreadHttpServices request ends HTTP_REQUEST_OK, on the worker
 * thread.
 */
package com.icbc.im.service;

import com.icbc.im.pojo.HttpRespEntity;

public interface AsyncSuccessCallBack {
	public void onCallBack(HttpRespEntity successRtn);

}
