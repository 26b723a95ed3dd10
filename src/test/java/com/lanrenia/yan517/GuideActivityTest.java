/*
 * Tests the first-run guide and the WeChat registration receiver. The first test swipes to the
 * last of three pages and checks that the dot group follows. Tapping the page must open
 * HostActivity, finish the guide and store the openApp flag in the yan517 preferences. The second
 * test checks that the registration broadcast leads to WeChat registration.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuideActivityTest extends ServerTest {

	@Test
	public void aTapOnTheLastOfThreePagesRecordsTheFirstRunAndOpensTheTabs() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		RadioGroup dots = (RadioGroup) activity.findViewById(R.id.radiogroup_guide);
		// The guide starts on page 0, so the first dot is checked.
		assertEquals(dots.getChildAt(0).getId(), dots.getCheckedRadioButtonId());
		pager.setCurrentItem(2);
		// The main looper is idled so the page-change callback runs before the checked dot is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(dots.getChildAt(2).getId(), dots.getCheckedRadioButtonId());
		// The loop clicks any attached page view that has a listener, rather than guessing which
		// child index the last page occupies.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(HostActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The openApp flag in the yan517 preferences records that the guide has been seen.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("yan517", Context.MODE_PRIVATE).getBoolean("openApp", false));
	}

	@Test
	public void theWeChatRegistrationRunsOnItsBroadcast() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// The broadcast is delivered only when the main looper runs, so it is idled before the
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		// The test expects registration with the app id string configured in the app.
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}
}
