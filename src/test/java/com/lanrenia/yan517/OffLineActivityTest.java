/*
 * Follows order 6 from PayOrderActivity into two detail screens. OffLineActivity lists the order's
 * offline payments with their sum, and UsedCouponsActivity lists the coupons used on it, each
 * marked as used. Both are built from the intent the order screen started, so they read exactly
 * the extras it passed.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OffLineActivityTest extends ServerTest {

	@Test
	public void anOrderShowsItsOfflinePaymentsAndUsedCoupons() {
		login("13800138000");
		// Opens the payment screen for order 6 through the helper shared with
		// PayOrderActivityTest.
		PayOrderActivity order = PayOrderActivityTest.open(6);

		order.findViewById(R.id.rl_offline).performClick();
		Intent intent = shadowOf(order).getNextStartedActivity();
		OffLineActivity offline = Robolectric.buildActivity(OffLineActivity.class, intent).setup().get();
		// The total row shows only after the answer arrives; the two payments then sum to 200.
		waitFor(() -> offline.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE);
		assertEquals("￥200", text(offline.findViewById(R.id.tv_all)));
		ListView payments = offline.findViewById(R.id.lv_content);
		assertEquals(2, payments.getCount());
		assertEquals("现金", text(payments.getAdapter().getView(0, null, payments).findViewById(R.id.tv_type)));

		order.findViewById(R.id.rl_use).performClick();
		intent = shadowOf(order).getNextStartedActivity();
		UsedCouponsActivity used = Robolectric.buildActivity(UsedCouponsActivity.class, intent).setup().get();
		ListView coupons = used.findViewById(R.id.lv_coupons);
		// The coupon list gets its adapter only once the answer arrives, so its count is read
		// after that.
		waitFor(() -> coupons.getAdapter() != null);
		assertEquals(1, coupons.getCount());
		View row = coupons.getAdapter().getView(0, null, coupons);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_used).getVisibility());
	}
}
