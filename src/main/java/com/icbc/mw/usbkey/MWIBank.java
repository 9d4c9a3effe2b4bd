package com.icbc.mw.usbkey;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.icbc.usbkey.IBank;
import com.icbc.usbkey.OnGetParamCallback;
import com.icbc.usbkey.OnSignCallback;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MWIBank implements IBank{
	/**
	 * Name of the directory created next to the app's files directory, which holds the default
	 * plugin jar.
	 */
	private static final String PATH = "ukeyjar";
	private static final String WDC_CLASS = "com.mw.bank.ICBCBank";
	private static final String VERSION_CODE = "VERSION_CODE";
	private static final String APP_UTIL = "com.excelsecu.bank.util.AppUtil";
	private static final String GET_INSTANCE = "getInstance";
	/**
	 * An empty value means the default path is used, since the constructor only overwrites it with
	 * a non-empty argument.
	 */
	private String mLibPath = "";
	
	private static final String LOCAL_DEX_FILE_NAME = "mw_asset.jar";
	private static final String DEX_FILE_NAME = "MWICBCBank.jar";
	
	/**
	 * 缓存插件
	 */
	private static volatile IBank sIBank;
	
	/**
	 * 插件存储路径
	 * @param libPath
	 */
	public MWIBank(String libPath) {
		if(!TextUtils.isEmpty(libPath)) {
			this.mLibPath = libPath;
		}
	}
	
	/**
	 * 返回插件的版本号
	 */
	public int getVersionCode() {
		// Reports 1 before a plugin is loaded instead of triggering a load.
		return sIBank == null ?  1 : 
			sIBank.getVersionCode(); 
	}
	
	/**
	 * 返回插件的版本名称
	 */
	public String getVersionName() {
		return sIBank == null ? "1.0" : sIBank.getVersionName(); 
	}
	
	public void showManagementTool(Context x) {
		if(sIBank == null) {
			//初始化插件
			initPlugin(x);
		}
		
		if(sIBank != null) {
			sIBank.showManagementTool(x);
		}
	}

	@Override
	public String sign(Context x, String inData) {
		if(sIBank == null) {
			//初始化插件
			initPlugin(x);
		}
		// Returns an empty string when the plugin could not be loaded.
		return sIBank != null ? sIBank.sign(x, inData) : "";
	}

	@Override
	public void signAsync(Context x, OnSignCallback callback, String inData) {
		if(sIBank == null) {
			//初始化插件
			initPlugin(x);
		}
		
		if(sIBank != null) {
			sIBank.signAsync(x, callback, inData);
		}
	}

	@Override
	public boolean initPlugin(Context x) {
		boolean flag = false;
		try {
			// Uses the same path rule as loadIBank: mLibPath when set, otherwise the default
			// directory plus DEX_FILE_NAME. The existence check runs even when a plugin is already
			// cached, so this returns false if the file has since been deleted.
			if(isInstalled(TextUtils.isEmpty(mLibPath) ? (getICBCFileDirPath(x) + File.separator + DEX_FILE_NAME) : mLibPath)) {
				 if(sIBank == null) {
					 synchronized (MWIBank.class) {
						 // The second null check, made under the class lock, lets only one thread
						 // build the plugin when several miss the cache at once.
						 if(sIBank == null) sIBank = loadIBank(x, mLibPath);
					}
				 }
				 // Reached only when loading did not throw, so a failed load leaves flag false.
				 flag = true;
			}
			
		} catch (Exception e) {
			// Any loading or reflection failure leaves sIBank null, so the next public call tries
			// again.
			e.printStackTrace();
		}
		return flag;
	}
	
	@Override
	public void getParamAsync(Context x, int paramType, OnGetParamCallback callback) {
		if(sIBank == null) {
			//初始化插件
			initPlugin(x);
		}
		
		if(sIBank != null) {
			sIBank.getParamAsync(x, paramType, callback);
		}
	}
	
	/**
	 * 安装包到默认目录下
	 * @param x
	 */
	private void install(Context x) {
		install(x, getICBCFileDirPath(x) + File.separator + DEX_FILE_NAME);
	}
	
	/**
	 * 安装插件jar包到传入路径下
	 * @param x
	 * @param filePath
	 */
	private void install(Context x, String filePath) {
		InputStream is = null;
		try {
			is = x.getResources().getAssets().open(DEX_FILE_NAME);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// When the asset cannot be opened, an alert is shown and no file is written.
		if(is == null) {
			new AlertDialog.Builder(x).setMessage("\u672a\u627e\u5230\u63d2\u4ef6").setPositiveButton("\u786e\u5b9a", null).show();
			return;
		}
		File dexFile = new File(filePath);
		
		try {
			// Overwrites any file already at filePath and copies in 1 KB chunks until read returns
			// 0 or -1.
			FileOutputStream out = new FileOutputStream(dexFile);
			int len = 0;
			byte[] buff = new byte[1024];
			while((len=is.read(buff))>0){
				out.write(buff, 0, len);
			}
			
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 删除文件
	 * @param x
	 * @param filePath
	 */
	private void uninstall(Context x, String filePath) {
		// An empty path does nothing, with no toast shown.
		if(!TextUtils.isEmpty(filePath)) {
			File dexFile = new File(filePath);
			if(dexFile != null && dexFile.exists()) {
				dexFile.delete();
				Toast.makeText(x, "\u63d2\u4ef6\u5df2\u5378\u8f7d", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(x, "\u63d2\u4ef6\u672a\u5b89\u88c5", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * 测试文件是否存在
	 * @param filePath
	 * @return
	 */
	private boolean isInstalled(String filePath) {
		// Tests existence only; a corrupt jar still counts as installed.
		boolean flag = false;
		if(!TextUtils.isEmpty(filePath)) {
			File dexFile = new File(filePath);
			if(dexFile != null && dexFile.exists()) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 获取插件jar包所在目录路径
	 * @param x
	 * @return
	 */
	private String getICBCFileDirPath(Context x) {
		String fileDir = x.getFilesDir().getAbsolutePath();
		//去掉最后一级"files"目录，jar包放在同级的ukeyjar目录下
		int lastWordIndex = fileDir.lastIndexOf(File.separator);
		if(lastWordIndex != -1) {
			fileDir = fileDir.substring(0, lastWordIndex)
					+ File.separator + PATH;
		}
		
		File dir = new File(fileDir);
		if(!dir.exists()) {
			// Creating the directory here means every caller of this helper has it on disk.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
	
	/**
	 * 加载插件
	 * @param x
	 * @param filePath 插件jar路径，为空时使用默认目录
	 * @return
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	private IBank loadIBank(Context x, String filePath) 
			throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		
		String path = TextUtils.isEmpty(filePath) ? 
					(getICBCFileDirPath(x) + File.separator + DEX_FILE_NAME) : filePath;
		// Optimized dex goes to the files directory. The app class loader is the parent, so IBank
		// resolves to the app's own interface and the cast below works.
		DexClassLoader cl = new DexClassLoader(path, x.getFilesDir().getAbsolutePath() + File.separator, null, x.getClassLoader());
		Class<?> localClass = cl.loadClass(WDC_CLASS);
		Method getInstanceMethod = localClass.getMethod(GET_INSTANCE, Context.class);
		// The target is static, so it is invoked with a null receiver.
		IBank wdc = (IBank) getInstanceMethod.invoke(null, x);
		getInstanceMethod.setAccessible(true);
		return wdc;
	 }
	
	/**
	 * 获取jar中VERSION_CODE字段值
	 * @param x
	 * @param filePath
	 * @return
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws ClassNotFoundException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private int getVersionCodeFromJar(Context x, String filePath)
			throws SecurityException, NoSuchFieldException,
			ClassNotFoundException, IllegalArgumentException,
			IllegalAccessException {
		// Builds a separate class loader for each jar so that two copies can be read
		// independently.
		DexClassLoader cl = new DexClassLoader(filePath,
				x.getFilesDir().getAbsolutePath() + File.separator, null, x.getClassLoader());
		
		Class<?> ExcelsecuWDCInitor_GenClass = cl.loadClass(APP_UTIL);
		Field ExcelsecuWDCInitor_VersionCode = ExcelsecuWDCInitor_GenClass.getDeclaredField(VERSION_CODE);
		// Allows reading the field even if it is not public; getInt(null) reads it as a static
		// field.
		ExcelsecuWDCInitor_VersionCode.setAccessible(true);
		return ExcelsecuWDCInitor_VersionCode.getInt(null);
	}
	
	/**
	 *  比较下载后的jar和apk自带的jar的版本
	 * @param x
	 */
	private void cmpAndGetLatestJar(Context x) {
		// Both versions default to 0, so a jar whose version cannot be read counts as oldest.
		int ApkJarVersionCode = 0, netDownloadVersionCode = 0;
		String apkJarPath = x.getFilesDir() + File.separator + LOCAL_DEX_FILE_NAME;
		File apkJarFile = new File(apkJarPath);
		if(!apkJarFile.exists()) {
			// The local copy under the files directory is also written from the bundled asset.
			install(x, apkJarPath);
			try {
				ApkJarVersionCode = getVersionCodeFromJar(x, apkJarPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				ApkJarVersionCode = getVersionCodeFromJar(x, apkJarPath);
			} catch (Exception e) {
				e.printStackTrace();
				//旧jar包被破坏
				install(x, apkJarPath);
				try {
					ApkJarVersionCode = getVersionCodeFromJar(x, apkJarPath);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		
		try {
			netDownloadVersionCode = getVersionCodeFromJar(x, getICBCFileDirPath(x) + File.separator + DEX_FILE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only a strictly newer bundled jar replaces the default-directory jar. Example: bundled 3
		// and downloaded 2 reinstalls, while equal versions keep the existing file; a missing
		// downloaded jar reads as 0.
		if(ApkJarVersionCode > netDownloadVersionCode) {
			//安装apk自带的最新的jar包
			install(x);
		}
	}

}
