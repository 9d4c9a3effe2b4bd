// Stand-in for the app's own ScrollView of the pull-to-refresh library (com.handmark.pulltorefresh.
// library.PullScrollView): reports every scroll change, and whether its content is scrolled to the
// bottom, to the listeners set on it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullScrollView extends ScrollView {
	public interface OnMyScrollListener {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}

	private OnMyScrollListener mScrollListener;
	private OnScrollToBottomListener mBottomListener;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMyScrollListener(OnMyScrollListener listener) {
		mScrollListener = listener;
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		mBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			mScrollListener.onScroll(l, t, oldl, oldt);
		}
		View content = getChildAt(0);
		if (mBottomListener != null && content != null) {
			mBottomListener.onScrollBottomListener(t + getHeight() >= content.getHeight() + getPaddingTop() + getPaddingBottom());
		}
	}
}
