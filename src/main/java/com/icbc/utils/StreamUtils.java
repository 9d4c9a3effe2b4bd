/*
 * Reads an InputStream completely into memory, as bytes or UTF-8 text, and always closes it.
 */
package com.icbc.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流操作
 */
public class StreamUtils {

	/** 读完输入流（UTF-8）并关闭它 */
	public static String loadToString(InputStream is) throws IOException {
		return new String(loadToBytes(is), "UTF-8");
	}

	/** 读完输入流并关闭它 */
	public static byte[] loadToBytes(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			// Closing in finally means the caller's stream is closed even when reading throws.
			is.close();
		}
	}
}
