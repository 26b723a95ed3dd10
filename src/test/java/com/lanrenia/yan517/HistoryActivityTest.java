package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HistoryActivityTest extends ServerTest {

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void pastOrdersAreListedAndOneIsDeleted() {
		login("13800138000");
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_history);
		waitFor(() -> list.getCount() == 4);
		assertEquals("订单号：20261201130010", text(row(list, 0).findViewById(R.id.tv_orderid)));
		assertEquals("已完成", text(row(list, 0).findViewById(R.id.tv_status)));
		assertEquals("评价", text(row(list, 0).findViewById(R.id.tv_evaluate)));
		assertEquals("已取消", text(row(list, 2).findViewById(R.id.tv_status)));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_evaluate).getVisibility());

		row(list, 2).findViewById(R.id.tv_delete).performClick();
		assertEquals("确定删除该订单?", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_info)));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		waitForToast("删除成功！");
		assertTrue(server.store.byId("order", 9).get("deleted").getAsBoolean());
		waitFor(() -> list.getCount() == 3);
	}
}
