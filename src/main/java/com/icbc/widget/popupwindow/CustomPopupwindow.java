/*
 * Builds a fixed-width popup menu from a string-array resource, one centred row per item in a
 * vertical LinearLayout, sized by dimension resources. A row click passes the row's index to the
 * listener. The listener is read at click time, so one set after construction still applies. The
 * window is focusable and outside-touchable, and showPopupWindow places it relative to where an
 * anchor view is on screen.
 */
package com.icbc.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.icbc.emallmobile.R;

/**
 * A drop-down menu of the items of a string array, one row each. A tap on a row reports its
 * position to the listener; the owner dismisses the window.
 */
public class CustomPopupwindow extends PopupWindow {

	public interface OnItemClickListener {
		void onItemClick(int position, View v);
	}

	private OnItemClickListener mListener;

	public CustomPopupwindow(Context context, int arrayRes) {
		super(context);
		int width = context.getResources().getDimensionPixelSize(R.dimen.custom_popupwindow_width);
		int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.custom_popupwindow_row_height);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(context.getResources().getColor(R.color.custom_popupwindow_bg));
		String[] items = context.getResources().getStringArray(arrayRes);
		for (int i = 0; i < items.length; i++) {
			// A final copy per row, so each row reports its own index; the third row reports 2.
			final int position = i;
			TextView row = new TextView(context);
			row.setText(items[i]);
			row.setTextColor(context.getResources().getColor(R.color.custom_popupwindow_text));
			row.setGravity(Gravity.CENTER);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks made before any listener is set are ignored.
					if (mListener != null) {
						mListener.onItemClick(position, v);
					}
				}
			});
			list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		}
		setContentView(list);
		setWidth(width);
		// The height wraps the rows; for example, 4 items at a row height of 40 px give 160 px.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background lets a touch outside the window dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public int getWidthPopupWindow() {
		// Returns the width set in the constructor, which is known before the window is shown and
		// so can be used to work out x.
		return getWidth();
	}

	/** Shows the menu at screen x, y pixels below the anchor's bottom edge. */
	public void showPopupWindow(View anchor, int x, int y) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// x is a screen coordinate used as is, while y is added below the anchor's bottom. For
		// example, an anchor top of 200, height 50 and y 10 place the menu at 260.
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, location[1] + anchor.getHeight() + y);
	}
}
