/*
 * Shows a SearchCatergoaryFragment in the search_fragment container and passes the result codes
 * 3000, 24577 and 24578 from child activities back to its own caller, finishing itself for each.
 */
package com.icbc.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseFragmentActivity;

/**
 * 搜索页面
 * 
 */
public class SearchCatergoaryActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		SearchCatergoaryFragment commitFagment = new SearchCatergoaryFragment();
		ft.replace(R.id.search_fragment, commitFagment);
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

       // Each listed code is copied as this activity's result before it finishes; any other code
       // leaves the screen open.
       if(resultCode==3000){
			setResult(3000);
	    	finish();
		}else if(24577 == resultCode){
			setResult(24577);
			finish();
		}else if(24578 == resultCode){
			setResult(24578);
			finish();
		}
	}


}
