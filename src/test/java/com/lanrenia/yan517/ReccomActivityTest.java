/*
 * Tests the budget booking screen, which is opened with an OrderMap of order fields as the
 * previous screen builds it and the restaurant name. The tests check the party size and budget
 * entries, and the order row that submitting writes to the stub server's store.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReccomActivityTest extends ServerTest {

	private static ReccomActivity open() {
		login("13800138000");
		Map<String, String> order = new HashMap<String, String>();
		order.put("generateSource", "2");
		order.put("restaurantId", "1");
		order.put("managerId", "1");
		order.put("numCustomer", "6");
		// The dining time is set one day (86400000 ms) ahead, so it is always in the future.
		order.put("diningTime", "" + (System.currentTimeMillis() + 86400000L));
		order.put("roomRequirement", "2");
		order.put("orderMethod", "2");
		order.put("orderType", "0");
		Intent intent = new Intent(MyApp.getInstance(), ReccomActivity.class).putExtra("OrderMap", (Serializable) order)
				.putExtra("name", "粤海酒家");
		return Robolectric.buildActivity(ReccomActivity.class, intent).setup().get();
	}

	@Test
	public void budgetRequestPlacesTheOrder() {
		ReccomActivity a = open();
		// The party size field is filled in from numCustomer in the OrderMap.
		assertEquals("6", ((EditText) a.findViewById(R.id.et_num)).getText().toString());
		((EditText) a.findViewById(R.id.et_price)).setText("800");
		((EditText) a.findViewById(R.id.et_require)).setText("少辣");
		a.findViewById(R.id.tv_next).performClick();
		waitForToast("订单生成成功");

		JsonObject o = server.store.table("order").get(server.store.table("order").size() - 1).getAsJsonObject();
		// toString on a numeric JsonPrimitive prints it bare. otherRequirement is read with
		// getAsString because toString would wrap a string in quotes. The budget of 800 is stored
		// as both priceBudget and totalPrice.
		assertEquals("1|2|2|6|800.0|800.0|少辣", o.get("userId") + "|" + o.get("orderMethod") + "|" + o.get("preparationMethod") + "|"
				+ o.get("numCustomer") + "|" + o.get("priceBudget") + "|" + o.get("totalPrice") + "|" + o.get("otherRequirement").getAsString());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("orderMethod", 0));
	}

	@Test
	public void partyAndBudgetChecks() {
		ReccomActivity a = open();
		((EditText) a.findViewById(R.id.et_num)).setText("");
		a.findViewById(R.id.tv_next).performClick();
		waitForToast("请输入用餐人数！");
		((EditText) a.findViewById(R.id.et_num)).setText("6");
		a.findViewById(R.id.tv_next).performClick();
		waitForToast("请输入价格预算！");
	}
}
