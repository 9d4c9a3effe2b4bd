/*
 * Activity that shows image folders in a grid through FolderAdapter. It uses the dark layout and
 * adapter mode "1" only when the intent extra ColorMode is "1". It adds itself to the shared
 * PublicWay.activityList. The back key and the top-left area both close it. When the screen
 * launched with request code 100 returns, it reports RESULT_OK and closes.
 */
package com.zalvolin.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvolin.photo.adapter.FolderAdapter;
import com.zalvolin.photo.util.PublicWay;
import com.zalvolin.photo.util.Res;

public class ImageFile extends Activity {
	private Button bt_cancel;
	private LinearLayout mBackLinearLayout;
	private FolderAdapter folderAdapter;
	private Context mContext;
	private String ColorMode = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			try {
				// A missing extra, any other value, or an exception while reading it all give the
				// light layout and mode "0".
				ColorMode = this.getIntent().getStringExtra("ColorMode");
				if(ColorMode != null && ColorMode.equals("1")){
					setContentView(Res.getLayoutID("plugin_camera_image_file_black"));
					folderAdapter = new FolderAdapter(ImageFile.this, "1");
				} else{
					setContentView(Res.getLayoutID("plugin_camera_image_file"));
					folderAdapter = new FolderAdapter(ImageFile.this, "0");
				}
			} catch (final Exception e) {
				setContentView(Res.getLayoutID("plugin_camera_image_file"));
				folderAdapter = new FolderAdapter(ImageFile.this, "0");
			}
			// Nothing shown here removes the activity from this static list.
			PublicWay.activityList.add(this);
			mContext = this;
			// The widget lookups rely on the layout chosen above already being set.
			mBackLinearLayout = (LinearLayout) this.findViewById(Res
					.getWidgetID("topleft_back_area"));
			mBackLinearLayout.setOnClickListener(new CancelListener());
			final GridView gridView = (GridView) findViewById(Res
					.getWidgetID("fileGridView"));
			final TextView headerTitle = (TextView) this
					.findViewById(Res.getWidgetID("headerTitle"));
			headerTitle.setText(Res.getString("photo"));
			gridView.setAdapter(folderAdapter);
		} catch (final Exception e) {
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only request code 100 is handled. Its resultCode and data are ignored, and an empty
		// intent is passed up so the caller sees success.
		switch (requestCode) {
		case 100:
			final Intent intent = new Intent();
		    this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;

		}

	}

	private class CancelListener implements View.OnClickListener {// 按钮监听

		public void onClick(final View v) {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Finishing here consumes the back key. All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
