// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): a location
// device whose position is a setting, the file named by the system property "baidu.location.file"
// (default stubs/data/location.properties) with keys latitude and longitude. Fixes are delivered on
// the main thread; with no readable setting the fix has type TypeServerError and no position.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mFix = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = readDevice();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
				l.onReceiveLocation(location);
			}
			if (mStarted && mOption.scanSpan >= 1000) {
				mMain.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mMain.post(mFix);
		}
	}

	public void stop() {
		mStarted = false;
		mMain.removeCallbacks(mFix);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void requestLocation() {
		if (mStarted) {
			mMain.removeCallbacks(mFix);
			mMain.post(mFix);
		}
	}

	private static BDLocation readDevice() {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("baidu.location.file",
				"stubs/data/location.properties"))) {
			p.load(in);
			// Always typed TypeGpsLocation, whereas the Baidu SDK reports TypeNetWorkLocation for
			// a network fix.
			return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(p.getProperty("latitude").trim()),
					Double.parseDouble(p.getProperty("longitude").trim()));
		} catch (Exception e) {
			return new BDLocation(BDLocation.TypeServerError, 0, 0);
		}
	}
}
