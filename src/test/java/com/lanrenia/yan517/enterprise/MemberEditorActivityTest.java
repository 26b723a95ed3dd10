/*
 * Tests the member editor opened from the member detail. One test changes the position and ticks
 * the check box, then checks the stored enterprise user. The other deletes the member through a
 * confirm dialog and checks that the record is gone and that both screens close.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrenia.yan517.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MemberEditorActivityTest extends EnterpriseServerTest {

	private static MemberEditorActivity edit(MemberDetailActivity detail) {
		// img_collect on the detail screen starts the editor, and the recorded intent carries the
		// member to edit.
		detail.findViewById(R.id.img_collect).performClick();
		return Robolectric.buildActivity(MemberEditorActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	@Test
	public void editsMember() {
		enter(MANAGER);
		MemberEditorActivity a = edit(MemberDetailActivityTest.openMember(0));
		assertEquals("13600136000", text(a, R.id.et_phone));
		type(a, R.id.et_position, "高级专员");
		// Ticking this box is expected to set viceManager on the stored member.
		a.findViewById(R.id.check).performClick();
		a.findViewById(R.id.tv_next).performClick();
		waitForToast("修改成功");
		assertEquals("高级专员", find("enterpriseUser", "userId", 4).get("position").getAsString());
		assertTrue(find("enterpriseUser", "userId", 4).get("viceManager").getAsBoolean());
	}

	@Test
	public void removesMemberAndClosesBothScreens() {
		enter(MANAGER);
		MemberDetailActivity detail = MemberDetailActivityTest.openMember(0);
		MemberEditorActivity a = edit(detail);
		a.findViewById(R.id.img_collect).performClick();
		// tv_cancel is the dialog button that goes ahead with the delete here.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		waitForToast("删除成功");
		assertNull(find("enterpriseUser", "userId", 4));
		// The screens close after a delay, so the main looper is run a second ahead before the
		// finishing checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(a.isFinishing());
		assertTrue(detail.isFinishing());
	}
}
