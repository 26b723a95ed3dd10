/*
 * Tests the member detail screen as the manager, reached the way a user would reach it, by
 * clicking a row of the member list. The expected history count and total are worked out from the
 * server's store by counting user 4's type 1 applications. The test therefore follows the seeded
 * data instead of fixed numbers.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrenia.yan517.R;

import java.text.DecimalFormat;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MemberDetailActivityTest extends EnterpriseServerTest {

	/** Opens the member at this row of the member list, with the extra MemberMangerActivity puts. */
	static MemberDetailActivity openMember(int position) {
		MemberMangerActivity m = Robolectric.buildActivity(MemberMangerActivity.class).setup().get();
		ListView list = m.findViewById(R.id.lv_manager);
		// Waits for more rows than the position, so the click lands on a row that exists.
		waitFor(() -> list.getAdapter().getCount() > position);
		list.performItemClick(row(list, position), position, position);
		// The list click only records the intent; the detail reads the member from its extra.
		Intent intent = shadowOf(m).getNextStartedActivity();
		MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, intent).setup().get();
		// Returns once scrollView is visible, the state the tests read the fields from.
		waitFor(() -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void showsMemberWithQuotaHistory() {
		enter(MANAGER);
		int quotas = 0;
		double total = 0;
		for (JsonElement e : server.store.table("quotaApply")) {
			JsonObject q = e.getAsJsonObject();
			// Only user 4's type 1 applications count, the same ones the history list is expected
			// to show.
			if (q.get("applyUserId").getAsInt() == 4 && q.get("type").getAsInt() == 1) {
				quotas++;
				total += q.get("applyAmount").getAsDouble();
			}
		}
		MemberDetailActivity a = openMember(0);
		assertEquals("王小明", text(a, R.id.tv_name));
		assertEquals("市场专员", text(a, R.id.tv_position));
		assertEquals("30%", text(a, R.id.tv_limit));
		ListView history = a.findViewById(R.id.lv_history);
		assertEquals(quotas, history.getAdapter().getCount());
		// 0.## drops trailing zeros, so a total of 150.0 must read ￥150 and 12.5 must read ￥12.5.
		assertEquals("申请总额：￥" + new DecimalFormat("0.##").format(total), text(a, R.id.tv_total));
	}
}
