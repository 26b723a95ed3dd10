package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Tests the membership screen. It gets the rank and user id as extras, shows the level image for
 * the rank, loads a bundled HTML intro and shows total spend from the server. The spend sums
 * consumptionAmount over that user's orders with status 5.
 */
public class VipIntroduceActivityTest extends ServerTest {

	/**
	 * Adds an order row directly to the stub store with only the fields that the spend total
	 * reads.
	 */
	private static void order(int userId, int status, double amount) {
		JsonObject o = new JsonObject();
		o.addProperty("id", server.store.nextId("order"));
		o.addProperty("userId", userId);
		o.addProperty("status", status);
		o.addProperty("consumptionAmount", amount);
		server.store.table("order").add(o);
	}

	@Test
	public void showsTheLevelAndTheSpendSummedOverConsumedOrders() {
		// For user 99 only the two status-5 orders count: 120 + 80.5 = 200.5. The status-0 order
		// and user 98's order are left out.
		order(99, 5, 120);
		order(99, 5, 80.5);
		order(99, 0, 1000);
		order(98, 5, 300);
		Intent intent = new Intent().putExtra("UserRank", 2).putExtra("UserId", 99);
		VipIntroduceActivity activity = Robolectric.buildActivity(VipIntroduceActivity.class, intent).setup().get();

		waitFor(() -> text(activity.findViewById(R.id.tv_salePrice)).equals("累计消费额：￥200.5"));
		Drawable level = activity.findViewById(R.id.img_level).getBackground();
		// Rank 2 is expected to show the img_level3 image.
		assertEquals(R.mipmap.img_level3, shadowOf(level).getCreatedFromResId());
		assertEquals("file:///android_asset/hyintro.html", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
