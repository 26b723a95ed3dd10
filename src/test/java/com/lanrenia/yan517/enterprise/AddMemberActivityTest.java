/*
 * Checks the batch member form as MANAGER. tv_add adds a second row to ll_item, and every row
 * needs a name, a valid phone and a position. tv_next then saves all the rows together. Members
 * are found afterwards by phone, going from the user record to its enterpriseUser record.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddMemberActivityTest extends EnterpriseServerTest {

	/**
	 * Fills the three text fields of one member row. The ids repeat in every row, so each lookup
	 * is scoped to that row's view.
	 */
	private static void fill(View row, String name, String phone, String position) {
		type(row, R.id.et_name, name);
		type(row, R.id.et_phone, phone);
		type(row, R.id.et_position, position);
	}

	/**
	 * Works in two steps: the user with that phone gives its id, which is then matched as userId
	 * among the enterpriseUser records.
	 */
	private static JsonObject member(String phone) {
		return find("enterpriseUser", "userId", find("user", "phone", phone).get("id").getAsInt());
	}

	@Test
	public void addsMembers() {
		enter(MANAGER);
		AddMemberActivity a = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
		a.findViewById(R.id.tv_add).performClick();
		LinearLayout rows = a.findViewById(R.id.ll_item);
		fill(rows.getChildAt(0), "刘洋", "13511112222", "销售");
		fill(rows.getChildAt(1), "赵敏", "13522223333", "客服主管");
		((CheckBox) rows.getChildAt(1).findViewById(R.id.check)).setChecked(true);
		a.findViewById(R.id.tv_next).performClick();
		waitForToast("添加成功");
		assertEquals("刘洋", member("13511112222").get("nickName").getAsString());
		// Both rows land in department 2, and the ticked box of the second row becomes
		// viceManager.
		assertEquals(2, member("13511112222").get("deptId").getAsInt());
		assertTrue(member("13522223333").get("viceManager").getAsBoolean());
	}

	/**
	 * The second row is completed one field at a time. Each tv_next press must toast the next
	 * failing check, and the last toast is for the position, which is never typed.
	 */
	@Test
	public void rowChecksBlockTheBatch() {
		enter(MANAGER);
		AddMemberActivity a = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
		a.findViewById(R.id.tv_add).performClick();
		LinearLayout rows = a.findViewById(R.id.ll_item);
		fill(rows.getChildAt(0), "刘洋", "13511112222", "销售");
		View second = rows.getChildAt(1);
		int[] ids = {R.id.et_name, R.id.et_phone, R.id.et_phone};
		// "1352222" has only seven digits, so it passes the empty check but fails the format check
		// before the full number is typed.
		String[] values = {"赵敏", "1352222", "13522223333"};
		String[] toasts = {"请输入负责人的姓名", "请输入部门负责人手机号", "请输入正确的手机号！", "请输入部门负责人职务"};
		for (int k = 0; k < toasts.length; k++) {
			a.findViewById(R.id.tv_next).performClick();
			assertEquals(toasts[k], ShadowToast.getTextOfLatestToast());
			if (k < ids.length) {
				type(second, ids[k], values[k]);
			}
		}
		// The first row was valid, yet no user exists for it, so one failing row stops the whole
		// batch from being sent.
		assertNull(find("user", "phone", "13511112222"));
	}
}
