/*
 * Tests the member management list as the manager. One test gives a member a one-off quota through
 * the allot dialog. Another checks how that dialog's date choice treats tomorrow, yesterday and
 * today. The last checks that a reused row view clears the phone when the new member has none.
 * Results are checked in the server's store: the new quota application and the department's
 * lowered available amount.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrenia.adapter.MemberAdapter;
import com.lanrenia.entity.EnterptiseDataEntity.EnterpriseUserEntity;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MemberMangerActivityTest extends EnterpriseServerTest {

	@Test
	public void givesOneOffQuota() {
		enter(MANAGER);
		MemberMangerActivity a = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_manager);
		// Two members: one who has joined and one still being verified.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("王小明", text(row(list, 0), R.id.tv_title));
		assertEquals("正在验证", text(row(list, 1), R.id.tv_status));

		row(list, 0).findViewById(R.id.tv_allot).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with no amount gives the prompt at once, without waiting on the server.
		dialog.findViewById(R.id.tv_ok).performClick();
		assertEquals("请输入单次分配额度", ShadowToast.getTextOfLatestToast());
		type(dialog.getWindow().getDecorView(), R.id.et_limit, "200");
		dialog.findViewById(R.id.tv_ok).performClick();
		waitForToast("分配单次额度成功！");
		JsonObject quota = find("quotaApply", "reason", "经理分配");
		assertEquals(4, quota.get("applyUserId").getAsInt());
		// The 200 goes to useAmount and the department's available amount drops from the 7200 the
		// apply form shows to 7000.
		assertEquals(200, quota.get("useAmount").getAsDouble(), 0);
		assertEquals(7000, find("department", "name", "市场部").get("availableAmount").getAsDouble(), 0);
	}

	@Test
	public void allotDateTakesTodayAndKeepsTheLastAcceptedDay() {
		enter(MANAGER);
		MemberMangerActivity a = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_manager);
		waitFor(() -> list.getAdapter().getCount() == 2);
		row(list, 0).findViewById(R.id.tv_allot).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// opened at midnight, so the clock has moved on since
		ReflectionHelpers.setField(dialog, "HourOfDay", 0);
		ReflectionHelpers.setField(dialog, "Minute", 0);
		// Days taken around the real date, so the test holds on any day it runs.
		Calendar today = Calendar.getInstance(), tomorrow = Calendar.getInstance(), yesterday = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Tomorrow is accepted and shown as MM-dd.
		pickDate(dialog.findViewById(R.id.tv_month), tomorrow);
		// Yesterday is refused, so the field keeps tomorrow, as the next assert checks.
		pickDate(dialog.findViewById(R.id.tv_month), yesterday);
		assertEquals(DateFormat.format("MM-dd", tomorrow).toString(), text(dialog.getWindow().getDecorView(), R.id.tv_month));
		// Today must be accepted even though midnight has passed, since the zeroed hour and minute
		// put the pick at today's start.
		pickDate(dialog.findViewById(R.id.tv_month), today);
		assertEquals(DateFormat.format("MM-dd", today).toString(), text(dialog.getWindow().getDecorView(), R.id.tv_month));
		type(dialog.getWindow().getDecorView(), R.id.et_limit, "200");
		dialog.findViewById(R.id.tv_ok).performClick();
		waitForToast("分配单次额度成功！");
		// Only the day of startTime is compared, since its time within the day comes from the
		// zeroed fields.
		long start = find("quotaApply", "reason", "经理分配").get("startTime").getAsLong();
		assertEquals(DateFormat.format("yyyy-MM-dd", today).toString(), DateFormat.format("yyyy-MM-dd", start).toString());
	}

	@Test
	public void aRecycledRowClearsThePhoneOfAMemberWithoutUser() {
		enter(MANAGER);
		MemberMangerActivity a = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_manager);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Kept and handed back as convertView below, as a ListView does when it recycles a row.
		View recycled = row(list, 0);
		assertEquals("13600136000", text(recycled, R.id.tv_phone));
		((MemberAdapter) list.getAdapter()).setData(JSONUtils.getListByJson("[{\"nickName\":\"赵六\",\"status\":1}]", EnterpriseUserEntity.class));
		// The new entry has no phone, so the adapter must write an empty text instead of leaving
		// the old number in the reused view.
		list.getAdapter().getView(0, recycled, list);
		assertEquals("", text(recycled, R.id.tv_phone));
	}
}
