/*
 * Registers Media as the MediaStore provider and then walks the picker. ImageFile lists folders
 * grouped by bucket name with their picture counts, and tapping a folder starts AlbumActivity for
 * a result with request code 100. Picking two pictures there and pressing OK puts them into
 * Bimp.tempSelectBitmap. AlbumActivity.InitForCount is called before the screens are built, and
 * the static selection is cleared first.
 */
package com.zalvolin.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.icbc.emallmobile.R;
import com.zalvolin.photo.util.Bimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The album picker as the feedback screen opens it: folders from the media store, then pictures. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickerTest {

	/** Test double of the device's media store with three pictures in two folders. */
	public static class Media extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the projection, selection and sort order, so every query returns the same three
		 * rows: two in Camera and one in Screenshots.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA });
			// The Camera pictures are rows 1 and 3, and the test expects them selected in that
			// order.
			c.addRow(new Object[] { 1, "Camera", "/sdcard/DCIM/Camera/IMG_1.jpg" });
			c.addRow(new Object[] { 2, "Screenshots", "/sdcard/Pictures/Screenshots/S_1.png" });
			c.addRow(new Object[] { 3, "Camera", "/sdcard/DCIM/Camera/IMG_2.jpg" });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void foldersListTheMediaStoreAndTwoPicturesChosenGoToTheSelection() {
		// Registering under MediaStore.AUTHORITY makes the screens' media queries reach this
		// provider.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		Bimp.tempSelectBitmap.clear();
		AlbumActivity.InitForCount(org.robolectric.RuntimeEnvironment.getApplication());

		ImageFile folders = Robolectric.buildActivity(ImageFile.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) folders.findViewById(R.id.fileGridView);
		// Two folders from three rows: Camera holds rows 1 and 3, so its count reads 2, and
		// Screenshots holds row 2.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Camera", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.filenum)).getText().toString());

		grid.getChildAt(0).performClick();
		// Robolectric records the started activity without launching it, so its intent is replayed
		// below to build AlbumActivity.
		ShadowActivity.IntentForResult opened = shadowOf(folders).getNextStartedActivityForResult();
		assertEquals(100, opened.requestCode);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, opened.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView pictures = (GridView) album.findViewById(R.id.showallphoto_myGrid);
		assertEquals(2, pictures.getAdapter().getCount());
		// Tapping both Camera pictures selects them; OK then returns RESULT_OK with their paths in
		// the shared selection, IMG_1 before IMG_2.
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		pictures.performItemClick(pictures.getChildAt(1), 1, 0);
		album.findViewById(R.id.showallphoto_ok_button).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals(2, Bimp.tempSelectBitmap.size());
		assertEquals("/sdcard/DCIM/Camera/IMG_1.jpg", Bimp.tempSelectBitmap.get(0).getImagePath());
		assertEquals("/sdcard/DCIM/Camera/IMG_2.jpg", Bimp.tempSelectBitmap.get(1).getImagePath());
	}
}
