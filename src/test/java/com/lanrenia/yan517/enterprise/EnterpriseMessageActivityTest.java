/*
 * Tests the enterprise message box. Its rows hold quota applications with agree and refuse actions
 * and a swipe delete, and each action updates both the store and the row. MANAGER sees four
 * messages and ADMIN sees three; open is shared with ApplyDetailActivityTest.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EnterpriseMessageActivityTest extends EnterpriseServerTest {

	/** The message box with its rows loaded; message k is list row k + 1 (below the pull header). */
	static ListView open(int messages) {
		EnterpriseMessageActivity a = Robolectric.buildActivity(EnterpriseMessageActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_content);
		// The adapter counts two rows beyond the messages, so waiting for messages + 2 means every
		// message has loaded.
		waitFor(() -> list.getAdapter().getCount() == messages + 2);
		return list;
	}

	@Test
	public void agreeToAnApplicationAndDeleteAMessage() {
		enter(MANAGER);
		ListView list = open(4);
		View pending = row(list, 1);
		assertEquals("王小明申请用餐额度￥60", text(pending, R.id.tv_title));
		pending.findViewById(R.id.tv_agree).performClick();
		// Agreeing asks for confirmation, and its tv_cancel view goes on with the agreement.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		waitFor(() -> text(row(list, 1), R.id.tv_status).equals("已同意"));
		// Status 2 goes with the 已同意 label. Granting 60 leaves department 2 with 7200 - 60 = 7140
		// available, and a notice goes to the applicant, userId 4.
		assertEquals(2, server.store.byId("quotaApply", 4).get("applyStatus").getAsInt());
		assertEquals(60, server.store.byId("quotaApply", 4).get("useAmount").getAsDouble(), 0);
		assertEquals(7140, server.store.byId("department", 2).get("availableAmount").getAsDouble(), 0);
		assertEquals(4, find("messageBox", "title", "您申请的用餐额度￥60已通过").get("userId").getAsInt());

		// Row 4 shows messageBox 1; deleting it drops the count from 6 to 5.
		row(list, 4).findViewById(R.id.delete).performClick();
		waitForToast("删除成功！");
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertNull(server.store.byId("messageBox", 1));
	}

	@Test
	public void refuseBySwipe() {
		enter(ADMIN);
		ListView list = open(3);
		row(list, 1).findViewById(R.id.refuse).performClick();
		waitFor(() -> text(row(list, 1), R.id.tv_status).equals("已拒绝"));
		// Status 3 goes with the 已拒绝 label, and refusing leaves the department limit at 10000.
		assertEquals(3, server.store.byId("quotaApply", 6).get("applyStatus").getAsInt());
		assertEquals(10000, server.store.byId("department", 2).get("limitAmount").getAsDouble(), 0);
	}

	@Test
	public void aRecycledRowActsOnTheMessageItNowShows() {
		enter(MANAGER);
		ListView list = open(4);
		View recycled = row(list, 1);
		// Rebinding the first row's view to position 2 imitates recycling. The message there has
		// no refuse action, and delete must remove messageBox 3, the message now shown, while
		// messageBox 4 stays.
		list.getAdapter().getView(2, recycled, list);
		assertEquals(View.GONE, recycled.findViewById(R.id.refuse).getVisibility());
		recycled.findViewById(R.id.delete).performClick();
		waitForToast("删除成功！");
		assertNull(server.store.byId("messageBox", 3));
		assertNotNull(server.store.byId("messageBox", 4));
	}
}
