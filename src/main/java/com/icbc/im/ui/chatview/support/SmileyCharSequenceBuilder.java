/*
 * Wraps message text in a mutable spannable and keeps a separate shown length, which starts as the
 * full character count and changes only through setLength; the text's own length never follows it.
 */
package com.icbc.im.ui.chatview.support;

import android.text.SpannableStringBuilder;

/**
 * The text of a message with its smiley codes covered by image spans (SmileyManager).
 * setLength records how many characters the text shows once each smiley counts as one; the text
 * itself keeps all its characters, since the spans still cover the codes' original ranges.
 */
public class SmileyCharSequenceBuilder extends SpannableStringBuilder {
	private int mShownLength;

	public SmileyCharSequenceBuilder(CharSequence text) {
		super(text);
		mShownLength = text.length();
	}

	public void setLength(int shownLength) {
		mShownLength = shownLength;
	}
}
