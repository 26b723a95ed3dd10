/*
 * Two static helpers: one turns a gallery pick result into a file path for decoding, and the other
 * keeps null away from MyApp.isMobileNO.
 */
package com.lanrenia.config;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Small static helpers for picked images and phone numbers.
 */
public class Tools {

	/**
	 * File path of an image picked from the gallery: the MediaStore DATA column, or the path of a
	 * file: URI. Null when neither is known.
	 */
	public static String getFilePathFromUri(Uri uri, Activity activity) {
		// A file: URI already carries the path. Any other URI goes through a MediaStore query for
		// the DATA column, and a null or empty cursor leaves the result null.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			// Closed whenever the query returned a cursor, whether or not a row was found.
			cursor.close();
		}
		return path;
	}

	/**
	 * True for a number that the app's forms accept as a mobile number (MyApp.isMobileNO), so that
	 * a number picked from the phone book can be sent as it stands.
	 */
	public static boolean isMobileNumber(String number) {
		return number != null && MyApp.getInstance().isMobileNO(number);
	}

}
