/*
 * Runs one HTTP request described by an HttpReqEntity on a background executor and routes the
 * HttpRespEntity to the success or failure callback by its result type. A caller runs onPreCall on
 * its own thread and then doExcute. Callbacks run on the worker thread, so UI work inside them
 * must be posted back to the main thread.
 */
package com.taldenor;

import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.utils.IMLog;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackThreadHttpServices {

	private HttpReqEntity req;
	private AsyncPreCall preCall;
	private AsyncSuccessCallBack successCallBack;
	private AsyncFailedCallBack failedCallBack;

	/**
	 * Shut down after the first doExcute, so each instance handles one request. A second doExcute
	 * is rejected and the exception is printed.
	 */
	private ExecutorService pool = Executors.newCachedThreadPool();

	public BackThreadHttpServices(HttpReqEntity req, AsyncPreCall preCall,
			AsyncSuccessCallBack successCallBack, AsyncFailedCallBack failedCallBack) {
		this.req = req;
		this.preCall = preCall;
		this.successCallBack = successCallBack;
		this.failedCallBack = failedCallBack;
	}

	public void onPreCall() {
		if (this.preCall != null) {
			try {
				this.preCall.onPreCall();
			} catch (Exception e) {
			}
		}
	}

	public void doExcute() {
		try {
			// The Thread object is only used as a Runnable handed to the pool: it is never
			// started, and its name is only logged.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Starts as HTTP_REQUEST_FAILED, so a transaction type other than Normal
					// reaches the failure callback.
					HttpRespEntity result = new HttpRespEntity(
							HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED);
					TransactionService.TransactionType type = BackThreadHttpServices.this.req
							.getTransactionType();

					BackThreadHttpServices.this.req.getOpName();

					HashMap params = BackThreadHttpServices.this.req
							.getReqParams();

					switch (type) {
					case Normal:
						result = TransactionService
								.executeRequest(
										BackThreadHttpServices.this.req
												.getUrl(), params, false, true);

						break;
					}
					switch (result.getResult()) {
					case HTTP_REQUEST_OK:
						if (BackThreadHttpServices.this.successCallBack != null) {
							try {
								BackThreadHttpServices.this.successCallBack
										.onCallBack(result);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					case HTTP_REQUEST_OK_ERRORCODE:
						handleFailedCallBack(result);
						break;
					case HTTP_REQUEST_FAILED:
						handleFailedCallBack(result);
						break;
					case HTTP_REQUEST_OK_NOT200:
						handleFailedCallBack(result);
						break;
					case HTTP_SESSION_ERROR:
						handleFailedCallBack(result);
					}
				}
			});
			IMLog.i("BackThreadHttpServices thread name===" + thread.getName());
			this.pool.execute(thread);
			this.pool.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the success path, an exception thrown by the failure callback is not caught and
	 * leaves run.
	 */
	private void handleFailedCallBack(HttpRespEntity result) {
		if (this.failedCallBack != null) {
			this.failedCallBack.onCallBack(result);
		}
	}
}
