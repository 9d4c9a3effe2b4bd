package com.icbc.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icbc.im.application.IMApp;
import com.icbc.im.lite.service.IMLiteService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.http.StandInServer;
import stubs.im.ImServer;

/** Test fixture: both stand-ins (HTTP and IM socket) running for one test, the IM quit after it. */
public class ImStandIns extends ExternalResource {
	public StandInServer http;
	public ImServer im;

	@Override
	protected void before() throws Throwable {
		http = StandInServer.start();
		im = ImServer.start();
	}

	@Override
	protected void after() {
		IMLiteService.getInstance().quit();
		try {
			im.stop();
		} catch (Exception e) {
			// already closed
		}
		http.stop();
	}

	/** The IM start without a store to open: shop user 1001 logged on to the stand-ins. */
	public void logOn() throws InterruptedException {
		IMLiteService.getInstance().initIMLite(1, RuntimeEnvironment.getApplication(), "1001", 0L);
		assertTrue(await(30, () -> IMApp.getInstance().getCinClientManager().isLogonOK()));
	}

	/** Runs the main looper until {@code done} holds or the seconds pass; says whether it holds. */
	public static boolean await(int seconds, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return done.getAsBoolean();
	}
}
