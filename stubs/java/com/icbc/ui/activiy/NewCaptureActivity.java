package com.icbc.ui.activiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.icbc.emallmobile.R;

/**
 * Stand-in for the QR scan screen: the camera is a device this machine doesn't have and its frames
 * can't be decoded here, so the text the camera would read is typed into the viewfinder's box.
 * "确定" hands it back as the scan's result (result code 0x6000, extra "result"); back cancels.
 */
public class NewCaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbar_qr_capture);
		final EditText code = (EditText) findViewById(R.id.et_scan_code);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_scan_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", code.getText().toString().trim());
				setResult(0x6000, data);
				finish();
			}
		});
	}
}
