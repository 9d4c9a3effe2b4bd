/*
 * Provides per-thread uncaught-exception handlers that end the process. The attached handler
 * releases the database pool and stops the catchInfo service, writes a crash file under
 * icbcim/crash on the SD card path holding a header line and the stack trace, then exits; the
 * unattached handler only stops the service and exits. Both are set on Thread.currentThread(), so
 * each thread to be covered must make the call itself.
 */
package com.icbc.im.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.lang.TimeUtils;
import com.safedemo.catchInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashReporter {
	private static Thread.UncaughtExceptionHandler mAttachHandler = new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Cleanup runs before any logging, so the database pool and service are released even
			// if the crash file cannot be opened.
			IMDBPool.clearInstance();
			closeRunningService();
			ex.printStackTrace();

			String dirName = SdcardUtils.getSDCardPathWithFileSeparators()
					+ "icbcim" + File.separator + "crash";
			File dir = new File(dirName);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			CharSequence time = TimeUtils
					.yyyy_MM_DD_HH_mm_format_forcrash(System
							.currentTimeMillis());

			// The file is named from the formatted crash time plus .txt; a second crash with the
			// same formatted time reuses the name, and PrintWriter truncates the existing file.
			String fileName = dirName + "/" + time + ".txt";
			File file = new File(fileName);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			PrintWriter ps = null;
			try {
				ps = new PrintWriter(file);
			} catch (FileNotFoundException e) {
				// If the file cannot be opened for writing, the process exits with nothing logged.
				System.exit(0);
				return;
			}

			UserCard selfContact = IMApp.getInstance().getContactManager()
					.getSelfCard();

			String msg = String.format("crashed by uncaught exception at "
					+ time + ", version is 1.0.0.0920, thread: %s\r\n",
					thread.getName());
			// When the user's own card is known, the header gains the environment key, mobile
			// number, nickname, user id, manufacturer and device model in front of the crash line.
			if (selfContact != null) {
				msg = "env=" + ConstantRegistLogon.env_key + " phonenum="
						+ selfContact.getMobile_no() + " name="
						+ selfContact.getNick_name() + " uid="
						+ selfContact.getUser_id() + " manufacturer="
						+ Build.MANUFACTURER + " device="
						+ Build.MODEL + " content=" + msg;
			}

			ps.write(msg);
			ex.printStackTrace(ps);
			ps.flush();
			ps.close();

			// Exits only after the writer is flushed and closed, so the report is complete on
			// disk.
			System.exit(0);
		}
	};

	private static Thread.UncaughtExceptionHandler mUnattachHandler = new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			closeRunningService();
			System.exit(0);
		}
	};

	public static void attachCurrentThreadUncatchExceptionHandler() {
		Thread.currentThread().setUncaughtExceptionHandler(mAttachHandler);
	}

	public static void unattachCurrentThreadUncatchExceptionHandler() {
		Thread.currentThread().setUncaughtExceptionHandler(mUnattachHandler);
	}

	public static void closeRunningService() {
		try {
			Context context = IMApp.getInstance().getApplicationContext();
			// Stops catchInfo only if ICBCUtil reports it running; any exception is swallowed so
			// the calling handler still reaches its exit.
			if (ICBCUtil.isServiceRunning(context, catchInfo.class)) {
				Intent intent = new Intent(context, catchInfo.class);
				context.stopService(intent);
			}
		} catch (Exception e) {
			return;
		}
	}
}
