/*
 * Gives the enterprise screen tests shared setup and view helpers on top of ServerTest. enter logs
 * a phone in, asks the test server over HTTP for that user's enterprise record, and saves its data
 * part in MyApp under "enterprise", so a screen that reads it starts as that member. row, type and
 * text reach into list rows, any view or an activity's window. find looks up records in the
 * server's store, so a test can check what a screen wrote there.
 */
package com.lanrenia.yan517.enterprise;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrenia.config.MyApp;
import com.lanrenia.yan517.ServerTest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Base of the enterprise screen tests: logs a member in and stores the "enterprise" JSON as PersonActivity does. */
public abstract class EnterpriseServerTest extends ServerTest {
	protected static final String ADMIN = "13900139000";
	protected static final String MANAGER = "13700137000";

	protected static void enter(String phone) {
		JsonObject user = login(phone);
		// The id comes from the login answer, so the phone must be one the store knows; a missing
		// id throws before any request is sent.
		String url = server.baseUrl() + "enterpriseuser/queryOneEnterpriseUser?userId=" + user.get("id").getAsInt();
		try (InputStream in = new URL(url).openStream()) {
			JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			// Only the data member is kept, as JSON text; an I/O failure becomes an AssertionError
			// so the test fails at once.
			MyApp.getInstance().save("enterprise", answer.get("data").toString());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A freshly bound row of the list, as the adapter draws it now. */
	protected static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new view on every call, so each call shows
		// the adapter's current data and callers never share one row view.
		return list.getAdapter().getView(position, null, list);
	}

	protected static void type(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	protected static String text(View parent, int id) {
		return text((TextView) parent.findViewById(id));
	}

	protected static void type(Activity a, int id, String text) {
		// The decor view holds the whole window, so an id anywhere in the activity's layout is
		// found.
		type(a.getWindow().getDecorView(), id, text);
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The stored record of this table whose key has this value, or null. */
	protected static JsonObject find(String table, String key, Object value) {
		for (JsonElement e : server.store.table(table)) {
			JsonObject o = e.getAsJsonObject();
			// Compared as strings, so a value of 4 matches a stored 4 or "4" but not a stored 4.0;
			// a key that holds a JSON null or an object throws here.
			if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) {
				return o;
			}
		}
		// The first match wins; null when nothing matches, which the delete tests rely on.
		return null;
	}
}
