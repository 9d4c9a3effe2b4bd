/*
 * Starts a flash-sale request on a background SecKillModel and hands the outcome to a
 * SecKillResultListener on the thread that built the controller. The model posts a Message to
 * SecKillHandler, which looks up the controller through a weak reference and forwards msg.obj as
 * SecKillData. Success and failure take the same path, so the listener tells them apart through
 * the data itself.
 */
package com.icbc.ui.seckill;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.icbc.utils.LogUtils;

import java.lang.ref.WeakReference;

public class SecKillController extends BaseController {
	private final String TAG = getClass().getSimpleName(); // 模块名

	private SecKillModel mSecKillModel;

	private SecKillResultListener mSecKillResultListener;

	/**
	 * Field initialization runs before the constructor body, so this is already non-null when
	 * passed to SecKillModel; the no-argument Handler binds to the creating thread's Looper.
	 */
	private Handler mResponseHandler = new SecKillHandler(this);

	public SecKillController(Context context,
			SecKillResultListener secKillResultListener) {
		super();
		mSecKillModel = new SecKillModel(context, mResponseHandler);
		mSecKillResultListener = secKillResultListener;
	}

	/**
	 * Each call sets the URL and starts a new thread, so results from overlapping calls may arrive
	 * in any order.
	 */
	public void requestSecKillData(String urlStr) {
		if (mSecKillModel != null) {
			mSecKillModel.setUrlStr(urlStr);
			mSecKillModel.start();
		}
	}

	public void stop() {
		if (mSecKillModel != null) {
			mSecKillModel.stop();
		}
	}

	private void updateSecKillData(Object obj) {
		if (mSecKillResultListener != null) {
			LogUtils.i("SHEN", TAG + " 收到秒杀的数据");
			mSecKillResultListener.updateSecKillData((SecKillData) obj);
		}
	}

	private static class SecKillHandler extends Handler {
		/**
		 * Weak, so a pending message does not keep the controller alive; if the controller has
		 * been collected, the message is dropped.
		 */
		private WeakReference<SecKillController> mControllerReference;

		public SecKillHandler(SecKillController controller) {
			mControllerReference = new WeakReference<SecKillController>(
					controller);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			SecKillController controller = mControllerReference.get();
			if (controller == null) {
				return;
			}

			switch (msg.what) {
			case 979235:
			case 979236:
				controller.updateSecKillData(msg.obj);
				break;
			default:
				break;
			}
		}
	}

}
