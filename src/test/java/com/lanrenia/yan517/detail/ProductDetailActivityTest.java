/*
 * Tests the restaurant detail screen against seeded restaurants 1, 2, 6 and a missing 99.
 * Restaurant 2 is already a favourite and restaurant 6 has no manager. The tests cover favourites,
 * sharing, calling, chat and handing the route to the map app. open waits until the scroll view
 * turns visible, which the screen does once the detail has loaded. Outgoing intents are read from
 * Robolectric's started-activity queue, and test doubles of OnekeyShare and RongIM record what the
 * screen passed them.
 */
package com.lanrenia.yan517.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrenia.config.MyApp;
import com.lanrenia.navi.NaviStartActivity;
import com.lanrenia.yan517.ImagePager2Activity;
import com.lanrenia.yan517.LoginActivity;
import com.lanrenia.yan517.R;
import com.lanrenia.yan517.ServerTest;

import cn.sharesdk.onekeyshare.OnekeyShare;
import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class ProductDetailActivityTest extends ServerTest {

	private static ProductDetailActivity open(String restaurantId) {
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("RestaurantId", restaurantId)).setup().get();
		waitFor(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return a;
	}

	private static Intent next(ProductDetailActivity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static boolean favorite(String key, int id) {
		for (JsonElement e : server.store.table("favorite")) {
			JsonObject f = e.getAsJsonObject();
			// Looks only at user 1's rows, where key is restaurant_id or cuisine_id.
			if (f.get("user_id").getAsInt() == 1 && f.get(key).getAsInt() == id) {
				return true;
			}
		}
		return false;
	}

	// An app on the device that takes this action for this URI scheme.
	private static void deviceHandles(String action, String scheme) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Each scheme gets its own component, so registering two handlers does not collide.
		ComponentName app = new ComponentName("device." + scheme, "Handler");
		pm.addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		pm.addIntentFilterForActivity(app, filter);
	}

	@Test
	public void showsTheRestaurantAndItsDishes() {
		login("13800138000");
		ProductDetailActivity a = open("1");
		assertEquals("粤海酒家", text(a.findViewById(R.id.tv_rname)));
		assertEquals("广东省深圳市福田区华强北华强北路1008号", text(a.findViewById(R.id.tv_address)));
		assertEquals(3, ((ListView) a.findViewById(R.id.lv_room)).getAdapter().getCount());
		ListView market = a.findViewById(R.id.lv_market);
		assertEquals(2, market.getAdapter().getCount());
		View first = market.getAdapter().getView(0, null, market);
		assertEquals("新", text(first.findViewById(R.id.tv_new)));
		// The first row's view is passed back in as convertView, so this checks that the adapter
		// clears the "新" tag when it reuses a view.
		assertEquals("", text(market.getAdapter().getView(1, first, market).findViewById(R.id.tv_new)));
		assertTrue(text(a.findViewById(R.id.tv_cuisineAll)).startsWith("白切鸡(72.0元)、烧鹅(99.0元)"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_cs).getVisibility());
		// Loading a restaurant with a manager stores the manager's id as the admin id.
		assertEquals("1", MyApp.getInstance().getAdminId());
		GridView dishes = a.findViewById(R.id.gv_cuisine);
		assertEquals(3, dishes.getAdapter().getCount());
		dishes.performItemClick(null, 2, 2);
		ImagePager2Activity pager = Robolectric.buildActivity(ImagePager2Activity.class, next(a)).setup().get();
		// Tapping the third dish opens the image pager at that dish, shown as "3/3".
		assertEquals("3/3", text(pager.findViewById(R.id.tv_index)));

		ProductDetailActivity liked = open("2");
		assertEquals(R.mipmap.collect_white_h,
				shadowOf(liked.findViewById(R.id.img_collect).getBackground()).getCreatedFromResId());
		ProductDetailActivity noManager = open("6");
		assertEquals(View.GONE, noManager.findViewById(R.id.img_cs).getVisibility());
	}

	@Test
	public void favouritesTheRestaurantAndADish() {
		login("13800138000");
		ProductDetailActivity a = open("1");
		a.findViewById(R.id.img_collect).performClick();
		waitForToast("收藏成功");
		assertTrue(favorite("restaurant_id", 1));
		// A second tap on the same icon removes the favourite again.
		a.findViewById(R.id.img_collect).performClick();
		waitForToast("取消收藏成功");
		assertFalse(favorite("restaurant_id", 1));
		GridView dishes = a.findViewById(R.id.gv_cuisine);
		dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.img_collect).performClick();
		// Each dish tile has its own favourite icon; tile 1 is dish 102.
		waitFor(() -> favorite("cuisine_id", 102));

		MyApp.getInstance().clearLogin();
		ProductDetailActivity out = open("1");
		out.findViewById(R.id.img_collect).performClick();
		// Without a login, the favourite icon opens the login screen and sends no request.
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
	}

	@Test
	public void sharesTheRestaurant() {
		open("1").findViewById(R.id.img_share).performClick();
		assertEquals("宴517", OnekeyShare.last.title);
		assertEquals("粤海酒家\n老字号粤菜酒家，主打早茶与烧味。", OnekeyShare.last.text);
		assertTrue(OnekeyShare.last.url.endsWith("findRestByid?from=appshare&restaurantId=1"));
	}

	@Test
	public void tapsBeforeTheDetailIsThereDoNothing() {
		ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("RestaurantId", "99")).setup().get();
		waitForToast("商家不存在");
		// With no detail loaded, none of these taps starts an activity.
		for (int id : new int[] { R.id.img_share, R.id.tv_phone, R.id.tv_online, R.id.rl_address }) {
			a.findViewById(id).performClick();
		}
		assertNull(next(a));
	}

	@Test
	public void callsTheManagerOrOffersTheContactPhone() throws Exception {
		deviceHandles(Intent.ACTION_DIAL, "tel");
		ProductDetailActivity a = open("1");
		a.findViewById(R.id.tv_phone).performClick();
		// With a manager, the call button dials the manager's phone straight away.
		assertEquals("tel:13511110001", next(a).getDataString());

		ProductDetailActivity noManager = open("6");
		noManager.findViewById(R.id.tv_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Without a manager, a dialog offers the restaurant's contact number instead, and OK dials
		// it.
		assertEquals("该商铺暂不提供在线预订服务，请拨打0755-88880006咨询", text(dialog.findViewById(R.id.tv_info)));
		dialog.findViewById(R.id.tv_ok).performClick();
		assertEquals("tel:0755-88880006", next(noManager).getDataString());
	}

	@Test
	public void chatsWithTheManager() {
		RongIM.lastChatTarget = null;
		login("13800138000");
		open("1").findViewById(R.id.img_cs).performClick();
		// The chat target is the manager id with an "m_" prefix, and the current user's id gets a
		// "u_" prefix.
		waitFor(() -> "m_1".equals(RongIM.lastChatTarget));
		String token = server.store.table("imToken").get(0).getAsJsonObject().get("token").getAsString();
		assertEquals(token, RongIM.lastToken);
		// The IM token fetched from the server is also saved in MyApp under "TOKEN".
		assertEquals(token, MyApp.getInstance().get("TOKEN", ""));
		assertEquals("u_1", RongIM.currentUserInfo.getUserId());

		MyApp.getInstance().clearLogin();
		ProductDetailActivity out = open("1");
		out.findViewById(R.id.img_cs).performClick();
		assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
	}

	@Test
	public void handsTheRouteToTheMapApp() throws Exception {
		deviceHandles(Intent.ACTION_VIEW, "amapuri");
		// The user's position set in MyApp becomes the route's start point.
		MyApp.getInstance().setLatitude(22.54f);
		MyApp.getInstance().setLongitude(113.95f);
		ProductDetailActivity a = open("1");
		a.findViewById(R.id.rl_address).performClick();
		NaviStartActivity navi = Robolectric.buildActivity(NaviStartActivity.class, next(a)).setup().get();
		Uri route = shadowOf(navi).getNextStartedActivity().getData();
		assertEquals("22.54", route.getQueryParameter("slat"));
		assertEquals("113.95", route.getQueryParameter("slon"));
		// The destination coordinates are written with four decimals.
		assertEquals("22.5430", route.getQueryParameter("dlat"));
		assertEquals("114.0880", route.getQueryParameter("dlon"));
		assertEquals("粤海酒家", route.getQueryParameter("dname"));
		// NaviStartActivity hands the route on to the map app and then finishes.
		assertTrue(navi.isFinishing());
	}
}
