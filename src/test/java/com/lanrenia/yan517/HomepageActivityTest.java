/*
 * Exercises HomepageActivity, the nearby restaurant list, with a fixed network location and
 * geocoder answer so the city and search results are predictable. start waits for the first page
 * of five restaurants. names reads each row's name through the adapter that the list's header
 * wraps. pick opens a filter box, waits until the shared choice list holds that box's adapter and
 * clicks a row. Tests cover paging and opening a restaurant, combining filters, switching city,
 * the banner advert, the loading dialog closing on a failed search, and destroy cancelling the
 * banner timer and location updates.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.location.LocationManagerProxy;
import com.lanrenia.adapter.HomeAraeAdp;
import com.lanrenia.adapter.HomeComAdapter;
import com.lanrenia.adapter.HomeCuisinesAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomepageActivityTest extends ServerTest {

	/**
	 * Runs before every test, and again inside the last test after destroy. It sets the last known
	 * network fix and makes the geocoder answer with one address, whose locality is what tv_city
	 * should then show.
	 */
	@Before
	public void locateAtShenzhenScienceParkRestaurant() {
		Context c = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.5405);
		fix.setLongitude(113.9530);
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("深圳市");
		// geocoder is a static field on LocationManagerProxy, so it is replaced with one tied to
		// the current application before its answer is set.
		LocationManagerProxy.geocoder = new Geocoder(c);
		shadowOf(LocationManagerProxy.geocoder).setFromLocation(Collections.singletonList(address));
	}

	private static HomepageActivity start() {
		HomepageActivity a = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		// Five is the first page of the seeded restaurants near this fix.
		waitFor(() -> names(a).size() == 5);
		return a;
	}

	private static List<String> names(HomepageActivity a) {
		ListView lv = a.findViewById(R.id.lv_content);
		// The list has a header view, so its adapter is a HeaderViewListAdapter; counting the
		// wrapped adapter counts restaurant rows only.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(text(rows.getView(i, null, lv).findViewById(R.id.tv_name)));
		}
		return names;
	}

	// Opens a filter box, waits for its choices and picks one row.
	private static void pick(HomepageActivity a, int box, Class<?> choices, int row) {
		// Every box shows its choices in the same lv_arae list. Waiting for an adapter of the
		// expected class tells that this box's choices have replaced the previous box's. The row
		// number is passed as both position and id.
		a.findViewById(box).performClick();
		ListView lv = a.findViewById(R.id.lv_arae);
		waitFor(() -> choices.isInstance(lv.getAdapter()));
		lv.performItemClick(null, row, row);
	}

	@Test
	public void listsNearbyRestaurantsPagesAndOpensOne() {
		HomepageActivity a = start();
		assertEquals("深圳市", text(a.findViewById(R.id.tv_city)));
		assertEquals(Arrays.asList("川味坊", "御膳阁", "潮汕老字号", "海港渔村", "粤海酒家"), names(a));
		// Page two holds a single extra restaurant; the header refresh that follows goes back to
		// the first five only.
		a.onFooterRefresh(a.findViewById(R.id.pullrefresh_lv));
		waitFor(() -> names(a).size() == 6);
		assertEquals("湘里人家", names(a).get(5));
		a.onHeaderRefresh(a.findViewById(R.id.pullrefresh_lv));
		waitFor(() -> names(a).size() == 5);

		ListView lv = a.findViewById(R.id.lv_content);
		// Position 0 is the header, so position 1 is the first restaurant; the started intent must
		// carry its id as RestaurantId.
		lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("RestaurantId"));
	}

	@Test
	public void filtersSortsAndSwitchesCity() {
		HomepageActivity a = start();
		pick(a, R.id.ck_com, HomeComAdapter.class, 2);
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_content)).getCount()); // only the header until the answer
		waitFor(() -> names(a).indexOf("粤海酒家") == 0);
		pick(a, R.id.ck_com, HomeComAdapter.class, 3);
		waitFor(() -> names(a).equals(Arrays.asList("湘里人家", "川味坊", "粤海酒家", "潮汕老字号", "海港渔村")));
		// The capita box uses the same adapter type as the sort box. Its row 4 narrows the list to
		// one restaurant, and row 0 clears that filter again.
		pick(a, R.id.ck_capita, HomeComAdapter.class, 4);
		waitFor(() -> names(a).equals(Arrays.asList("海港渔村")));
		pick(a, R.id.ck_capita, HomeComAdapter.class, 0);
		// Area row 2 opens a scope list, and its row 0 narrows the list to one district, whose
		// name then labels the area box; area row 0 afterwards clears it.
		pick(a, R.id.ck_area, HomeAraeAdp.class, 2);
		((ListView) a.findViewById(R.id.lv_arae_scope)).performItemClick(null, 0, 0);
		waitFor(() -> names(a).equals(Arrays.asList("川味坊", "御膳阁")));
		assertEquals("南山区", text(a.findViewById(R.id.ck_area)));
		pick(a, R.id.ck_area, HomeAraeAdp.class, 0);
		pick(a, R.id.ck_cuisine, HomeCuisinesAdapter.class, 8);
		waitFor(() -> names(a).equals(Arrays.asList("御膳阁")));
		// With the cuisine filter still set, this capita choice matches nothing, so the not-found
		// toast shows. Resetting cuisine and capita to row 0 brings back all five.
		pick(a, R.id.ck_capita, HomeComAdapter.class, 1);
		waitForToast("未找到，请尝试其他条件");
		pick(a, R.id.ck_cuisine, HomeCuisinesAdapter.class, 0);
		pick(a, R.id.ck_capita, HomeComAdapter.class, 0);
		waitFor(() -> names(a).size() == 5);

		// Opening the address panel and choosing the other city reloads the list for that city and
		// retitles tv_city.
		a.findViewById(R.id.ll_address).performClick();
		a.findViewById(R.id.radio_gz).performClick();
		waitFor(() -> names(a).equals(Arrays.asList("珠江火锅城", "北京路西餐厅")));
		assertEquals("广州市", text(a.findViewById(R.id.tv_city)));
	}

	@Test
	public void bannerOpensItsAdvert() {
		HomepageActivity a = start();
		Gallery banner = a.findViewById(R.id.focusGallery_main);
		waitFor(() -> banner.getAdapter() != null);
		// Banner item 1 starts the advert screen. AdverAtivity is built from that exact intent, so
		// the title and URL checked are the ones the banner passed on.
		banner.getAdapter().getView(1, null, banner).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		AdverAtivity ad = Robolectric.buildActivity(AdverAtivity.class, intent).setup().get();
		assertEquals("企业宴请专享", text(ad.findViewById(R.id.tv_title)));
		assertEquals("http://m.banquet.example/ad/enterprise.html",
				shadowOf((WebView) ad.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aFailedSearchClosesTheLoadingDialog() {
		HomepageActivity a = start();
		// The search route is switched to an error only after the first load, so the header
		// refresh is the request that fails.
		server.route("restaurant/findRestaurantByCondition", q -> q.fail("查询失败"));
		a.onHeaderRefresh(a.findViewById(R.id.pullrefresh_lv));
		waitForToast("查询失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void leavingStopsTheBannerAndTheLocating() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With no fix at start, the city shown comes only from what happens before destroy.
		// Reading it then lets the end of the test check that a later fix changes nothing.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		ActivityController<HomepageActivity> home = Robolectric.buildActivity(HomepageActivity.class).setup();
		Gallery banner = home.get().findViewById(R.id.focusGallery_main);
		waitFor(() -> banner.getAdapter() != null);
		// The delay lets both advert answers arrive before teardown, so none lands on a destroyed
		// screen.
		long quiet = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > quiet); // both advert answers are in
		String city = text(home.get().findViewById(R.id.tv_city));
		home.pause().stop().destroy();

		// timer is private and read by reflection. java.util.Timer throws IllegalStateException on
		// schedule once cancelled, which proves destroy cancelled the banner timer.
		Field field = HomepageActivity.class.getDeclaredField("timer");
		field.setAccessible(true);
		Timer timer = (Timer) field.get(home.get());
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { // cancelled: the banner stops
			@Override
			public void run() {
			}
		}, 0));
		// A fresh fix and geocoder answer, then a minute of main-looper time. If locating were
		// still running, the city text would change.
		locateAtShenzhenScienceParkRestaurant();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(city, text(home.get().findViewById(R.id.tv_city)));
	}
}
