/*
 * Checks that the order-placed screen names how the order was made, and that both exit buttons
 * finish it and return to HostActivity with clear-top set. The checkPosition extra picks the tab.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanrenia.config.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderSuccessActivityTest extends ServerTest {

	/**
	 * Opens the screen for one order method, clicks the given button and returns the HostActivity
	 * intent, so the caller checks only the tab.
	 */
	private static Intent leave(int orderMethod, int button) {
		OrderSuccessActivity a = Robolectric.buildActivity(OrderSuccessActivity.class,
				new Intent(MyApp.getInstance(), OrderSuccessActivity.class).putExtra("orderMethod", orderMethod)).setup().get();
		// The label array is indexed directly by orderMethod, so methods 1 to 3 select their own
		// labels.
		assertTrue(text((TextView) a.findViewById(R.id.tv_info)).contains(new String[] { "", "自主点菜", "推荐配菜", "到店点菜" }[orderMethod]));
		a.findViewById(button).performClick();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return next;
	}

	@Test
	public void placedOrderLeadsOnToTheOrderListOrHome() {
		// The -1 default makes a missing checkPosition fail: the order-list button must ask for
		// tab 1 and the home button for tab 0.
		assertEquals(1, leave(1, R.id.tv_order).getIntExtra("checkPosition", -1));
		assertEquals(0, leave(3, R.id.tv_home).getIntExtra("checkPosition", -1));
	}
}
