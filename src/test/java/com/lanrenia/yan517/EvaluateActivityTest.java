/*
 * Reaches the review screen the way a user does, through the order screen's button opened with
 * PayOrderActivityTest.open. One test checks that a full review is stored with its scores and text
 * and that the order is flagged as evaluated. The other checks that each of the three ratings is
 * required in turn. The review table already holds one row before each test.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EvaluateActivityTest extends ServerTest {

	private static EvaluateActivity fromOrder(int orderId) {
		// The review screen is built from the exact intent the order screen started, so its extras
		// match what a user's tap would pass.
		PayOrderActivity order = PayOrderActivityTest.open(orderId);
		order.findViewById(R.id.tv_sure).performClick();
		Intent intent = shadowOf(order).getNextStartedActivity();
		return Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
	}

	private static void rate(EvaluateActivity activity, int id, float stars) {
		((RatingBar) activity.findViewById(id)).setRating(stars);
	}

	@Test
	public void aReviewIsStoredAndMarksTheOrderReviewed() {
		login("13800138000");
		EvaluateActivity activity = fromOrder(10);
		assertEquals("粤海酒家", text(activity.findViewById(R.id.tv_name)));
		rate(activity, R.id.rating_en, 4);
		rate(activity, R.id.rating_service, 5);
		rate(activity, R.id.rating_taste, 3);
		((EditText) activity.findViewById(R.id.et_evaluate)).setText("白切鸡 很嫩&入味");
		activity.findViewById(R.id.tv_submit).performClick();
		waitForToast("点评成功");

		// Index 1 is the new row, because one review exists beforehand; the size check of 1 in the
		// next test confirms this.
		JsonObject review = server.store.table("review").get(1).getAsJsonObject();
		assertEquals(10, review.get("order_id").getAsInt());
		// Scores are stored as numbers and compared as doubles with zero tolerance.
		assertEquals(4, review.get("environment").getAsDouble(), 0);
		assertEquals(3, review.get("taste").getAsDouble(), 0);
		assertEquals("白切鸡 很嫩&入味", review.get("content").getAsString());
		assertEquals(1, server.store.byId("order", 10).get("isEvaluate").getAsInt());
	}

	@Test
	public void eachScoreIsRequired() {
		login("13800138000");
		EvaluateActivity activity = fromOrder(10);
		activity.findViewById(R.id.tv_submit).performClick();
		// Checks run in the order environment, service, taste. Each click fails at the first
		// rating still unset.
		waitForToast("请给环境打分");
		rate(activity, R.id.rating_en, 4);
		activity.findViewById(R.id.tv_submit).performClick();
		waitForToast("请给服务打分");
		rate(activity, R.id.rating_service, 4);
		activity.findViewById(R.id.tv_submit).performClick();
		waitForToast("请给口味打分");
		// The table still holds one row, so no partial review was stored.
		assertEquals(1, server.store.table("review").size());
	}
}
