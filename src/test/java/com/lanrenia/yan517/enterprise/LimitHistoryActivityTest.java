/*
 * Tests the quota history screen in the two modes the "type" extra picks: 0 lists a member's meal
 * quota applications, 1 a department's top-up applications. open builds the screen and waits until
 * the first load brings the expected row count. openRow clicks a row and builds the detail screen
 * from the intent that click recorded. The member test then picks another period from the date
 * popup and checks that the list reloads to one pending application.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LimitHistoryActivityTest extends EnterpriseServerTest {

	static LimitHistoryActivity open(int type, int rows) {
		// rows is how many entries the first load must bring before the screen is handed back.
		LimitHistoryActivity a = Robolectric.buildActivity(LimitHistoryActivity.class, new Intent().putExtra("type", type)).setup().get();
		ListView list = a.findViewById(R.id.lv_order);
		waitFor(() -> list.getAdapter().getCount() == rows);
		return a;
	}

	static <T extends Activity> T openRow(LimitHistoryActivity a, int position, Class<T> detail) {
		ListView list = a.findViewById(R.id.lv_order);
		// The position is passed as the row id too; the detail is built from the intent this click
		// records.
		list.performItemClick(row(list, position), position, position);
		T d = Robolectric.buildActivity(detail, shadowOf(a).getNextStartedActivity()).setup().get();
		// Returns only once rl_content is visible, the state the tests read the detail from.
		waitFor(() -> d.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
		return d;
	}

	@Test
	public void memberHistoryByPeriodAndOneApplication() {
		enter("13600136000");
		// Giving application 4 the current time keeps its place in the period filter the same on
		// whatever day the test runs.
		server.store.byId("quotaApply", 4).addProperty("createTime", System.currentTimeMillis());
		LimitHistoryActivity a = open(0, 4);
		assertEquals("申请总额：￥390", text(a, R.id.tv_total));
		ListView list = a.findViewById(R.id.lv_order);
		assertEquals("已拒绝", text(row(list, 2), R.id.tv_status));

		MemberLimitDetailActivity d = openRow(a, 3, MemberLimitDetailActivity.class);
		assertEquals("已同意", text(d, R.id.tv_status));
		assertEquals("王小明", text(d, R.id.tv_person));
		assertEquals("￥80", text(d, R.id.tv_reply));
		assertEquals("陪同客户午餐", text(d, R.id.tv_remark));

		a.findViewById(R.id.tv_date).performClick();
		// The period choices open in a popup window, reached through the application shadow's
		// latest popup.
		ListView periods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_content);
		// Row 1 is the second period on offer; choosing it reloads the list to the single
		// application of that period.
		periods.performItemClick(row(periods, 1), 1, 1);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("申请额度：￥60", text(row(list, 0), R.id.tv_title));
		assertEquals("待审核", text(row(list, 0), R.id.tv_status));
	}

	@Test
	public void departmentTopUpHistory() {
		enter(MANAGER);
		LimitHistoryActivity a = open(1, 2);
		assertEquals("追加申请总额：￥3500", text(a, R.id.tv_total));
		DepartmentLimitDetailActivity d = openRow(a, 1, DepartmentLimitDetailActivity.class);
		assertEquals("已同意", text(d, R.id.tv_status));
		assertEquals("￥2000", text(d, R.id.tv_apply));
	}
}
