/*
 * Keeps image rows in an in-memory SQLite table and answers media store queries from it. add and
 * scan_file insert a row through the content resolver, which lands in insert, and the returned
 * content Uri carries the new row id. query handles both the whole collection and a single item
 * Uri. Delete and update change nothing.
 */
package com.rennetix.yuejin.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.RuntimeEnvironment;

/**
 * The phone's media store: image rows in memory, queried with the caller's selection and order.
 * scan_file is what the framework calls to turn a camera's file:// output into a content Uri
 * (apps targeting SDK below 30). Tests put it in place with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY)}.
 */
public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase images;

	/** A picture file on the phone, registered in the media store as a camera or gallery app does. */
	public static Uri add(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
		// Seconds, not milliseconds, since that is the unit the media store uses for
		// date_modified.
		values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Override
	public boolean onCreate() {
		// create(null) makes an in-memory database, so rows last only as long as this provider
		// instance.
		images = SQLiteDatabase.create(null);
		images.execSQL("create table images (_id integer primary key, _data text, mime_type text, date_modified integer)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// EXTERNAL_CONTENT_URI has three path segments (external/images/media); a fourth is a row
		// id. For that case the caller's selection and sortOrder are ignored.
		if (uri.getPathSegments().size() > 3) {
			return images.query("images", projection, "_id=?", new String[] { uri.getLastPathSegment() }, null, null, null);
		}
		return images.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The values' keys must be the table's column names, which the MediaStore constants in add
		// are. The Uri passed in is ignored, and the first row comes back as the collection Uri
		// plus /1.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.insert("images", null, values));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Any other method gives null.
		if (!"scan_file".equals(method)) {
			return null;
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
