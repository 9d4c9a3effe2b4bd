/*
 * Shows four inflated guide pages in a ViewPager. A button on the last page opens either the ad
 * screen or the main screen, depending on the show_ad flag in the launching intent, and then
 * closes the guide.
 */
package com.icbc.ui.activiy;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.icbc.emallmobile.R;

/**
 * 新版本引导页：四页引导，最后一页的按钮进入开屏广告（有缓存广告时，extra show_ad）或主界面。
 */
public class SplashScreenADActivity extends Activity {
	/**
	 * All four pages are inflated once and kept for the activity's life. The adapter only attaches
	 * and detaches these same views and never creates new ones.
	 */
	private final List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whatsnew_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int layout : new int[] { R.layout.whats_new_1, R.layout.whats_new_2,
				R.layout.whats_new_3, R.layout.whats_new_4 }) {
			pages.add(inflater.inflate(layout, null));
		}
		pages.get(pages.size() - 1).findViewById(R.id.bt_start).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is read at click time from the intent that started this screen.
						// When it is missing, the default false sends the user straight to
						// MainActivity.
						boolean showAd = getIntent().getBooleanExtra("show_ad", false);
						startActivity(new Intent(SplashScreenADActivity.this,
								showAd ? AdActivity.class : MainActivity.class));
						// Finishing removes the guide from the back stack, so Back from the next
						// screen does not return here.
						finish();
					}
				});
		ViewPager viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough to match a view with its key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}
		});
	}
}
