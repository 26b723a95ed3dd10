package com.lanrenia.yan517;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;
import com.lanrenia.server.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the screen tests: one replacement server per test JVM, its state seeded anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected static StubServer server;

	@Before
	public void startServer() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("server_url", server.baseUrl());
		}
		server.reset();
	}

	/** Runs the main looper until the condition holds (Volley answers arrive there), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String text(TextView view) {
		return view.getText().toString();
	}

	/** Logs the user with this phone in, as LoginActivity saves it. */
	protected static JsonObject login(String phone) {
		for (JsonElement e : server.store.table("user")) {
			if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
				MyApp.getInstance().saveLogin(e.toString());
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no user " + phone);
	}
}
