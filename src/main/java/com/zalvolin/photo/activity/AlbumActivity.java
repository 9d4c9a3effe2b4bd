/*
 * Shows one folder's images in a grid and lets the user pick up to selectableCount of them. Picks
 * stay in the local selected list and reach the shared Bimp.tempSelectBitmap only when the finish
 * button is pressed, which also sets RESULT_OK. The images arrive in the "imagelist" extra and the
 * title in "folderName". Callers run InitForCount first so that the limit accounts for images
 * already chosen; the back button leaves without touching the shared list.
 */
package com.zalvolin.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvolin.photo.util.Bimp;
import com.zalvolin.photo.util.ImageItem;
import com.zalvolin.photo.util.PublicWay;
import com.zalvolin.photo.util.Res;

import java.util.ArrayList;

/**
 * 一个文件夹的图片列表：点击图片选中或取消，完成时把选中的图片加入Bimp.tempSelectBitmap并返回RESULT_OK。
 */
public class AlbumActivity extends Activity {

	/** 本次还可以选择的图片张数 */
	private static int selectableCount = PublicWay.num;

	private ArrayList<ImageItem> dataList;
	/**
	 * Picks made on this screen, kept apart from Bimp.tempSelectBitmap until the finish button
	 * commits them.
	 */
	private ArrayList<ImageItem> selected = new ArrayList<ImageItem>();
	private Button okButton;

	/**
	 * 打开相册前调用：准备按名称查找资源，并按已选图片数计算本次还能选几张（上限PublicWay.num）
	 */
	public static void InitForCount(Context context) {
		Res.init(context);
		// Example: with PublicWay.num at 9 and three images already chosen, six remain. Because
		// the field is static, this value stays in force for later screens until InitForCount is
		// called again.
		selectableCount = PublicWay.num - Bimp.tempSelectBitmap.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		setContentView(Res.getLayoutID("plugin_camera_album"));
		PublicWay.activityList.add(this);
		dataList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imagelist");
		// A missing extra gives an empty grid rather than a null list.
		if (dataList == null) {
			dataList = new ArrayList<ImageItem>();
		}
		TextView title = (TextView) findViewById(Res.getWidgetID("headerTitle"));
		String folderName = getIntent().getStringExtra("folderName");
		title.setText(folderName != null ? folderName : Res.getString("album"));
		findViewById(Res.getWidgetID("topleft_back_area")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okButton = (Button) findViewById(Res.getWidgetID("showallphoto_ok_button"));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.addAll(selected);
				setResult(RESULT_OK);
				finish();
			}
		});
		// Must come after the okButton lookup, since updateOkButton writes to that button.
		updateOkButton();
		GridView grid = (GridView) findViewById(Res.getWidgetID("showallphoto_myGrid"));
		final GridAdapter adapter = new GridAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				// ImageItem does not override equals, so remove matches only the same object. A
				// match deselects the item; otherwise the item is added only while the count is
				// below the limit.
				if (selected.remove(item)) {
					item.isSelected = false;
				} else if (selected.size() < selectableCount) {
					item.isSelected = true;
					selected.add(item);
				} else {
					Toast.makeText(AlbumActivity.this, "最多选择" + PublicWay.num + "张图片",
							Toast.LENGTH_SHORT).show();
				}
				updateOkButton();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void updateOkButton() {
		// For example, with two picked out of six allowed, the label ends in (2/6).
		okButton.setText(Res.getString("finish") + "(" + selected.size() + "/" + selectableCount + ")");
	}

	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AlbumActivity.this).inflate(
						Res.getLayoutID("plugin_camera_select_imageview"), parent, false);
			}
			ImageItem item = dataList.get(position);
			ImageView image = (ImageView) convertView.findViewById(Res.getWidgetID("image_view"));
			View mark = convertView.findViewById(Res.getWidgetID("choosedbt"));
			// Each bind decodes a fresh bitmap whose longer side is reduced to about 200 px. The
			// tint and the mark follow item.isSelected, which the click handler keeps in step with
			// the selected list.
			image.setImageBitmap(Bimp.decodeSampled(item.getImagePath(), 200));
			image.setColorFilter(item.isSelected ? Color.parseColor("#88C7000B") : Color.TRANSPARENT);
			mark.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
