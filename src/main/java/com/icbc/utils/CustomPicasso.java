/*
 * Lazily creates one Picasso instance shared by the whole app.
 */
package com.icbc.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * 商城共用的Picasso图片加载器（应用级单例）
 */
public class CustomPicasso {

	private static Picasso picasso;

	public static synchronized Picasso getImageLoader(Context context) {
		if (picasso == null) {
			// The application context is used so this static instance never holds on to an
			// Activity. synchronized stops two threads from building two loaders.
			picasso = new Picasso.Builder(context.getApplicationContext()).build();
		}
		return picasso;
	}
}
