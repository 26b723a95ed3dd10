/*
 * Tests the monthly consumption report. Type 0 lists the enterprise's departments, type 1 lists
 * the members of one department, and a month dialog built on a ViewPager chooses which month to
 * load. Rows below the header show used and additional amounts. Clicking one opens the record list
 * with its id and the month text.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lanrenia.yan517.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ConsumerReportsActivityTest extends EnterpriseServerTest {

	/** Picks November 2026 (the seeded records' month) in the month dialog. */
	static void pickNovember2026(ConsumerReportsActivity a) {
		waitFor(() -> !text(a, R.id.tv_price).isEmpty());
		a.findViewById(R.id.tv_date).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar now = Calendar.getInstance();
		// k is the month distance, counted as year*12+month on both sides. If now is three months
		// past the target, k starts at 3 and previous is pressed three times; at or before the
		// target, the loop does not run.
		for (int k = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - (2026 * 12 + 10); k > 0; k--) {
			dialog.findViewById(R.id.img_previous).performClick();
		}
		dialog.findViewById(R.id.img_confirm).performClick();
	}

	@Test
	public void enterpriseReportSumsTheMonthsRecords() {
		enter(ADMIN);
		ConsumerReportsActivity a = Robolectric.buildActivity(ConsumerReportsActivity.class, new Intent().putExtra("type", 0)).setup().get();
		pickNovember2026(a);
		// The enterprise total for that month is ￥300, all of it from 市场部.
		waitFor(() -> text(a, R.id.tv_price).equals("消费总额度：￥300"));
		ListView list = a.findViewById(R.id.lv_content);
		View market = row(list, 2);
		assertEquals("市场部", text(market, R.id.tv_department));
		assertEquals("￥300", text(market, R.id.tv_used));
		assertEquals("￥2000", text(market, R.id.tv_additional));

		// The started intent carries the department id and the month text as shown, the same
		// extras the record list takes.
		list.performItemClick(market, 2, list.getAdapter().getItemId(2));
		Intent records = shadowOf(a).getNextStartedActivity();
		assertEquals(2, records.getIntExtra("id", 0));
		assertEquals("2026年11月", records.getStringExtra("date"));
	}

	/**
	 * As MANAGER, type 1 lists the members of the manager's department; 王小明 used ￥100 and has ￥100
	 * additional.
	 */
	@Test
	public void departmentReportHasOneRowPerMember() {
		enter(MANAGER);
		ConsumerReportsActivity a = Robolectric.buildActivity(ConsumerReportsActivity.class, new Intent().putExtra("type", 1)).setup().get();
		pickNovember2026(a);
		waitFor(() -> text(a, R.id.tv_price).equals("消费总额度：￥300"));
		View wang = row(a.findViewById(R.id.lv_content), 2);
		assertEquals("王小明", text(wang, R.id.tv_department));
		assertEquals("￥100", text(wang, R.id.tv_used));
		assertEquals("￥100", text(wang, R.id.tv_additional));
	}

	@Test
	public void swipingToAMonthConfirmsIt() {
		enter(ADMIN);
		ConsumerReportsActivity a = Robolectric.buildActivity(ConsumerReportsActivity.class, new Intent().putExtra("type", 0)).setup().get();
		waitFor(() -> !text(a, R.id.tv_price).isEmpty());
		a.findViewById(R.id.tv_date).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewPager pager = dialog.findViewById(R.id.viewpage);
		Calendar now = Calendar.getInstance();
		// The last page is the current month, so subtracting the distance k from the last index
		// lands on the target page. Because pages follow it, img_next must be visible.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1 - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - (2026 * 12 + 10)));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_next).getVisibility());
		dialog.findViewById(R.id.img_confirm).performClick();
		waitFor(() -> text(a, R.id.tv_price).equals("消费总额度：￥300"));
	}

	/**
	 * Row 0 is the header, and clicking it must start no activity, either before or after the
	 * report has loaded.
	 */
	@Test
	public void theHeaderRowOpensNothing() {
		enter(ADMIN);
		ConsumerReportsActivity a = Robolectric.buildActivity(ConsumerReportsActivity.class, new Intent().putExtra("type", 0)).setup().get();
		ListView list = a.findViewById(R.id.lv_content);
		list.performItemClick(row(list, 0), 0, list.getAdapter().getItemId(0));
		waitFor(() -> !text(a, R.id.tv_price).isEmpty());
		list.performItemClick(row(list, 0), 0, list.getAdapter().getItemId(0));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
