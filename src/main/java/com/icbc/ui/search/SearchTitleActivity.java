/*
 * Hosts SearchTitleFragment in R.id.search_fragment. When a started activity returns one of three
 * specific result codes, it passes the same code on to its own caller and finishes; any other
 * result code leaves it open.
 */
package com.icbc.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseFragmentActivity;

public class SearchTitleActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		SearchTitleFragment commitFagment = new SearchTitleFragment();
		ft.replace(R.id.search_fragment, commitFagment);
		ft.commit();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (24577 == resultCode) {
			setResult(24577);
			finish();
		}else if(24578 == resultCode){
			setResult(24578);
			finish();
		}else if(3000 == resultCode){
			setResult(3000);
			finish();
		}
	}

}
