/*
 * Forwards every pager call to the wrapped adapter, with the position folded by modulo. It reports
 * a large fixed count so the pager can start in the middle of the range.
 */
package com.icbc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a pager adapter so that its pages repeat without end: position p shows page p modulo the
 * wrapped count. The wrapped adapter must make a new page on each instantiateItem, since with few
 * pages the same page may be on screen twice.
 */
public class DiscoverInfiniteLoopViewPagerAdapter extends PagerAdapter {

	/** Enough pages that nobody reaches either end by swiping. */
	private static final int LOOP_COUNT = 100000;

	private final PagerAdapter adapter;

	public DiscoverInfiniteLoopViewPagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	private int getRealCount() {
		return adapter.getCount();
	}

	/** A position in the middle of the loop that shows the wrapped adapter's first page. */
	public int getStartPosition() {
		int realCount = getRealCount();
		if (realCount == 0) {
			return 0;
		}
		int middle = LOOP_COUNT / 2;
		// Rounds the middle down to a multiple of the real count so the start shows page 0; with 3
		// pages, 50000 - 50000 % 3 gives 49998.
		return middle - middle % realCount;
	}

	@Override
	public int getCount() {
		// Reporting 0 for an empty wrapped adapter leaves the pager no positions to instantiate,
		// so the modulo by the real count is not reached with a zero divisor.
		return getRealCount() == 0 ? 0 : LOOP_COUNT;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}
}
