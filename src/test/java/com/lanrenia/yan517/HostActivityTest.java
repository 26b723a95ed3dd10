/*
 * Checks HostActivity, a tab host whose tabs are activities started through LocalActivityManager.
 * It opens on the tab given by checkPosition and switches tabs. The badges count orders waiting
 * for payment and for review, and a dot shows for an unread message. One back press gives the
 * press-again-to-exit toast. The @Before hook replaces the SDK sandbox feature flags so
 * Robolectric can start the tab activities.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HostActivityTest extends ServerTest {

	@Before
	public void allowTabs() {
		startTabsWithoutTheSdkSandboxCheck();
	}

	// Robolectric's package manager cannot answer the SDK-sandbox check ActivityThread makes when LocalActivityManager
	// starts a tab screen (also needed by StartApp for -Dactivity=com.lanrenia.yan517.HostActivity).
	static void startTabsWithoutTheSdkSandboxCheck() {
		// The fake wraps the real flags and overrides only this flag, to false. Storing it in the
		// static FEATURE_FLAGS field affects every later Flags lookup in the JVM, which is why
		// other callers can reuse this static method.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@Test
	public void tabsShowTheirScreensAndTheBadgesCountWhatWaitsForTheUser() {
		login("13800138000");
		// An unread (status 1) message for user 1 is added so the dot on img_point has something
		// to show.
		server.store.table("messageBox").add(JsonParser.parseString("{\"id\":99,\"userId\":1,\"status\":1,\"dataType\":0,\"type\":1}"));
		// checkPosition 3 selects the fourth tab, the one hosting PersonActivity.
		HostActivity host = Robolectric.buildActivity(HostActivity.class, new Intent().putExtra("checkPosition", 3)).setup().get();
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof PersonActivity);
		waitFor(() -> host.findViewById(R.id.img_point).getVisibility() == View.VISIBLE);
		// order.json: two orders of 赵丽 wait for payment, one for a review
		assertEquals("2", text((TextView) host.findViewById(R.id.tv_hint1)));
		assertEquals("1", text((TextView) host.findViewById(R.id.tv_hint2)));

		host.findViewById(R.id.tab02).performClick();
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof OrderActivity);
		host.findViewById(R.id.tab03).performClick();
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof MyEvaluateActivity);

		// A single back press only shows the double-exit toast and leaves the host open.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(host.getString(R.string.app_double_exite), ShadowToast.getTextOfLatestToast());
	}
}
