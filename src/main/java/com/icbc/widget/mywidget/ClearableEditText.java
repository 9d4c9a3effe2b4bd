/*
 * Keeps the clear mark as the right compound drawable only while the field has focus and text, and
 * empties the field when a touch is lifted over the mark. Text changes and focus changes both call
 * updateClearMark, which keeps the left, top and bottom drawables and swaps only the right one.
 */
package com.icbc.widget.mywidget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its right end, shown while it has focus and text. A tap on the
 * mark empties the field.
 */
public class ClearableEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Bounds must be set by hand because setCompoundDrawables draws each drawable with the
		// bounds it already has.
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearMark();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Sets the initial state, usually no mark, since a new field is not yet focused.
		updateClearMark();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearMark();
	}

	private void updateClearMark() {
		// Returns early while the drawable is not yet set, because init runs only after the super
		// constructor.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		boolean show = hasFocus() && getText().length() > 0;
		setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only x is tested: the lift must fall within the mark's width of the right padding edge.
		// For example, width 400, padding 10 and a 48-pixel mark accept x ≥ 342. Returning true
		// consumes the event, so the cursor does not move.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
