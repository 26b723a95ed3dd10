/*
 * Minimal ContentProvider returning neutral answers. query, insert and getType give null, update
 * reports one changed row, and delete reports none. A subclass overrides only the calls a screen
 * makes.
 */
package com.lanrenia.yan517;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** Base of the tests' stand-ins for the device's content providers (contacts, media store): subclasses answer what a screen asks. */
public abstract class FakeProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		// Returning true reports the provider as loaded.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
