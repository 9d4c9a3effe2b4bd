/*
 * Forwards every IBank call to an implementation loaded at runtime from a plugin file: a
 * DexClassLoader loads com.ft.key.audio.FtImplBank and calls its static instance(Context) method.
 * One instance is kept per process, and the path, class loader and loaded IBank live in static
 * fields shared by all calls. initPlugin should run first, because it stores the context that
 * getVersionCode and getVersionName use, saves the path to preferences and loads the
 * implementation. Every interface method goes through getIBank, catches any failure and returns a
 * fallback such as -1, "UNDEFINED", null or false instead of throwing.
 */
package com.icbc.ft.usbkey;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import com.icbc.usbkey.IBank;
import com.icbc.usbkey.OnGetParamCallback;
import com.icbc.usbkey.OnSignCallback;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ftBank implements IBank {

	private static ftBank instance = null;
	// 返回接口
	private static IBank mIBank = null;
	private Context mCtx = null;
	/**
	 * Used only to block a worker thread in getIBank until one of the dialog buttons calls notify.
	 */
	Object mLock = new Object();
	// usbkey.jar包路径
	private static String mJarPath = "";
	// 文件
	private static File mFile;

	static DexClassLoader localDexClassLoader = null;

	/**
	 * 定义一个私有的构造方法
	 * */
	private ftBank(String aPluginPath) {
		// This writes the static path, so it applies process-wide.
		this.mJarPath = aPluginPath;
	}

	private boolean isInstalled(Context context) {
		mFile = new File(mJarPath);
		if (mFile != null && mFile.exists())
			return true;
		return false;
	}

	/**
	 * 获取ftBank实例
	 * */
	public static ftBank getInstance(String aJarPath) {
		// Only the first call's path is used; later calls return the existing instance and ignore
		// their argument.
		if (instance == null) {
			instance = new ftBank(aJarPath);
		}
		return instance;
	}

	/**
	 * Returns the cached implementation when one is present. Otherwise, if the plugin file is
	 * absent, it shows a dialog whose confirm button retries the load and whose cancel button only
	 * releases the lock.
	 */
	private IBank getIBank(final Context context) throws Exception {

		if (mIBank != null) {
			return mIBank;
		}
		if (!isInstalled(context)) {
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("未找到安全插件")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								install(context);
								mIBank = loadIBank(context);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								synchronized (mLock) {
									mLock.notify();
								}
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							synchronized (mLock) {
								mLock.notify();
							}
						}
					}).show();

			// Only a non-main thread waits for a button. On the main thread the dialog can't have
			// been answered yet, so the check below throws unless an implementation was already
			// loaded.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				synchronized (mLock) {
					try {
						mLock.wait();
					} catch (Exception exc) {
					}
				}
			}
			if (mIBank == null) {
				throw new Exception("File couldn't  be found");
			}
		}

		// When the file exists, or after a dialog-driven load, the implementation is loaded again
		// and replaces the cached one.
		mIBank = loadIBank(context);
		return mIBank;
	}

	@SuppressLint("NewApi")
	private IBank loadIBank(Context context) throws ClassNotFoundException,
			SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// The class loader is created once and then reused; its optimized-output directory is the
		// app's files directory.
		if (localDexClassLoader == null) {
			localDexClassLoader = new DexClassLoader(mJarPath, context
					.getFilesDir().getAbsolutePath() + "/", null,
					context.getClassLoader());

		}
		Class<?> localClass = localDexClassLoader
				.loadClass("com.ft.key.audio.FtImplBank");
		Method localMethod = localClass.getDeclaredMethod("instance",
				new Class[] { Context.class });

		localMethod.setAccessible(true);

		Object[] objs = new Object[1];
		objs[0] = context;
		// Because instance is static, invoke gets null as its receiver; the result is cached in
		// mIBank.
		mIBank = (IBank) localMethod.invoke(null, objs);

		return mIBank;
	}

	/**
	 * Only checks that the plugin file can be opened, closing it at once, and shows a toast when
	 * it can't; nothing is copied or written.
	 */
	public static void install(Context context) {

		File f = new File(mJarPath);
		FileInputStream localFileInputStream = null;

		try {
			localFileInputStream = new FileInputStream(f);
		} catch (Exception localFileNotFoundException) {
		}
		if (localFileInputStream == null) {
			Toast.makeText(context, "插件不存在！", Toast.LENGTH_LONG).show();
		} else {
			// 只用于检查文件能否打开，检查后关闭
			try {
				localFileInputStream.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public int getVersionCode() {
		try {
			// Depends on the context stored by initPlugin; any failure yields -1.
			return getIBank(mCtx).getVersionCode();
		} catch (Exception e) {
		}
		return -1;
	}

	@Override
	public String getVersionName() {
		try {
			return getIBank(mCtx).getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "UNDEFINED";
	}

	@Override
	public String sign(Context paramContext, String paramString) {
		try {
			return getIBank(paramContext).sign(paramContext, paramString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void signAsync(Context paramContext,
			OnSignCallback paramOnSignCallback, String paramString) {
		try {
			getIBank(paramContext).signAsync(paramContext, paramOnSignCallback,
					paramString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showManagementTool(Context paramContext) {
		try {
			getIBank(paramContext).showManagementTool(paramContext);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean initPlugin(Context paramContext) {

		mCtx = paramContext;

		// The path is saved in the jarPath preferences file under the key ftJarPath.
		SharedPreferences sp = mCtx.getSharedPreferences("jarPath", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("ftJarPath", mJarPath + "");
		edit.commit();

		// 动态加载class
		try {
			// Load failures here are only logged; getIBank below tries again, and any exception
			// there makes the method return false.
			loadIBank(paramContext);
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}

		try {
			return getIBank(paramContext).initPlugin(paramContext);
		} catch (Exception e) {
		}
		return false;
	}

	public void getParamAsync(Context paramContext, int paramInt,
			OnGetParamCallback paramOnGetParamCallback) {
		try {
			getIBank(paramContext).getParamAsync(paramContext, paramInt,
					paramOnGetParamCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
