/*
 * Starts WelcomePageActivity with a chosen package signature and reads which activity the splash
 * hands over to; a StandInServer runs around each test. startSignedWith is the common path: it
 * writes the signature into the package manager's package info, builds the splash and pumps the
 * main looper until the splash finishes. The "showNavi" shared preference, the ad cache directory
 * and the static PhoneApplication.cartNum decide where the splash goes and what the main screen's
 * badge shows. Checks read the application shadow's queue of started activities in order.
 */
package com.icbc.ui.activiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.ImageView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.icbc.PhoneApplication;
import com.icbc.emallmobile.R;
import com.icbc.product.ui.ProductDetailTest;
import com.icbc.ui.fragemnt.MyShopTabFragment;
import com.icbc.utils.SharedPrefUtils;

import com.icbc.emallmobile.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.http.Data;
import stubs.http.StandInServer;

/** The splash against the mall stand-in: the signature check (the release certificate leads on, another is refused), the cart count of the guest cart, and a cached ad on the next start. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest {

	private StandInServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void releaseSignatureLeadsOnToTheGuideThenToTheMainScreen() throws Exception {
		SharedPrefUtils.writeBooleanSharedPref(app, "showNavi", true);// a first launch: the guide not seen yet
		WelcomePageActivity splash = startSignedWith(new Data("stubs/data").text("release-certificate.hex"));
		// With showNavi true the splash hands over to SplashScreenADActivity and finishes itself.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreenADActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// the guide has been seen: the next start goes to the main screen (no ad cached)
		startSignedWith(new Data("stubs/data").text("release-certificate.hex"));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void secondLaunchShowsTheCachedAdThenTheMainScreen() throws Exception {
		startSignedWith(new Data("stubs/data").text("release-certificate.hex"));
		// Drops the first launch's start, so the getNextStartedActivity below sees only the second
		// launch.
		shadowOf(app).clearNextStartedActivities();
		// the home tab caches the mall's start-up ad
		Robolectric.buildActivity(MainActivity.class).setup();
		// The ad is cached as a file in the IcbcMallWellcome folder of the cache directory. The
		// loop waits up to 400 rounds of 50 ms, about 20 s, for a first file of non-zero length,
		// idling the main looper each round.
		File ads = new File(app.getCacheDir(), "IcbcMallWellcome");
		for (int i = 0; i < 400 && (ads.listFiles().length == 0 || ads.listFiles()[0].length() == 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(300); // the download thread finishes writing the picture

		startSignedWith(new Data("stubs/data").text("release-certificate.hex"));
		// With a picture cached, the splash goes to AdActivity instead of MainActivity.
		Intent ad = shadowOf(app).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		AdActivity shown = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
		assertNotNull(((ImageView) shown.findViewById(R.id.iv_ad)).getDrawable());
		// Three seconds of looper time let the ad run out, after which the main screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherSignatureClosesTheApp() throws Exception {
		// A certificate that differs from the release one: the splash finishes and starts nothing.
		WelcomePageActivity splash = startSignedWith("30820122300d06092a864886f70d01010105000382010f00");
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void launchBadgeShowsTheGuestCartAndNotTheCartOfAUserWhoLoggedOut() throws Exception {
		SharedPrefUtils.writeBooleanSharedPref(app, "showNavi", false);// the guide has been seen
		// The guest cart holds 2 pieces before anyone logs in.
		ProductDetailTest.addToCart(ProductDetailTest.openBeddingSku(), 2);// a guest adds two pieces natively
		assertEquals("2", launchBadge());

		RechargeActivityTest.logIn("0200000000000001");// zhangsan (3 pieces in carts.json) logs in from the recharge cell
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab index 3 is the my-shop page. Its logout link is handed to the web view client as a
		// tap on the page would be.
		WebView myShop = MainActivityTest.touchTab(main, 3, MyShopTabFragment.class);
		shadowOf(myShop).getWebViewClient().shouldOverrideUrlLoading(myShop, MainActivityTest.link(MainActivityTest.page(myShop), "[^\"]*j_spring_security_logout"));
		// lisi logs in on the my-shop page
		shadowOf(myShop).getWebViewClient().shouldOverrideUrlLoading(myShop, MainActivityTest.link(MainActivityTest.page(myShop), "[^\"]*/phonelogin"));
		Intent login = shadowOf(main).getNextStartedActivity();
		LoginActivity loggedIn = LoginActivityTest.login(login, "lisi", "lisi888");
		// The login result is passed back to the main screen as if LoginActivity had returned, and
		// the looper then runs its handling.
		shadowOf(main).receiveResult(login, shadowOf(loggedIn).getResultCode(), shadowOf(loggedIn).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		// After one user logs out and another logs in, a fresh start still shows the guest cart's
		// 2.
		assertEquals("2", launchBadge());
	}

	/** A new start of the app (its cart count begins at "0"): the cart badge of the main screen it reaches, "" when hidden. */
	private String launchBadge() throws Exception {
		// cartNum is a static field and survives between starts within one test, so it is reset to
		// the "0" a new start begins with.
		PhoneApplication.cartNum = "0";
		// Clears earlier starts, so the intent used below is the one from this launch.
		shadowOf(app).clearNextStartedActivities();
		startSignedWith(new Data("stubs/data").text("release-certificate.hex"));
		// The main screen is built from the splash's own intent, so any extras the splash sets
		// reach MainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TextView badge = (TextView) main.findViewById(R.id.cart_num);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	private WelcomePageActivity startSignedWith(String certificateHex) throws Exception {
		// Replaces the signatures of the package info that the package manager hands out for this
		// app, before the splash is created.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(certificateHex) };
		WelcomePageActivity splash = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
		// Each round runs up to 100 ms of looper time and sleeps 50 ms, so work on other threads
		// can post back; after 100 rounds the splash is returned even if it has not finished.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return splash;
	}
}
