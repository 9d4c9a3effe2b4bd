package com.icbc.im.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.icbc.im.application.IMApp;
import com.icbc.im.lite.service.IMLiteService;
import com.icbc.im.manager.CinClientManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.http.StandInServer;
import stubs.im.ImServer;

/** The connectivity broadcast as the manifest delivers it, with the IM logged on to both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {
	private StandInServer http;
	private ImServer im;
	private Application app;

	@Before
	public void logOn() throws Exception {
		http = StandInServer.start();
		im = ImServer.start();
		app = RuntimeEnvironment.getApplication();
		IMLiteService.getInstance().initIMLite(1, app, "1001", 0L);
		await(() -> IMApp.getInstance().getCinClientManager().isLogonOK() && IMApp.mNetWorkState.isNetworkConnected());
	}

	@After
	public void stop() throws Exception {
		IMLiteService.getInstance().quit();
		im.stop();
		http.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Wi-Fi connected or not, broadcast as a connectivity change and settled past the receiver's delay. */
	private void changeNetwork(boolean wifi) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, wifi, state);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		cm.setActiveNetworkInfo(wifi ? info : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
	}

	/** With the network lost the state turns bad; with Wi-Fi back the client logs on again. */
	@Test
	public void lostAndBackNetworkLogsOnAgain() throws Exception {
		CinClientManager client = IMApp.getInstance().getCinClientManager();
		changeNetwork(false);
		assertEquals(NetworkState.NETWORK_STATE_BAD, IMApp.mNetWorkState.getNetworkState());

		changeNetwork(true);
		assertEquals(NetworkState.NETWORK_TYPE_WIFI, IMApp.mNetWorkState.getNetworkType());
		await(() -> client.isLogonOK() && IMApp.mNetWorkState.isNetworkConnected());
	}
}
