/*
 * Tests the order confirmation screen for a booking with dishes. It is opened with the OrderMap
 * and cart that the menu screen sends. It asks the server for the deposit, lists the cart with its
 * total and submits the order with its items. The second test makes the deposit request fail and
 * checks that advance preparation is then refused on the device.
 */
package com.lanrenia.yan517.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.CuisineCategoryEntity.CuisinesEntity;
import com.lanrenia.yan517.OrderSuccessActivity;
import com.lanrenia.yan517.R;
import com.lanrenia.yan517.ServerTest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailActivityTest extends ServerTest {

	private static CuisinesEntity dish(String id, String name, double price, int num) {
		CuisinesEntity d = new CuisinesEntity();
		d.setId(id);
		d.setName(name);
		d.setPrice(price);
		d.setProductNum(num);
		return d;
	}

	private static OrderDetailActivity open() {
		login("13800138000");
		MyApp.getInstance().setRestaurantId("1");
		MyApp.getInstance().setRestaurantName("粤海酒家");
		// As MenuListActivity sends it: 白切鸡 ×2, 烧鹅 ×1.
		Map<String, String> order = new HashMap<String, String>();
		// Entries are split on commas and each is split at its first '='. Semicolons then become
		// commas, so caidanIds ends up as "101=2,102=1" even though a comma is the entry
		// separator. Keys with nothing after '=' map to "".
		for (String kv : ("generateSource=2,restaurantId=1,managerId=1,numCustomer=4,diningTime=" + (System.currentTimeMillis() + 86400000L)
				+ ",otherRequirement=,roomRequirement=1,orderMethod=1,preparationMethod=,deposit=,caidanIds=101=2;102=1,priceBudget=,"
				+ "dishesRequirement=,orderType=0").split(",")) {
			order.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1).replace(';', ','));
		}
		ArrayList<CuisinesEntity> cart = new ArrayList<CuisinesEntity>();
		cart.add(dish("101", "白切鸡", 72, 2));
		cart.add(dish("102", "烧鹅", 99, 1));
		Intent intent = new Intent(MyApp.getInstance(), OrderDetailActivity.class).putExtra("OrderMap", (Serializable) order)
				.putExtra("CuisineList", cart);
		return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
	}

	@Test
	public void bookingListShowsTheDepositAndSubmitsTheDishes() {
		OrderDetailActivity a = open();
		TextView deposit = a.findViewById(R.id.tv_deposit);
		// The deposit label stays empty until the countDeposit answer arrives.
		waitFor(() -> text(deposit).length() > 0);

		// 30% of 243.
		assertEquals("￥72.9", text(deposit));
		ListView food = a.findViewById(R.id.lv_food);
		ViewGroup box = (ViewGroup) food.getParent();
		// The total row is the sibling view right after the dish list in the same parent.
		assertEquals("￥243", text((TextView) box.getChildAt(box.indexOfChild(food) + 1).findViewById(R.id.tv_price)));
		// An empty otherRequirement is shown as "无".
		assertEquals("无", text((TextView) a.findViewById(R.id.tv_other)));
		assertEquals(2, food.getAdapter().getCount());
		a.findViewById(R.id.radio_advance).performClick();
		a.findViewById(R.id.tv_pay).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		assertEquals(OrderSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		JsonObject o = server.store.table("order").get(server.store.table("order").size() - 1).getAsJsonObject();
		JsonArray items = o.getAsJsonArray("orderItems");
		// Choosing advance preparation gives preparationMethod 1 and sends the deposit; the order
		// is stored with status 0.
		assertEquals("1|1|72.9|243.0|0", o.get("orderMethod") + "|" + o.get("preparationMethod") + "|" + o.get("deposit") + "|"
				+ o.get("totalPrice") + "|" + o.get("status"));
		assertEquals("白切鸡 2, 烧鹅 1", items.get(0).getAsJsonObject().get("cuisineName").getAsString() + " "
				+ items.get(0).getAsJsonObject().get("num") + ", " + items.get(1).getAsJsonObject().get("cuisineName").getAsString() + " "
				+ items.get(1).getAsJsonObject().get("num"));
	}

	@Test
	public void advancePreparationIsNotSubmittedWithoutTheDeposit() {
		server.route("order/countDeposit", q -> q.fail("定金计算失败"));
		OrderDetailActivity a = open();
		waitForToast("定金计算失败");
		a.findViewById(R.id.radio_advance).performClick();
		a.findViewById(R.id.tv_pay).performClick();
		// Checked right after the click with no waiting: the refusal happens on the device because
		// no deposit was received.
		assertEquals(a.getString(R.string.getdata_error), ShadowToast.getTextOfLatestToast());
	}
}
