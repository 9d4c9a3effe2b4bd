/*
 * Backs a ViewPager image browser over a list of MessageImage. instantiateItem inflates one page
 * view per message id, or reuses it, and caches it in mViewMap as a DataObject. It then calls
 * displaySetting, which picks either the download panel (thumbnail and progress) or the show panel
 * (full image) from the message's status and direction. Image bytes are read and decoded on
 * background threads, and the result is posted to mHandler. A result is applied only while the
 * page's isLoad flag is still true; destroyItem clears that flag. refreshView re-applies the
 * panels later for a message whose page is already cached.
 */
package com.icbc.im.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.CommonUtils;
import com.icbc.im.web.ImageViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 浏览图片的适配器
 */
public class ImageViewAdapter extends PagerAdapter {
	
	// TAG
	private static final String TAG = ImageViewAdapter.class.getSimpleName();
	// 需要浏览的图片集合
	private ArrayList<MessageImage> mMessageList = new ArrayList<MessageImage>();
	// 缓存图片的Vies， key:消息ID 如果图片，语言是通过文件路径获取的，那么不能使用，URI作为KEY
	private HashMap<byte[], DataObject> mViewMap = new HashMap<byte[], DataObject>();
	// 上下文
	private Context mContext = null;
	// 布局文件解析
	private LayoutInflater mInflater = null;
	// 主线程
	private Handler mHandler = new Handler();

