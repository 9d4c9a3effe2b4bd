/*
 * Turns login-state checks from a LoginModel into calls on a LoginResultListener. The constructor
 * builds a handler, gives it to the model, and keeps the listener. The model reports each check as
 * a message whose what is LOGIN, NO_LOGIN or LOGIN_EXCEPTION, and the handler turns that message
 * into the matching notify call. requestLoginState starts the model and stop stops it.
 */
package com.icbc.ui.seckill.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.icbc.ui.seckill.BaseController;
import com.icbc.utils.LogUtils;

import java.lang.ref.WeakReference;

public class LoginController extends BaseController {

	private final String TAG = this.getClass().getSimpleName();

	private LoginHandler mResponseHandler;
	private LoginModel mLoginModel;
	private LoginResultListener mLoginResultListener;
	
	public LoginController(Context context,LoginResultListener loginResultListener){
		// The handler must exist before the model, because the model is given it. Handler's
		// no-argument constructor binds to the calling thread's Looper, so this must run on a
		// thread that has one.
		mResponseHandler = new LoginHandler(this);
		mLoginModel = new LoginModel(context, mResponseHandler);
		mLoginResultListener = loginResultListener;
	}
	
	public void requestLoginState(){
		if(mLoginModel != null){
			mLoginModel.start();
		}
	}
	
	/**
	 * 登录出现异常
	 */
	private void notifyLoginException(){
		if(mLoginResultListener != null){
			LogUtils.i("SHEN", TAG +" 登录异常---传给上层UI界面");
			mLoginResultListener.notifyLoginState(LoginResultListener.LOGIN_EXCEPTION);
		}
	}
	
	/**
	 * 未登录
	 */
	private void notifyNoLoginState(){
		if(mLoginResultListener != null){
			LogUtils.i("SHEN", TAG +" 未登录---传给上层UI界面");
			mLoginResultListener.notifyLoginState(LoginResultListener.NO_LOGIN);
		}
	}
	
	/**
	 * 已登录
	 */
	private void notifyLoginState(){
		if(mLoginResultListener != null){
			LogUtils.i("SHEN", TAG +" 已登录---传给上层UI界面");
			mLoginResultListener.notifyLoginState(LoginResultListener.LOGIN);
		}
	}
	
	public void stop() {
		if(mLoginModel != null){
			mLoginModel.stop();
		}
	}

	/**
	 * Static, and it holds the controller only weakly, so queued messages do not keep a controller
	 * alive.
	 */
	private static class LoginHandler extends Handler {
		private WeakReference<LoginController> mControllerReference;

		public LoginHandler(LoginController controller) {
			mControllerReference = new WeakReference<LoginController>(controller);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoginController controller = mControllerReference.get();
			// Once the controller has been collected, arriving messages are dropped with no
			// callback.
			if (controller != null) {
				// Any what value other than the three listener codes is ignored.
				switch (msg.what) {
				case LoginResultListener.LOGIN:
					controller.notifyLoginState();
					break;

				case LoginResultListener.NO_LOGIN:
					controller.notifyNoLoginState();
					break;
				case LoginResultListener.LOGIN_EXCEPTION:
					controller.notifyLoginException();
					// msg.obj holds the reason string set by the model, such as the parse-error
					// text.
					LogUtils.i("SHEN", "登录出现异常：" + msg.obj);
					break;
				}
			}
		}
	}
	
}
