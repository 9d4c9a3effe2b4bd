package com.icbc.component.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;

import com.icbc.component.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EpayPasswordEditTextTest {

	/** The e-pay keyboard shows; its keys fill the focused field's six boxes; delete takes the last back. */
	@Test
	public void keyboardKeysFillThePasswordBoxes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View panel = activity.getLayoutInflater().inflate(R.layout.view_control_verify_staticpwdinput, null);
		activity.setContentView(panel);
		EpayPasswordEditText field = (EpayPasswordEditText) panel.findViewById(R.id.epayPasswordEditText);
		EpayPasswordKeyboardView keyboard = (EpayPasswordKeyboardView) panel.findViewById(R.id.epayPasswordKeyboardView);
		field.setKeyboardView(keyboard);
		field.requestFocus();
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		// laid out and drawn as the user sees it, the delete key with its own background
		shadowOf(Looper.getMainLooper()).idle();
		keyboard.draw(new Canvas(Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888)));
		KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(keyboard, "getOnKeyboardActionListener");
		for (char c : "1357902".toCharArray()) {
			keys.onKey(c, new int[] { c });
		}
		assertEquals("135790", field.getInputText());
		keys.onKey(Keyboard.KEYCODE_DELETE, null);
		keys.onKey(-2, null);
		assertEquals("13579", field.getInputText());
	}
}
