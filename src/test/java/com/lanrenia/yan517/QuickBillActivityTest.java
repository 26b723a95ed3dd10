/*
 * Robolectric tests of the quick-pay bill screen opened from a scanned payment URL carrying
 * managerId=1 and orderAmount=268. Each test logs a user in, or stays a guest, then waits on the
 * main looper for the stub server's answers before it clicks. The tests then check the views, the
 * started activity and the rows the server wrote into its store. The store is reseeded before each
 * test, so the coupon, order and code tables start from the same data every time.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import com.lanrenia.config.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class QuickBillActivityTest extends ServerTest {

	private ActivityController<QuickBillActivity> controller;

	/**
	 * Keeps the controller in a field so the guest test can destroy the activity afterwards and
	 * check that it unregistered its SMS observer.
	 */
	private QuickBillActivity open() {
		controller = Robolectric.buildActivity(QuickBillActivity.class,
				new Intent().putExtra("URL", "http://m.dinehub.example/quickpay?managerId=1&orderAmount=268")).setup();
		return controller.get();
	}

	/**
	 * Assumes that each order placed by the screen is appended to the end of the store's order
	 * table, so the last row is the one just created.
	 */
	private static JsonObject lastOrder() {
		JsonArray orders = server.store.table("order");
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	@Test
	public void theBillGetsTheRestaurantsDiscountAndTheBestCouponThenGoesToPay() {
		login("13800138000");
		QuickBillActivity activity = open();
		// A non-empty pay amount means the restaurant detail and the coupon lookups have both come
		// back.
		waitFor(() -> text((TextView) activity.findViewById(R.id.tv_payamount)).length() > 0);
		assertEquals("粤海酒家", text((TextView) activity.findViewById(R.id.tv_title)));
		// 9折 from 100元 (26.8) and the 满200减50 coupon
		assertEquals("76.8", text((TextView) activity.findViewById(R.id.tv_discount)));
		// 268 − 76.8 = 191.2, where 76.8 is 268 × 0.1 = 26.8 plus the coupon's 50.
		assertEquals("191.2", text((TextView) activity.findViewById(R.id.tv_payamount)));

		activity.findViewById(R.id.tv_pay).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		JsonObject order = lastOrder();
		assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
		// The order number handed to payment is the stored order number with "01" appended.
		assertEquals(order.get("orderNo").getAsString() + "01", pay.getStringExtra("orderNo"));
		assertEquals("191.2", pay.getStringExtra("price"));
		assertEquals(1, order.get("userId").getAsInt());
		// Picking coupon 2 marks it used on the server once the order is placed.
		assertTrue(server.store.byId("coupon", 2).get("used").getAsBoolean());
	}

	@Test
	public void quotaPayBeyondTheQuotaAsksThenChargesWhatIsLeft() {
		login("13600136000");
		// Adds the quota row straight into the store for applyUserId 4, with a start time of now
		// and 100 to use, so the screen reads a limit of 100 from the server.
		JsonObject quota = new JsonObject();
		quota.addProperty("id", server.store.nextId("quotaApply"));
		quota.addProperty("applyUserId", 4);
		quota.addProperty("type", 1);
		quota.addProperty("applyStatus", 2);
		quota.addProperty("useAmount", 100);
		quota.addProperty("startTime", System.currentTimeMillis());
		quota.addProperty("timeType", 2);
		server.store.table("quotaApply").add(quota);
		QuickBillActivity activity = open();
		waitFor(() -> text((TextView) activity.findViewById(R.id.tv_limit)).equals("100"));

		// Paying by quota beyond the 100 available opens a confirmation dialog first; cancelling
		// it still charges the 100 and sends the rest to the payment screen.
		activity.findViewById(R.id.tv_limitpay).performClick();
		assertTrue(text((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info)).contains("可用额度为100.0元"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// checkPosition 2 is the payment option that the remainder screen is expected to
		// preselect.
		assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("checkPosition", 0));
		assertEquals(100, lastOrder().get("enterpriseQuota").getAsInt());
		// The local quota object is the same instance that was added to the store's JsonArray, so
		// the server's update to useAmount shows through here.
		assertEquals(0, quota.get("useAmount").getAsInt());
	}

	@Test
	public void aGuestProvesThePhoneWithTheCodeAndIsLoggedInAfterOrdering() {
		QuickBillActivity activity = open();
		EditText phone = (EditText) activity.findViewById(R.id.et_phone);
		// The checks run in order: an empty phone, then a phone that is too short, then a missing
		// code. Each check shows its toast before any request goes out.
		activity.findViewById(R.id.tv_code).performClick();
		waitForToast("请输入手机号！");
		phone.setText("135123");
		activity.findViewById(R.id.tv_code).performClick();
		waitForToast("请输入正确的手机号！");
		phone.setText("13512340001");
		activity.findViewById(R.id.tv_pay).performClick();
		waitForToast("请输入验证码！");

		activity.findViewById(R.id.tv_code).performClick();
		// The SMS content observer is registered only after a code is requested, so waiting for it
		// also waits until the code request has been handled.
		waitFor(() -> !shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
		((EditText) activity.findViewById(R.id.et_code)).setText(server.store.codes.get("13512340001"));
		// As a guest, only the 10% restaurant discount applies and no coupon does: 268 − 26.8 =
		// 241.2.
		waitFor(() -> text((TextView) activity.findViewById(R.id.tv_payamount)).equals("241.2"));
		activity.findViewById(R.id.tv_pay).performClick();
		waitFor(() -> MyApp.getInstance().getLogin() != null);
		assertTrue(MyApp.getInstance().getLogin().contains("13512340001"));
		// JPushInterface.lastAlias records the alias that was last set; ordering logs the guest in
		// under the phone number.
		assertEquals("13512340001", JPushInterface.lastAlias);
		assertEquals("13512340001", lastOrder().get("phone").getAsString());
		controller.destroy();
		assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}
}
