/*
 * Decodes, scales and re-encodes images as byte arrays. The resize path reads bounds first, then
 * decodes at a power-of-two sample size, scales down to fit exactly, and compresses to JPEG. Other
 * helpers round corners, encode portraits as PNG, and register saved files with MediaStore.
 */
package com.icbc.im.utils.lang;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.icbc.utils.StreamUtils;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers: scaling to a bounding box, JPEG compression, portraits.
 */
public class BitmapUtils {

	public static BitmapFactory.Options getBitmapOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses half the memory of ARGB_8888 but drops alpha, so transparent pixels become
		// opaque.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return options;
	}

	public static byte[] getImageDataByUri(Uri uri, Context context) {
		try {
			// Any failure, such as a missing URI, gives null, and the resize overload turns that
			// into null.
			return StreamUtils.loadToBytes(context.getContentResolver().openInputStream(uri));
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] getResizedImageData(Context context, Uri uri, int quality, int width, int height,
			boolean keepIfFits) {
		return getResizedImageData(context, getImageDataByUri(uri, context), quality, width, height, keepIfFits);
	}

	/**
	 * 缩到 width x height 之内并以 JPEG(quality) 压缩；keepIfFits 为 true 且原图已在范围内时原样返回
	 */
	public static byte[] getResizedImageData(Context context, byte[] data, int quality, int width, int height,
			boolean keepIfFits) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		// Data that cannot be decoded has no size, and gives null.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		// With keepIfFits, a fitting image keeps its original bytes and format, with no
		// re-encoding.
		if (keepIfFits && bounds.outWidth <= width && bounds.outHeight <= height) {
			return data;
		}
		BitmapFactory.Options options = getBitmapOptions();
		int sample = 1;
		// Doubles the sample while half the image would still reach the box. A 4000x3000 image for
		// 800x600 stops at 4, decoding about 1000x750.
		while (bounds.outWidth / (sample * 2) >= width || bounds.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Capped at 1 so images are never enlarged: 1000x750 gets min(0.8, 0.8) = 0.8, giving
		// 800x600.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		if (scale < 1f) {
			// Math.max keeps each side at least 1 px for very narrow images.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is always JPEG, so PNG input loses transparency here.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/** JPEG 75 压缩 */
	public static byte[] getCompressedBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
		return out.toByteArray();
	}

	/** 头像存为 PNG，不回收 bitmap */
	public static byte[] getPortraitByteArrayNoRecycle(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless; the quality value of 100 has no effect for PNG.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap loadBitmap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, getBitmapOptions());
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		// ARGB_8888 so the cut-off corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the source bitmap only where the rounded rectangle was drawn, which cuts
		// the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 把已存的图片登记到系统相册 */
	public static void saveToMediaStore(String path, Context context) {
		ContentValues values = new ContentValues();
		// Registers the existing file by its path. The MIME type is always image/jpeg, whatever
		// the file holds.
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
