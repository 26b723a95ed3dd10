/*
 * Drives HistoryActivity against the in-test server to check the order history list. It covers the
 * rows, the review and delete controls that depend on each order's status, and deleting through a
 * confirm dialog. It also covers the empty view giving way after a pull-down refresh, a failed
 * second page that the next footer refresh requests again, and a resume that rebuilds the list
 * without duplicates. completedOrders seeds extra rows by cloning stored order 10, and row binds a
 * fresh view so assertions see the adapter's current data. The last test builds HistoryAdapter
 * directly to check how it binds a recycled row.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrenia.adapter.HistoryAdapter;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.OrderDetailEntity;
import com.lanrenia.utils.JSONUtils;
import com.lanrenia.widget.PullToRefreshView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HistoryActivityTest extends ServerTest {

	/**
	 * Passing null as convertView makes the adapter bind a brand-new row from its current data
	 * instead of reusing a view already on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Adds copies of the seeded completed order 10 for the user. */
	private static void completedOrders(int userId, int count) {
		// Each copy takes the next free order id from the store so ids stay unique, and deepCopy
		// keeps the edits to the clone from touching order 10 itself.
		for (int k = 0; k < count; k++) {
			JsonObject o = server.store.byId("order", 10).deepCopy();
			o.addProperty("id", server.store.nextId("order"));
			o.addProperty("userId", userId);
			server.store.table("order").add(o);
		}
	}

	@Test
	public void pastOrdersAreListedAndOneIsDeleted() {
		login("13800138000");
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_history);
		// This user's seeded orders fill four rows, and the load is asynchronous, so the
		// assertions wait for the count first.
		waitFor(() -> list.getCount() == 4);
		assertEquals("订单号：20261201130010", text(row(list, 0).findViewById(R.id.tv_orderid)));
		assertEquals("已完成", text(row(list, 0).findViewById(R.id.tv_status)));
		assertEquals("评价", text(row(list, 0).findViewById(R.id.tv_evaluate)));
		assertEquals("已取消", text(row(list, 2).findViewById(R.id.tv_status)));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.tv_evaluate).getVisibility());

		// Row 2 is the cancelled order. Its delete control opens a confirm dialog, and OK sends
		// the request; afterwards the store has order 9 flagged deleted and the list shrinks to
		// three rows.
		row(list, 2).findViewById(R.id.tv_delete).performClick();
		assertEquals("确定删除该订单?", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_info)));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		waitForToast("删除成功！");
		assertTrue(server.store.byId("order", 9).get("deleted").getAsBoolean());
		waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void ordersArrivingAfterAnEmptyListAreShown() {
		login("13900139000");
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// This phone's user starts with no orders, so the no-data view shows; one order cloned for
		// user 2 must then appear after a header refresh.
		waitFor(() -> activity.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		completedOrders(2, 1);
		activity.onHeaderRefresh(activity.findViewById(R.id.pullrefresh_lv));
		waitFor(() -> activity.findViewById(R.id.ll_nodata).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pullrefresh_lv).getVisibility());
	}

	@Test
	public void aFailedSecondPageLoadsAgainAndAReturnListsEachOrderOnce() {
		login("13800138000");
		// Seven clones plus the user's four seeded orders make eleven: a first page of ten and a
		// second page of one.
		completedOrders(1, 7);
		ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
		HistoryActivity activity = controller.get();
		PullToRefreshView pull = activity.findViewById(R.id.pullrefresh_lv);
		ListView list = activity.findViewById(R.id.lv_history);
		waitFor(() -> list.getCount() == 10);
		// The first footer refresh runs with the network cut, so it fails; the next one must still
		// ask for page two and bring in the eleventh order.
		withoutNetwork(() -> activity.onFooterRefresh(pull));
		activity.onFooterRefresh(pull);
		waitFor(() -> list.getCount() == 11);

		// Evaluated meanwhile (as from EvaluateActivity); the return shows it.
		server.store.byId("order", 10).addProperty("isEvaluate", 1);
		// Pause then resume reloads from page one. The count coming back to ten, not eleven or
		// more, shows the reload replaces the rows rather than appending them, and row 0 loses its
		// review control now that order 10 is evaluated.
		controller.pause().resume();
		waitFor(() -> row(list, 0).findViewById(R.id.tv_evaluate).getVisibility() == View.GONE);
		assertEquals(10, list.getCount());
	}

	@Test
	public void aRowReusedFromAnEvaluatedOrderOffersNoReviewOfAnOpenOrder() {
		ArrayList<OrderDetailEntity> orders = new ArrayList<OrderDetailEntity>();
		orders.add(JSONUtils.getObjectByJson("{\"status\":5,\"isEvaluate\":1}", OrderDetailEntity.class));
		orders.add(JSONUtils.getObjectByJson("{\"status\":1}", OrderDetailEntity.class));
		HistoryAdapter adapter = new HistoryAdapter(MyApp.getInstance(), null, orders);
		// Row 0's view, bound to a finished and evaluated order, is handed back as convertView for
		// row 1, an order with status 1. The review control must still end up hidden, so each bind
		// has to set its visibility, not only when showing it.
		View reused = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.GONE, reused.findViewById(R.id.tv_evaluate).getVisibility());
	}
}
