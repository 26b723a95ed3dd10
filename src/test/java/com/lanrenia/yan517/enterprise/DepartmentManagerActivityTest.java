/*
 * Tests the department limit list as ADMIN. tv_modify on a row opens a dialog whose tv_ok saves a
 * new monthly limit, and the row then refreshes both of its totals. The second test reloads on
 * resume with an empty answer and expects the old rows to be gone.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DepartmentManagerActivityTest extends EnterpriseServerTest {

	@Test
	public void changesMonthlyLimit() {
		enter(ADMIN);
		DepartmentManagerActivity a = Robolectric.buildActivity(DepartmentManagerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_manager);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("市场部", text(row(list, 1), R.id.tv_title));
		row(list, 1).findViewById(R.id.tv_modify).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's field lives in its window's decor view, so type searches there.
		type(dialog.getWindow().getDecorView(), R.id.et_modify, "12000");
		dialog.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> text(row(list, 1), R.id.tv_current).equals("当前总额度：￥12000"));
		// Raising the limit from 10000 to 12000 adds the 2000 difference to the available amount:
		// 7200 + 2000 = 9200.
		assertEquals("可用额度：￥9200", text(row(list, 1), R.id.tv_available));
		assertEquals(12000, find("department", "name", "市场部").get("limitAmount").getAsDouble(), 0);
	}

	@Test
	public void anEmptiedListLeavesNoRows() {
		enter(ADMIN);
		ActivityController<DepartmentManagerActivity> c = Robolectric.buildActivity(DepartmentManagerActivity.class).setup();
		ListView list = c.get().findViewById(R.id.lv_manager);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// From here on, the department query answers with an empty array.
		server.route("enterpriseuser/queryDepartment", q -> q.ok(new JsonArray()));
		// Pausing and resuming makes the screen query again. The three old rows must be cleared
		// rather than kept, and the no-data view shown.
		c.pause().resume();
		waitFor(() -> c.get().findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals(0, list.getAdapter().getCount());
	}
}
