/*
 * Base class for the screen tests. It starts the stub server once, publishes its address through
 * the server_url system property and reseeds its store before each test. It also provides
 * looper-driven waiting and small UI helpers. Tests must drive the main looper through waitFor
 * because network answers are delivered there, and login only writes the saved login that the app
 * reads later.
 */
package com.lanrenia.yan517;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;
import com.lanrenia.server.StubServer;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the screen tests: one replacement server per test JVM, its state seeded anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static StubServer server;

	@Before
	public void startServer() {
		// The server is static, so it outlives each test instance. Port 0 lets it bind any free
		// port, and the URL property is set only once.
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("server_url", server.baseUrl());
		}
		server.reset();
	}

	/** Runs the main looper until the condition holds (Volley answers arrive there), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is 10 seconds; past it the test fails instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling runs whatever background responses have posted to the main looper, and the
			// short sleep gives the network threads time to deliver.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs tasks posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the request with nothing listening at the server's address, as without a network. */
	protected static void withoutNetwork(Runnable request) {
		// Port 1 on localhost has nothing listening, so requests fail quickly. The URL is restored
		// before waiting, so only requests issued inside run see the dead address.
		System.setProperty("server_url", "http://127.0.0.1:1/");
		request.run();
		System.setProperty("server_url", server.baseUrl());
		waitForToast("网络连接失败，请检查网络");
	}

	/** Opens the date picker with this view and sets the day there. */
	protected static void pickDate(View opener, Calendar day) {
		opener.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the date-set callback that the positive button posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(TextView view) {
		return view.getText().toString();
	}

	/** Logs the user with this phone in, as LoginActivity saves it. */
	protected static JsonObject login(String phone) {
		// Looks the user up by phone in the seeded table and saves the whole row as JSON text; an
		// unknown phone fails the test.
		for (JsonElement e : server.store.table("user")) {
			if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
				MyApp.getInstance().saveLogin(e.toString());
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no user " + phone);
	}
}
