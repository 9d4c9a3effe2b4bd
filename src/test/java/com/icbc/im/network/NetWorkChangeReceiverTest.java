/*
 * Checks how IMApp.mNetWorkState follows Android connectivity broadcasts while the IM client is
 * logged on. changeNetwork rewrites the Wi-Fi, mobile and active entries of the shadow
 * ConnectivityManager and sends CONNECTIVITY_ACTION to the application, so the receiver registered
 * in the manifest gets it. It then moves the main looper's clock on so that delayed work runs. The
 * Before hook waits until the state reports connected, so each test starts online.
 */
package com.icbc.im.network;

import static com.icbc.im.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.icbc.im.ImStandIns;
import com.icbc.im.application.IMApp;
import com.icbc.im.manager.CinClientManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connectivity broadcast as the manifest delivers it, with the IM logged on to both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {
	@Rule
	public final ImStandIns standIns = new ImStandIns();
	private Application app;

	@Before
	public void logOn() throws Exception {
		// The application is the one Robolectric built from the manifest, so broadcasts sent to it
		// reach the receivers registered there.
		app = RuntimeEnvironment.getApplication();
		standIns.logOn();
		// Logging on is asynchronous; the test waits until the network state agrees before
		// changing it.
		assertTrue(await(30, () -> IMApp.mNetWorkState.isNetworkConnected()));
	}

	/** Wi-Fi connected or not, broadcast as a connectivity change and settled past the receiver's delay. */
	private void changeNetwork(boolean wifi) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// The connected flag and both states follow the wifi argument, so the receiver reads one
		// consistent Wi-Fi picture.
		NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, wifi, state);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		// Mobile is always reported as disconnected, so only the Wi-Fi entry decides the outcome.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		// With Wi-Fi off there is no active network, which is what ConnectivityManager reports
		// when nothing is connected.
		cm.setActiveNetworkInfo(wifi ? info : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Seven seconds of main-looper time run every message posted for up to that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
	}

	/** With the network lost the state turns bad; with Wi-Fi back the client logs on again. */
	@Test
	public void lostAndBackNetworkLogsOnAgain() throws Exception {
		CinClientManager client = IMApp.getInstance().getCinClientManager();
		changeNetwork(false);
		// Losing the only network must turn the state bad, though the client may still think it is
		// logged on.
		assertEquals(NetworkState.NETWORK_STATE_BAD, IMApp.mNetWorkState.getNetworkState());

		changeNetwork(true);
		assertEquals(NetworkState.NETWORK_TYPE_WIFI, IMApp.mNetWorkState.getNetworkType());
		// Logging on again happens off the main looper, so the test polls both the client and the
		// network state.
		assertTrue(await(30, () -> client.isLogonOK() && IMApp.mNetWorkState.isNetworkConnected()));
	}
}
