/*
 * Robolectric tests run against the fake server from ServerTest. Completing the profile must write
 * the name both into the server's user row and into the stored login JSON. Feedback must land in
 * the feedback table. The about screen must show the version. The first two tests click submit on
 * an empty form first to check the validation toast, then fill it in and submit again.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountScreensTest extends ServerTest {

	@Test
	public void completingTheProfileStoresTheNameOnServerAndInTheLogin() {
		// login returns the user's JSON, and its id is used later to find the stored row.
		JsonObject user = login("13800138000");
		NewDataActivity activity = Robolectric.buildActivity(NewDataActivity.class).setup().get();
		activity.findViewById(R.id.tv_sure).performClick();
		waitForToast("请输入联系人名称！");

		((EditText) activity.findViewById(R.id.et_name)).setText("陈晨");
		activity.findViewById(R.id.tv_sure).performClick();
		waitForToast("更新成功！");
		int id = user.get("id").getAsInt();
		assertEquals("陈晨", server.store.byId("user", id).get("realname").getAsString());
		// The stored login string is checked by substring only, so it must simply contain the new
		// name.
		assertTrue(MyApp.getInstance().getLogin().contains("陈晨"));
	}

	@Test
	public void feedbackIsStoredOnTheServer() {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		activity.findViewById(R.id.tv_regist).performClick();
		waitForToast("请输入反馈内容！");

		((EditText) activity.findViewById(R.id.et_content)).setText("菜品很好，希望多些优惠");
		((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
		activity.findViewById(R.id.tv_regist).performClick();
		waitForToast("意见反馈成功，感谢您的反馈");
		// The test reads the first feedback row and expects this submission to be it.
		JsonObject stored = server.store.table("feedback").get(0).getAsJsonObject();
		assertEquals("菜品很好，希望多些优惠", stored.get("content").getAsString());
	}

	@Test
	public void aboutShowsTheVersionName() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version line must equal the label followed by version name 1.0.
		assertEquals("版本信息：1.0", text((TextView) activity.findViewById(R.id.tv_version)));
	}
}
