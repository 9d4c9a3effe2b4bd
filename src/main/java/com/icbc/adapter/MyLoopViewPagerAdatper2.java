/*
 * Builds each banner page as a new ImageView that the application's shared image loader fills from
 * the rewritten image address. The view is added to the container and returned as the page's key,
 * so destroyItem removes that same view and isViewFromObject compares by identity. A tap opens the
 * web screen only for an http or https address.
 */
package com.icbc.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import com.icbc.PhoneApplication;
import com.icbc.bean.Product2;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.ui.fragemnt.HomeTabFragment;
import com.icbc.utils.ReplaceImageUrlUtil;

import java.util.List;

/**
 * Home banner pages: one image per product, a new view on every instantiateItem. A tap opens the
 * product's action address in WebViewCanShowMenu, with the result going to the home fragment.
 */
public class MyLoopViewPagerAdatper2 extends PagerAdapter {

	private List<Product2> products;
	private FragmentActivity activity;
	private HomeTabFragment fragment;

	public MyLoopViewPagerAdatper2(List<Product2> products, FragmentActivity activity, HomeTabFragment fragment) {
		this.products = products;
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// products is held by reference, so it must not shrink without notifying the pager, or get
		// may be asked for an index that no longer exists.
		final Product2 product = products.get(position);
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		PhoneApplication.mImageLoader.displayImage(ReplaceImageUrlUtil.replaceURL(product.getImgUrl()), imageView,
				PhoneApplication.mOptions);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = product.getAction();
				if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
					Intent intent = new Intent(activity, WebViewCanShowMenu.class);
					intent.putExtra("httpurl", url);
					// The activity is started through the fragment with request code 1, so its
					// result arrives in the fragment's onActivityResult.
					fragment.startActivityForResult(intent, 1);
				} else {
					// Any address that is not http or https shows a long toast instead of opening
					// a screen.
					Toast.makeText(activity, "商品链接不正确或不存在", Toast.LENGTH_LONG).show();
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}
}
