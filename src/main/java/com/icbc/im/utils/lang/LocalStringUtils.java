/*
 * String helpers: uppercase hex encoding and decoding, splitting a URL query into k=v parts,
 * building a Uri from a path or URI string, and UTF-8 decoding where null gives "".
 */
package com.icbc.im.utils.lang;

import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class LocalStringUtils {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** 字节转十六进制（大写）；null 为空串 */
	public static String byteArray2HEXString(byte[] data) {
		if (data == null) {
			return "";
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// >> sign-extends negative bytes, but & 0xF keeps only the nibble, so byte -1 becomes
			// "FF".
			out[i * 2] = HEX[(data[i] >> 4) & 0xF];
			out[i * 2 + 1] = HEX[data[i] & 0xF];
		}
		return new String(out);
	}

	public static String toHex(byte[] data) {
		return byteArray2HEXString(data);
	}

	public static String byteToHex(byte[] data) {
		return byteArray2HEXString(data);
	}

	/** 十六进制转字节；null 或空串为 null */
	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() == 0) {
			return null;
		}
		// An odd-length string ignores its last character: "ABC" gives the single byte 0xAB.
		int len = hex.length() / 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			// A non-hex pair throws NumberFormatException.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}

	public static boolean isEmpty(String s) {
		// No trim, unlike CommonUtils.isEmpty, so "  " is not empty here.
		return s == null || s.length() == 0;
	}

	/** URL 查询串的各段 k=v */
	public static ArrayList<String> subURL(String url) {
		ArrayList<String> list = new ArrayList<String>();
		if (url == null) {
			return list;
		}
		// Without ? the whole string is treated as the query; "a?x=1&&y=2" gives ["x=1", "y=2"],
		// with the empty part skipped and values left undecoded.
		String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
		for (String part : query.split("&")) {
			if (part.length() > 0) {
				list.add(part);
			}
		}
		return list;
	}

	/** 路径或 URI 串转 Uri */
	public static Uri toUriByStr(String str) {
		if (str == null) {
			return null;
		}
		// A leading slash means a file path, which gets a file Uri; anything else is parsed as
		// given.
		if (str.startsWith("/")) {
			return Uri.fromFile(new File(str));
		}
		return Uri.parse(str);
	}

	public static String uTF8GetString(byte[] data) {
		if (data == null) {
			return "";
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}
}
