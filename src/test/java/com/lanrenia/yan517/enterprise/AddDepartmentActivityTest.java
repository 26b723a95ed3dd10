/*
 * Drives the department form against the test server in three modes. OpenType 0 creates a
 * department, and OpenType 1 with a DepartmentEntity extra shows an existing one. The edit screen
 * is always opened from the intent that the shown view starts from its img_collect icon. Each test
 * logs in as ADMIN, fills fields with type, presses tv_com and waits for a toast or for view text
 * before checking the stored JSON records.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanrenia.entity.DepartmentEntity;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddDepartmentActivityTest extends EnterpriseServerTest {

	/**
	 * Builds the activity and runs it through setup with the given intent, so one helper serves
	 * the add, view and edit modes.
	 */
	private static AddDepartmentActivity open(Intent intent) {
		return Robolectric.buildActivity(AddDepartmentActivity.class, intent).setup().get();
	}

	/**
	 * One department's whole life: the add stores the typed limit as availableAmount, the view
	 * shows it with a ￥ prefix, the edit shows the bare number, and tv_com in view mode deletes
	 * it.
	 */
	@Test
	public void createsViewsEditsAndDeletes() {
		enter(ADMIN);
		AddDepartmentActivity add = open(new Intent().putExtra("OpenType", 0));
		// ids and values are paired by index, so both arrays must keep the same order and length.
		int[] ids = {R.id.et_department, R.id.et_limit, R.id.et_name, R.id.et_phone, R.id.et_position};
		String[] values = {"行政部", "5000", "周杰", "13533334444", "主管"};
		for (int k = 0; k < ids.length; k++) {
			type(add, ids[k], values[k]);
		}
		add.findViewById(R.id.tv_com).performClick();
		waitForToast("添加成功");
		JsonObject stored = find("department", "name", "行政部");
		assertEquals(5000, stored.get("availableAmount").getAsDouble(), 0);

		// The saved record is turned back into an entity, so the view opens on exactly what the
		// server stored.
		DepartmentEntity entity = JSONUtils.getObjectByJson(stored.toString(), DepartmentEntity.class);
		AddDepartmentActivity view = open(new Intent().putExtra("OpenType", 1).putExtra("DepartmentEntity", entity));
		waitFor(() -> text(view, R.id.et_name).equals("周杰"));
		assertEquals("正在验证", text(view, R.id.tv_status));
		assertEquals("￥5000", text(view, R.id.et_limit));

		view.findViewById(R.id.img_collect).performClick();
		// The edit screen is built from the intent the view started, not by hand, so the extras
		// the view passes along are covered too.
		AddDepartmentActivity edit = open(shadowOf(view).getNextStartedActivity());
		assertEquals("5000", text(edit, R.id.et_limit));
		type(edit, R.id.et_limit, "6000");
		type(edit, R.id.et_department, "行政中心");
		edit.findViewById(R.id.tv_com).performClick();
		waitForToast("修改成功");
		// These checks read the object found before the edit, so they pass only if the store
		// updates that record in place.
		assertEquals(6000, stored.get("limitAmount").getAsDouble(), 0);
		assertEquals("行政中心", stored.get("name").getAsString());

		// The view activity is still open in view mode, where the same tv_com button deletes the
		// department.
		view.findViewById(R.id.tv_com).performClick();
		waitForToast("删除成功");
		assertNull(find("department", "name", "行政中心"));
	}

	/**
	 * Department 2 already has a verified head, 李强. Changing the head's name and phone keeps him
	 * in et_name and shows the new person in the second name and phone views. ll_data is hidden
	 * before any change is pending.
	 */
	@Test
	public void aNewHeadWaitsAsApproverWhileTheVerifiedHeadStays() {
		enter(ADMIN);
		Intent market = new Intent().putExtra("OpenType", 1)
				.putExtra("DepartmentEntity", JSONUtils.getObjectByJson(server.store.byId("department", 2).toString(), DepartmentEntity.class));
		AddDepartmentActivity view = open(market);
		waitFor(() -> text(view, R.id.et_name).equals("李强"));
		assertEquals(View.GONE, view.findViewById(R.id.ll_data).getVisibility());
		view.findViewById(R.id.img_collect).performClick();
		AddDepartmentActivity edit = open(shadowOf(view).getNextStartedActivity());
		type(edit, R.id.et_name, "吴敏");
		type(edit, R.id.et_phone, "13544445555");
		edit.findViewById(R.id.tv_com).performClick();
		waitForToast("修改成功");

		// The same intent, still holding the entity from before the edit, is reused. Waiting on
		// et_phone2 shows that the view fills those fields from a fresh load, not from the extra.
		AddDepartmentActivity after = open(market);
		waitFor(() -> text(after, R.id.et_phone2).equals("13544445555"));
		assertEquals("李强", text(after, R.id.et_name));
		assertEquals("吴敏", text(after, R.id.et_name2));
	}

	/**
	 * Each press of tv_com shows the first failing check in tv_error. The loop then fills only
	 * that field, so the next press shows the following check.
	 */
	@Test
	public void checksShowInline() {
		enter(ADMIN);
		AddDepartmentActivity a = open(new Intent().putExtra("OpenType", 0));
		// et_phone is listed twice: "12345" passes the empty check but fails the format check, and
		// then a valid number replaces it.
		int[] ids = {R.id.et_department, R.id.et_limit, R.id.et_name, R.id.et_phone, R.id.et_phone, R.id.et_position};
		String[] values = {"市场部", "5000", "周杰", "12345", "13533334444", "主管"};
		String[] hints = {"请输入部门名称", "请输入部门月额度", "请输入部门负责人姓名", "请输入部门负责人手机号", "请输入正确的手机号！", "请输入部门负责人职务"};
		for (int k = 0; k < hints.length; k++) {
			a.findViewById(R.id.tv_com).performClick();
			assertEquals(hints[k], text(a, R.id.tv_error));
			type(a, ids[k], values[k]);
		}
		// All local checks now pass, but 市场部 already exists in the seed data. The last error
		// therefore comes back from the server, which is why waitFor is used instead of a direct
		// assert.
		a.findViewById(R.id.tv_com).performClick();
		waitFor(() -> text(a, R.id.tv_error).equals("部门名称已存在"));
	}

	@Test
	public void backLeavesTheViewOfADepartment() {
		enter(ADMIN);
		AddDepartmentActivity view = open(new Intent().putExtra("OpenType", 1)
				.putExtra("DepartmentEntity", JSONUtils.getObjectByJson(server.store.byId("department", 2).toString(), DepartmentEntity.class)));
		// A full back press is a down event followed by an up event, and the view mode must finish
		// on it.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(view.isFinishing());
	}
}
