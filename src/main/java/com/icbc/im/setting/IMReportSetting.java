/*
 * Persists a map of integer pairs as one string preference. The map is Java-serialized, encoded
 * with CinBase64 and stored under REPORT_STTINGS_DATA. loadData and saveData delegate to readData
 * and writeData, and the get and set methods hold the in-memory map between those calls.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.utils.CinBase64;
import com.icbc.im.utils.android.SharedPreferenceUtil;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

public class IMReportSetting extends BaseSetting {

	// ----------------------------------------- variable
	private SharedPreferenceUtil mSharedPreferenceUtil;
	/**
	 * Null until loadData or setReportData runs. loadData sets it back to null when nothing can be
	 * read.
	 */
	private HashMap<Integer, Integer> data = null;

	// ----------------------------------------- method
	/**
	 * constructor
	 *
	 * @param context
	 * @param filePath
	 */
	public IMReportSetting(Context context, String filePath) {
		mSharedPreferenceUtil = new SharedPreferenceUtil(context, filePath);
	}

	@Override
	public void loadData() {
		data = readData();
	}

	@Override
	public void saveData() {
		writeData();
	}

	public void setReportData(HashMap<Integer, Integer> data) {
		// Stores the caller's map reference itself, so later changes made by the caller are what
		// writeData serializes.
		this.data = data;
	}

	/**
	 * @return the report hashmap data
	 */
	public HashMap<Integer, Integer> getReportData() {
		// Returns the held reference, not a copy.
		return this.data;
	}

	/**
	 * read hashmap data from sharepreference
	 *
	 * @return the hashmap of data
	 */
	public HashMap<Integer, Integer> readData() {
		// Returns null when the stored string is empty, or when decoding or deserialization
		// throws. Checked exceptions are printed, not rethrown.
		HashMap<Integer, Integer> data = null;

		String wordBase64 = mSharedPreferenceUtil.getStringValue("REPORT_STTINGS_DATA", "");
		if (!LocalStringUtils.isEmpty(wordBase64)) {
			byte[] base64Bytes = CinBase64.decode(wordBase64);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				// The cast is unchecked, so a stored object of another type fails here with a
				// ClassCastException, which none of these catch blocks handles.
				data = (HashMap<Integer, Integer>) ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		return data;
	}

	/**
	 * write hashmap data into sharepreference
	 */

	public void writeData() {
		// A null or empty map writes null instead of an encoded string.
		if (data != null && !data.isEmpty()) {
			String dataBase64 = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(data);
				dataBase64 = CinBase64.encode(baos.toByteArray());
				// If serialization throws, the exception is printed and no write happens, so the
				// stored string keeps its previous value.
				mSharedPreferenceUtil.writeStringValue("REPORT_STTINGS_DATA", dataBase64);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			mSharedPreferenceUtil.writeStringValue("REPORT_STTINGS_DATA", null);
		}

	}

}
