/*
 * RoboActivity base, so subclasses get RoboGuice injection; its onCreate only calls the
 * superclass.
 */
package com.icbc.ui.base;

import android.os.Bundle;

import roboguice.activity.RoboActivity;

/**
 * Base of the shop's screens that use RoboGuice injection.
 */
public class BaseRoboActivity extends RoboActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
