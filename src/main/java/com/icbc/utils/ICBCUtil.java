/*
 * Static helpers, most of which work through the application context held in a static field. They
 * cover device identity, screen metrics and dp/px conversion, files in the private files directory
 * and assets, SharedPreferences, network type checks, SHA-1 hex digests, list sorting, bitmap
 * decoding and request parameter strings. The device id and the status bar height are computed on
 * first request and then cached in static fields for the life of the process. getConnectType feeds
 * setWebViewNetWorkState and checkWAPMode, and getDeviceId feeds getDeviceInfo.
 * StringParamsToMapValueList builds a MapValueList that webViewPostParamsEncrypt turns back into
 * an a=b&c=d string through makeParamsString.
 */
package com.icbc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.icbc.PhoneApplication;
import com.icbc.application.UserSessionInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

public class ICBCUtil {
	/** 应用上下文，取自 PhoneApplication#getInstance() */
	private static PhoneApplication context = PhoneApplication.getInstance();

	/** 缓存的终端用户ID */
	private static String tmDevice = "";

	/** 状态栏高度，-1 表示尚未获取 */
	private static int statusBarHeight = -1;

	/**
	 * 获取终端用户ID。
	 * 
	 * @return 终端用户ID
	 */
	public static final String getDeviceId() {

		// An empty tmDevice means the id has not been built yet. Once built, later calls skip the
		// telephony and settings lookups and return the cached string.
		if (tmDevice.equals("")) {
			// 获取终端设备
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 获取设备唯一标示的ID
			tmDevice = tm.getDeviceId();
			// 生成终端用户ID(带分隔符"-"的设备唯一ID）
			tmDevice = tmDevice + "-"
					+ Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			// 如果获取不到上述指定的唯一设备ID，则自动生成一个唯一的UUID作为终端设备用户ID
			if ("".equals(tmDevice)) {
				tmDevice = UUID.randomUUID().toString();
			}
			// 如果终端用户ID长度超出50位长度，则进行截取，保留前50位字符作为终端用户ID
			if (tmDevice.length() > 50) {
				// The id is cut to its first 50 characters, then upper-cased, so the same device
				// always yields the same stored form.
				tmDevice = tmDevice.substring(0, 50);
			}
			// 将生成的终端用户ID转为大写字符
			tmDevice = tmDevice.toUpperCase();
		}
		// 返回终端用户ID
		return tmDevice;
	}

