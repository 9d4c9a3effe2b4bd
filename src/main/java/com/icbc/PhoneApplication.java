/*
 * Runs once per process to set up shared services, and keeps app-wide mutable state in public
 * static fields. onCreate installs the crash handler, records the singleton instance, configures
 * the global Universal Image Loader and its default display options, records the package name, and
 * binds ComponentApplication to this context before UrlStrs is touched. getInstance returns null
 * until onCreate has run. getCurrentVersion builds a version tag from the package's versionName.
 */
package com.icbc;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.icbc.application.UserSessionInfo;
import com.icbc.bean.CategorySelect;
import com.icbc.bean.PriceRegion;
import com.icbc.component.application.ComponentApplication;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.exception.CrashHandler;
import com.icbc.utils.LogUtils;
import com.icbc.widget.handytextview.HandyTextView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class PhoneApplication extends Application {
	public static String text = "全部";
	public static HandyTextView htv_num;
	public static String cartNum = "0";
	public static int isVisiable = 4;
	public static List<PriceRegion> priceRegions;
	public static int selectPosition = 0;
	public static boolean selected = true;
	public static String minText = "";
	public static String maxText = "";
	public static String intMinValue = "";
	public static String intMaxValue = "";
	public static String[] strs = null;
	public static CategorySelect categorySelect;
	public boolean isRun;

	public boolean isDown;
	/**
	 * 商品图片加载器
	 */
	public static ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Default display options used by the adapters; it stays null until onCreate builds it.
	 */
	public static DisplayImageOptions mOptions;
	public static List<String> selectItems = new ArrayList<String>();
	public static String cookies;
	// 是否已经登录
	public static boolean isLogin = false;
	public static String packageName;
	// 搜索关键字
	public static String queryName;
	private static PhoneApplication instance;

	public static PhoneApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		instance = this;
		initImageLoader(getApplicationContext());
		// Shows loading and failure placeholders, caches in memory and on disk, and decodes as
		// RGB_565, which uses two bytes per pixel instead of four for ARGB_8888 and so halves
		// bitmap memory.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_img)
				.showImageForEmptyUri(R.drawable.no_img)
				.showImageOnFail(R.drawable.no_img).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// Only the package name is kept; if the lookup fails, packageName stays null.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		componentApplication = ComponentApplication.getInstance();
		componentApplication.setApplicationContext(this);
		// Loading UrlStrs applies the configured server addresses, which screens opened before any
		// UrlStrs use (the login screen) read from ComponentApplication.
		LogUtils.i("URLCFG", UrlStrs.URL_SERVICE);
	}

	/**
	 * Must run before any displayImage call on the shared loader. It uses a pool of 8 threads at
	 * priority 2 on Java's 1–10 scale, starts tasks in first-in-first-out order, caps the memory
	 * cache at 2,000,000 bytes, keeps only one size per image in memory, and names disk cache
	 * files by MD5 hash.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1000 * 1000)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.threadPoolSize(8).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 组件的application
	 */
	private static ComponentApplication componentApplication;
	private static UserSessionInfo userSessionInfo;

	/**
	 * Reloads the static field from the UserSessionInfo singleton on every call, so callers always
	 * get the singleton's current instance.
	 */
	public UserSessionInfo getUserSessionInfo() {
		userSessionInfo = UserSessionInfo.getInstance();
		return userSessionInfo;
	}

	public String getCurrentVersion() {
		String _userAgent = "mobileVersion_";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String currentVersion = info.versionName;
			_userAgent = _userAgent + currentVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
			_userAgent = _userAgent + "1.2.0.9";
		}
		_userAgent = _userAgent + "_";
		return _userAgent;
	}
 
}
