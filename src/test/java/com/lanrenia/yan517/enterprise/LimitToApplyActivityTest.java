/*
 * Tests the quota application form for a member (type 0) and a department manager (type 1). Each
 * test fills in amount and reason, submits, and checks the records the server stored, including
 * the notice sent to whoever decides. It also checks that an empty amount and a lone decimal point
 * are refused with a prompt.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LimitToApplyActivityTest extends EnterpriseServerTest {

	static LimitToApplyActivity open(int type) {
		LimitToApplyActivity a = Robolectric.buildActivity(LimitToApplyActivity.class, new Intent().putExtra("type", type)).setup().get();
		// Both modes show the same department figures, so open also proves the department data
		// arrived before a test types.
		waitFor(() -> text(a, R.id.tv_reply).equals("部门当月额度：￥10000"));
		assertEquals("部门可用额度：￥7200", text(a, R.id.tv_time));
		return a;
	}

	@Test
	public void memberAppliesForAMealQuota() {
		enter("13600136000");
		LimitToApplyActivity a = open(0);
		a.findViewById(R.id.tv_next).performClick();
		// Read straight after the click, with no wait, so the empty-amount check happens before
		// any server call.
		assertEquals("请输入您需要的申请额度", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_limit, "50");
		type(a, R.id.et_remark, "团队午餐");
		a.findViewById(R.id.tv_next).performClick();
		waitForToast("申请已提交");
		assertTrue(a.isFinishing());
		JsonObject apply = find("quotaApply", "reason", "团队午餐");
		// The stored application carries the member's user id 4, type 1 for this form's type 0,
		// amount 50 and status 0.
		assertEquals(4, apply.get("applyUserId").getAsInt());
		assertEquals(1, apply.get("type").getAsInt());
		assertEquals(50, apply.get("applyAmount").getAsDouble(), 0);
		assertEquals(0, apply.get("applyStatus").getAsInt());
		JsonObject message = find("messageBox", "title", "王小明申请用餐额度￥50");
		// The notice goes to user 3 and points at the new application through relatedId.
		assertEquals(3, message.get("userId").getAsInt());
		assertEquals(apply.get("id"), message.get("relatedId"));
	}

	@Test
	public void managerTopUpGoesToTheAdmin() {
		enter(MANAGER);
		LimitToApplyActivity a = open(1);
		type(a, R.id.et_limit, "800");
		type(a, R.id.et_remark, "新品发布会");
		a.findViewById(R.id.tv_next).performClick();
		waitForToast("申请已提交");
		// In manager mode the application is stored with type 2 and its notice goes to user 2
		// instead.
		assertEquals(2, find("quotaApply", "reason", "新品发布会").get("type").getAsInt());
		assertEquals(2, find("messageBox", "title", "李强申请部门追加额度￥800").get("userId").getAsInt());
	}

	@Test
	public void aLoneDecimalPointGetsTheAmountPrompt() {
		enter("13600136000");
		LimitToApplyActivity a = open(0);
		// A lone point is no amount, so it must be refused with the same prompt as an empty field.
		type(a, R.id.et_limit, ".");
		a.findViewById(R.id.tv_next).performClick();
		assertEquals("请输入您需要的申请额度", ShadowToast.getTextOfLatestToast());
	}
}
