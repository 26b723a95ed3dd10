/*
 * Tests IntegralActivity, the user's points history. It covers paging, and a pull-down that
 * reloads page one and the shown total. It also checks that the loading dialog closes when a
 * request gets no answer. point appends a record for user 1 with the given gain, running total and
 * change time, and rows counts the records bound in the list.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanrenia.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class IntegralActivityTest extends ServerTest {

	private static void point(int gain, int total, long time) {
		JsonObject p = new JsonObject();
		// nextId keeps the added records' ids from clashing with the seeded ones.
		p.addProperty("id", server.store.nextId("point"));
		p.addProperty("userId", 1);
		p.addProperty("pointType", 1);
		p.addProperty("gainAmount", gain);
		p.addProperty("totalAmount", total);
		p.addProperty("changeTime", time);
		server.store.table("point").add(p);
	}

	@Test
	public void pointsArePagedAndPullDownReloadsTheFirstPage() {
		login("13800138000");
		for (int k = 0; k < 30; k++) {
			// Thirty records plus four seeded ones: the first page shows thirty, and the footer
			// refresh adds the remaining four for thirty-four.
			point(1, 1, 1600000000000L + k); // older than the seeded rows
		}
		IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_integral);
		PullToRefreshView pull = activity.findViewById(R.id.pullrefresh_lv);
		waitFor(() -> rows(list) == 30);
		assertEquals("368", text(activity.findViewById(R.id.tv_my)));

		activity.onFooterRefresh(pull);
		waitFor(() -> rows(list) == 34);

		// A record with the current time is the newest, so its total of 400 becomes the figure
		// shown. The header refresh also cuts the list back to a single page of thirty.
		point(32, 400, System.currentTimeMillis());
		activity.onHeaderRefresh(pull);
		waitFor(() -> text(activity.findViewById(R.id.tv_my)).equals("400"));
		assertEquals(30, rows(list));
	}

	@Test
	public void aFailedRequestClosesTheLoadingDialog() {
		login("13800138000");
		// A handler that returns null leaves the request without a normal answer, so only the
		// failure path can dismiss the dialog.
		server.route("user/getPoint", q -> null);
		Robolectric.buildActivity(IntegralActivity.class).setup();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter only, leaving out the header and footer views that the list's
		// own count includes.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}
}
