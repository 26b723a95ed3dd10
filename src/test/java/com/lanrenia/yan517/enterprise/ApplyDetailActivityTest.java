/*
 * Opens a top-up request from the ADMIN message box and approves it with a typed amount. The
 * message list starts the detail screen, so its intent is taken from the application's next
 * started activity.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ApplyDetailActivityTest extends EnterpriseServerTest {

	@Test
	public void adminGrantsATypedTopUp() {
		enter(ADMIN);
		ListView list = EnterpriseMessageActivityTest.open(3);
		// performItemClick needs the row view, its position and its item id. Row 1 is the first
		// message below the pull header.
		list.performItemClick(row(list, 1), 1, list.getAdapter().getItemId(1));
		ApplyDetailActivity a = Robolectric.buildActivity(ApplyDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// rl_content becomes visible once the request details have loaded.
		waitFor(() -> a.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
		assertEquals("市场部", text(a, R.id.tv_department));
		assertEquals("李强", text(a, R.id.tv_person));
		assertEquals("￥1500", text(a, R.id.tv_limit));
		assertEquals("年终客户活动", text(a, R.id.tv_remark));

		type(a, R.id.et_reply, "1000");
		a.findViewById(R.id.tv_agree).performClick();
		waitForToast("已同意");
		assertTrue(a.isFinishing());
		// The typed 1000 is granted, not the requested 1500. The limit becomes 10000 + 1000 =
		// 11000, and the available amount becomes 7200 + 1000 = 8200.
		assertEquals(1000, server.store.byId("quotaApply", 6).get("replyAmount").getAsDouble(), 0);
		assertEquals(11000, server.store.byId("department", 2).get("limitAmount").getAsDouble(), 0);
		assertEquals(8200, server.store.byId("department", 2).get("availableAmount").getAsDouble(), 0);
	}
}
