/*
 * Sets the installed versionCode, opens the About screen, clicks its check-update row and polls
 * until a dialog or toast shows. Version 1 brings the update dialog and version 2 only the
 * up-to-date toast. Accepting the dialog must end in an install intent whose content URI yields
 * the expected APK bytes.
 */
package com.ixlafen.about.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.icbc.HttpStandInTest;
import com.icbc.emallmobile.R;
import com.icbc.service.ActivityDataImpl;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.http.Data;

/** About's check-update row, as native://newAbout opens it, against the release the stand-in reports (version 2). */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest extends HttpStandInTest {

	private static void checkUpdateWithInstalledVersion(int versionCode) throws Exception {
		// GET_PROVIDERS and GET_META_DATA fetch the providers and meta-data as well, so
		// reinstalling this info keeps them while only versionCode changes.
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.icbc.emallmobile",
				PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("data", new ActivityDataImpl());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		ListView list = (ListView) about.findViewById(R.id.ebdpabt_about_list);
		// Rows are matched by their holder's type, not by position, and the matching row is
		// clicked.
		for (int row = 0; row < list.getChildCount(); row++) {
			if (((AboutListAdapter.Holder) list.getChildAt(row).getTag()).type == AboutListAdapter.AboutListItemType.CHECK_UPDATE) {
				list.performItemClick(list.getChildAt(row), row, 0);
			}
		}
		// Up to 100 passes, about 5 s of looper time plus 5 s of sleep, stopping once a dialog or
		// toast appears.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	@Test
	public void aNewerReleaseIsOfferedTheSameIsNot() throws Exception {
		checkUpdateWithInstalledVersion(1);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("立即更新", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		offer.dismiss();
		// Cleared so the next run's null check sees only dialogs that run creates.
		ShadowAlertDialog.reset();

		checkUpdateWithInstalledVersion(2);
		// Installed 2 equals the reported release, which is not newer, so no dialog opens.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAcceptedUpdateDownloadsTheReleaseAndAsksToInstallIt() throws Exception {
		checkUpdateWithInstalledVersion(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// The download runs on its own thread, so each pass sleeps, runs posted work and checks
		// for a started activity.
		for (int i = 0; i < 100 && install == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}

		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the installer, another app, reads it through the content URI that the intent lets it read
		assertEquals("content", install.getData().getScheme());
		// The mask isolates the read grant; other flags such as NEW_TASK may also be set.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try (InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
			// The bytes read back through the content URI must equal the test data file, so the
			// whole download reached the cached file.
			assertArrayEquals(new Data("stubs/data").bytes("ShopApp.apk"), apk.readAllBytes());
		}
	}
}