	/**
	 * 获取屏幕宽度。
	 * 
	 * @return 屏幕宽度
	 */
	public static final int getScreenWidth() {
		// All screen values come from the application's display metrics, in pixels.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度。
	 * 
	 * @return 屏幕高度
	 */
	public static final int getScreenHeight() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 获取密度（手机屏幕的分辨率）
	 * 
	 * @return 密度
	 */

	public static final float getScreenDensity() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * 获取密度dpi（每英寸的像素点数）
	 * 
	 * @return 密度dpi
	 */
	public static final float getScreenDensityDpi() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	/**
	 * 将给定的dip尺寸转化为当前手机的px尺寸.
	 * 
	 * @param dipValue
	 * @return
	 */
	public static final int dipToPx(float dipValue) {
		float scale = getScreenDensity();
		// Adding 0.5 before the int cast rounds to the nearest pixel: 7 dip at density 1.5 gives
		// 10.5 + 0.5 = 11.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 将给定的px尺寸转换为dip尺寸.
	 * 
	 * @param pxValue
	 * @return
	 */
	public static int pxToDip(float pxValue) {
		float scale = getScreenDensity();
		// Same rounding in the other direction: 11 px at density 1.5 gives 7.33 + 0.5, which
		// truncates to 7.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取系统状态栏的高度
	 * 
	 * @return
	 */
	public static int getStateBarHeight() {
		// -1 marks "not yet read". Every later call returns the cached value, including a 0 stored
		// after a failure.
		if (statusBarHeight == -1) {
			try {
				// The platform's internal dimen class is read by reflection to get the resource id
				// of status_bar_height. That id is then resolved to a pixel size through the app's
				// resources.
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Object object = clazz.newInstance();
				int height = Integer.parseInt(clazz
						.getField("status_bar_height").get(object).toString());
				statusBarHeight = PhoneApplication.getInstance().getResources()
						.getDimensionPixelSize(height);
			} catch (Exception e) {
				// Any reflection or lookup failure is cached as 0, so the lookup is never retried.
				statusBarHeight = 0;
			}
		}
		return statusBarHeight;
	}

	/**
	 * 取得设备中用于保存数据文件的目录。
	 * 
	 * @return
	 */
	public static String getDataFileDir() {
		// The trailing separator lets callers append a file name directly.
		return context.getFilesDir().getAbsolutePath() + File.separator;
	}

	/**
	 * 以文本方式写保存数据的文件信息。
	 * 
	 * @param fileName
	 *            数据文件名
	 * @param content
	 *            写保存数据文件的内容
	 * @throws Exception
	 */
	public static void writeStringDataFile(String fileName, String content) throws Exception {

		// Each write replaces any existing file of that name. String.getBytes uses the platform
		// default charset, while readFileData decodes as UTF-8.
		FileOutputStream fout = context.openFileOutput(fileName,
				Context.MODE_PRIVATE);
		byte[] bytes = content.getBytes();
		fout.write(bytes);
		fout.close();
	}

	/**
	 * 以文本方式读取保存数据的文件信息。
	 * 
	 * @param fileName
	 *            数据文件名
	 * @return 对应文件的数据内容
	 * @throws Exception
	 */
	public static String readFileData(String fileName) throws Exception {
		String res = "";
		// openFileInput takes a bare file name and rejects names with a path separator.
		// readDataFile builds a File path instead, so it accepts subdirectories.
		FileInputStream fin = context.openFileInput(fileName);
		// The buffer is sized from available(), taken as the file length, and filled by a single
		// read.
		int length = fin.available();
		byte[] buffer = new byte[length];
		fin.read(buffer);
		res = EncodingUtils.getString(buffer, "UTF-8");
		fin.close();
		return res;
	}

	/**
	 * 以文本方式读取asset文件的文件信息。
	 * 
	 * @param fileName
	 *            数据文件名
	 * @return 对应文件的数据内容，读取失败时返回空串
	 */
	public static String readAssetsFile(String fileName) {
		try {
			String Result = "";
			AssetManager assetManager = context.getResources().getAssets();
			InputStreamReader inputReader = new InputStreamReader(
					assetManager.open(fileName), "utf-8");

			BufferedReader bufReader = new BufferedReader(inputReader);
			// Every line gets "\n" appended, so the result always ends with a newline and "\r\n"
			// becomes "\n". Any failure returns an empty string.
			for (String line = ""; (line = bufReader.readLine()) != null;) {
				Result += line + "\n";
			}
			bufReader.close();
			inputReader.close();
			return Result;
		} catch (Exception e) {

		}
		return "";
	}

	public static void writeDataFile(String fileName, byte[] bytes)
			throws Exception {
		File file = new File(context.getFilesDir().getAbsolutePath()
				+ File.separator + fileName);
		// Any existing file is deleted and recreated so the new bytes replace it. An IOException
		// here, such as a missing parent directory, is only printed.
		try {
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failure to open or write, for example when the parent directory is missing, is thrown
		// on to the caller.
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * 以文本方式读取数据目录下指定文件的内容。
	 * 
	 * @param fileName
	 *            数据文件名
	 * @return 对应文件的数据内容
	 * @throws Exception
	 */
	public static String readDataFile(String fileName) throws Exception {
		String res = "";
		File file = new File(context.getFilesDir().getAbsolutePath()
				+ File.separator + fileName);
		// Same reading approach as readFileData, but the name is resolved under the files
		// directory, so it may contain subdirectories created by createDataDir.
		FileInputStream fin = new FileInputStream(file);
		int length = fin.available();
		byte[] buffer = new byte[length];
		fin.read(buffer);
		res = EncodingUtils.getString(buffer, "UTF-8");
		fin.close();
		return res;
	}

	/**
	 * 以二进制读取保存数据的文件信息。
	 * 
	 * @param fileName
	 *            数据文件名
	 * @return 对应文件的数据内容
	 * @throws Exception
	 */
	public static byte[] readDataFile2(String fileName) throws Exception {
		File file = new File(context.getFilesDir().getAbsolutePath()
				+ File.separator + fileName);
		FileInputStream fin = new FileInputStream(file);
		int length = fin.available();
		byte[] buffer = new byte[length];
		fin.read(buffer);
		fin.close();
		return buffer;
	}

	/**
	 * 检查指定目录是否已经创建
	 * 
	 * @param dirName
	 *            参数为相对目录名
	 * @return
	 */
	public static boolean checkDataDirExist(String dirName) {
		boolean result = false;
		try {
			File dir;
			dir = new File(context.getFilesDir().getAbsolutePath()
					+ File.separator + dirName);
			// isDirectory is false both for a missing path and for a regular file.
			if (dir.isDirectory()) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 检查指定文件是否存在
	 * 
	 * @param fileName
	 *            参数为相对文件名
	 * @return
	 */
	public static boolean checkDataFileExist(String fileName) {
		boolean result = false;
		try {
			File file;
			file = new File(context.getFilesDir().getAbsolutePath()
					+ File.separator + fileName);
			if (file.isFile()) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 将指定目录删除
	 * 
	 * @param dirName
	 *            参数为相对目录名
	 */
	public static void deleteDataDir(String dirName) {
		File dir = new File(context.getFilesDir().getAbsolutePath()
				+ File.separator + dirName);
		if (dir.isDirectory()) {
			// File.delete removes only an empty directory. A directory that still has entries
			// stays, and the false result is not checked.
			dir.delete();
		}
	}

	/**
	 * 将指定文件删除
	 * 
	 * @param fileName
	 *            参数为相对文件名
	 */
	public static void deleteDataFile(String fileName) {
		File file = new File(context.getFilesDir().getAbsolutePath()
				+ File.separator + fileName);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 在保存到的【私有目录】下创建某个子目录
	 * 
	 * @param dirName
	 *            需要创建的目录相对路径和名称
	 */
	public static void createDataDir(String dirName) {
		try {
			File dir = new File(context.getFilesDir().getAbsolutePath()
					+ File.separator + dirName);
			// mkdirs also creates any missing parent directories. Failures are swallowed.
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	public static Boolean checkGoogleAPI() {
		try {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取当前网络连接类型
	 * 
	 * @return
	 */
	public static String[] getConnectType() {
		String[] typeName = new String[2];// type[0]表示移动或联通还是wifi等
											// type[1]表示移动联通具体接入方式
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network both array entries stay null. Types other than Wi-Fi and mobile
		// also leave them null.
		NetworkInfo activeNetInfo = conManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return typeName;
		}
		// Names are lower-cased, so the Wi-Fi type name reads "wifi", the value compared in
		// setWebViewNetWorkState and checkWAPMode.
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			// wifi
			NetworkInfo nowNetInfo = conManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			typeName[0] = nowNetInfo.getTypeName() == null ? "" : nowNetInfo
					.getTypeName().toLowerCase();
			typeName[1] = nowNetInfo.getExtraInfo() == null ? "" : nowNetInfo
					.getExtraInfo().toLowerCase();
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			// mobile移动网络
			NetworkInfo nowNetInfo = conManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// typeName[0]表示手机数据网络 不是联通 就是 移动的
			typeName[0] = nowNetInfo.getTypeName() == null ? "" : nowNetInfo
					.getTypeName().toLowerCase();
			// typeName[1]具体是什么网络cmnet cmwap uniwap uninet ctnet ctwap
			typeName[1] = nowNetInfo.getExtraInfo() == null ? "" : nowNetInfo
					.getExtraInfo().toLowerCase();
		}
		return typeName;
	}

	/**
	 * 根据不同类型的网络给予相应的用户名和密码
	 * 
	 * @param mWebView
	 */
	public static void setWebViewNetWorkState(WebView mWebView) {
		String[] nettype = getConnectType();
		// Proxy credentials are set only on a non-Wi-Fi connection whose extra info contains
		// cmwap, uniwap or ctwap. The null check covers the no-network case, where both entries
		// are null.
		if (!"wifi".equals(nettype[0]) && nettype[1] != null
				&& (nettype[1].indexOf("cmwap") > -1
						|| nettype[1].indexOf("uniwap") > -1 || nettype[1]
						.indexOf("ctwap") > -1)) {
			String proxyHost = Proxy.getDefaultHost();
			String proxyPort = String.valueOf(Proxy.getDefaultPort());
			// An empty username and password are stored for the default proxy host and port.
			mWebView.setHttpAuthUsernamePassword(proxyHost, proxyPort, "", "");
		}
	}

	/**
	 * 获取当前手机的手机号码
	 * 
	 * @return
	 */
	public static String getMobileNo() {
		String mobileNo = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			mobileNo = tm.getLine1Number();
			if (mobileNo == null) {
				mobileNo = "";
			} else {
				// Only the last 11 characters are kept, so a number with a country prefix is
				// reduced to its local digits. A shorter or empty value throws, and the catch
				// returns "".
				mobileNo = mobileNo.substring(mobileNo.length() - 11);
			}

		} catch (Exception e) {
			mobileNo = "";
		}
		return mobileNo;
	}

	/**
	 * @param sharedPName
	 *            参数
	 * @param key
	 *            数据索引key值
	 * @return 从指定sharedPreferences 读取数据
	 */
	public static String readSharedPreferences(String sharedPName, String key) {
		String result = "";
		try {
			// Mode 0 is private mode. A missing key gives "".
			result = context.getSharedPreferences(sharedPName, 0).getString(
					key, "");
		} catch (Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * @param key
	 *            数据索引key值
	 * @return 默认sharedPreferences 读取数据
	 */
	public static String readSharedPreferences(String key) {
		// Both one-argument overloads and clearNativeBackURL share this default preferences file.
		return readSharedPreferences("icbcmobilebankdata", key);
	}

	/**
	 * 写入指定sharedPreferences 数据
	 * 
	 * @param sharedPName
	 *            参数
	 * @param key
	 *            数据索引key值
	 * @param value
	 *            数据
	 */
	public static void writeSharedPreferences(String sharedPName, String key,
			String value) {
		try {
			SharedPreferences sp = context.getSharedPreferences(sharedPName, 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			// commit writes synchronously; its boolean result and any exception are ignored.
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 写入默认sharedPreferences 数据
	 * 
	 * @param key
	 *            数据key值
	 * @param value
	 *            数据
	 */
	public static void writeSharedPreferences(String key, String value) {
		try {
			writeSharedPreferences("icbcmobilebankdata", key, value);
		} catch (Exception e) {
		}
	}

	/**
	 * 恢复原始可后退webview网址
	 */
	public static void clearNativeBackURL() {
		// Afterwards, readSharedPreferences("nativeBackUrl") returns "", the same as for a key
		// that was never set.
		writeSharedPreferences("nativeBackUrl", "");
	}

	/**
	 * 
	 * 功能:计算文本的SHA1值
	 * 
	 * @param String
	 *            text 内容
	 * @return
	 */
	public static String getFileSHA1(String text) {
		// The text is trimmed before hashing, so " abc " and "abc" give the same digest. The
		// result is 40 lowercase hex characters, or "" if hashing fails.
		String tmp = text.trim();
		MessageDigest md;
		StringBuffer strResult = new StringBuffer();
		String str = "";
		try {
			md = MessageDigest.getInstance("SHA-1");
			md.update(tmp.getBytes("UTF-8"));
			byte[] encryptedBytes1 = md.digest();
			for (int n = 0; n < encryptedBytes1.length; n++) {
				// The & 0xff mask reads the byte as unsigned: -1 becomes 255 and prints "ff". The
				// value 10 prints "a" and is padded below to "0a".
				String stmp = Integer.toHexString(encryptedBytes1[n] & 0xff);
				if (stmp.length() == 1) {
					strResult.append("0");
					strResult.append(stmp);
				} else {
					strResult.append(stmp);
				}
			}
			str = strResult.toString();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * 
	 * 功能:计算数据的SHA1值
	 * 
	 * @param bytes
	 *            数据内容
	 * @return
	 */
	public static String getFileSHA1(byte[] bytes) {
		MessageDigest md;
		StringBuffer strResult = new StringBuffer();
		String str = "";
		try {
			md = MessageDigest.getInstance("SHA-1");
			// Unlike the String overload, the bytes are hashed as given, with no trimming.
			md.update(bytes);
			byte[] encryptedBytes1 = md.digest();
			for (int n = 0; n < encryptedBytes1.length; n++) {
				String stmp = Integer.toHexString(encryptedBytes1[n] & 0xff);
				if (stmp.length() == 1) {
					strResult.append("0");
					strResult.append(stmp);
				} else {
					strResult.append(stmp);
				}
			}
			str = strResult.toString();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * 
	 * 功能: 对ArrayList<HashMap<String,Object>>按PICORDER进行排序
	 * 
	 * @param list
	 *            需要排序的ArrayList<HashMap<String,Object>>
	 * @return
	 */
	public static ArrayList<HashMap<String, Object>> sortListByMap(
			ArrayList<HashMap<String, Object>> list) {

		// An in-place bubble sort by the integer value of each map's PICORDER, and the same list
		// instance is returned. A map without that key, or with a non-integer value, throws.
		// Example [3,1,2]: i=1 swaps 3 and 1 to give [1,3,2], then i=2 swaps 3 and 2 to give
		// [1,2,3].
		for (int i = 1; i < list.size(); i++) {
			for (int j = list.size() - 1; j >= i; j--) {
				HashMap<String, Object> mapLast = list.get(j - 1);
				HashMap<String, Object> mapNow = list.get(j);
				int orderLast = Integer
						.valueOf(mapLast.get("PICORDER").toString());
				int orderNow = Integer
						.valueOf(mapNow.get("PICORDER").toString());
				if (orderLast > orderNow) {
					// Each remove/add pair swaps the two neighbours while keeping the size
					// unchanged. Equal orders are never swapped, so their relative order is kept.
					list.remove(j - 1);
					list.add(j - 1, mapNow);
					list.remove(j);
					list.add(j, mapLast);
				}
			}
		}
		return list;
	}

	/**
	 * 检测 服务是否正在运行
	 * 
	 * @param classname
	 *            服务 类名
	 * @return true （正在运行） false （服务停止）
	 */
	public static <T> boolean isServiceRunning(Context mContext,
			Class<T> classname) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 30 running services are examined, and a match is by fully qualified class name.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(
					classname.getName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 判断当前网络环境是否为WAP模式。
	 * 
	 * @return true：WAP模式，false：非WAP模式
	 */
	public static boolean checkWAPMode() {
		try {
			String nettype[] = ICBCUtil.getConnectType();

			// With no network, nettype[1] is null and the indexOf call throws, which ends in
			// false. Any "wap" substring counts here, not only the three names checked in
			// setWebViewNetWorkState.
			if (!"wifi".equals(nettype[0])
					&& nettype[1].indexOf("wap") > -1) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 
	 * 功能:读取指定路径的资源为图片资源(内存优化)
	 * 
	 * @param String
	 *            ，输入流
	 * @return Bitmap，返回bitmap对象
	 */
	public static Bitmap decodeFile(InputStream f) {

		byte[] data;
		try {
			// The whole stream is copied into memory because the data is decoded twice. The stream
			// is not closed here and stays with the caller.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = f.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			data = bos.toByteArray();
		} catch (IOException e) {
			return null;
		}

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);

		// Find the correct scale value. It should be the power of 2.
		final int REQUIRED_SIZE = 70;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// The scale doubles while both sides, halved once more, stay at least 70. For 500x300:
		// scale 2 gives 125 and 75, still fine, so the scale becomes 4. Halving again gives 62,
		// which is below 70, so decoding uses scale 4. Undecodable data stops at scale 1, and the
		// final decode returns null.
		while (true) {
			if (width_tmp / scale / 2 < REQUIRED_SIZE
					|| height_tmp / scale / 2 < REQUIRED_SIZE) {
				break;
			}
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		// inPurgeable allows the system to reclaim the pixel memory of this bitmap.
		o2.inPurgeable = true;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o2);

	}

	/**
	 * 
	 * 功能:验证网址是否正确(包括http/https) 使用 URLUtil.isHttpsUrl(url); URLUtil.isHttpUrl(url);
	 * 方法
	 * 
	 * @param String
	 *            URL 输入的URL地址
	 * @return boolean 如果URL是正确的返回true
	 */

	public static boolean checkIsHttpURL(String URL) {
		return URLUtil.isHttpsUrl(URL) || URLUtil.isHttpUrl(URL);

	}

	/**
	 * 检测当前手机网络是否通畅
	 * 
	 * @return true(通畅状态) false(没有连接的状态)
	 */
	public static boolean checkNet(Context context) {

		return hasConnectedNetwork(context);
	}

	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// Any active network info counts as connected; its connection state is not checked. A
			// missing connectivity service gives false.
			if (connectivity.getActiveNetworkInfo() != null) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 
	 * 功能: 将UTF-8编码格式的数值型HTML编码 的字符串转换成汉字 (将UTF-8编码格式的数值型HTML编码 的汉字转换成汉字)
	 * 
	 * @param String
	 *            dataStr 需要转换的字符串
	 * @return 返回已经转换好的字符串
	 */
	public static String UTF8TOGB(String dataStr) {
		String Str = dataStr;
		StringBuffer str = new StringBuffer();

		for (int i = 0; i < Str.length(); i++) {

			// Matches exactly "&#x", four hex digits and ";", eight characters in all: "&#x0041;"
			// becomes 'A'. Other forms, such as decimal "&#65;" or fewer digits, are copied
			// unchanged.
			if ((i < (Str.length() - 7))
					&& (Str.substring(i, i + 8).toCharArray()[0] == '&')
					&& (Str.substring(i, i + 8).toCharArray()[1] == '#')
					&& (Str.substring(i, i + 8).toCharArray()[2] == 'x')
					&& (Str.substring(i, i + 8).toCharArray()[7] == ';')) {
				// Non-hex characters in the four digit positions make parseInt throw out of the
				// method.
				str.append((char) Integer.parseInt(Str.substring(i + 3, i + 7),
						16));
				// Together with the loop's i++, this skips all eight characters of the entity.
				i = i + 7;
			} else {
				str.append(Str.substring(i, i + 1));
			}
		}
		return str.toString();
	}

	/**
	 * 功能:获取当前系统时间
	 * 
	 * @param Fmt
	 *            时间格式，样式为 "yyyy-MM-dd HH:mm"或者"yyyy-MM-dd"等格式
	 * @return 格式化后的时间
	 */
	public static String getTimeByFmt(String Fmt) {
		// The date is formatted in the default locale and time zone. An invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat df = new SimpleDateFormat(Fmt);// 设置日期格式
		return df.format(new Date());// new Date()为获取当前系统时间
	}

	/*********************************
	 * 功能:根据图片id资源获取图片
	 * 
	 * @param context 上下文
	 * @param id   图片资源id
	 */
	public static Bitmap getBitmapFromResources(Context context, int id) {
		Resources res = context.getResources();
		// decodeResource returns null when the resource cannot be decoded as an image.
		Bitmap Bitmapres = BitmapFactory.decodeResource(res, id);
		return Bitmapres;
	}

	/**
	 * 功能:根据asset路径判断是否有图片资源资源是否已经存在
	 * 
	 * @param context
	 *            上下文
	 * @param path
	 *            图片asset(含文件名)
	 */
	public static boolean haveAssetImage(Context context, String path) {
		boolean flag = false;
		try {
			AssetManager am = context.getAssets();
			String[] filePath = am.list(path);
			// True only when list returns at least one entry for path. Exceptions leave false.
			if (filePath.length > 0) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 功能:获取手机设备信息，包括系统版本，手机型号等信息
	 * 返回获取到的信息
	 */
	public static String getDeviceInfo() {
		StringBuffer device = new StringBuffer();
		try {
			// A space goes before each field, so the result starts with a space: " <release>
			// <model> <deviceId>". If getDeviceId throws, the catch returns what was appended so
			// far.
			device.append(" ").append(Build.VERSION.RELEASE);
			device.append(" ").append(Build.MODEL);
			device.append(" ").append(getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return device.toString();
	}

	/**
	 * 功能:通过&和=将参数字符串拆分成对应的key-value值<br>
	 * 可以很方便的获取key-value和多次message(key相同的多个value)的字符串数据
	 * @param params 需要拆分的参数
	 * @return resultMap 最后得到的mapvaluelist
	 */
	public static MapValueList<String, String> StringParamsToMapValueList(String params) {
		MapValueList<String, String> resultMap = new MapValueList<String, String>();
		try {
			// Example "a=1&b&c=2=3&&": a maps to "1", b to "", and c to "2", since pieces after a
			// second '=' are dropped. Empty segments are skipped, and a null params gives an empty
			// map.
			String[] temp1 = params.split("&");
			String[] temp2 = null;
			for (String string : temp1) {
				if(!"".equals(string)){
					try {
						temp2 = string.split("=");
					} catch (Exception e) {
					}
					try {
						// split drops trailing empty strings, so "a=" yields only ["a"]. temp2[1]
						// then throws, and the catch stores "".
						resultMap.put(temp2[0], temp2[1]);
					} catch (Exception e) {
						resultMap.put(temp2[0], "");
					}
				}
			}
		} catch (Exception e) {
		}
		return resultMap;
	}

	/**
	 * 功能:webview使用自定义Post的方式提交数据<br>
	 * 提交数据前对需要一些参数额外处理
	 * @param paramsMap 提交的数据map
	 * @return param的string格式数据
	 */
	public static String webViewPostParamsEncrypt(MapValueList<String, String> paramsMap) {
		//dse_pageId需要保存到UserSessionInfo中
		String dse_pageId=null;
		try {
			// When present, dse_pageId is copied to the session as a side effect. The map itself
			// is then serialized unchanged.
			dse_pageId=paramsMap.get("dse_pageId");
		} catch (Exception e) {}
        if(dse_pageId!=null){
        	UserSessionInfo.getInstance().setDsePageId(dse_pageId);
		}
		return makeParamsString(paramsMap);
	}
	/**
	 * 功能:组装参数,将mapvaluelist中参数根据规则组装为string字符串格式
	 * @param paramsMap
	 * @return String
	 */
	private static String makeParamsString(MapValueList<String, String> paramsMap) {
		String result = "";
		//用来标注entrySet数目,最后一个元素的时候不拼接规定的字符
		int n = 0;
		// Keys follow getKeySet order, and a key with a value list contributes one key=value per
		// value: a with [1,2] and b with 3 gives "a=1&a=2&b=3". Values are written as they are,
		// without URL encoding, and an empty map gives "".
		for (String key : paramsMap.getKeySet()) {
			if(paramsMap.isValueList(key)){
				List<String> valueList = paramsMap.getAll(key);
				int i = 0;
				for (String value : valueList) {
					result += key + "=" + value;
					i++;
					if(i != valueList.size()){
						result += "&";
					}
				}
			}else{
				result += key + "=" + paramsMap.get(key);
			}
			n++;
			// Counting keys against getSize keeps the final "&" off the end of the string.
			if(n != paramsMap.getSize()){
				result += "&";
			}
		}
		
		return result;
	}
}
