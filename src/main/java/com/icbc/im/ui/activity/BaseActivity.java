/*
 * Common base for activities. onCreate registers the activity with DataMonitor, AppManager and two
 * broadcast receivers, attaches CrashReporter's handler to the current thread, and wires the top
 * back controls. onDestroy undoes those registrations. Network-state events from DataMonitor
 * arrive through onUpdateData and refresh the hint bar. onResume and onPause both ask the client
 * manager to start its keep-alive, and doAsync runs HTTP requests on NewAsyncTaskServices with the
 * caller's callbacks.
 */
package com.icbc.im.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.icbc.im.application.AppManager;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataListener;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.constant.Constant_ArrayData;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncPreCall;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.NewAsyncTaskServices;
import com.icbc.im.utils.CrashReporter;
import com.icbc.im.utils.MResource;

/**
 * @ClassName: BaseActivity
 * @Description: 基类，所有activity都继承自本类
 */
public class BaseActivity extends FragmentActivity implements DataListener {

	/**
	 * showProgressDialog is empty here, so this stays null unless a subclass assigns it.
	 */
	protected Dialog mProgressDialog;
	public AQuery aQuery;
	protected LinearLayout mTopBackArea;
	Button mTopBackButton;
	LinearLayout mNetWorkHint;
	private boolean isMobileAgent = false;
	/**
	 * Set to this in onCreate; backKeyPress and doAsync use it, so both need onCreate to have run.
	 */
	public BaseActivity thisActivity;
	/**
	 * Holds only the latest task doAsync started; each call replaces it.
	 */
	private NewAsyncTaskServices asyncTask;

