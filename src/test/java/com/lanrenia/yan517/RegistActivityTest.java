/*
 * Tests sign-up after scanning a manager's code. The scan result "陈经理,1" fills the contact field
 * from its first part, and the id after the comma becomes the new user's recommender. Codes are
 * read from the stub server's codes map after tv_code asks for one. The validation test walks each
 * check in the order the screen applies it.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistActivityTest extends ServerTest {

	private RegistActivity open() {
		return Robolectric.buildActivity(RegistActivity.class, new Intent().putExtra("ResultString", "陈经理,1")).setup().get();
	}

	private static void type(RegistActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void signingUpWithTheScannedCodeLinksTheNewUserToTheManagerAndClosesTheScanner() {
		// A scanner activity is left running so the test can check that a successful sign-up also
		// finishes it.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		RegistActivity activity = open();
		assertEquals("陈经理", text((EditText) activity.findViewById(R.id.et_contact)));
		type(activity, R.id.et_phone, "13512349999");
		activity.findViewById(R.id.tv_code).performClick();
		// Once the countdown label ends in "秒", the code request has reached the server and a code
		// for this phone is in the store.
		waitFor(() -> text((TextView) activity.findViewById(R.id.tv_code)).endsWith("秒"));
		type(activity, R.id.et_code, server.store.codes.get("13512349999"));
		type(activity, R.id.et_real, "周杰");
		activity.findViewById(R.id.tv_login).performClick();
		waitFor(activity::isFinishing);

		JsonObject user = null;
		for (JsonElement e : server.store.table("user")) {
			if ("13512349999".equals(e.getAsJsonObject().get("phone").getAsString())) {
				user = e.getAsJsonObject();
			}
		}
		assertEquals("周杰", user.get("realname").getAsString());
		// The recommender id 1 comes from the part of the scan result after the comma.
		assertEquals(1, user.get("ueserRecommender").getAsInt());
		assertTrue(MyApp.getInstance().getLogin().contains("13512349999"));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void phoneCodeAndNameChecks() {
		RegistActivity activity = open();
		activity.findViewById(R.id.tv_login).performClick();
		waitForToast("请输入手机号！");
		type(activity, R.id.et_phone, "1351234");
		activity.findViewById(R.id.tv_code).performClick();
		waitForToast("请输入正确的手机号！");
		type(activity, R.id.et_phone, "13512349999");
		activity.findViewById(R.id.tv_login).performClick();
		waitForToast("请输入验证码！");
		activity.findViewById(R.id.tv_code).performClick();
		waitFor(() -> text((TextView) activity.findViewById(R.id.tv_code)).endsWith("秒"));
		// This always picks a code that differs from the issued one, so the server has to reject
		// it.
		type(activity, R.id.et_code, "000000".equals(server.store.codes.get("13512349999")) ? "111111" : "000000");
		activity.findViewById(R.id.tv_login).performClick();
		// The real name is checked on the device before the code is sent for checking, so the
		// wrong code only surfaces once a name is entered.
		waitForToast("请输入您的真实姓名！");
		type(activity, R.id.et_real, "周杰");
		activity.findViewById(R.id.tv_login).performClick();
		// The code mismatch is reported by the server, after all the local checks have passed.
		waitForToast("验证码错误");
	}
}
