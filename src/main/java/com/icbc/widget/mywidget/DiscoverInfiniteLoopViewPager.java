/*
 * Pauses and resumes banner auto-paging around touches. The handler and adapter are supplied
 * together, and every gesture first drops any pending step message, so a finger drag and an
 * automatic step never overlap.
 */
package com.icbc.widget.mywidget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;

import com.icbc.adapter.DiscoverInfiniteLoopViewPagerAdapter;

/**
 * A banner ViewPager that pages round its adapter without end. The owner's handler advances it
 * (message 0 moves one page on and re-posts itself); while a finger is down the pending step is
 * dropped, and on release message 1 asks the owner to re-arm the loop.
 */
public class DiscoverInfiniteLoopViewPager extends ViewPager {

	private static final int MSG_NEXT_PAGE = 0;
	private static final int MSG_REARM = 1;

	private Handler mHandler;

	public DiscoverInfiniteLoopViewPager(Context context) {
		super(context);
	}

	public DiscoverInfiniteLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfinateAdapter(Handler handler, DiscoverInfiniteLoopViewPagerAdapter adapter) {
		mHandler = handler;
		setAdapter(adapter);
		// Jumps without animation to the position the adapter names as its start.
		setCurrentItem(adapter.getStartPosition(), false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHandler != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Dropping the pending step on touch-down keeps the pager from moving under the
				// finger.
				mHandler.removeMessages(MSG_NEXT_PAGE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The step is removed again before the re-arm, so only the owner's re-arm queues
				// the next step and two steps cannot be pending at once. Every event still reaches
				// ViewPager below.
				mHandler.removeMessages(MSG_NEXT_PAGE);
				mHandler.sendEmptyMessage(MSG_REARM);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