	/**
	 * Reapplies the title style when the theme broadcast arrives.
	 */
	BroadcastReceiver mThemeTopChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context,
				Intent intent) {
			BaseActivity.this.setTopTitleBackground();
		}
	};
	BroadcastReceiver mBackgroundForceLogoutReceiver = new BroadcastReceiver() {
		public void onReceive(Context context,
				Intent intent) {
			// The check repeats the filter's own action; a match finishes this activity, so a
			// background forced logout closes each open BaseActivity.
			if (intent.getAction().equals(
					"com.icbc.im.action.BACKGROUND_FORCE_LOGOUT")) {
				BaseActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Registered here and removed in onDestroy; onUpdateData receives events in between.
		DataMonitor.getInstance().registerDataListener(this);
		CrashReporter.attachCurrentThreadUncatchExceptionHandler();
		registerLongReceiver();
		aQuery = new AQuery(this);
		thisActivity = this;
		AppManager.getAppManager().addActivity(this);
		// Views are found by resource name through MResource. They are null unless a content view
		// holding those ids is already set, which the null checks below allow for; a null
		// mNetWorkHint makes setTitleHintInfo do nothing.
		mNetWorkHint = (LinearLayout) findViewById(MResource.getIdByName(this,
				"id", "networkstate_tip"));
		mTopBackArea = (LinearLayout) findViewById(MResource.getIdByName(this,
				"id", "topleft_back_area"));
		mTopBackButton = (Button) findViewById(MResource.getIdByName(this,
				"id", "btn_back"));
		if (mTopBackArea != null) {
			mTopBackArea.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					BaseActivity.this.leftTopReturn();
				}
			});
		}
		if (mTopBackButton != null) {
			mTopBackButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					BaseActivity.this.leftTopReturn();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// The hint is refreshed before super.onResume, so a returning activity shows the current
		// network state.
		setTitleHintInfo();
		super.onResume();
		if (IMApp.getInstance() != null) {
			if (IMApp.getInstance().getCinClientManager() != null) {
				IMApp.getInstance().getCinClientManager().startKeepAlive();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (IMApp.getInstance() != null) {
			if (IMApp.getInstance().getCinClientManager() != null) {
				IMApp.getInstance().getCinClientManager().startKeepAlive();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so an override of registerLongReceiver must keep this pair in step.
		unregisterLongReceiver();
		DataMonitor.getInstance().unregisterListener(this);
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		super.onKeyDown(paramInt, paramKeyEvent);
		// Only the first BACK event of a press (repeat count 0) calls backKeyPress, so holding the
		// key finishes once; returning false leaves the event unconsumed whatever super returned.
		if ((paramInt == KeyEvent.KEYCODE_BACK)
				&& (paramKeyEvent.getRepeatCount() == 0)) {
			backKeyPress();
		}
		return false;
	}

	/**
	 * Default back action finishes the activity; it is public so subclasses can override it.
	 */
	public void backKeyPress() {
		thisActivity.finish();
	}

	protected void registerLongReceiver() {
		IntentFilter localIntentFilter1 = new IntentFilter(
				"com.icbc.im.action.THEME_TOP_CHANGED");
		registerReceiver(this.mThemeTopChangeReceiver, localIntentFilter1);
		IntentFilter localIntentFilter2 = new IntentFilter(
				"com.icbc.im.action.BACKGROUND_FORCE_LOGOUT");
		registerReceiver(this.mBackgroundForceLogoutReceiver,
				localIntentFilter2);
	}

	protected void unregisterLongReceiver() {
		unregisterReceiver(this.mThemeTopChangeReceiver);
		unregisterReceiver(this.mBackgroundForceLogoutReceiver);
	}

	protected void initStyle() {
		setTopTitleBackground();
	}

	protected void setTopTitleBackground() {
		// Does nothing until both the settings and the theme settings are loaded.
		if ((IMApp.getInstance().getSettingManager() != null)
				&& (IMApp.getInstance().getSettingManager().mThemeSetting != null)) {
			int style_index;
			int imgresid;
			style_index = IMApp.getInstance().getSettingManager().mThemeSetting.mTitleStyleIndex;
			// style_index must be a valid row of TOP_STYLE_ARR, or this lookup throws
			// ArrayIndexOutOfBoundsException.
			imgresid = Constant_ArrayData.TOP_STYLE_ARR[style_index][0];
		}
	}

	public boolean showNetworkState() {
		return true;
	}

	private static final int SHOW_NETWORK_HINT_COUNT = 15;

	protected void setTitleHintInfo() {
		if (mNetWorkHint != null) {
			// 各种网络状态下均隐藏提示
			switch (IMApp.mNetWorkState.getNetworkState()) {
			case -1:
				mNetWorkHint.setVisibility(View.GONE);
				break;
			case 0:
				mNetWorkHint.setVisibility(View.GONE);
				break;
			case 1:
				mNetWorkHint.setVisibility(View.GONE);
				break;
			case 2:
				mNetWorkHint.setVisibility(View.GONE);
				break;
			}
		}

	}

	public void showProgressDialog(String paramString) {
	}

	public void dismissProgressDialog() {
		// Dismisses and clears only a showing dialog; one that exists but is hidden keeps its
		// reference.
		if ((this.mProgressDialog != null)
				&& (this.mProgressDialog.isShowing())) {
			this.mProgressDialog.dismiss();
			this.mProgressDialog = null;
		}
	}

	protected void showNetWorkError() {
	}

	@Override
	public void onUpdateData(int dataType, int dataAction, Object obj) {
		switch (dataType) {
		// Only data type 1 with action 1048577 is handled, by refreshing the hint; every other
		// event is ignored.
		case 1:
			switch (dataAction) {
			case 1048577:
				// 网络状态变化时刷新提示
				setTitleHintInfo();
				break;
			}
			break;
		}

	}

	@Override
	public void onReleaseListener() {

	}

	/**
	 * 
	 * @Title: closeSoftKeybroad
	 * @Description: 隐藏软键盘
	 * @param edit
	 * @return void 返回值
	 */
	public void closeSoftKeybroad(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(edit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 
	 * @Title: closeSoftKeybroad
	 * @Description: 隐藏软键盘
	 * @param ib
	 * @return void 返回值
	 */
	public void closeSoftKeybroad(IBinder ib) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Same as the EditText overload, for callers that already hold a window token.
		imm.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void leftTopReturn() {
		finish();
	}

	/**
	 * 
	 * @Title: doAsync
	 * @Description: 异步任务执行方法
	 * @param params
	 * @param asyncPreCall
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 * @return void 返回值
	 */
	public void doAsync(HttpReqEntity params, AsyncPreCall asyncPreCall,
			AsyncSuccessCallBack asyncSuccessCallBack,
			AsyncFailedCallBack asyncFailedCallBack) {
		// The task is built with thisActivity, so doAsync must not be called before onCreate.
		asyncTask = new NewAsyncTaskServices(thisActivity, params,
				asyncPreCall, asyncSuccessCallBack, asyncFailedCallBack);
		// SDK_INT above 10 means API 11 or later, where plain execute runs tasks one at a time on
		// a serial executor; there FULL_TASK_EXECUTOR is used instead, and API 10 and below fall
		// back to execute.
		if (Build.VERSION.SDK_INT > 10) {
			asyncTask.executeOnExecutor(NewAsyncTaskServices.FULL_TASK_EXECUTOR,
					null);
		} else {
			asyncTask.execute((Object[]) null);
		}
	}
}
