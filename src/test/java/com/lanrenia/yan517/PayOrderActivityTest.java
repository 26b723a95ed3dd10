/*
 * Opens PayOrderActivity for seeded orders and checks how each status sets the label, the bottom
 * bar and the cancel button, and which amounts are shown. It also covers two actions that change
 * the server: cancelling after a deposit and confirming an enterprise order against a quota.
 * open() is reused by PayTypeActivityTest and waits for the content panel to become visible, which
 * shows that the order detail has been applied. After an action the next screen starts on a delay,
 * so the tests advance the main looper by a second before reading it.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;
import com.lanrenia.yan517.enterprise.HistoryOrderActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PayOrderActivityTest extends ServerTest {

	/**
	 * The order id is passed as a string extra; concatenating with "" converts it.
	 */
	static PayOrderActivity open(int orderId) {
		Intent intent = new Intent().putExtra("OrderId", orderId + "");
		PayOrderActivity activity = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
		waitFor(() -> activity.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static boolean shown(PayOrderActivity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	// Each seeded order: status label, then b = bottom bar shown, c = cancel button shown.
	@Test
	public void everyStatusShowsItsLabelAndButtons() {
		login("13800138000");
		// Rows are id, expected label and flags; the id is also the assertion message, so a
		// failure names its order.
		String[][] expected = { { "1", "未处理", "c" }, { "2", "预订处理中", "c" }, { "3", "预订成功", "c" },
				{ "4", "等待支付定金", "b" }, { "5", "支付定金成功", "c" }, { "6", "等待支付", "b" }, { "7", "支付成功", "" },
				{ "8", "预订失败", "" }, { "9", "已取消", "" }, { "10", "已完成", "b" }, { "11", "已完成", "" }, { "12", "待确认", "b" } };
		for (String[] e : expected) {
			PayOrderActivity activity = open(Integer.parseInt(e[0]));
			assertEquals(e[1], text(activity.findViewById(R.id.tv_status)));
			assertEquals(e[0], e[2].contains("b"), shown(activity, R.id.ll_bottom));
			assertEquals(e[0], e[2].contains("c"), shown(activity, R.id.ll_cancel));
		}
		// Order 4 is waiting for its deposit, so the price line shows the deposit and the second
		// cancel control is visible.
		PayOrderActivity deposit = open(4);
		assertEquals("￥112.2", text(deposit.findViewById(R.id.tv_orderprice)));
		assertEquals(true, shown(deposit, R.id.tv_cancelTwo));
		PayOrderActivity bill = open(6);
		// Order 6 is a bill: the remaining amount, three dishes, the extra-fee remark, and the
		// offline and coupon deductions are each shown.
		assertEquals("还需支付 ￥421.9", text(bill.findViewById(R.id.tv_orderprice)));
		assertEquals(3, ((ListView) bill.findViewById(R.id.lv_food)).getCount());
		assertEquals("其他费用（开瓶费）", text(bill.findViewById(R.id.tv_remark)));
		assertEquals("-￥200.0", text(bill.findViewById(R.id.tv_offline)));
		assertEquals("-￥30", text(bill.findViewById(R.id.tv_coupons)));
		PayOrderActivity done = open(10);
		assertEquals("点评", text(done.findViewById(R.id.tv_sure)));
		ListView gifts = done.findViewById(R.id.lv_coupons);
		// The gift list adapter is set by a later request, so it is awaited before counting.
		waitFor(() -> gifts.getAdapter() != null);
		assertEquals(1, gifts.getCount());
		assertEquals("确认企业订单", text(open(12).findViewById(R.id.tv_sure)));
	}

	@Test
	public void cancellingAfterTheDepositWarnsThenCancelsOnTheServer() {
		login("13800138000");
		PayOrderActivity activity = open(5);
		// Order 5 has its deposit paid, so cancelling first shows a warning that the deposit is
		// forfeited, and the server is changed only after OK.
		activity.findViewById(R.id.tv_cancelOrder).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("取消订单，已支付的定金将归商家所有，是否取消?", text(dialog.findViewById(R.id.tv_info)));
		dialog.findViewById(R.id.tv_ok).performClick();
		waitForToast("订单取消成功！");
		// Status 4 is the cancelled status, the same value OrderActivityTest writes to take an
		// order off the current list.
		assertEquals(4, server.store.byId("order", 5).get("status").getAsInt());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void confirmingAnEnterpriseOrderChargesTheQuota() {
		login("13600136000");
		MyApp.getInstance().saveInt("centerType", 1);
		// A quota application for user 4 with 300 available is added and linked to order 12
		// through applyId, so confirming draws on it.
		JsonObject quota = new JsonObject();
		quota.addProperty("id", server.store.nextId("quotaApply"));
		quota.addProperty("applyUserId", 4);
		quota.addProperty("useAmount", 300);
		server.store.table("quotaApply").add(quota);
		server.store.byId("order", 12).addProperty("applyId", quota.get("id").getAsInt());

		PayOrderActivity activity = open(12);
		activity.findViewById(R.id.tv_sure).performClick();
		waitForToast("确认订单成功！");
		JsonObject order = server.store.byId("order", 12);
		// Confirming moves the order to status 5, records the 300 drawn as enterpriseQuota and
		// leaves 60 in needPay.
		assertEquals(5, order.get("status").getAsInt());
		assertEquals(300, order.get("enterpriseQuota").getAsDouble(), 0);
		assertEquals(60, order.get("needPay").getAsDouble(), 0);
		// quota is the same object that was put in the table, so the server's deduction to 0 can
		// be read through it.
		assertEquals(0, quota.get("useAmount").getAsDouble(), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(HistoryOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
