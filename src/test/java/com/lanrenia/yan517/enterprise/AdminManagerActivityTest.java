/*
 * Covers the administrator picker as ADMIN. A sectioned list shows three departments, and each
 * department's header opens a nested member list. Picking a member, ticking checkBox and pressing
 * tv_sure sets the admin flags and closes the screen. The second test guards the adapter's row
 * recycling.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminManagerActivityTest extends EnterpriseServerTest {

	@Test
	public void appointsAdministrator() {
		enter(ADMIN);
		AdminManagerActivity a = Robolectric.buildActivity(AdminManagerActivity.class).setup().get();
		ListView departments = a.findViewById(R.id.section_list_view);
		// The adapter is set only after the departments load, hence the null check before
		// counting.
		waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 3);
		assertEquals("市场部", text(row(departments, 1), R.id.tv_depname));
		row(departments, 1).findViewById(R.id.header_parent).performClick();
		// Expanding a department loads its members asynchronously into that row's own lv_member
		// list.
		waitFor(() -> ((ListView) row(departments, 1).findViewById(R.id.lv_member)).getAdapter() != null);
		ListView members = row(departments, 1).findViewById(R.id.lv_member);
		assertEquals("王小明", text(row(members, 1), R.id.tv_title));
		row(members, 1).performClick();
		a.findViewById(R.id.checkBox).performClick();
		a.findViewById(R.id.tv_sure).performClick();
		waitForToast("设置成功");
		// 王小明 is userId 4; appointing him sets admin and leaves viceAdmin false.
		JsonObject wang = find("enterpriseUser", "userId", 4);
		assertTrue(wang.get("admin").getAsBoolean());
		assertFalse(wang.get("viceAdmin").getAsBoolean());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRecycledRowDropsTheMembersOfItsLastDepartment() {
		enter(ADMIN);
		AdminManagerActivity a = Robolectric.buildActivity(AdminManagerActivity.class).setup().get();
		ListView departments = a.findViewById(R.id.section_list_view);
		waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 3);
		row(departments, 1).findViewById(R.id.header_parent).performClick();
		waitFor(() -> ((ListView) row(departments, 1).findViewById(R.id.lv_member)).getAdapter() != null);
		// Passing the expanded row as convertView for position 2 mimics the list reusing it.
		// Rebinding must rename the row to 技术部 and drop the member adapter left over from 市场部.
		View recycled = row(departments, 1);
		departments.getAdapter().getView(2, recycled, departments);
		assertEquals("技术部", text(recycled, R.id.tv_depname));
		assertNull(((ListView) recycled.findViewById(R.id.lv_member)).getAdapter());
	}
}
