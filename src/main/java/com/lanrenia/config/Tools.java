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
			cursor.close();
		}
		return path;
	}

	/**
	 * True for a mainland mobile number (11 digits starting 13-19), after dropping spaces, dashes
	 * and a +86 or 86 prefix, e.g. "+86 138-0013-8000".
	 */
	public static boolean isMobileNumber(String number) {
		if (number == null) {
			return false;
		}
		String n = number.replaceAll("[\\s-]", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		} else if (n.startsWith("86") && n.length() == 13) {
			n = n.substring(2);
		}
		return n.matches("1[3-9]\\d{9}");
	}

}
