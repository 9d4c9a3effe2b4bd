/*
 * Plain Activity base for non-fragment screens; its onCreate adds nothing beyond the framework
 * call.
 */
package com.icbc.ui.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the shop's plain (non-fragment) screens.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
