/*
 * Passes all three constructors straight through to TextView, adding no behaviour, so it can be
 * named in layouts and styled like any text view.
 */
package com.icbc.widget.handytextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view of the bottom bar's cart badge. */
public class HandyTextView extends TextView {

	public HandyTextView(Context context) {
		super(context);
	}

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
