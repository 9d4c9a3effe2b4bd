/*
 * Shows a cached splash image for two seconds, then opens MainActivity and finishes itself so that
 * Back does not return to it.
 */
package com.icbc.ui.activiy;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.icbc.emallmobile.R;
import com.icbc.utils.FileUtils;

/**
 * 开屏广告：显示首页缓存的广告图片，随后进入主界面。
 */
public class AdActivity extends Activity {
	private static final long SHOW_TIME = 2000;
	/**
	 * Created on the main thread, so the delayed Runnable runs there.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		ImageView adImage = (ImageView) findViewById(R.id.iv_ad);
		// Takes the first file that listFiles returns, and that order is not defined. A missing or
		// empty folder leaves the layout's own image.
		File[] ads = new File(FileUtils.getAppCache(this, "IcbcMallWellcome")).listFiles();
		if (ads != null && ads.length > 0) {
			adImage.setImageBitmap(BitmapFactory.decodeFile(ads[0].getAbsolutePath()));
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(AdActivity.this, MainActivity.class));
				finish();
			}
		}, SHOW_TIME);
	}
}
