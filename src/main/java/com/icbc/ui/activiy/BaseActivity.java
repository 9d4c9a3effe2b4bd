/*
 * Activity base built on SlidingActivity; its onCreate only defers to the superclass.
 */
package com.icbc.ui.activiy;

import android.os.Bundle;

import com.icbc.widget.slidingmenu.SlidingActivity;

public class BaseActivity extends SlidingActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
}
