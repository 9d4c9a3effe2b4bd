/*
 * Wraps one HTTP request in an AsyncTask. The optional pre-call runs first on the main thread,
 * TransactionService.executeRequest then runs in the background with the request's URL and
 * parameters, and the result goes to the success callback when its type is HTTP_REQUEST_OK and to
 * the failure callback otherwise.
 */
package com.taldenor;

import android.app.Activity;
import android.os.AsyncTask;

import com.icbc.im.pojo.HttpRespEntity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步执行HTTP请求：请求前调用preCall，结果在主线程交给成功或失败回调。
 */
public class NewAsyncTaskServices extends AsyncTask<Object, Void, HttpRespEntity> {

	/**
	 * A cached pool shared by every instance: it creates threads as needed and reuses idle ones.
	 */
	public static final Executor FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

	private Activity activity;
	private HttpReqEntity req;
	private AsyncPreCall preCall;
	private AsyncSuccessCallBack successCallBack;
	private AsyncFailedCallBack failedCallBack;

	public NewAsyncTaskServices(Activity activity, HttpReqEntity req, AsyncPreCall preCall,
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
		return TransactionService.executeRequest(req.getUrl(), req.getReqParams(), false, true);
	}

	@Override
	protected void onPostExecute(HttpRespEntity result) {
		// Once the activity is finishing, neither callback runs, so no callback acts on a closing
		// screen.
		if (activity.isFinishing()) {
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
