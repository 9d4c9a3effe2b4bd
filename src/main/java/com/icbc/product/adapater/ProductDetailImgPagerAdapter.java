/*
 * Builds one ImageView page per URL and hands the image load to the app's shared image loader. The
 * page view itself is returned as the page key, which is why isViewFromObject compares by identity
 * and destroyItem can remove that object directly.
 */
package com.icbc.product.adapater;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.icbc.PhoneApplication;

import java.util.ArrayList;

/**
 * 商品详情（及秒杀详情）顶部的商品图片翻页：每个地址一页图片。
 * 持有调用方的列表本身，调用方改动列表后调 notifyDataSetChanged 即可刷新。
 */
public class ProductDetailImgPagerAdapter extends PagerAdapter {

	private final ArrayList<String> imgUrls;
	private final Context context;

	public ProductDetailImgPagerAdapter(ArrayList<String> imgUrls, Context context) {
		this.imgUrls = imgUrls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows no pages instead of throwing.
		return imgUrls == null ? 0 : imgUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		PhoneApplication.mImageLoader.displayImage(imgUrls.get(position), imageView, PhoneApplication.mOptions);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 列表变化后让已有的页重建，以显示新的图片 */
	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt on each notifyDataSetChanged, so all visible images are requested
		// from the loader again.
		return POSITION_NONE;
	}

}
