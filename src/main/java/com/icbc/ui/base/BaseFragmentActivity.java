/*
 * FragmentActivity base for screens hosting support fragments; its onCreate adds nothing beyond
 * the framework call.
 */
package com.icbc.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the shop's screens that host support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
