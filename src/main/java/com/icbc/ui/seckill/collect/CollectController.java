/*
 * Links a CollectModel to a CollectResultListener for adding, cancelling and querying a favorite.
 * Each request method passes its CollectParam to the model, which was built with this controller's
 * CollectHandler. The model's replies come back as Messages, and the handler sorts them by their
 * what code into the listener's three update methods. start() starts the model only when the model
 * reports it is not already started, so repeated calls don't restart it, and stop() is passed
 * straight to the model.
 */
package com.icbc.ui.seckill.collect;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.icbc.ui.seckill.BaseController;
import com.icbc.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 收藏，相当于一个中介者，在model与view之间进行衔接
 * 
 * 
 */
public class CollectController extends BaseController implements CollectInterface{

	private CollectModel mCollectModel;
	/**
	 * The field initializer runs before the constructor body, so the handler already exists when
	 * it is passed to the model.
	 */
	private CollectHandler mResponseHandler =new CollectHandler(this);
	private CollectResultListener mCollectResultListener;
	
	public CollectController(Context context, CollectResultListener resultListener){
		mCollectModel = new CollectModel<>(context, mResponseHandler);
		mCollectResultListener = resultListener;
	}

	@Override
	public void goToCollect(CollectParam param) {
		if(mCollectModel!=null){
			mCollectModel.goToCollect(param);
		}
	}

	@Override
	public void cancelCollect(CollectParam param) {
		if(mCollectModel!=null){
			mCollectModel.cancelCollect(param);
		}
	}
	@Override
	public void queryCollect(CollectParam param) {
		if(mCollectModel!=null){
			mCollectModel.queryCollect(param);
		}
	}

	@Override
	public void start() {
		// 如果收藏的Model已在运行，则不进行任何操作，否则启动
		if(!mCollectModel.isStart()){
			if(mCollectModel!=null){
				mCollectModel.start();
				LogUtils.i("SHEN","启动收藏的Model");
			}
		}
	}

	@Override
	public void stop() {
		if(mCollectModel!=null){
			mCollectModel.stop();
		}
	}
	
	/**
	 * Static, holding the controller only through a weak reference, so a queued message does not
	 * keep the controller alive; once the controller is collected, incoming messages are ignored.
	 */
	private static class CollectHandler extends Handler{
		private WeakReference<CollectController> mControllerReference;

		public CollectHandler(CollectController controller) {
			mControllerReference = new WeakReference<CollectController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			CollectController controller = mControllerReference.get();
			if(controller!=null){
				super.handleMessage(msg);
				switch (msg.what) {
				// 收藏结果
				case 765953:
				case 765954:
				case 765955:
					controller.mCollectResultListener.updateCollectResult(msg);
					break;
				// 取消收藏结果
				case 765956:
				case 765957:
				case 765958:
					controller.mCollectResultListener.updateCancelCollectResult(msg);
					break;
				// 查询收藏结果
				case 765959:
				case 765960:
				case 765961:
					controller.mCollectResultListener.updateQueryCollectResult(msg);
					break;
				default:
					break;
				}
			}
		}
	}

}
