/*
 * Holds the shared list of chosen images used by the album and gallery screens, along with a
 * helper for scaled decoding.
 */
package com.zalvolin.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * 已选图片的公共列表。
 */
public class Bimp {

	public static int max = 0;

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 解码图片文件，按2的幂缩小到最大边长不超过maxSide；文件无法解码时返回null
	 */
	public static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample size doubles until the longer side divided by it fits. A 3000x2000 file with
		// maxSide 200 gives 1500, 750, 375 and then 187, so the sample is 16. A file that cannot
		// be decoded reports a negative size, so the loop stops at once.
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
