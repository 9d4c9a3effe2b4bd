/*
 * Static helpers for chat rows: loading an asset image into an ImageView, and sizing an image
 * message's layout so its longer side is 130 dip with the aspect ratio kept.
 */
package com.icbc.im.ui.activity.chat.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.utils.android.DipPixUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 聊天列表适配器的辅助方法
 */
public class ChatListAdapterHelper {

	public static final int LinkTypeURL = 0;
	public static final int LinkTypePhone = 1;
	
	private static String getMenuTitle(MessageBase message) {
		String title = "";
		message.getMessageDirection();
		return title;
	}
	
	public static void setDefaultPortrait(Context context, ImageView iv, String path) {
		AssetManager asm = context.getAssets();
		// Try-with-resources closes the asset stream; a missing asset only prints the error and
		// leaves the ImageView unchanged.
		try (InputStream is = asm.open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			iv.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For a 400x200 bitmap the height is 200*130/400 = 65, giving 130x65 dip; 200x400 gives 65x130
	 * and a square gives 130x130. Integer division truncates, and a null bitmap gets a fixed
	 * 100x80 dip box.
	 */
	public static RelativeLayout.LayoutParams getImageLayoutParams(Context context, Bitmap bitmap) {
		RelativeLayout.LayoutParams params = null;
		if(bitmap != null) {
			int imageWidth = 130;
			int imageHeight = 130;
			
			int picWidth = bitmap.getWidth();
			int picHeight = bitmap.getHeight();
			
			if(picWidth > picHeight) {
				imageHeight = picHeight * 130 / picWidth;
				
				params = new RelativeLayout.LayoutParams(DipPixUtil.dip2px(context, imageWidth),
						DipPixUtil.dip2px(context, imageHeight));
			} else if(picWidth < picHeight){
				imageWidth = picWidth * 130 / picHeight;
				params = new RelativeLayout.LayoutParams(DipPixUtil.dip2px(context, imageWidth),
						DipPixUtil.dip2px(context, imageHeight));
			} else if(picWidth == picHeight) {
				params = new RelativeLayout.LayoutParams(DipPixUtil.dip2px(context, imageWidth),
						DipPixUtil.dip2px(context, imageHeight));
			}
		} else {
			params = new RelativeLayout.LayoutParams(DipPixUtil.dip2px(context, 100.0F),
					DipPixUtil.dip2px(context, 80.0F));
		}
		return params;
	}
	
}
