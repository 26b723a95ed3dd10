/*
 * Checks the history order screen against the test server. One test waits for three enterprise
 * orders, reads their rows, then opens the third and checks its detail and dish list. The other
 * makes the first page fail, then calls the footer refresh directly and expects the screen to end
 * on its no-data view.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryOrderActivityTest extends EnterpriseServerTest {

	@Test
	public void finishedEnterpriseOrdersAndOneOrdersDetail() {
		login("13600136000");
		HistoryOrderActivity a = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_order);
		// Loading is asynchronous, so every row read waits until all three rows are in.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("订单状态：已取消", text(row(list, 0), R.id.tv_status));
		assertEquals("订单号：20260914160001", text(row(list, 2), R.id.tv_orderid));
		assertEquals("企业额度：80元", text(row(list, 2), R.id.tv_limit));

		list.performItemClick(row(list, 2), 2, 0);
		// The click only records the intent; building the detail from it runs that screen as a
		// real start would.
		HistoryOrderDetailActivity d = Robolectric.buildActivity(HistoryOrderDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> text(d, R.id.tv_rname).equals("粤海酒家"));
		assertEquals("已完成", text(d, R.id.tv_status));
		assertEquals("-￥80", text(d, R.id.tv_limit));
		assertEquals(3, ((ListView) d.findViewById(R.id.lv_food)).getAdapter().getCount());
	}

	@Test
	public void loadsMoreAfterAFailedFirstPage() {
		login("13600136000");
		// This route now answers with the busy failure, so the first page load must fail and show
		// it as a toast.
		server.route("order/userEnterPriseOrderList", q -> q.fail("服务器繁忙"));
		HistoryOrderActivity a = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
		waitForToast("服务器繁忙");
		server.reset();
		// Asks for the next page even though no first page ever loaded.
		a.onFooterRefresh(a.findViewById(R.id.pullrefresh_lv));
		waitFor(() -> a.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
	}
}
