/*
 * Queries the phone-number table of the contacts provider for the display name and number, and
 * turns each row into a ContactInfo. A contact with two numbers therefore appears twice.
 */
package com.icbc.product.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.icbc.product.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone book (READ_CONTACTS): one entry per phone number, with its contact's name.
 */
public class ContactInfoUtils {

	public static List<ContactInfo> getAllContacts(Context context) {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor gives an empty list rather than null.
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				// Columns 0 and 1 follow the projection order: name, then number.
				contacts.add(new ContactInfo(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}
}
