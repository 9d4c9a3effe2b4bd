/*
 * Runs one screen request as an AsyncTask. onPreExecute fires the optional pre-call,
 * doInBackground fixes the URL and executes the request, and onPostExecute picks the callback by
 * result type.
 */
package com.icbc.im.service;

import android.os.AsyncTask;

import com.icbc.im.constant.Constants;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A request of a screen (BaseActivity.doAsync): posted off the main thread, callbacks on the main
 * thread. The URL of WAP (2) and public-account (3) requests is kept; others go to the IM servlet.
 */
public class NewAsyncTaskServices extends AsyncTask<Object, Void, HttpRespEntity> {

	/**
	 * A shared pool that grows on demand and reuses idle threads; the caller of execute or
	 * executeOnExecutor decides which executor runs a task.
	 */
	public static final Executor FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

	private final BaseActivity activity;
	private final HttpReqEntity req;
	private final AsyncPreCall preCall;
	private final AsyncSuccessCallBack successCallBack;
	private final AsyncFailedCallBack failedCallBack;

	public NewAsyncTaskServices(BaseActivity activity, HttpReqEntity req, AsyncPreCall preCall,
			AsyncSuccessCallBack successCallBack, AsyncFailedCallBack failedCallBack) {
		this.activity = activity;
		this.req = req;
		this.preCall = preCall;
		this.successCallBack = successCallBack;
		this.failedCallBack = failedCallBack;
	}

	@Override
	protected void onPreExecute() {
		if (preCall != null) {
			preCall.onPreCall();
		}
	}

	@Override
	protected HttpRespEntity doInBackground(Object... params) {
		HashMap reqParams = req.getReqParams();
		Object type = reqParams == null ? null : reqParams.get("RETUAN_PACKAGE_TYPE");
		// The type is compared as a String: "2" keeps the caller's URL, while a missing type, "1"
		// or an Integer 2 all send the request to the IM servlet.
		if (!"2".equals(type) && !"3".equals(type)) {
			req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
		}
		return TransactionService.executeRequest(req.getUrl(), reqParams, false, true);
	}

	@Override
	protected void onPostExecute(HttpRespEntity result) {
		// A finishing screen gets neither callback, so its views are not touched after it closes.
		if (activity != null && activity.isFinishing()) {
			return;
		}
		if (result.getResult() == HttpRespEntity.HttpRespResultType.HTTP_REQUEST_OK) {
			if (successCallBack != null) {
				successCallBack.onCallBack(result);
			}
		} else if (failedCallBack != null) {
			failedCallBack.onCallBack(result);
		}
	}
}
