/*
 * Joins the two strings in order and passes their default-charset bytes to CommonEncryptUtil.Md5.
 */
package com.icbc.component.utils;

/**
 * 由随机数和设备号生成摘要，用作参数加密的密钥来源
 */
public class Md5 {

	/** 小写十六进制的 MD5(s1 + IMEI)。 */
	public static String doMd5_Hash(String android_s1, String android_IMEI) {
		return CommonEncryptUtil.Md5((android_s1 + android_IMEI).getBytes());
	}
}
