/*
 * Pull-to-refresh is driven entirely from onTouchEvent. A gesture starts tracking only when atTop
 * holds. The pull distance then sets the top padding of the header row, and the header text says
 * whether releasing would refresh. On release past the threshold, the refreshing flag blocks
 * further tracking until onRefreshComplete or closeRefresh clears it and collapses the header.
 * Every event is still handed to ListView, so normal scrolling keeps working.
 */
package com.icbc.im.ui.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：列表在顶部时下拉超过阈值并松开，调用OnRefreshListener.onRefresh。
 * 列表始终带一个表头行（位置0），所以数据行的位置比适配器下标大1。
 */
public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Kept in dp so the needed pull is the same physical distance on every screen density.
	 */
	private static final int PULL_THRESHOLD_DP = 50;

	private final LinearLayout header;
	private final TextView headerText;
	private final int threshold;
	private OnRefreshListener refreshListener;
	private boolean refreshable = true;
	private boolean refreshing = false;
	/**
	 * A value of -1 means no pull is being tracked for the current gesture; any value of 0 or more
	 * is the y where tracking began.
	 */
	private float startY = -1;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2 this gives 100 px, so the finger must travel over 200 px, because the pull
		// is halved below.
		threshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setPadding(0, threshold / 4, 0, threshold / 4);
		header.addView(headerText);
		// Null data and false make the header row unselectable. It is added in the constructor so
		// it exists before any adapter is set.
		addHeaderView(header, null, false);
		hideHeader();
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** 刷新完成，收起表头 */
	public void onRefreshComplete() {
		refreshing = false;
		hideHeader();
	}

	/** 不再下拉刷新（已无更多数据） */
	public void closeRefresh() {
		refreshable = false;
		refreshing = false;
		hideHeader();
	}

	private void hideHeader() {
		header.setPadding(0, 0, 0, 0);
		headerText.setVisibility(View.GONE);
	}

	/** 列表在顶部：收起的表头高度为0，不占位置，所以第一条数据行完整显示在顶部也算 */
	private boolean atTop() {
		// && binds tighter than ||, so an empty list counts as at top, and otherwise the first
		// visible row must be the header or the first data row, with its top not scrolled above
		// the list padding.
		return getChildCount() == 0 || getFirstVisiblePosition() <= getHeaderViewsCount()
				&& getChildAt(0).getTop() >= getListPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a refresh runs, after closeRefresh, or with no listener, touches go straight to
		// ListView and no pull is tracked.
		if (refreshable && !refreshing && refreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Lets a gesture that began mid-list start a pull once the list has been scrolled
				// back to the top.
				if (startY < 0 && atTop()) {
					startY = ev.getY();
				}
				// Pull is half the finger travel: a 240 px drag gives 120 px of header padding.
				float pull = (ev.getY() - startY) / 2;
				if (startY >= 0 && pull > 0) {
					header.setPadding(0, (int) pull, 0, 0);
					headerText.setVisibility(View.VISIBLE);
					headerText.setText(pull > threshold ? "松开加载更多消息" : "下拉加载更多消息");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Uses the same halved distance as ACTION_MOVE, so the text shown at the last move
				// matches the outcome here.
				if (startY >= 0 && (ev.getY() - startY) / 2 > threshold) {
					refreshing = true;
					// Padding is dropped, but the text stays visible with the loading message
					// until onRefreshComplete hides it.
					header.setPadding(0, 0, 0, 0);
					headerText.setText("正在加载…");
					refreshListener.onRefresh();
				} else {
					hideHeader();
				}
				startY = -1;
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
