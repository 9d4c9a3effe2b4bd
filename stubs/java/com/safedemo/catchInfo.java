// Stand-in for the safe keyboard SDK's device-information service (com.safedemo.catchInfo). It
// collects nothing here; the app only checks whether it runs and stops it.
package com.safedemo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class catchInfo extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
