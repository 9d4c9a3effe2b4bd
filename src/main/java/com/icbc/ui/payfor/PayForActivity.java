/*
 * Shows the payment screen by placing a PayForFagment in order_fragment, and passes result codes
 * 24577 and 24578 from screens it starts on to its own caller.
 */
package com.icbc.ui.payfor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseRoboFragmentActivity;

/**
 * 商品支付页面
 */
public class PayForActivity extends BaseRoboFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		PayForFagment commitFagment = new PayForFagment();
		ft.replace(R.id.order_fragment, commitFagment);
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// super hands the result to the fragment first; either code then closes this screen with
		// that same code.
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 24577){
			setResult(24577);
			finish();
		}else if(24578 == resultCode){
			setResult(24578);
			finish();
		}
	}
	
	/**
	 * Left empty, so a back press at activity level does nothing.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
