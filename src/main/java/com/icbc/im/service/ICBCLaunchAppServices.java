/*
 * Opens another application by package name. If that application is not installed, it instead
 * offers to download its APK or opens a download web page. Each instance holds one target's
 * package name, display name and download locations. launchApp, launchAppAndFinishActivity and
 * InjectApp share the same order of choices: installed first, then the APK URL, then the page URL.
 * The APK path runs through a confirmation dialog, an AsyncTaskDownloadServices download into the
 * external files directory, and a Handler that either opens the package installer on that file or
 * shows a failure toast. The static helpers read a download URL from system parameters and build
 * an instance for a fixed package.
 */
package com.icbc.im.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.icbc.im.application.IMApp;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.ui.viewfactory.DialogFactory;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.ToastUtils;

import java.io.File;

/**
 * 
 * 该类用于启动相关应用<br>
 * com.icbc.im.service.ICBCLaunchAppServices.java
 */
public class ICBCLaunchAppServices {
	/**
	 * Used both for package queries and to start activities. The finishing variants cast it to
	 * Activity, so they need an Activity context.
	 */
	private Context context;
	private String packageName;
	private String downloadAPKUrl;
	private String downloadPageUrl;
	private String apkName;
	private String appName;
	/**
	 * Set only by launchICBCEmallApp. It is read only by launchApp, and only when packageName is
	 * "com.icbc.emallmobile"; every other case builds the default launcher intent.
	 */
	private Intent mallIntent;

	/**
	 * Both download URLs stay null with this form, so a launch for a missing app does nothing.
	 */
	public ICBCLaunchAppServices(Context context, String packageName) {
		this.context = context;
		this.packageName = packageName;
	}

	/**
	 * Page-download form: for a missing app, a browser view of downloadPageUrl is opened instead
	 * of a download dialog.
	 */
	public ICBCLaunchAppServices(Context context, String appName,
			String packageName, String downloadPageUrl) {
		this.context = context;
		this.appName = appName;
		this.packageName = packageName;
		this.downloadPageUrl = downloadPageUrl;
	}

	/**
	 * apkName is the file name under getExternalFilesDir(null) that the download writes and update
	 * later opens.
	 */
	public ICBCLaunchAppServices(Context context, String appName,
			String packageName, String downloadAPKUrl, String apkName) {
		this.context = context;
		this.packageName = packageName;
		this.downloadAPKUrl = downloadAPKUrl;
		this.apkName = apkName;
		this.appName = appName;
	}

