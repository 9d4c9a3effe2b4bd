/*
 * Shows a preview of an image whose URI string arrives in the IMG_ENTIRE_PATH extra, decoded with
 * power-of-two downsampling until both sides are at most sampleSize pixels. The send button
 * returns that same string under IMG_ENTIRE_PATH with RESULT_OK. A missing IMG_SAVE_PATH extra or
 * a failed decode ends the screen as cancelled.
 */
package com.icbc.im.ui.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.icbc.im.ui.chatview.ZoomableImageView;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.IOException;
import java.io.InputStream;

public class ImageProcessorActivity extends Activity {

	// Intent中保存的文件地址的key值，使用时传入一个文件全路径Uri到Intent中
	public static final String IMG_ENTIRE_PATH = "entirePath";
	// Intent中保存的文件地址的key值，使用时传入一个文件全路径Uri的字符串到Intent中
	public static final String IMG_SAVE_PATH = "savePath";
	// 存有图片Bitmap的重要标志
	private String strImgPath = null;
	// 以uri格式存放预览界面最终显示的图片文件的全路径
	private String entireFilePath = null;
	

	private ZoomableImageView mImagePreview;
	private Button mSend;

	/**
	 * Upper bound in pixels for both width and height of the decoded preview, applied by the
	 * sample-size loop in createOriginalBitmap.
	 */
	public static final int sampleSize = 800;// 缩略图的宽高 保证在宽高都在800像素一下

	private Bitmap originalBitmap;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(MResource.getIdByName(ImageProcessorActivity.this,
					"layout", "activity_image_processor"));
			// 获取控建
			mImagePreview = (ZoomableImageView) findViewById(MResource
					.getIdByName(ImageProcessorActivity.this, "id",
							"imagepro_preview"));
			mSend = (Button) findViewById(MResource.getIdByName(
					ImageProcessorActivity.this, "id", "layout_imagepro_send"));
			// No new file is produced here; the caller gets back the path it passed in.
			mSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(IMG_ENTIRE_PATH, entireFilePath);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		
		// 初始化数据
		doInit();
	}

	/**
	 * 初始化数据
	 */
	public void doInit() {
		// strImgPath is only tested for null. Decoding reads entireFilePath instead.
		if (getIntent() != null) {
			// intent中的图片住封路径
			entireFilePath = getIntent().getStringExtra(IMG_ENTIRE_PATH);
			// 用户打开或创建图片文件保存所占的sdcard路径
			strImgPath = getIntent().getStringExtra(IMG_SAVE_PATH);
		}
		// 如果图片文件的保存地址为空则退出
		if (strImgPath == null) {			
			finishActivity();
			return;
		}
		// 创建原图并返回
		createOriginalBitmap();
		if (originalBitmap != null)
			mImagePreview.setImageBitmap(originalBitmap);
		else {
			finishActivity();
			return;
		}
	}

	/**
	 * The preview bitmap is owned by this activity, so its pixels are released here once the
	 * screen is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (originalBitmap != null)
			originalBitmap.recycle();
	}

	/**
	 * Back finishes without setResult, so the caller receives RESULT_CANCELED, the Activity
	 * default.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * 根据最终存储图片的sdcard路径及图片最大宽高生成原图
	 */
	private void createOriginalBitmap() {
		InputStream is = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			is = getContentResolver().openInputStream(
					LocalStringUtils.toUriByStr(entireFilePath));

			// The first pass reads only the dimensions into opt and allocates no pixels.
			opt.inJustDecodeBounds = true;// 只获取图片尺寸
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeStream(is, null, opt);
			int imageWidth = opt.outWidth;
			int imageHeight = opt.outHeight;
			int sampSize = 1;// 初始化缩放系数为1
			// 查找最合适的缩放比例，压缩比为2的幂
			while (true) {
				if (imageWidth / sampSize <= sampleSize
						&& imageHeight / sampSize <= sampleSize) {
					break;
				}
				sampSize *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampSize;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			is = getContentResolver().openInputStream(
					LocalStringUtils.toUriByStr(entireFilePath));
			originalBitmap = BitmapFactory.decodeStream(is, null, options);

		} catch (Exception e) {
			// Any failure (unresolvable URI, unreadable stream) leaves originalBitmap null, which
			// doInit treats as a reason to cancel.
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void finishActivity() {
		// Only this activity ends; the caller sees RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}
}
