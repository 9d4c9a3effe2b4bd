/*
 * Hosts the cart order-commit fragment in the order layout, and closes itself when a screen it
 * started returns certain result codes, so those outcomes reach the screen that opened it.
 */
package com.icbc.ui.activiy;

import android.content.Intent;
import android.os.Bundle;

import com.icbc.emallmobile.R;
import com.icbc.ui.base.BaseRoboFragmentActivity;
import com.icbc.ui.shoppingcart.ShoppingCartCommitFagment;

/**
 * 购物车提交订单页面：承载ShoppingCartCommitFagment（intent中的result为订单参数）。
 */
public class ShoppingCartCommitActivity extends BaseRoboFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.order_fragment, new ShoppingCartCommitFagment()).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 24577 and 24578 are passed back to the caller unchanged before finishing. Code
		// 34840 only finishes, without setting a result. Any other code keeps this screen open.
		if (resultCode == 24577) {
			setResult(24577);
			finish();
		} else if (24578 == resultCode) {
			setResult(24578);
			finish();
		} else if (resultCode == 34840) {
			finish();
		}
	}
}
