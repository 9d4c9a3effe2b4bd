/*
 * Draws a pinned group header over an ExpandableListView. After the rows are drawn,
 * configureHeader asks the adapter, if it implements IphoneTreeHeaderAdapter, for the state of the
 * first visible row, lets it fill the header, lays the header out and records its group.
 * dispatchDraw then paints the header on top. onTouchEvent uses the recorded group to collapse or
 * expand that group on a tap. The header view is measured here but is never added as a child.
 */
package com.icbc.widget.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that pins a header row for the group at the top of the list. The adapter
 * says per first visible row whether the header is hidden (0), shown (1) or pushed up by the next
 * group (2), and fills it in configureTreeHeader. A tap on the shown header collapses or expands
 * its group.
 */
public class IphoneTreeView extends ExpandableListView {

	public static final int TREE_HEADER_GONE = 0;
	public static final int TREE_HEADER_VISIBLE = 1;
	public static final int TREE_HEADER_PUSHED_UP = 2;

	/**
	 * The list's adapter must implement this; otherwise headerAdapter returns null and no header
	 * is shown.
	 */
	public interface IphoneTreeHeaderAdapter {
		int getTreeHeaderState(int groupPosition, int childPosition);

		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	/**
	 * -1 until a header has been shown for some group.
	 */
	private int mHeaderGroup = -1;

	public IphoneTreeView(Context context) {
		super(context);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			// measureChild needs layout params, so a view without params gets full-width,
			// wrap-height ones.
			if (mHeaderView.getLayoutParams() == null) {
				mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	private IphoneTreeHeaderAdapter headerAdapter() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		return adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured with the list's own specs, so its width and height are ready for
			// configureHeader.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Places the header for the row now at the top, as the adapter's state for it says. */
	private void configureHeader() {
		IphoneTreeHeaderAdapter adapter = headerAdapter();
		// Cleared first so that every early return leaves the header hidden.
		mHeaderVisible = false;
		if (mHeaderView == null || adapter == null || getChildCount() == 0) {
			return;
		}
		// For a row that is neither a group nor a child, the packed group is negative and no
		// header is shown.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		if (group < 0) {
			return;
		}
		int state = adapter.getTreeHeaderState(group, child);
		int width = mHeaderView.getMeasuredWidth();
		int height = mHeaderView.getMeasuredHeight();
		if (state == TREE_HEADER_GONE) {
			return;
		}
		int top = 0;
		int alpha = 255;
		if (state == TREE_HEADER_PUSHED_UP) {
			// The next group's row pushes the header up as it reaches the top.
			int bottom = getChildAt(0).getBottom();
			// For example, a header height of 60 and a first-row bottom of 45 give top -15 and
			// alpha 255 * 45 / 60 = 191. A bottom at or below the header height leaves it at top 0
			// and fully opaque.
			if (bottom < height) {
				top = bottom - height;
				alpha = 255 * (height + top) / height;
			}
		}
		adapter.configureTreeHeader(mHeaderView, group, child, alpha);
		mHeaderView.layout(0, top, width, top + height);
		mHeaderGroup = group;
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Runs after the rows are drawn, so the header sits on top and follows the scroll position
		// every frame.
		configureHeader();
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event inside the header's area is consumed, so the rows beneath never get it; only
		// the lift toggles the group.
		if (mHeaderVisible && ev.getY() <= mHeaderView.getBottom() && ev.getX() <= mHeaderView.getWidth()) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				IphoneTreeHeaderAdapter adapter = headerAdapter();
				// The status is read before the toggle, so the adapter receives the pre-click
				// status.
				int status = adapter.getHeadViewClickStatus(mHeaderGroup);
				if (isGroupExpanded(mHeaderGroup)) {
					collapseGroup(mHeaderGroup);
				} else {
					expandGroup(mHeaderGroup);
				}
				// Moves the list so that this group's row is selected and brought to the top.
				setSelectedGroup(mHeaderGroup);
				adapter.onHeadViewClick(mHeaderGroup, status);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
