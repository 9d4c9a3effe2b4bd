/*
 * Converts raw image bytes to a Bitmap.
 */
package com.icbc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtils {

	/** 字节数组转为图片，空数组或不是图片时返回null */
	public static Bitmap Bytes2Bimap(byte[] b) {
		// The empty check skips the decoder when there is nothing to decode. Bytes that don't form
		// an image still give null from BitmapFactory.
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
