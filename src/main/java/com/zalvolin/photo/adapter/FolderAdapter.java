/*
 * Builds the list of image folders once, in the constructor, by querying the media store and
 * grouping the rows by folder name. Each folder is then bound as a row with a cover thumbnail, its
 * name and its image count. Tapping a row starts AlbumActivity for a result with request code 100,
 * passing that folder's images, so the context must be an Activity. colorMode chooses between two
 * row layouts and is passed on to the album screen.
 */
package com.zalvolin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.photo.activity.AlbumActivity;
import com.zalvolin.photo.util.Bimp;
import com.zalvolin.photo.util.ImageBucket;
import com.zalvolin.photo.util.ImageItem;
import com.zalvolin.photo.util.Res;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册文件夹列表：按文件夹列出媒体库中的图片，点击文件夹打开其图片列表（请求码100）。
 */
public class FolderAdapter extends BaseAdapter {

	private Context mContext;
	private String colorMode;
	private LayoutInflater inflater;
	private List<ImageBucket> buckets;

	public FolderAdapter(Context context, String colorMode) {
		this.mContext = context;
		this.colorMode = colorMode;
		this.inflater = LayoutInflater.from(context);
		this.buckets = loadBuckets(context);
	}

	/**
	 * 查询媒体库中的全部图片，按所在文件夹分组（保持查询顺序）
	 */
	private static List<ImageBucket> loadBuckets(Context context) {
		// LinkedHashMap keeps folders in first-seen order. Since the rows are sorted
		// newest-modified first, the folder holding the most recent image comes first, and each
		// folder's list is newest first.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the folder list empty.
		if (cursor != null) {
			try {
				int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String bucketName = cursor.getString(nameIndex);
					ImageBucket bucket = map.get(bucketName);
					// A bucket is created only together with its first image, so every bucket's
					// imageList is non-empty, which getView relies on for the cover. count tracks
					// imageList.size().
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = bucketName;
						bucket.imageList = new ArrayList<ImageItem>();
						map.put(bucketName, bucket);
					}
					ImageItem item = new ImageItem();
					item.setImageId(cursor.getString(idIndex));
					item.setImagePath(cursor.getString(dataIndex));
					bucket.imageList.add(item);
					bucket.count++;
				}
			} finally {
				// Closed in finally so that a failing column lookup does not leak the cursor.
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(map.values());
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only the exact string "1" selects the black layout; null or any other value gives
			// the default layout.
			convertView = inflater.inflate(Res.getLayoutID("1".equals(colorMode)
					? "plugin_camera_select_folder_black" : "plugin_camera_select_folder"), parent, false);
		}
		final ImageBucket bucket = buckets.get(position);
		ImageView image = (ImageView) convertView.findViewById(Res.getWidgetID("file_image"));
		TextView name = (TextView) convertView.findViewById(Res.getWidgetID("name"));
		TextView num = (TextView) convertView.findViewById(Res.getWidgetID("filenum"));
		// The cover is the folder's first image, which is its newest, decoded with the longer side
		// reduced to about 200 px.
		image.setImageBitmap(Bimp.decodeSampled(bucket.imageList.get(0).getImagePath(), 200));
		name.setText(bucket.bucketName);
		num.setText(String.valueOf(bucket.count));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AlbumActivity.class);
				intent.putExtra("folderName", bucket.bucketName);
				// Wrapping the images in a new ArrayList selects the Serializable putExtra
				// overload; AlbumActivity reads the list back under the same key.
				intent.putExtra("imagelist", new ArrayList<ImageItem>(bucket.imageList));
				intent.putExtra("ColorMode", colorMode);
				((Activity) mContext).startActivityForResult(intent, 100);
			}
		});
		return convertView;
	}
}
