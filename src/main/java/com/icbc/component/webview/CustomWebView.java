/*
 * Every constructor applies the same settings through init. The keyboard mode lives in one field
 * that onCreateInputConnection reads, and each change restarts input so the keyboard is rebuilt in
 * the new mode. callCustomAmountKeyBoard combines the switch with taking focus and showing the
 * keyboard.
 */
package com.icbc.component.webview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of the web bridge pages: JavaScript and DOM storage on, a user agent that starts
 * with the caller's mark, and an amount keyboard (the soft keyboard in decimal-number mode) that
 * a page can switch on for its amount fields.
 */
public class CustomWebView extends WebView {

	/** The page field the amount keyboard is switched on for, or null when it is off. */
	private String amountKeyBoardField;

	public CustomWebView(Context context) {
		super(context);
		init();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}

	/** Puts the mark in front of the default user agent. */
	public void setWebViewUserAgent(String userAgent) {
		WebSettings settings = getSettings();
		// The default agent is fetched fresh on each call rather than read from the current one.
		// Calling with "A" and then "B" gives "B " plus the default, so the marks do not stack.
		settings.setUserAgentString(userAgent + " " + WebSettings.getDefaultUserAgent(getContext()));
	}

	/** From now on the soft keyboard opens in amount mode, for the named field. */
	public void setUseAmountKeyBoard(String fieldName) {
		amountKeyBoardField = fieldName;
		// restartInput makes the input method ask for a new connection, so onCreateInputConnection
		// runs again with the new field value.
		restartInput();
	}

	/** Back to the ordinary keyboard. */
	public void cleanUseAmountKeyBoard() {
		amountKeyBoardField = null;
		restartInput();
	}

	/** Switches the amount keyboard on for the given field and shows it now. */
	public void callCustomAmountKeyBoard(String fieldName) {
		setUseAmountKeyBoard(fieldName);
		// The view takes focus first because the input method shows for the focused view.
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}

	private void restartInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.restartInput(this);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		if (amountKeyBoardField != null) {
			// Only whether the field is null matters here; its name is not used. The
			// decimal-number type replaces whatever type the super call put into outAttrs.
			outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}
		return connection;
	}
}
