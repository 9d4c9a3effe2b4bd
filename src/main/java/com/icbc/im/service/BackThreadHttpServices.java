/*
 * Runs one HTTP request described by a HttpReqEntity on a background thread and routes the result
 * to optional callbacks. The constructor stores the request and the callbacks and creates a cached
 * thread pool for the instance. onPreCall runs the pre-call hook on the caller's thread. doExcute
 * submits a task that settles the URL, calls TransactionService.executeRequest for Normal
 * transactions, and invokes the success callback on HTTP_REQUEST_OK or the failed callback on the
 * four error results. Because doExcute shuts the pool down after submitting, a second doExcute on
 * the same instance is rejected and only its stack trace is printed.
 */
package com.icbc.im.service;

import com.icbc.im.constant.Constants;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.utils.IMLog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 说明:后台操作处理多线程操作service
 * 
 */
public class BackThreadHttpServices {
	private AsyncPreCall preCall;
	private AsyncSuccessCallBack successCallBack;
	private AsyncFailedCallBack failedCallBack;
	private HttpReqEntity req;
	private ExecutorService pool;

	public BackThreadHttpServices(HttpReqEntity req2, AsyncPreCall iAsyncPreCall,
			AsyncSuccessCallBack iAsyncSuccessCallBack, AsyncFailedCallBack iAsyncFailedCallBack) {
		this.pool = Executors.newCachedThreadPool();
		this.req = req2;
		this.preCall = iAsyncPreCall;
		this.successCallBack = iAsyncSuccessCallBack;
		this.failedCallBack = iAsyncFailedCallBack;
	}

	/**
	 * Exceptions from the hook are swallowed, so they never reach the caller.
	 */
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
			Runnable run = new Runnable() {
				@Override
				public void run() {
					// Starts as failed, so a transaction type other than Normal sends no request
					// and is reported through the failed callback.
					HttpRespEntity result = new HttpRespEntity(HttpRespEntity.HttpRespResultType.HTTP_REQUEST_FAILED);
					TransactionService.TransactionType type = req.getTransactionType(); // 获取操作类型

					String opName = req.getOpName();
					HashMap<String, String> params = req.getReqParams();
					String txId = params.get("RETUAN_PACKAGE_TYPE");
					// A request of type 1 (or no type) that names no URL of its own goes to the
					// ThirdPartyServlet; one that names a URL (the e-mall login) keeps it.
					if (!"2".equals(txId) && !"3".equals(txId) && (req.getUrl() == null || req.getUrl().length() == 0)) {
						// For example, a request with no RETUAN_PACKAGE_TYPE and an empty URL is
						// sent to IM_SERVER_URL followed by this servlet path.
						req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
					}
					switch (type) {
						case Normal :
							result = TransactionService.executeRequest(req.getUrl(), params, false, true);
							break;
						default :
							break;
					}
					switch (result.getResult()) {
						case HTTP_REQUEST_OK :
							if (successCallBack != null) {
								try {
									// Success-callback exceptions are caught and printed;
									// failed-callback exceptions are not caught in
									// handleFailedCallBack and escape the pool task.
									successCallBack.onCallBack(result);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						// All four error results, including a session error, go to the same failed
						// callback with the response unchanged.
						case HTTP_REQUEST_OK_ERRORCODE :
							handleFailedCallBack(result);
							break;
						case HTTP_REQUEST_FAILED :
							handleFailedCallBack(result);
							break;
						case HTTP_REQUEST_OK_NOT200 :
							handleFailedCallBack(result);
							break;
						case HTTP_SESSION_ERROR :
							handleFailedCallBack(result);
							break;
						default :
							break;
					}

				}

			};

			// The Thread is used only as a Runnable: the pool calls its run on a pool thread, so
			// the name logged below is not the name of the thread that does the work.
			Thread myThread = new Thread(run);
			IMLog.i("BackThreadHttpServices thread name===" + myThread.getName());
			pool.execute(myThread);
			// shutdown lets the submitted task finish but makes the pool reject any later
			// submission.
			pool.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handleFailedCallBack(HttpRespEntity result) {
		if (failedCallBack != null) {
			failedCallBack.onCallBack(result);
		}
	}
}
