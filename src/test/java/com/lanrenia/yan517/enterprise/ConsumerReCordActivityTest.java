/*
 * Exercises the order record list, whose intent carries a type (0 for a department, 1 for a
 * member), the month text and an id. Records load in pages into a pull-refresh list, and an amount
 * filter chosen in a popup reloads that list. A failed first page must not stop a later load-more
 * from completing.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrenia.yan517.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConsumerReCordActivityTest extends EnterpriseServerTest {

	@Test
	public void departmentRecordsOfTheMonthFilteredByAmount() {
		enter(ADMIN);
		Intent intent = new Intent().putExtra("type", 0).putExtra("date", "2026年11月").putExtra("id", 2);
		ConsumerReCordActivity a = Robolectric.buildActivity(ConsumerReCordActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.lv_order);
		// Department 2 has three records in that month, and row 0 is the latest.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View latest = row(list, 0);
		assertEquals("消费人：李强", text(latest, R.id.tv_contact));
		assertEquals("订单总额：620元", text(latest, R.id.tv_price));
		assertEquals("企业额度：200元", text(latest, R.id.tv_limit));

		a.findViewById(R.id.tv_date).performClick();
		// The amount choices sit in a popup window, reached as the application's latest popup.
		ListView amounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_content);
		// Choice 3 keeps only orders above 1000 yuan, which leaves the single 川味坊 order, and its
		// label replaces the tv_date text.
		amounts.performItemClick(row(amounts, 3), 3, 3);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("大于1000元", text(a, R.id.tv_date));
		assertEquals("商家名：川味坊", text(row(list, 0), R.id.tv_name));

		a.findViewById(R.id.tv_date).performClick();
		amounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_content);
		amounts.performItemClick(row(amounts, 2), 2, 2);
		// Choosing option 2 reloads the list; waiting for the 620 order at the top shows that the
		// single filtered row was replaced.
		waitFor(() -> text(row(list, 0), R.id.tv_price).equals("订单总额：620元"));
	}

	@Test
	public void memberWithoutRecordsShowsNoData() {
		enter(ADMIN);
		// Member 2 with type 1 has no records in that month, so the no-data view appears.
		Intent intent = new Intent().putExtra("type", 1).putExtra("date", "2026年11月").putExtra("id", 2);
		ConsumerReCordActivity a = Robolectric.buildActivity(ConsumerReCordActivity.class, intent).setup().get();
		waitFor(() -> a.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loadsMoreAfterAFailedFirstPage() {
		enter(ADMIN);
		// While this route is set, every records request fails with a server message.
		server.route("enterpriseOrder/enterpriseReportOrderList", q -> q.fail("服务器繁忙"));
		Intent intent = new Intent().putExtra("type", 0).putExtra("date", "2026年11月").putExtra("id", 2);
		ConsumerReCordActivity a = Robolectric.buildActivity(ConsumerReCordActivity.class, intent).setup().get();
		waitForToast("服务器繁忙");
		// Clearing the route lets the footer refresh reach the real data. The test passes once the
		// no-data view shows, so load-more still finishes after the failed first page.
		server.reset();
		a.onFooterRefresh(a.findViewById(R.id.pullrefresh_lv));
		waitFor(() -> a.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
	}
}