	/**
	 * constructor
	 * @param context
	 */
	public ImageViewAdapter(ImageViewActivity context) {
		// Null is rejected here because mInflater is built from the context on the next line, and
		// background threads later pass mContext to BitmapUtils.
		if (context == null) {
			throw new NullPointerException();
		}
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置消息的集合
	 * @param mList
	 */
	public void setMessageList(ArrayList<MessageImage> mList) {
		// The list is replaced by reference and mViewMap is not cleared, so a message id present
		// in both lists reuses its cached view and bytes.
		this.mMessageList = mList;
	}

	/**
	 * 获取消息
	 * @return MessageImage
	 */
	public MessageImage getItem(int position) {
		// Like getCount and destroyItem, this indexes the current list directly, so a position
		// outside it throws from ArrayList.
		return mMessageList.get(position);
	}

	/**
	 * 加载图片信息
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 获取消息
		final MessageImage messageImage = mMessageList.get(position);
		// 加载后的View 对象
		DataObject vObj = mViewMap.get(messageImage.getMessageId());
		// Each message id keeps one inflated view for the adapter's lifetime. A page scrolled back
		// into range reuses that view and its cached bytes. byte[] keys compare by identity, so a
		// lookup finds an entry only when getMessageId returns the same array object.
		View view = null;
		if (vObj == null) {
			// 将布局文件解析成View
			view = mInflater.inflate(MResource.getIdByName(
					IMApp.getInstance().getApplicationContext(), "layout",
					"item_browse_image"), null);
			vObj = new DataObject(view);
			mViewMap.put(messageImage.getMessageId(), vObj);
		}else{
			view = vObj.getView();
		}
		// 设置图片正在加载状态
		vObj.setLoad(true);
		 // 设置显示信息
		displaySetting(messageImage);
		// 界面中添加View
		container.addView(view);
		// 返回加载后的 View 对象
		return view;
	}

	
	/**
	 * The flag is cleared before the view is removed, so a decode still running for this page
	 * drops its result. The DataObject and its view stay in mViewMap for reuse.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		MessageImage messageImage = mMessageList.get(position);
		// 设置图片不再加载
		mViewMap.get(messageImage.getMessageId()).setLoad(false);
		// 删除View对象
		View view = (View) object;
		container.removeView(view);
	}

	@Override
	public int getCount() {
		return mMessageList.size();
	}

	/**
	 * instantiateItem returns the page view itself as the key object, so reference equality
	 * matches a page to its view.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 刷新消息
	 * @param msg
	 */
	public void refreshView(final MessageImage msg) {
		// Works only on a page already cached by instantiateItem for this message id, and reads
		// its panels from the cached view.
		final DataObject obj = mViewMap
				.get(msg.getMessageId());
		final View view = obj.getView();
		if (view == null) {
			IMLog.e("ImageBrowseAdapter", "view is null.");
			return;
		}
		// 正常显示的信息面板
		final View showPanel = view
				.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"browse_image_item_show_panel"));
		// 下载显示的信息面板
		final View downPanel = view
				.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"browse_image_item_download_panel"));
		// 获取提示信息控建
		final TextView tipView = (TextView) obj.getView()
				.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"browse_image_item_tip"));

		// Status 8 or 10 keeps the download panel up and only refreshes the progress bar and size
		// text. Any other status switches to the full image.
		if (msg.getMessageStatus() == 8
				|| msg.getMessageStatus() == 10) {
			// 下载面板显示，正常面板不显示
			showPanel.setVisibility(View.GONE);
			downPanel.setVisibility(View.VISIBLE);
			// 隐藏提示消息
			tipView.setVisibility(View.GONE);
			final ProgressBar progressBar = (ProgressBar) downPanel
					.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
							"browse_image_item_progressBar"));
			// 文件大小面板
			final TextView fileSize = (TextView) downPanel
					.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
							"browse_image_item_filesize"));
			// 设置进度条，文件大小
			settingProgress(progressBar, fileSize, msg);
		} else {
			// 下载面板隐藏，正常面板显示
			showPanel.setVisibility(View.VISIBLE);
			downPanel.setVisibility(View.GONE);
			// 展示的图片
			ImageView contextImage = (ImageView) showPanel
					.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
							"browse_image_item_context"));
			final ImageView contextImage1 = contextImage;
			final String imagePath = msg.getImagePath();
			// 如果消息没有文件路径，那么不需要处理
			if (!CommonUtils.isEmpty(imagePath)) {
				// Reading and decoding run off the UI thread. Views are touched only in the
				// Runnable posted to mHandler, which is bound to the looper of the thread that
				// built the adapter.
				new Thread(new Runnable() {
					public void run() {
						// 获取图片资源
						byte[] b = obj.getImageByte();
						// Bytes are cached in the DataObject, so the file at imagePath is read and
						// resized once per message. Later calls only decode the cached bytes
						// again.
						if(b==null){
							b = BitmapUtils.getResizedImageData(mContext, Uri
									.parse(imagePath), 75,
									800,
									800,
									false);
							obj.setImageByte(b);
						}
						final Bitmap bitmap = BitmapUtils.loadBitmap(b);
						if (bitmap != null) {
							obj.setImage(bitmap);
							// The posted check drops the bitmap if the page was destroyed
							// meanwhile (isLoad false) or if the bitmap has been recycled.
							mHandler.post(new Runnable() {
								public void run() {
									// 显示图片
									if (obj.isLoad() && !bitmap.isRecycled()) {
										contextImage1.setImageBitmap(bitmap);
										// 隐藏提示,显示ImageView，下载面板不显示
										tipView.setVisibility(View.GONE);
										showPanel.setVisibility(View.VISIBLE);
										downPanel.setVisibility(View.GONE);
									}
								}
							});
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 根据消息的状态调整显示面板的可见性
	 * @param msg
	 */
	private void displaySetting(final MessageImage msg) {
		// 对象
		final DataObject obj = mViewMap
				.get(msg.getMessageId());
		if (obj == null) {
			IMLog.e(TAG, "DataObject object is null.");
			return;
		}
		// 显示的面板
		final View showView = obj
				.getView()
				.findViewById(
						MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
								"id", "browse_image_item_show_panel"));
		// 下载的面板
		final View downView = obj
				.getView()
				.findViewById(
						MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
								"id", "browse_image_item_download_panel"));
		// 提示面板
		final TextView tipView = (TextView) obj
				.getView()
				.findViewById(
						MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
								"id", "browse_image_item_tip"));
		// The tip text is reset on every instantiation. It stays visible until a background decode
		// finishes and hides it.
		tipView.setText("正在加载图片，请稍候……");
		// The download branch is taken unless the status is 9 or the direction is 1. For example,
		// status 8 with direction 0 shows the thumbnail panel, while status 8 with direction 1
		// goes straight to the full image.
		if (msg.getMessageStatus() != 9
				&& msg.getMessageDirection() != 1) {
			// 获取消息组件
			final ImageView thumbImage = (ImageView) downView
					.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
							"browse_image_item_thumb"));
			final ProgressBar progressBar = (ProgressBar) downView
					.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
							"browse_image_item_progressBar"));
			final TextView fileSize = (TextView) downView
					.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
							"browse_image_item_filesize"));

			// With an empty thumbnail path no thread starts and settingProgress is not called, so
			// the page keeps only the tip text.
			final String thumbPath = msg.getThumbPath();
			// 缩略图路径不为空时，加载缩略图并显示下载面板
			if (!CommonUtils.isEmpty(thumbPath)) {
				// 缩略图的显示
				new Thread(new Runnable() {
					public void run() {
						// Thumbnail bytes are cached apart from the full-image bytes, so both can
						// be held for the same message.
						byte[] b = obj.getThumbByte();
						if (b == null) {
							b = BitmapUtils.getResizedImageData(mContext, Uri
									.parse(thumbPath), 75,
									200,
									200,
									false);
							obj.setThumbByte(b);
						}
						final Bitmap bitmap = BitmapUtils.loadBitmap(b);
						// 分为了生成Bitmap的过程，以及，显示两个步骤
						if (bitmap != null) {
							obj.setThumb(bitmap);
							mHandler.post(new Runnable() {
								public void run() {
									// Unlike the full-image path, this check tests only isLoad
									// before showing the thumbnail.
									if (obj.isLoad()) {
										thumbImage.setImageBitmap(bitmap);
										// 隐藏提示,正常面板不显示，显示下载面板
										tipView.setVisibility(View.GONE);
										showView.setVisibility(View.GONE);
										downView.setVisibility(View.VISIBLE);
									}
								}
							});
						}
					}
				}).start();
				// 设置进度条，文件大小
				settingProgress(progressBar, fileSize, msg);
			}
		} else {
			// 获取消息组件
			ImageView contextImage = (ImageView) showView
					.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
							"browse_image_item_context"));
			final ImageView contextImage1 = contextImage;
			final String imagePath = msg.getImagePath();
			// 如果消息没有文件路径，那么不需要处理
			if (!CommonUtils.isEmpty(imagePath)) {
				// Same steps as the full-image branch of refreshView: cached bytes first, decode
				// off-thread, then show on mHandler's thread if the page is still loading.
				new Thread(new Runnable() {
					public void run() {
						// 获取图片资源
						byte[] b = obj.getImageByte();
						if(b==null){
							b = BitmapUtils.getResizedImageData(mContext, Uri
									.parse(imagePath), 75,
									800,
									800,
									false);
							obj.setImageByte(b);
						}
						final Bitmap bitmap = BitmapUtils.loadBitmap(b);
						if (bitmap != null) {
							obj.setImage(bitmap);
							mHandler.post(new Runnable() {
								public void run() {
									// 显示图片
									if (obj.isLoad() && !bitmap.isRecycled()) {
										contextImage1.setImageBitmap(bitmap);
										// 隐藏提示,显示ImageView，下载面板不显示
										tipView.setVisibility(View.GONE);
										showView.setVisibility(View.VISIBLE);
										downView.setVisibility(View.GONE);
									}
								}
							});
						}
					}
				}).start();
			}

		}
	}

	/**
	 * 设置进度条以及进度文件大小
	 * @param progressBar
	 * @param fileSize
	 * @param msg
	 */
	private void settingProgress(ProgressBar progressBar, TextView fileSize,
			MessageImage msg) {
		// Integer arithmetic multiplies before dividing. For example, imageSize 204800 and
		// progress 50 give 204800*50/102400 = 100 and 204800/1024 = 200, so the text reads
		// "正在加载图片100KB/200KB".
		final String status = "正在加载图片";
		final String size = status
				+ String.valueOf(msg.getImageSize() * msg.getProgress()
						/ (100 * 1024)) + "KB/"
				+ String.valueOf(msg.getImageSize() / 1024) + "KB";
		progressBar.setProgress(msg.getProgress());
		fileSize.setText(size);
	}

	/**
	 * 内部类，保存对象
	 */
	class DataObject {

		// 图片是否正在加载
		boolean isLoad = true;
		// 视图父布局文件
		View mView = null;
		// 展示的图片
		Bitmap mImage = null;
		// 缩略图
		Bitmap mThumb = null;
		// 展示图片资源
		byte[] mImageByte = null;
		// 缩略图的图片资源
		byte[] mThumbByte = null;
		
		/**
		 * constructor
		 * @param view
		 */
		public DataObject(View view) {
			this.mView = view;
		}

		/**
		 * 设置图片
		 * @param bitmap
		 */
		public void setImage(Bitmap bitmap) {
			this.mImage = bitmap;
		}

		/**
		 * 设置略缩图
		 * @param bitmap
		 */
		public void setThumb(Bitmap bitmap) {
			this.mThumb = bitmap;
		}

		/**
		 * 获取视图父布局文件
		 * @return
		 */
		public View getView() {
			return mView;
		}

		/**
		 * 释放图片资源
		 */
		public void recycleBitmap() {
			// Only the two bitmaps are released and nulled. The byte caches stay, so a later load
			// rebuilds bitmaps from bytes without rereading files.
			if (mImage != null) {
				mImage.recycle();
				mImage = null;
			}

			if (mThumb != null) {
				mThumb.recycle();
				mThumb = null;
			}
		}

		/**
		 * 设置正在加载标志位，如果为false,那么ViewPager切换到新页面时，便不显示图片
		 * 因为异步加载图片，如果没来得及加载完成，界面便切换到新的页面。
		 * @param isLoad
		 */
		public void setLoad(boolean isLoad) {
			this.isLoad = isLoad;
		}

		/**
		 * 是否正常加载图片
		 * @return
		 */
		public boolean isLoad() {
			return isLoad;
		}
		
		/**
		 * 获取图片字节流
		 * @return
		 */
		public byte[] getImageByte(){
			return mImageByte;
		}
		
		/**
		 * 设置图片字节流
		 * @param b
		 */
		public void setImageByte(byte[] b){
			mImageByte = b;
		}
		
		/**
		 * 获取略缩图的字节流
		 * @return
		 */
		public byte[] getThumbByte(){
			return mThumbByte;
		}
		
		/**
		 * 设置略缩图的字节流
		 * @param b
		 */
		public void setThumbByte(byte[] b){
			mThumbByte = b;
		}
	}

}
