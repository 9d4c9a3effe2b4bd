/*
 * Checks that DialogUtils.createConfirmDialog wires its buttons to DialogListener. The positive
 * button calls positive and the negative button calls negative, each with the id the dialog was
 * created with, and either click closes the dialog.
 */
package com.icbc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

	@Test
	public void confirmDialogReportsTheChosenButtonWithItsId() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {
			@Override
			public void positive(int id) {
				calls.add("positive" + id);
			}

			@Override
			public void negative(int id) {
				calls.add("negative" + id);
			}
		};

		// Dialog 1 is answered with its positive button and dialog 2 with its negative one, so the
		// recorded order and ids show both the button mapping and that ids stay with their own
		// dialog.
		AlertDialog ok = (AlertDialog) new DialogUtils(activity).createConfirmDialog(1, "t", "m", "确定", "取消", listener);
		ok.show();
		ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog cancel = (AlertDialog) new DialogUtils(activity).createConfirmDialog(2, "t", "m", "确定", "取消", listener);
		cancel.show();
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs any click handling posted to the main looper before the recorded calls are read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[positive1, negative2]", calls.toString());
		assertFalse(ok.isShowing() || cancel.isShowing());
	}
}
