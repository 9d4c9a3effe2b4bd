/*
 * Reports keyboard changes by watching its own height: onSizeChanged compares the new and old
 * sizes and calls the listener with 1 or 0. The listener is optional, and setting it later only
 * affects later size changes.
 */
package com.icbc.product.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when the soft keyboard shows (the layout gets
 * shorter: state 1) or hides (it gets taller again: state 0).
 */
public class ResizeRelativeLayout extends RelativeLayout {

	public interface KeyBoardStateListener {
		void stateChange(int state);
	}

	private KeyBoardStateListener mListener;

	public ResizeRelativeLayout(Context context) {
		super(context);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setKeyBoardStateListener(KeyBoardStateListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout and a change of width (rotation) are not keyboard changes.
		if (mListener == null || oldh == 0 || w != oldw || h == oldh) {
			return;
		}
		// Example: a height change from 1800 to 1000 px at the same width gives 1, and going back
		// to 1800 gives 0. Any other height-only change is reported the same way.
		mListener.stateChange(h < oldh ? 1 : 0);
	}
}
