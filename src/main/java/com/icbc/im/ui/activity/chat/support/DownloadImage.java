/*
 * Fetches one image in the background and shows it: doInBackground downloads and decodes the first
 * URL, and onPostExecute sets the result on the ImageView given to the constructor.
 */
package com.icbc.im.ui.activity.chat.support;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.icbc.im.utils.IMLog;

/**
 * Loads the picture of a rich-text or link bubble from its URL off the main thread and sets it
 * on the bubble's ImageView.
 */
public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
	private final ImageView mImageView;

	public DownloadImage(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Only the first URL is used; a missing or empty one returns null without opening a
		// connection.
		if (urls == null || urls.length == 0 || urls[0] == null || urls[0].length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which, like a network
				// error, leaves the view unchanged.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			IMLog.e("DownloadImage", "load " + urls[0] + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && mImageView != null) {
			mImageView.setImageBitmap(bitmap);
		}
	}
}
