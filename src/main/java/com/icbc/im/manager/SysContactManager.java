/*
 * Tracks phone-book contacts as a list plus a map from phone number to contact, with map reads
 * guarded by a private lock. observeSysPhoneBook registers a ContentObserver on the phone data
 * URI, and every change notification calls checkSysPhoneBook(true).
 */
package com.icbc.im.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.ContactsContract;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SysContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysContactManager {

    private boolean isLoaded = false;

	/**
	 * Returned directly by getContacts and read by getContactByID without the lock.
	 */
	private List<SysContact> mContacts = new ArrayList<SysContact>();
	private Map<Long, SysContact> mPhone2Contact = new HashMap<Long, SysContact>();
	/**
	 * Guards mPhone2Contact reads in getContact and the body of loadSysContacts.
	 */
	private Object lock = new Object();

    private String nameCache = null;
    private String phoneCache = null;
    /**
     * Constructed with a null Handler, so Android calls onChange directly on the thread that
     * delivers the notification, not on the main thread.
     */
    private ContentObserver mContentObserver = new MyContentObserver();
    /**
     * Read when the manager is constructed, so the IMApp instance must already exist by then.
     */
    private Context mContext = IMApp.getInstance().getApplicationContext();

	/**
	 * notifyForDescendants is false, so only changes reported for this exact URI are delivered.
	 * Any registration exception is discarded and leaves no observer registered.
	 */
	public void observeSysPhoneBook() {
		try {
			mContext.getContentResolver().registerContentObserver(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false, mContentObserver);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the internal list itself, so callers share it with this manager.
	 */
	public List<SysContact> getContacts() {
		return mContacts;
	}

	/**
	 * Returns null for a number with no mapped contact.
	 */
	public SysContact getContact(Long phone) {
	    synchronized (lock) {
 			SysContact contact = mPhone2Contact.get(phone);
	        return contact;
	    }
	}

	@Deprecated
	public List<SysContact> getContactList(Long phoneNum) {
		return null;
	}

	/**
	 * Scans from the end, so if several contacts share the id, the last one in the list is
	 * returned. An empty list returns null.
	 */
	public SysContact getContactByID(long phoneID) {
		if (!mContacts.isEmpty()) {
			for (int i = mContacts.size() - 1; i >= 0; i--) {
				if (phoneID == mContacts.get(i).mPhoneID) {
					return mContacts.get(i);
				}
			}
		} else {
			return null;
		}
		return null;
	}

	private void loadSysContacts() {
		loadSysContacts(null);
	}

	private void reloadSysContacts(List<SysContact> newContacts) {
        loadSysContacts(newContacts);
	}

	private void loadSysContacts(List<SysContact> newContacts) {
	    synchronized (lock) {
        }
	}

    private String getNameCache(List<SysContact> newContacts) {
        return "";
    }

    private String getPhoneCache(List<SysContact> newContacts) {
        return "";
    }

	public void checkSysPhoneBook(boolean synchronize) {
    }

	private class MyContentObserver extends ContentObserver {
		public MyContentObserver() {
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
		    checkSysPhoneBook(true);
		}
	}
}
