/*
 * Delegates an instance lookup by class name to com.tdr.usbkey.TdrBank, casting the result to the
 * caller's type.
 */
package com.icbc.tdr.usbkey;

import android.content.Context;

public class TdrBank {
	@SuppressWarnings("unchecked")
	public static <T> T getInstance(Context context, String classname) throws Exception {
		return (T) com.tdr.usbkey.TdrBank.getInstance(context,classname);
	}
}
