/*
 * Seeds a restaurant and two coupons for user 99, then logs that user in by saving login JSON
 * directly. The test checks what each of the wallet's three pages shows: the experience coupon on
 * the first, an empty second page, and the merchant coupon on the third. Finally it saves the
 * instance state and writes it into a Parcel, which throws if the bundle holds anything that
 * cannot be parcelled.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrenia.adapter.MainFrgmentAdapter;
import com.lanrenia.config.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CouponsActivityTest extends ServerTest {

	/**
	 * A restaurantId of 0 gives source 0. Any other id gives source 1 and ties the coupon to that
	 * restaurant.
	 */
	private static void coupon(boolean experience, int restaurantId, long endTime) {
		JsonObject c = new JsonObject();
		c.addProperty("id", server.store.nextId("coupon"));
		c.addProperty("userId", 99);
		c.addProperty("name", "代金券");
		c.addProperty("experience", experience);
		c.addProperty("source", restaurantId == 0 ? 0 : 1);
		c.addProperty("discountAmount", 30);
		c.addProperty("endTime", endTime);
		c.addProperty("used", false);
		c.addProperty("restaurantId", restaurantId);
		server.store.table("coupon").add(c);
	}

	private static View page(ViewPager pager, int position) {
		return ((MainFrgmentAdapter) pager.getAdapter()).getItem(position).getView();
	}

	private static View row(View page) {
		ListView list = page.findViewById(R.id.lv_coupons);
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void walletShowsEachKindOnItsPageAndSurvivesSavingItsState() {
		JsonObject restaurant = new JsonObject();
		restaurant.addProperty("id", server.store.nextId("restaurant"));
		restaurant.addProperty("name", "测试餐厅");
		server.store.table("restaurant").add(restaurant);
		// This experience coupon has endTime 0 and must show as valid forever on the first page.
		coupon(true, 0, 0);
		// This merchant coupon has endTime 1000, long in the past. Its used stamp is expected to
		// be visible even though used is false.
		coupon(false, restaurant.get("id").getAsInt(), 1000L);
		MyApp.getInstance().saveLogin("{\"id\":99}");
		ActivityController<CouponsActivity> controller = Robolectric.buildActivity(CouponsActivity.class).setup();
		ViewPager pager = controller.get().findViewById(R.id.viewpage);
		// The first two pages are built with the pager. The third is built only after its tab is
		// clicked, so the test waits again below.
		waitFor(() -> pager.getAdapter() != null && page(pager, 1) != null);

		assertEquals("永久有效", ((TextView) row(page(pager, 0)).findViewById(R.id.tv_time)).getText().toString());
		// Neither coupon belongs on the second page, so its no-data view must be visible.
		assertEquals(View.VISIBLE, page(pager, 1).findViewById(R.id.ll_nodata).getVisibility());
		controller.get().findViewById(R.id.radio_03).performClick();
		waitFor(() -> page(pager, 2) != null);
		View merchant = row(page(pager, 2));
		assertEquals("测试餐厅", ((TextView) merchant.findViewById(R.id.tv_limit)).getText().toString());
		assertEquals(View.VISIBLE, merchant.findViewById(R.id.img_used).getVisibility());

		Bundle state = new Bundle();
		// Writing the saved state into a Parcel is itself the check: marshalling throws on content
		// that is not parcelable.
		controller.saveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(state);
		parcel.recycle();
	}
}
