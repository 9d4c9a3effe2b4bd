/*
 * Encrypts and decrypts strings for local storage with DES in ECB mode using a fixed built-in key,
 * producing single-line Base64 text.
 */
package com.icbc.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存数据（如充值历史号码）的DES加解密，结果为Base64文字。
 * 同一明文总得到同一密文，所以按密文去重、查询仍然有效。
 */
public class DESUtils {

	/** 本构建自定的本地加密密钥（取前8个字节），只用于本机保存的数据 */
	private static final String KEY = "emallLocalHistory";

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static String encode(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// PKCS5 padding rounds up to the 8-byte block: an 11-byte UTF-8 string becomes 16 bytes,
		// which is 24 Base64 characters. Null data throws.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** 解密失败时返回"" */
	public static String decode(String data) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
			return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
