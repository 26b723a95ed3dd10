/*
 * Checks LoginActivity's phone-and-code login against the test server. A code request, once
 * answered, leads the screen to register an SMS content observer. A new phone logs in with the
 * code the server stored and goes on to the profile screen. Empty, malformed and wrong inputs each
 * give their toast. The controller is kept in a field so a test can destroy the activity and see
 * the observer removed.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.EditText;

import com.lanrenia.config.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginActivityTest extends ServerTest {

	private ActivityController<LoginActivity> controller;

	private LoginActivity open() {
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
		return controller.get();
	}

	/** The app has the code's answer once it listens for the SMS that carries it. */
	private static void waitForCodeAnswer(LoginActivity activity) {
		waitFor(() -> !shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}

	@Test
	public void newPhoneLogsInWithTheDrawnCodeAndGoesOnToCompleteTheProfile() {
		LoginActivity activity = open();
		((EditText) activity.findViewById(R.id.et_phone)).setText("13512345678");
		activity.findViewById(R.id.tv_code).performClick();
		waitForCodeAnswer(activity);
		((EditText) activity.findViewById(R.id.et_code)).setText(server.store.codes.get("13512345678"));
		activity.findViewById(R.id.tv_login).performClick();
		waitFor(() -> MyApp.getInstance().getLogin() != null);

		assertEquals(true, MyApp.getInstance().getLogin().contains("13512345678"));
		// A phone not yet known to the store goes on to NewDataActivity to complete its profile.
		assertEquals(NewDataActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Destroying the activity must unregister the SMS observer, or it would outlive the
		// screen.
		controller.destroy();
		assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}

	@Test
	public void phoneAndCodeChecks() {
		LoginActivity activity = open();
		activity.findViewById(R.id.tv_code).performClick();
		waitForToast("请输入手机号！");
		((EditText) activity.findViewById(R.id.et_phone)).setText("12345");
		activity.findViewById(R.id.tv_code).performClick();
		waitForToast("请输入正确的手机号！");
		((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
		activity.findViewById(R.id.tv_code).performClick();
		waitForCodeAnswer(activity);
		((EditText) activity.findViewById(R.id.et_code)).setText("000000".equals(server.store.codes.get("13800138000")) ? "111111" : "000000");
		activity.findViewById(R.id.tv_login).performClick();
		waitForToast("验证码错误");
	}
}
