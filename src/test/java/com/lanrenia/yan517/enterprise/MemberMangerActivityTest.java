package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberMangerActivityTest extends EnterpriseServerTest {

	@Test
	public void givesOneOffQuota() {
		enter(MANAGER);
		MemberMangerActivity a = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_manager);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("王小明", text(row(list, 0), R.id.tv_title));
		assertEquals("正在验证", text(row(list, 1), R.id.tv_status));

		row(list, 0).findViewById(R.id.tv_allot).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_ok).performClick();
		assertEquals("请输入单次分配额度", ShadowToast.getTextOfLatestToast());
		type(dialog.getWindow().getDecorView(), R.id.et_limit, "200");
		dialog.findViewById(R.id.tv_ok).performClick();
		waitForToast("分配单次额度成功！");
		JsonObject quota = find("quotaApply", "reason", "经理分配");
		assertEquals(4, quota.get("applyUserId").getAsInt());
		assertEquals(200, quota.get("useAmount").getAsDouble(), 0);
		assertEquals(7000, find("department", "name", "市场部").get("availableAmount").getAsDouble(), 0);
	}
}
