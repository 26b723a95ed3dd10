/*
 * Drives OrderActivity against the ServerTest server and checks the list a logged-in user sees,
 * where taps lead, and how paging and refreshing keep the list consistent. Each test logs in by
 * phone number and opens the activity through Robolectric. It then polls with waitFor, because
 * rows arrive from server responses after setup returns. Mid-test, the server is changed through
 * route overrides, reset and direct store edits to simulate failures and changes made elsewhere.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;
import com.lanrenia.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrderActivityTest extends ServerTest {

	/**
	 * setup() runs create, start and resume, so the first list request has already been issued
	 * when this returns.
	 */
	private static OrderActivity open() {
		return Robolectric.buildActivity(OrderActivity.class).setup().get();
	}

	/**
	 * Each call pops one intent from the shadow's queue of started activities, so two calls in a
	 * row read two different starts.
	 */
	private static String started(OrderActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void currentOrdersAreListedNewestFirst() {
		login("13800138000");
		OrderActivity activity = open();
		ListView list = activity.findViewById(R.id.lv_coupons);
		// The test expects seven current orders for this user; the count is polled because the
		// adapter fills only after the response.
		waitFor(() -> list.getCount() == 7);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("粤海酒家", text(first.findViewById(R.id.tv_name)));
		assertEquals("未处理", text(first.findViewById(R.id.tv_status)));
		assertEquals("267元", text(first.findViewById(R.id.tv_price)));

		// Position 3 is the fourth row from the newest, and its detail intent must carry order id
		// 4 as a string extra.
		list.performItemClick(null, 3, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("4", detail.getStringExtra("OrderId"));
		activity.findViewById(R.id.tv_look).performClick();
		assertEquals(HistoryActivity.class.getName(), started(activity));
	}

	@Test
	public void enterpriseEmptyAndLoggedOut() {
		login("13600136000");
		// centerType is kept in MyApp, not in the activity, so it stays set for later opens until
		// it is saved back to 0.
		MyApp.getInstance().saveInt("centerType", 1);
		OrderActivity enterprise = open();
		ListView list = enterprise.findViewById(R.id.lv_coupons);
		waitFor(() -> list.getCount() == 2);
		assertEquals("待确认", text(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_status)));

		MyApp.getInstance().saveInt("centerType", 0);
		OrderActivity empty = open();
		// In the personal centre this user has no current orders, so the no-data panel is shown
		// instead of rows.
		waitFor(() -> empty.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);

		MyApp.getInstance().clearLogin();
		OrderActivity loggedOut = open();
		// Without a login the screen asks for LoginActivity for a result, so the for-result queue
		// is read rather than the plain start queue.
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Adds copies of the seeded new order 1, giving user 1 eleven current orders. */
	private static void moreOrders() {
		// Four copies plus the seven current orders make eleven, one more than the ten the first
		// load shows, so a second page exists.
		for (int k = 0; k < 4; k++) {
			// deepCopy leaves the seeded row untouched, and a fresh id from nextId keeps every
			// copy distinct.
			JsonObject o = server.store.byId("order", 1).deepCopy();
			o.addProperty("id", server.store.nextId("order"));
			server.store.table("order").add(o);
		}
	}

	@Test
	public void aFailedSecondPageLoadsAgainAndAReturnListsEachOrderOnce() {
		login("13800138000");
		moreOrders();
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class).setup();
		OrderActivity activity = controller.get();
		PullToRefreshView pull = activity.findViewById(R.id.pullrefresh_lv);
		ListView list = activity.findViewById(R.id.lv_coupons);
		waitFor(() -> list.getCount() == 10);
		// Every list request now fails, so this footer load must end in the error toast while the
		// ten rows stay.
		server.route("order/userOrderList", q -> q.fail("服务器繁忙"));
		activity.onFooterRefresh(pull);
		waitForToast("服务器繁忙");
		// The working server again, seeded anew.
		server.reset();
		// reset drops the earlier copies as well, so they are added again to keep eleven orders.
		moreOrders();
		// A retry after the failed load must ask for page two again; if the failure had advanced
		// the page, the eleventh row would never arrive.
		activity.onFooterRefresh(pull);
		waitFor(() -> list.getCount() == 11);

		// Cancelled meanwhile (as from PayOrderActivity): the return lists the ten left, once each.
		server.store.byId("order", 1).addProperty("status", 4);
		// pause() then resume() triggers the reload on return, and the wait for ten fails if the
		// old rows are kept next to the reloaded ones.
		controller.pause().resume();
		waitFor(() -> list.getCount() == 10);

		// After a failed refresh the next page is still added to the list, not put in its place.
		server.route("order/userOrderList", q -> q.fail("刷新失败"));
		activity.onHeaderRefresh(pull);
		waitForToast("刷新失败");
		server.reset();
		moreOrders();
		activity.onFooterRefresh(pull);
		// The test first waits for any change, then requires exactly eleven, the kept ten plus the
		// new page, which rules out the page replacing the list.
		waitFor(() -> list.getCount() != 10);
		assertEquals(11, list.getCount());
	}
}
