/*
 * Text view that underlines its text by default; the underline is skipped only when index 0 of the
 * EBDPAbtNoticeTextView styleable is set to false, and an absent attribute counts as true.
 */
package com.ixlafen.about.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixlafen.about.R;

/**
 * 默认带下划线的TextView
 */
public class NoticeTextView extends TextView{
	public NoticeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EBDPAbtNoticeTextView);
		boolean isSetUnderline = array.getBoolean(0, true);
		array.recycle();
		
		if(isSetUnderline){
			this.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}
}
