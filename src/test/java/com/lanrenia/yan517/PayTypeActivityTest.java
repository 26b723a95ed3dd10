/*
 * Follows an order's pay button into PayTypeActivity and checks what each payment channel does.
 * The checks cover the payment the server prepares, the request handed to PayService, and the
 * toasts for unfinished, paid and no-payment-needed results. payFrom reuses
 * PayOrderActivityTest.open and replays the intent the pay button started, so the pay screen gets
 * the same extras.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.pay.sdk.PayService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayTypeActivityTest extends ServerTest {

	/**
	 * A logged-in user is required before calling, because the order detail is loaded first.
	 */
	private static PayTypeActivity payFrom(int orderId) {
		PayOrderActivity order = PayOrderActivityTest.open(orderId);
		order.findViewById(R.id.tv_pay).performClick();
		Intent intent = shadowOf(order).getNextStartedActivity();
		return Robolectric.buildActivity(PayTypeActivity.class, intent).setup().get();
	}

	@Test
	public void theDepositIsPreparedOnTheServerAndStaysUnpaid() {
		login("13800138000");
		PayTypeActivity pay = payFrom(4);
		assertEquals("粤海酒家", text(pay.findViewById(R.id.tv_name)));
		assertEquals("定金", text(pay.findViewById(R.id.tv_info)));
		assertEquals("￥112.2", text(pay.findViewById(R.id.tv_price)));
		assertEquals("支付定金", text(pay.findViewById(R.id.tv_title)));

		pay.findViewById(R.id.tv_wxpay).performClick();
		waitForToast("支付未完成");
		// The deposit payment uses the order number plus "02", and the bill in the next test uses
		// "01".
		String orderNo = server.store.byId("order", 4).get("orderNo").getAsString() + "02";
		assertEquals(orderNo, PayService.lastOrderNo);
		JsonObject prepared = server.store.table("payment").get(0).getAsJsonObject();
		assertEquals(orderNo, prepared.get("orderNo").getAsString());
		assertEquals(112.2, prepared.get("amount").getAsDouble(), 0);
		// The trade number the server prepared must appear in the request given to the SDK.
		assertTrue(PayService.lastRequest.contains(prepared.get("tradeNo").getAsString()));
		// payStatus 1 after preparing shows that preparation alone marks nothing paid; the first
		// attempt ended as not finished.
		assertEquals(1, server.store.byId("order", 4).get("payStatus").getAsInt());

		// answerPaid makes the next PayService result a success, so the union pay attempt finishes
		// the screen.
		PayService.answerPaid();
		pay.findViewById(R.id.tv_unionpay).performClick();
		waitForToast("支付成功");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void theBillGoesToAlipayWithTheServersNotifyUrl() {
		login("13800138000");
		PayTypeActivity pay = payFrom(6);
		assertEquals("买单", text(pay.findViewById(R.id.tv_title)));
		pay.findViewById(R.id.tv_alipay).performClick();
		waitForToast("支付未完成");
		String orderNo = server.store.byId("order", 6).get("orderNo").getAsString() + "01";
		// The whole request string is compared, so field order, the bill amount and the notify URL
		// built from the server base all matter.
		assertEquals("out_trade_no=" + orderNo + "&subject=海港渔村&body=买单&total_fee=421.9&notify_url=" + server.baseUrl()
				+ "pay/notify", PayService.lastRequest);

		// Once the server holds payStatus 4, a new attempt must stop with the no-payment-needed
		// toast.
		server.store.byId("order", 6).addProperty("payStatus", 4);
		pay.findViewById(R.id.tv_unionpay).performClick();
		waitForToast("该订单无需支付");
	}
}
