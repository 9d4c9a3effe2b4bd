/*
 * Shows all platforms from the "platform" extra, a JSON array parsed into Product once in
 * onCreate, as a grid that the anonymous adapter fills from items. A tap opens either the recharge
 * screen or a menu-capable WebView for the item's action URL, always for a result. When that child
 * returns 0x6001 or 0x6002, the code is passed up with setResult and this screen finishes, so
 * MainActivity's onActivityResult can switch tabs.
 */
package com.icbc.ui.activiy;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.icbc.PhoneApplication;
import com.icbc.bean.Product;
import com.icbc.emallmobile.R;

/**
 * 开放平台：首页平台格子超过八个时的“更多”页面，列出extra platform（JSON）中的全部平台。
 */
public class PlatformActivity extends Activity {
	private List<Product> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platform);
		items = JSON.parseArray(getIntent().getStringExtra("platform"), Product.class);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView gridView = (GridView) findViewById(R.id.gv_platform);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when one is given; the text and image are set every time, so
				// a recycled cell never shows the old item.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.activity_platform_item, parent, false);
				}
				((TextView) convertView.findViewById(R.id.tv_platform)).setText(items.get(position).getTitleName());
				PhoneApplication.mImageLoader.displayImage(items.get(position).getImgUrl(),
						(ImageView) convertView.findViewById(R.id.iv_platform), PhoneApplication.mOptions);
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String action = items.get(position).getAction();
				Intent intent = new Intent();
				// Matching is by substring, so an action URL with extra query text still opens the
				// recharge screen, which gets no extras.
				if (action.contains("/mobile/mobileRecharge/mobileCharge")) {
					intent.setClass(PlatformActivity.this, RechargeActivity.class);
				} else {
					intent.setClass(PlatformActivity.this, WebViewCanShowMenu.class);
					intent.putExtra("httpurl", action);
				}
				// Request code 1 is not checked in onActivityResult; only the result code matters.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 子页面要求回首页/购物车时交给首页处理
		if (resultCode == 0x6001 || resultCode == 0x6002) {
			setResult(resultCode);
			finish();
		}
	}
}
