/*
 * An ImageSpan that also holds a smiley code string. Every constructor passes straight to the
 * matching ImageSpan overload, and the code stays null until setmSmileyCode is called.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class SmileyImageSpan extends ImageSpan {
	/**
	 * No constructor sets this, and only the accessor pair below reads and writes it.
	 */
	private String mSmileyCode;

	public SmileyImageSpan(Bitmap b, int verticalAlignment) {
		super(b, verticalAlignment);
	}

	public SmileyImageSpan(Bitmap b) {
		super(b);
	}

	public SmileyImageSpan(Context context, Bitmap b, int verticalAlignment) {
		super(context, b, verticalAlignment);
	}

	public SmileyImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public SmileyImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

	public SmileyImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public SmileyImageSpan(Context context, Uri uri, int verticalAlignment) {
		super(context, uri, verticalAlignment);
	}

	public SmileyImageSpan(Context context, Uri uri) {
		super(context, uri);
	}

	public SmileyImageSpan(Drawable d, int verticalAlignment) {
		super(d, verticalAlignment);
	}

	public SmileyImageSpan(Drawable d, String source, int verticalAlignment) {
		super(d, source, verticalAlignment);
	}

	public SmileyImageSpan(Drawable d, String source) {
		super(d, source);
	}

	public SmileyImageSpan(Drawable d) {
		super(d);
	}

	/**
	 * Returns whatever was last set, or null if nothing was.
	 */
	public String getmSmileyCode() {
		return mSmileyCode;
	}

	public void setmSmileyCode(String mSmileyCode) {
		this.mSmileyCode = mSmileyCode;
	}
}