	/**
	 * 
	 * 启动应用程序
	 */
	public void launchApp() {
		if (isInstall()) {
			Intent intent;
			// For example, launchICBCEmallApp stores the caller's intent here, so its data and
			// extras reach the target instead of a plain launcher start.
			if ("com.icbc.emallmobile".equals(packageName) && mallIntent != null) {
				intent = mallIntent;
			} else {
				intent = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
			}

			// Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK,
			// and the flag also places the target in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (downloadAPKUrl != null && !"".equals(downloadAPKUrl)) {
			// The APK URL takes priority over the page URL. An empty string counts as absent, so
			// an empty APK URL together with a page URL falls through to the page.
			DialogFactory.createYesNoWarningDialog(
					context,
					0,
					"提示",
					"请确认下载安装“" + appName + "”软件",
					context.getString(MResource.getIdByName(IMApp
							.getInstance().getApplicationContext(),
							"string", "ok")),
					context.getString(MResource.getIdByName(IMApp
							.getInstance().getApplicationContext(),
							"string", "cancel")), 0,
					new DialogFactory.WarningDialogAdapter() {
						@Override
						public void onWarningDialogOK(int errorId) {
							downFile();
						}

						@Override
						public void onWarningDialogCancel(int errorId) {
						}
					});
		} else if (downloadPageUrl != null) {
			// An empty page URL is skipped silently, so a missing app with no usable URL produces
			// no visible result.
			if (!"".equals(downloadPageUrl)) {
				Uri uri = Uri.parse(downloadPageUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		}
	}

	/**
	 * 
	 * 启动应用程序并finish当前页面
	 */
	public void launchAppAndFinishActivity() {
		// Unlike launchApp, this always uses the default launcher intent and ignores mallIntent.
		if (isInstall()) {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

			((Activity) context).finish();
		} else if (downloadAPKUrl != null && !"".equals(downloadAPKUrl)) {
			// Both dialog outcomes end with the current Activity finished. Cancel finishes it at
			// once; OK finishes it only after the download result arrives.
			DialogFactory
					.createYesNoWarningDialog(
							context,
							0,
							"提示",
							"请确认下载安装“" + appName + "”软件",
							context.getString(MResource.getIdByName(IMApp
									.getInstance()
									.getApplicationContext(), "string",
									"ok")),
							context.getString(MResource.getIdByName(IMApp
									.getInstance()
									.getApplicationContext(), "string",
									"cancel")), 0,
							new DialogFactory.WarningDialogAdapter() {
								@Override
								public void onWarningDialogOK(int errorId) {
									downFileAndFinishActivity();
								}

								@Override
								public void onWarningDialogCancel(
										int errorId) {
									((Activity) context).finish();
								}
							});
		} else if (downloadPageUrl != null) {
			// This page branch leaves the Activity open, unlike the installed and dialog branches.
			if (!"".equals(downloadPageUrl)) {
				Uri uri = Uri.parse(downloadPageUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		}
	}

	/**
	 * 
	 * 注入URI并启动App
	 */
	public void InjectApp(String inUriString) {
		// The URI is sent as ACTION_VIEW without naming the package, so the system resolves which
		// app handles it. The install check only decides whether to try.
		if (isInstall()) {
			Uri mUri = Uri.parse(inUriString);
			Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
			context.startActivity(intent);
		} else if (downloadAPKUrl != null && !"".equals(downloadAPKUrl)) {
			DialogFactory.createYesNoWarningDialog(
					context,
					0,
					"提示",
					"请确认下载安装“" + appName + "”软件",
					context.getString(MResource.getIdByName(IMApp
							.getInstance().getApplicationContext(),
							"string", "ok")),
					context.getString(MResource.getIdByName(IMApp
							.getInstance().getApplicationContext(),
							"string", "cancel")), 0,
					new DialogFactory.WarningDialogAdapter() {
						@Override
						public void onWarningDialogOK(int errorId) {
							downFile();
						}

						@Override
						public void onWarningDialogCancel(int errorId) {
						}
					});
		} else if (downloadPageUrl != null) {
			if (!"".equals(downloadPageUrl)) {
				Uri uri = Uri.parse(downloadPageUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}

		}
	}

	/**
	 * 
	 * 该app是否安裝
	 */
	private boolean isInstall() {
		// getPackageInfo throws NameNotFoundException for an absent package. The exception is
		// swallowed, packageInfo stays null, and the method returns false.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (packageInfo != null) ? true : false;
	}

	
	/**
	 * Static form of isInstall for callers that have no instance.
	 */
	public static boolean checkIsInstall(Context context,String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (packageInfo != null) ? true : false;
	}
	
	/**
	 * 
	 * 下载应用软件后finish当前页面
	 */
	private void downFileAndFinishActivity() {
		// The no-argument Handler binds to the Looper of the thread that calls this method, so
		// handleMessage runs on that thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.arg1 carries the download result: 0 means success and 1 means failure. Any
				// other value does nothing and leaves the Activity open.
				if (msg.arg1 == 0) {
					// 下载成功
					update();
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				} else if (msg.arg1 == 1) {
					// 下载失败
					failed();
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			}
		};

		AsyncTaskDownloadServices ATDS = new AsyncTaskDownloadServices(context,
				"软件下载", "程序下载中，请稍候...");
		// URL, target directory, file name and handler are passed in this order. update reads the
		// same getExternalFilesDir(null) and apkName, so the installer opens the file this
		// download wrote.
		ATDS.execute(downloadAPKUrl, context.getExternalFilesDir(null),
				apkName, handler);
	}

	/**
	 * 
	 * 下载应用软件
	 */
	private void downFile() {
		// Same flow as downFileAndFinishActivity, but the current screen stays open on both
		// outcomes.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == 0) {
					// 下载成功
					update();
				} else if (msg.arg1 == 1) {
					// 下载失败
					failed();
				}
			}
		};

		AsyncTaskDownloadServices ATDS = new AsyncTaskDownloadServices(context,
				"软件下载", "程序下载中，请稍候...");
		ATDS.execute(downloadAPKUrl, context.getExternalFilesDir(null),
				apkName, handler);
	}

	/**
	 * 
	 * 显示下载失败的Toast信息
	 */
	private void failed() {
		ToastUtils.toast("下载失败！");
	}

	/**
	 * 
	 * 调用安装程序
	 */
	private void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(context
				.getExternalFilesDir(null), apkName)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 
	 * 启动工银全版App
	 */
	public static void launchFullVersionApp(Context context) {
		// If the parameter VERSIONSETTING/WAPAndroidUrl is null or empty and the app is missing,
		// launchApp shows nothing, because this instance has no page URL.
		String WAPUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "WAPAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "工行手机银行", "com.icbc", WAPUrl, "temp.apk");
		launchAppServices.launchApp();
	}

	/**
	 * 
	 * 启动工银全版App并finish当前页面
	 */
	public static void launchFullVersionAppAndFinishActivity(Activity context) {
		String WAPUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "WAPAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "工行手机银行", "com.icbc", WAPUrl, "temp.apk");
		launchAppServices.launchAppAndFinishActivity();
	}

	/**
	 * 
	 * 注入URI并启动WAPApp
	 */
	public static void InjectWapApp(Context context, String injectUri) {
		String WAPUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "WAPAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "工行手机银行", "com.icbc", WAPUrl, "temp.apk");
		launchAppServices.InjectApp(injectUri);
	}

	/**
	 * 
	 * 启动融e购app
	 */
	public static void launchICBCEmallApp(Context context, Intent intent) {
		String EMALLUrl = SystemParamManager.getSystemParamFromCommonDB(
				"VERSIONSETTING", "EMALLAndroidUrl");
		// Each helper gives its own APK file name, for example "EMALLtemp.apk" here and "temp.apk"
		// above, so downloads for different targets use separate files in the shared directory.
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(
				context, "融e购", "com.icbc.emallmobile", EMALLUrl,
				"EMALLtemp.apk");
		// No constructor takes the intent, so it is assigned after construction; it must be set
		// before launchApp runs.
		launchAppServices.mallIntent = intent;
		launchAppServices.launchApp();
	}
	/**
	 * 
	 * 启动工银瑞信app
	 */
	
	public static void launchGyrxApp(Context context) {

		String GYRXUrl = SystemParamManager.getSystemParamFromCommonDB("VERSIONSETTING", "GYRXAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(context,"工银瑞信",
				"com.gongyinruixin.MAIN", GYRXUrl, "GYRXtemp.apk");
		launchAppServices.launchApp();
	}
	/**
	 * 
	 * 启动直销银行app
	 */
	public static void launchZxApp(Context context) {
		String ZXUrl = SystemParamManager.getSystemParamFromCommonDB("VERSIONSETTING", "ZXYHAndroidUrl");
		ICBCLaunchAppServices launchAppServices = new ICBCLaunchAppServices(context,"直销银行",
				"com.gongyinruixin.MAIN", ZXUrl, "ZXtemp.apk");
		launchAppServices.launchApp();
	}
	
}
