/*
 * Pages through Bimp.tempSelectBitmap with a ViewPager, starting at the index given in the "ID"
 * extra, and lets the user delete the current image from that shared list. The title shows
 * position over count and is refreshed on every page change and deletion. Both back and delete set
 * RESULT_OK, and deleting the last image closes the screen.
 */
package com.zalvolin.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolin.photo.util.Bimp;
import com.zalvolin.photo.util.PublicWay;
import com.zalvolin.photo.util.Res;

/**
 * 已选图片预览：左右滑动浏览，从extra "ID"指定的图片开始；删除当前图片后返回RESULT_OK。
 */
public class GalleryActivity extends Activity {

	private ViewPager pager;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		setContentView(Res.getLayoutID("plugin_camera_gallery"));
		PublicWay.activityList.add(this);
		title = (TextView) findViewById(Res.getWidgetID("headerTitle"));
		pager = (ViewPager) findViewById(Res.getWidgetID("gallery01"));
		pager.setAdapter(new GalleryAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		// Needed because onPageSelected does not fire when the start index is already the current
		// page, such as 0.
		updateTitle();
		findViewById(Res.getWidgetID("topleft_back_area")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(Res.getWidgetID("gallery_del")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int current = pager.getCurrentItem();
				// Guards the empty case: with no pages, getCurrentItem is 0 and nothing is
				// removed.
				if (current < Bimp.tempSelectBitmap.size()) {
					Bimp.tempSelectBitmap.remove(current);
				}
				setResult(RESULT_OK);
				if (Bimp.tempSelectBitmap.isEmpty()) {
					finish();
				} else {
					// A new adapter rebuilds every page; notifyDataSetChanged would keep the old
					// pages, since getItemPosition is not overridden. Example: with three images,
					// deleting index 2 leaves two, min(2, 1) selects index 1, and the title reads
					// 2/2.
					pager.setAdapter(new GalleryAdapter());
					pager.setCurrentItem(Math.min(current, Bimp.tempSelectBitmap.size() - 1));
					updateTitle();
				}
			}
		});
	}

	private void updateTitle() {
		title.setText((pager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GalleryActivity.this);
			// getBitmap decodes the file on first access and keeps the result in the item.
			image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
