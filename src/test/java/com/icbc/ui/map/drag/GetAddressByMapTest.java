/*
 * Builds GetAddressByMap with an address's parts as extras, then checks the address field, a
 * located address and what confirm returns under "result".
 */
package com.icbc.ui.map.drag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.icbc.emallmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking an address on the map returns it to the order page as "result". */
@RunWith(RobolectricTestRunner.class)
public class GetAddressByMapTest {

	@Test
	public void locatingFillsTheAddressAndConfirmReturnsIt() {
		Intent intent = new Intent().putExtra("hotel_city", "北京市").putExtra("hotel_area", "朝阳区")
				.putExtra("hotel_street", "建国路1号").putExtra("hotel_name", "建国路1号");
		GetAddressByMap activity = Robolectric.buildActivity(GetAddressByMap.class, intent).setup().get();
		EditText address = (EditText) activity.findViewById(R.id.map_address_edit);
		// The expected text is the city, area and street extras joined with no separator.
		assertEquals("北京市朝阳区建国路1号", address.getText().toString());

		// the stand-in device stands at 39.915,116.404 (stubs/data/location.properties)
		activity.findViewById(R.id.location).performClick();
		// Idling the looper lets the location result replace the field's text with the city.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", address.getText().toString());

		activity.findViewById(R.id.map_address_confirm).performClick();
		// Confirm sets RESULT_OK and returns the field's current text, not the original extras.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("北京", shadowOf(activity).getResultIntent().getStringExtra("result"));
	}
}
