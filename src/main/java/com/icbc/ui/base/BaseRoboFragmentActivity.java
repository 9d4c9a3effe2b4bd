/*
 * RoboFragmentActivity base that combines RoboGuice injection with support fragments, as used by
 * the cart commit screen; its onCreate only calls the superclass.
 */
package com.icbc.ui.base;

import android.os.Bundle;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the shop's fragment screens that use RoboGuice injection (@InjectView).
 */
public class BaseRoboFragmentActivity extends RoboFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
