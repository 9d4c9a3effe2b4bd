// Stand-in for the safe keyboard SDK's e-pay device binding store (com.utils.BindDevice): the
// customers whose e-pay password is bound to this device, kept in the app's SharedPreferences.
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindDevice {
	private static final String PREFS = "bind_device";
	private static final String KEY = "clients";
	private final Context mContext;
	private final SharedPreferences mPrefs;

	public BindDevice(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** JSON array of {cisnum, epaymobile, devicehardid, devicename, defaultflag}; "[]" when none. */
	public String getInfoJsonStr() {
		return mPrefs.getString(KEY, "[]");
	}

	/** Binds a customer (or updates its mobile) and makes it the default one. */
	public boolean insertClientInfo(String cisnum, String epaymobile) {
		try {
			JSONArray old = new JSONArray(getInfoJsonStr());
			JSONArray now = new JSONArray();
			for (int i = 0; i < old.length(); i++) {
				JSONObject o = old.getJSONObject(i);
				if (!cisnum.equals(o.getString("cisnum"))) {
					o.put("defaultflag", "0");
					now.put(o);
				}
			}
			JSONObject o = new JSONObject();
			o.put("cisnum", cisnum);
			o.put("epaymobile", epaymobile);
			o.put("devicehardid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
			o.put("devicename", Build.MODEL);
			o.put("defaultflag", "1");
			now.put(o);
			return mPrefs.edit().putString(KEY, now.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}

	/** Removes a customer's binding; false when it was not bound. */
	public boolean deleteSoftInfoByClientNum(String cisnum) {
		try {
			JSONArray old = new JSONArray(getInfoJsonStr());
			JSONArray now = new JSONArray();
			for (int i = 0; i < old.length(); i++) {
				if (!cisnum.equals(old.getJSONObject(i).getString("cisnum"))) {
					now.put(old.getJSONObject(i));
				}
			}
			return now.length() < old.length() && mPrefs.edit().putString(KEY, now.toString()).commit();
		} catch (JSONException e) {
			return false;
		}
	}
}
