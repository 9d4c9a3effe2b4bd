/*
 * Replaces MediaScannerConnection's connect, disconnect, isConnected and scanFile with a connected
 * flag and a direct insert into the content resolver. Callbacks to the connection's client run
 * synchronously, inside connect and scanFile.
 */
package com.icbc;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host part (named in robolectric.properties): the device's media scanner. Surefire runs without
 * Robolectric's fake media store, so a MediaScannerConnection finds no media provider to connect to;
 * here it connects, and a scanned file is registered with the media store by its path, as the album
 * jobs register theirs, and the client is told its uri.
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerShadow extends ShadowMediaScannerConnection {
	@RealObject
	private MediaScannerConnection real;
	/**
	 * Set by connect, cleared by disconnect; scanFile requires it.
	 */
	private boolean connected;

	private MediaScannerConnection.MediaScannerConnectionClient client() {
		// Read from the real connection on each call, since the client is held there.
		return ReflectionHelpers.getField(real, "mClient");
	}

	@Implementation
	protected void connect() {
		// Set before the callback, so a client that scans from onMediaScannerConnected is already
		// connected.
		connected = true;
		if (client() != null) {
			client().onMediaScannerConnected();
		}
	}

	@Implementation
	protected void disconnect() {
		connected = false;
	}

	@Implementation
	protected boolean isConnected() {
		return connected;
	}

	@Implementation
	protected void scanFile(String path, String mimeType) {
		if (!connected) {
			throw new IllegalStateException("not connected to MediaScannerService");
		}
		ContentValues file = new ContentValues();
		file.put(MediaStore.MediaColumns.DATA, path);
		file.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		Context context = ReflectionHelpers.getField(real, "mContext");
		// The row holds only the path and mime type; whatever insert returns is passed on, null
		// included.
		Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), file);
		if (client() != null) {
			client().onScanCompleted(path, uri);
		}
	}
}
