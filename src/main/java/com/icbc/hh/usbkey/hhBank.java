/*
 * Wraps an IBank implementation loaded from a plugin archive. initPlugin extracts the archive into
 * the cache directory, copies its assets folder into the files directory, and loads
 * cn.com.ukey.icbc.BankBhdc through a DexClassLoader. The loaded delegate is static, so one load
 * serves every instance, and every other method forwards to it. Before a successful initPlugin,
 * those methods do nothing and return 0, null or nothing.
 */
package com.icbc.hh.usbkey;

import android.annotation.SuppressLint;
import android.content.Context;

import com.icbc.usbkey.IBank;
import com.icbc.usbkey.OnGetParamCallback;
import com.icbc.usbkey.OnSignCallback;

import dalvik.system.DexClassLoader;

import java.io.File;

public class hhBank implements IBank {

    // 单例模式，多次调用时只实例化一次bhdc之Delegate代理
    private static IBank delegate = null;
    // 插件文件路径
    private String jarPath;

    public hhBank(String jarPath) {
        this.jarPath = jarPath;
    }

    @Override
    public int getVersionCode() {
        if (delegate != null) {
            return delegate.getVersionCode();
        }
        return 0;
    }

    @Override
    public String getVersionName() {
        if (delegate != null) {
            return delegate.getVersionName();
        }
        return null;
    }

    @Override
    public String sign(Context paramContext, String paramString) {
        if (delegate != null) {
            return delegate.sign(paramContext, paramString);
        }
        return null;
    }

    @Override
    public void signAsync(Context paramContext,
            OnSignCallback paramOnSignCallback, String paramString) {
        if (delegate != null) {
            delegate.signAsync(paramContext, paramOnSignCallback, paramString);
        }

    }

    @Override
    public void showManagementTool(Context paramContext) {
        if (delegate != null) {
            delegate.showManagementTool(paramContext);
        }

    }

    @Override
    public boolean initPlugin(Context context) {
        if (delegate != null) {
            // 已经初始化时，不重复初始化
            return true;
        }
        return loadDelegate(context);
    }

    @SuppressLint("NewApi")
    private boolean loadDelegate(Context context) {

        // Returns false with no side effects when the file is missing; an extraction failure also
        // returns false, before any class loading happens.
        File file = new File(jarPath);
        if (!file.exists()) {
            return false;
        }

        // 释放apk
        try {
            ZipExtractor.extract(file, context.getCacheDir().toString());
        } catch (Exception e) {
            return false;
        }

        String libPath = context.getCacheDir().getAbsolutePath()
                + File.separator + "assets";

        // The private dex directory holds the optimized classes, kept apart from the extracted
        // files.
        File cacheDir = context.getDir("dex", Context.MODE_PRIVATE);
        // 将解压出的assets目录复制到files目录
        FileCopier.copyFiles(libPath, context.getFilesDir().getAbsolutePath());

        // 载入apk
        String dexPath = file.getAbsolutePath();
        // The parent loader is this class's loader, so the IBank interface that the delegate
        // implements resolves to the same type used in the cast.
        DexClassLoader loader = new DexClassLoader(dexPath,
                cacheDir.getAbsolutePath(), null, this.getClass()
                        .getClassLoader());
        try {
            // 从特定的类加载器取类
            Class<?> delegateClass = loader
                    .loadClass("cn.com.ukey.icbc.BankBhdc");
            // 创建类代理实例
            delegate = (IBank) delegateClass.newInstance();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

	public void getParamAsync(Context paramContext, int paramInt,
			OnGetParamCallback paramOnGetParamCallback) {
		if (delegate != null) {
			delegate.getParamAsync(paramContext, paramInt,
					paramOnGetParamCallback);
		}
		
	}
}
