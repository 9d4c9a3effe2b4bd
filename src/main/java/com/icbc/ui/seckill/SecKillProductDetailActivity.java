/*
 * Hosts the seckill product detail fragment in its container.
 */
package com.icbc.ui.seckill;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.icbc.emallmobile.R;

/**
 * 秒杀商品详情页：承载 SecKillProductDetailFragment，后者从本页的 httpurl 取活动编号。
 */
public class SecKillProductDetailActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sec_kill_main_layout);
		// After recreation the fragment manager restores the existing fragment, so adding it only
		// on a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.sec_kill_main_container, SecKillProductDetailFragment.newInstance(0))
					.commit();
		}
	}

}
