/*
 * Loads the native library once and exposes its functions as static native methods. initialize
 * must succeed before any native method is called, or the call throws UnsatisfiedLinkError.
 * safe_Decrypt joins two native rule strings with a decodeSoftKeyBoardRule object to decode text.
 */
package com.microsoft;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class Encrypt {

	
	private static final String g_sName = "Encrypt";

	/**
	 * -1 means no load attempted, 0 means it failed, 1 means it loaded. Once the value is 0 or 1,
	 * later calls return the cached result and never retry.
	 */
	private static int g_iLoad = -1;// -1/未加载/0/1
	public static boolean initialize(final String strPath) {
		boolean bSuccess = true;
		if (g_iLoad >= 0) {
			bSuccess = (g_iLoad != 0);
		} else {
			try {
				String strFile = strPath + "/lib" + g_sName+ ".so";
				File f = new File(strFile);

				// A copy of the library in the given directory wins over the system library path.
				if (f.exists()) {
					System.load(strFile);
				} else {
					System.loadLibrary(g_sName);
				}

				g_iLoad = 1;
			} catch (UnsatisfiedLinkError UE) {
				g_iLoad = 0;
				Log.d(g_sName, "link:"+UE.getMessage());
			}
			bSuccess = (g_iLoad != 0);
		}
		return bSuccess;
	}

	public static native boolean initEncrypt(final String strPath);

	public static native byte[] getHardId(Context context);

	public static native String getDeviceName();

	public static native Object getLoadLibrary();

	public static native String getRule();
	
	public static native String getChangeRule();
	
	public static native boolean initDefaultRules(String ins);
	public static native Object getRsaCipher();
	public static native Object getKeys();
	public static native int getRsaKeyLen();
	public static native int getCodeLenByPos(int index);
	public static native String getMapping(int code, String str);
	public static native boolean isDebug();

	public static native String safe_Encrypt(String Data,String nonce);
	/**
	 * The rules are set before decodeByRule runs. Any exception yields null.
	 */
	public static String safe_Decrypt(String Data,String nonce,int SafeLevel){
		//声明自定义类对象
		String ret;
		try{
			decodeSoftKeyBoardRule decode = new decodeSoftKeyBoardRule();
			String keyBoardRule = getRule();
			String keyCodeSet = getChangeRule();
			//放进类里面
			decode.initRules(keyBoardRule);//初始化规则
			decode.initChangeKeyCode(keyCodeSet);
			ret = decode.decodeByRule(Data);//解密
			decode.cleanMemory();//清理内存
		}
		catch(Exception e){
			ret = null;
		}
		return ret;//返回解密结果
	}
	/**
	 * Joins the change rule and version "1" with '#', so rule "R" gives "R#1".
	 */
	public static String getCRuleAndVersion(){
		String CRule = getChangeRule();
		String VersionCode = "1";
		String ret = CRule + "#" + VersionCode;
		return ret;
	}
	
}
