/*
 * Connects callers to a VerificationCodeModel and delivers its results to a listener. Requests are
 * forwarded to the model, which posts start-finish and result messages to a handler created along
 * with the controller. That handler calls notifyStartFinish or updateVeriCodeResult on its own
 * thread. It holds the controller only weakly, so messages that arrive after the controller is
 * collected are ignored.
 */
package com.icbc.ui.seckill.vercode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.icbc.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 弱验证码的桥梁
 */
public class VerificationController<T> implements
		VerificationCodeRequestInterface<T> {

	private final String TAG = getClass().getSimpleName();

	private VerificationCodeModel<T> mVerificationCodeModel;

	private VerificationCodeResultListener<VerCodeResultData> mVerificationCodeResultListener;

	/**
	 * Built with Handler's no-argument constructor during construction, so the controller must be
	 * created on a thread that has a Looper, and listener callbacks run on that thread.
	 */
	private VerificationCodeHandler mResponseHandler = new VerificationCodeHandler(
			this);

	private static class VerificationCodeHandler extends Handler {

		/**
		 * Weak so that queued messages do not keep the controller and its listener alive.
		 */
		private WeakReference<VerificationController> mControllerReference;

		public VerificationCodeHandler(VerificationController verCodeController) {
			mControllerReference = new WeakReference<VerificationController>(
					verCodeController);
		}

		@Override
		public void handleMessage(Message msg) {
			VerificationController verificationController = mControllerReference
					.get();
			if (verificationController != null) {
				super.handleMessage(msg);
				switch (msg.what) {
				case VerificationCodeResultListener.RESULT_CODE_START_FINISH:
					// With a null listener, both message types become no-ops.
					if (verificationController.mVerificationCodeResultListener != null) {
						LogUtils.i("SHEN", verificationController.TAG + " 收到验证码启动完成的消息");
						verificationController.mVerificationCodeResultListener
								.notifyStartFinish();
					}
					break;
				case VerificationCodeResultListener.RESULT_CODE_OTHER:
					if (verificationController.mVerificationCodeResultListener != null) {
						LogUtils.i("SHEN", verificationController.TAG + " 收到验证码数据消息");
						verificationController.mVerificationCodeResultListener
								.updateVeriCodeResult((VerCodeResultData) msg.obj);
					}
					break;
				default:
					break;
				}

			}
		}

	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文环境
	 * @param verificationCodeResultListener
	 *            返回数据的回调接口
	 */
	public VerificationController(
			Context context,
			VerificationCodeResultListener<VerCodeResultData> verificationCodeResultListener) {
		mVerificationCodeResultListener = verificationCodeResultListener;
		// The model sends all its messages to mResponseHandler, which field initialisation has
		// already created.
		mVerificationCodeModel = new VerificationCodeModel<T>(context,
				mResponseHandler);
	}

	/**
	 * 开始
	 */
	@Override
	public void start() {
		if (mVerificationCodeModel != null) {
			// The model accepts check requests only after its run() has created the request
			// handler, and notifyStartFinish signals that moment to the listener.
			mVerificationCodeModel.start();
		}
	}

	/**
	 * 停止
	 */
	@Override
	public void stop() {
		if (mVerificationCodeModel != null) {
			mVerificationCodeModel.stop();
		}
	}

	/**
	 * 请求验证码图片
	 * 
	 * @param t
	 *            参数
	 */
	@Override
	public void requestVerificationCodeImg(T t) {
		if (mVerificationCodeModel != null) {
			LogUtils.i("SHEN", TAG + " 去请求验证码图片");
			// Image requests do not depend on start(); the model fetches them asynchronously
			// straight away.
			mVerificationCodeModel.requestVerificationCodeImg(t);
		}
	}

	/**
	 * 请求验证数据
	 * 
	 * @param t
	 *            参数
	 */
	@Override
	public void requestVerificationCodeResult(T t) {
		if (mVerificationCodeModel != null) {
			LogUtils.i("SHEN", TAG + " 去请求校验验证码");
			mVerificationCodeModel.requestVerificationCodeResult(t);
		}
	}

}
