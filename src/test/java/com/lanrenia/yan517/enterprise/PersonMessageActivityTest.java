/*
 * Tests the message list for a user who was invited and for a member. Invitations are accepted or
 * refused from their rows, and the store then shows the joined or the removed enterprise user. A
 * member's list shows quota decisions and marks its messages read on the server. open waits for
 * two adapter entries more than the messages it expects.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PersonMessageActivityTest extends EnterpriseServerTest {

	static ListView open(int messages) {
		PersonMessageActivity a = Robolectric.buildActivity(PersonMessageActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_content);
		// With two extra entries, open(1) waits for 3; message rows start at position 1, as the
		// tests read them.
		waitFor(() -> list.getAdapter().getCount() == messages + 2);
		return list;
	}

	@Test
	public void acceptAnInvitationAndDeleteANotice() {
		enter("13500135000");
		// Before accepting, enterprise user 4 is at status 0; accepting must move it to 1.
		assertEquals(0, server.store.byId("enterpriseUser", 4).get("status").getAsInt());
		ListView list = open(1);
		assertEquals("示例科技有限公司邀请您加入市场部", text(row(list, 1), R.id.tv_title));
		row(list, 1).findViewById(R.id.tv_agree).performClick();
		// tv_cancel is the confirm dialog's button that goes ahead with joining.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		waitForToast("已加入企业");
		waitFor(() -> text(row(list, 1), R.id.tv_status).equals("已同意"));
		assertEquals(1, server.store.byId("enterpriseUser", 4).get("status").getAsInt());

		row(list, 1).findViewById(R.id.delete).performClick();
		waitForToast("删除成功！");
		// Deleting the only message leaves just the two extra entries.
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void memberSeesQuotaDecisionsAndCanDeclineAnInvitation() {
		login("13600136000");
		ListView list = open(3);
		assertEquals("您申请的用餐额度￥100已通过", text(row(list, 1), R.id.tv_title));
		assertEquals("已拒绝", text(row(list, 2), R.id.tv_status));
		// Opening the list must have marked message 8 read in the store.
		assertTrue(server.store.byId("messageBox", 8).get("read").getAsBoolean());

		login("13500135000");
		ListView invitation = open(1);
		row(invitation, 1).findViewById(R.id.refuse).performClick();
		waitFor(() -> text(row(invitation, 1), R.id.tv_status).equals("已拒绝"));
		// Refusing removes enterprise user 4 and leaves user 5 at type 0.
		assertEquals(null, server.store.byId("enterpriseUser", 4));
		assertEquals(0, server.store.byId("user", 5).get("type").getAsInt());
	}
}
