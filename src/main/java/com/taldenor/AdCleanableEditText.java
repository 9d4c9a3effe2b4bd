/*
 * EditText with a tap-to-clear icon on the right that masks an 11-character value as its first 4
 * characters, four stars and its last 3 while the field is unfocused. A TextWatcher stores every
 * edit as the real value and derives the display value from it. A focus listener shows the real
 * value on focus and the display value on blur, and shows the icon only while the field is focused
 * and not empty.
 */
package com.taldenor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class AdCleanableEditText extends EditText {
	private Drawable mClearIcon;
	private boolean mHasFocus;
	private boolean mDisplayClearFlag = true;

	private String realValue = "";
	private String displayValue = "";
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (mHasFocus) {
				setClearIconVisible(s.length() > 0);
			}
			// Masked text written back by showRealValue(false) also comes through here, and
			// setRealValue ignores it because it contains a star.
			setRealValue(s.toString());
			if (s.length() == 11) {
				setDisplayValue(convertStrToStar(s.toString()));
			} else {
				setDisplayValue(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			mHasFocus = hasFocus;
			if (mHasFocus) {
				setClearIconVisible(getText().length() > 0);
			} else {
				setClearIconVisible(false);
			}
			
			if (mHasFocus) {
				showRealValue(true);
			} else {
				showRealValue(false);
			}
			
		}
	};

	/**
	 * 将手机号中间四位替换为星号
	 */
	public String convertStrToStar(String mPhoneNum) {
		// Input too short makes substring throw, and the result is an empty string. Longer input
		// keeps only positions 0-3 and 8-10, so "abcdefghijk" becomes "abcd****ijk".
		String mResult = "";
		try {
			String pre = mPhoneNum.substring(0, 4);
			String mid = "****";
			String post = mPhoneNum.substring(8, 11);
			mResult = pre + mid + post;
		} catch (Exception e) {
		}
		return mResult;
	}

	/**
	 * super.setText still fires mTextWatcher, so the stored values are recomputed from the text
	 * shown.
	 */
	public void showRealValue(Boolean mIsShowRealValue) {
		if( mIsShowRealValue ){
			super.setText(getRealValue());
		} else {
			super.setText(getDisplayValue());
		}
	}

	public void setDisplayValue(String mDisplayValue) {
		displayValue = mDisplayValue;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	/**
	 * 用户输入的原始字符串，含星号时不更新
	 */
	public void setRealValue(String mRealValue) {
		if (!mRealValue.contains("*")) {
			realValue = mRealValue;
		}
	}

	public String getRealValue() {
		return realValue;
	}
	
	public AdCleanableEditText(Context context) {
		this(context, null);
	}
	
	public AdCleanableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public AdCleanableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		mClearIcon = getCompoundDrawables()[2];
		if (mClearIcon == null) {
			mClearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
		}
		
		// setCompoundDrawables uses the drawable's own bounds, so they must be set before the
		// drawable is attached.
		mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(),
				mClearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(mTextWatcher);
		setOnFocusChangeListener(mFocusChangeListener);
		
	}

	/**
	 * Only stores values, and the shown text changes on the next focus change. Input shorter than
	 * 11 characters gives an empty display value.
	 */
	public void setTextInfomation(String mInfomation) {

		setRealValue(mInfomation);
		setDisplayValue(convertStrToStar(mInfomation));

	}
	
	private void setClearIconVisible(boolean visible) {
		if( mDisplayClearFlag){
			Drawable mClearIcon2 = visible ? mClearIcon : null;
			Drawable[] cd = getCompoundDrawables();
			setCompoundDrawables(cd[0], cd[1], mClearIcon2, cd[3]);
		}
	}
	
	/**
	 * Updates the focus state and the icon like mFocusChangeListener but does not swap between
	 * real and display text.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		mHasFocus = hasFocus;
		if (mHasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// True when the tap lands between the right edge of the text area and the right
				// padding, which is the icon's area.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// Clearing goes through mTextWatcher, which resets both the real and the
					// display value to empty.
					setText("");
				}
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * whether the clear icon may be shown
	 * @param mDisplayClearFlag, true or false
	 */
	public void setDisplayClearFlag(boolean mDisplayClearFlag) {
		this.mDisplayClearFlag = mDisplayClearFlag;
	}
	
	
}
