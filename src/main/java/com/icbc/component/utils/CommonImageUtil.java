/*
 * Drives the avatar picture flow for a host activity: a bottom popup offers an album pick or a
 * camera capture, each launched with startActivityForResult under its own request code. Camera
 * capture writes to a fixed external file remembered in myPictureFile, which startPhotoCrop falls
 * back to when given no Uri. The crop request asks for the cropped bitmap back in the result
 * Intent, and setMyPicture compresses that bitmap to an internal PNG, records its Uri in shared
 * preferences and refreshes the given ImageView. The steps are joined only through the host
 * activity's results, told apart by the request codes.
 */
package com.icbc.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.icbc.component.R;
import com.icbc.component.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CommonImageUtil {
	// 最大文件上传大小
	private static final long MAX_UPLOAD_LENGTH = 60 * 1024;
	// 文件保存路径，相对于SD卡跟路径
	private static final String SAVE_PIC_PATH = File.separator + "ICBC"
			+ File.separator + "picture" + File.separator;

	private Activity thisActivity;
	private PopupWindow popPanel; // 上传照片选项面板

	/**
	 * Request codes returned with the host's activity results to tell album, camera and crop
	 * results apart.
	 */
	public static final int EDIT_FROM_ALBUM_REQUESTCODE = 5000;
	public static final int EDIT_FROM_CAMERA_REQUESTCODE = 5001;
	public static final int PHOTO_CUT_REQUESTCODE = 5002;

	/**
	 * Set by uploadPhotoFromCamera; startPhotoCrop uses it when called with a null Uri.
	 */
	private File myPictureFile = null; // 照相得到的文件
	private String myPictureName = "CIS";// 保存头像的名称

	public CommonImageUtil(Activity activity) {
		thisActivity = activity;
	}

	/*************************************************** 上传照片 ****************************************************/

	/**
	 * 打开选择面板
	 */
	public void showPopPanel() {
		// Each call builds a new PopupWindow and replaces popPanel, so hideSharePopPanel only
		// dismisses the latest one.
		initPopPanel();
		View contentView = ((ViewGroup) thisActivity
				.findViewById(android.R.id.content)).getChildAt(0);
		popPanel.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 加载布局
	 * 
	 * @param id
	 * @return
	 */
	private View inflateView(int id) {
		View mView = ((LayoutInflater) thisActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(id,
				null);
		return mView;
	}

	/**
	 * 初始化选择面板
	 */
	@SuppressWarnings("deprecation")
	private void initPopPanel() {
		RelativeLayout relativeLayout = (RelativeLayout) inflateView(R.layout.view_uploadphoto_poppanel);
		View mContentView = ((ViewGroup) thisActivity
				.findViewById(android.R.id.content)).getChildAt(0);
		// The height copies the measured height of the content root's first child, so the panel
		// spans the current screen content; true makes it focusable.
		popPanel = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.FILL_PARENT,
				mContentView.getMeasuredHeight(), true);
		AQuery aQuery = new AQuery(relativeLayout);
		// 取消
		aQuery.id(R.id.close_btn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSharePopPanel();
			}
		});
		// 从相册选择
		aQuery.id(R.id.upload_album_btn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is dismissed before starting the picker, so it is not left showing
				// over the activity on return.
				hideSharePopPanel();
				uploadPhotoFromAlbum();

			}
		});
		// 从相机拍照
		aQuery.id(R.id.upload_camera_btn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSharePopPanel();
				uploadPhotoFromCamera();
			}
		});

		popPanel.setFocusable(true);
		popPanel.setOutsideTouchable(true);
	}

	/**
	 * 关闭选择面板
	 */
	public void hideSharePopPanel() {
		// The null check covers calls made before showPopPanel has ever run.
		if (null != popPanel && popPanel.isShowing()) {
			popPanel.dismiss();
		}
	}

	/**
	 * 检查SD卡是否可用
	 * 
	 * @return true 可用，false 没有sd卡
	 */
	private boolean checkEnvironment() {
		boolean enough = true;
		String state = Environment.getExternalStorageState();
		// Any state other than MEDIA_MOUNTED, including read-only mounting, counts as unavailable.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			CustomToast.showToast(thisActivity,
					"没有找到SD卡,若正在使用USB连接手机,请先关闭USB连接模式");
			enough = false;
		}
		return enough;
	}

	/**
	 * 上传图片，从相册选择
	 */
	public void uploadPhotoFromAlbum() {
		try {
			if (checkEnvironment()) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				thisActivity.startActivityForResult(intent,
						EDIT_FROM_ALBUM_REQUESTCODE);
			}
		} catch (Exception e) {
			ComponentLogUtil.log(e);
		}
	}

	/**
	 * 上传图片，拍照
	 */
	public void uploadPhotoFromCamera() {
		try {
			if (checkEnvironment()) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String sdRoot = Environment.getExternalStorageDirectory()
						.toString();
				File tmppath = new File(sdRoot + SAVE_PIC_PATH);
				if (!tmppath.isDirectory()) {
					tmppath.mkdirs();
				}
				// The file name is fixed, so each capture overwrites the previous CIS.jpg in that
				// folder.
				myPictureFile = new File(tmppath, myPictureName + ".jpg");
				// EXTRA_OUTPUT makes the camera write the full image to this file instead of
				// returning it in the result.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(myPictureFile));
				thisActivity.startActivityForResult(intent,
						EDIT_FROM_CAMERA_REQUESTCODE);
			}
		} catch (Exception e) {
			ComponentLogUtil.log(e);
		}
	}

	/** 裁剪图片 */
	public void startPhotoCrop(Uri uri) {
		if (null == uri) {
			uri = Uri.fromFile(myPictureFile);
		}
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 输出是X方向的比例
			intent.putExtra("aspectY", 1);// 输出是Y方向的比例
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			// return-data asks for the cropped 150x150 bitmap in the result extras under data,
			// which setMyPicture reads.
			intent.putExtra("return-data", true);
			thisActivity.startActivityForResult(intent, PHOTO_CUT_REQUESTCODE);
		}
	}

	/**
	 * 将bitmap压缩后保存为文件
	 * 
	 * @param bm
	 *            Bitmap
	 * @return File
	 */
	public File compressBmpToFile(Bitmap bm, String cisNo) {
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		File path = new File(thisActivity.getFilesDir().getAbsolutePath()
				+ File.separator);
		bm.compress(Bitmap.CompressFormat.PNG, options, baos);
		// Re-encodes with quality lowered by 10 while the output is over 61440 bytes, stopping at
		// quality 0 after at most ten retries; the final bytes are written even if still larger.
		while (baos.toByteArray().length > MAX_UPLOAD_LENGTH && options > 0) {
			baos.reset();
			options -= 10;
			bm.compress(Bitmap.CompressFormat.PNG, options, baos);
		}

		try {
			if (!path.isDirectory()) {
				path.mkdirs();
			}
			// Written to the app's internal files directory as cisNo plus .png, replacing any
			// earlier file of that name.
			File fileTmp = new File(path, cisNo + ".png");
			FileOutputStream fOutputStream = new FileOutputStream(fileTmp);
			fOutputStream.write(baos.toByteArray());
			fOutputStream.flush();
			fOutputStream.close();
			// The bitmap is recycled on both success and failure, so callers must not use it
			// afterwards.
			bm.recycle();
			return fileTmp;
		} catch (Exception e) {
			e.printStackTrace();
			bm.recycle();
			// Returns null when the file cannot be created or written.
			return null;
		}
	}

	/** 把裁剪后的图片数据保存在本地 */
	public void setMyPicture(Intent picdata, ImageView imageview) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The crop result's data extra holds the bitmap; a result without extras leaves
			// everything unchanged.
			Bitmap photo = extras.getParcelable("data");
			File tmpfile = compressBmpToFile(photo, "CIS");
			Uri tmpuri = Uri.fromFile(tmpfile);

			// Both preference values are written before the image view is refreshed through
			// CommonUtil.setUserHeadImage.
			CommonUtil.writeSharedPreferences("CheckMyPicture", "1");
			CommonUtil.writeSharedPreferences("MyPictureUri", tmpuri.toString());
			CommonUtil.setUserHeadImage(imageview);
		}
	}
}
