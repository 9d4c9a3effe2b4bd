/*
 * Converts between byte arrays and hex text at two characters per byte.
 */
package com.icbc.component.utils;

/**
 * 字节数组与十六进制字符串互转
 */
public class OneTwo {

	/** 字节数组转为大写十六进制字符串，每字节两位。 */
	public static String one2two(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// Masking with 0xff keeps a negative byte to two digits, so -1 gives "FF".
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	/** 十六进制字符串（大小写均可）转为字节数组。 */
	public static byte[] two2one(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// An odd-length string loses its last character, because the array holds length / 2
			// bytes.
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
