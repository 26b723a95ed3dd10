/*
 * Tests the favourites screen, which has a restaurant page and a dish page in a ViewPager. It
 * checks the seeded restaurant row and its navigation extra, and the dish rows grouped by
 * restaurant. It then opens the photo viewer from a dish and unfavourites that dish, which must
 * drop a row and leave two favourite records on the server. The helpers return null or -1 until a
 * page's fragment has built its view, and waitFor polls on that.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrenia.adapter.MainFrgmentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CollectActivityTest extends ServerTest {

	private static ListView list(ViewPager pager, int position) {
		// getView is null until the fragment has created its view, so a null page means the page
		// is not built yet.
		View page = ((MainFrgmentAdapter) pager.getAdapter()).getItem(position).getView();
		return page == null ? null : (ListView) page.findViewById(R.id.lv_content);
	}

	private static int rows(ViewPager pager, int position) {
		ListView lv = list(pager, position);
		// -1 means "not ready", so waitFor keeps polling instead of failing on a null list or
		// adapter.
		return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	private static Intent next() {
		// The test takes the next intent recorded on the application's shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void showsMyFavouriteRestaurantsAndDishesAndRemovesADish() {
		login("13800138000");
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		ViewPager pager = a.findViewById(R.id.viewpage);
		waitFor(() -> rows(pager, 0) == 1);
		ListView merchants = list(pager, 0);
		assertEquals("川味坊", text(merchants.getAdapter().getView(0, null, merchants).findViewById(R.id.tv_name)));
		merchants.performItemClick(null, 0, 0);
		// The restaurant id travels as the string "2" under the "RestaurantId" extra.
		assertEquals("2", next().getStringExtra("RestaurantId"));

		a.findViewById(R.id.radio_02).performClick();
		// The dish page loads only after its tab is clicked. It holds one row per restaurant, each
		// with a grid of dishes.
		waitFor(() -> rows(pager, 1) == 2);
		ListView dishes = list(pager, 1);
		View row = dishes.getAdapter().getView(0, null, dishes);
		assertEquals("川味坊", text(row.findViewById(R.id.tv_name)));
		assertEquals("粤海酒家", text(dishes.getAdapter().getView(1, null, dishes).findViewById(R.id.tv_name)));
		GridView grid = row.findViewById(R.id.gv_content);
		assertEquals("麻婆豆腐", text(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_title)));
		grid.performItemClick(null, 0, 0);
		ImagePager3Activity photo = Robolectric.buildActivity(ImagePager3Activity.class, next()).setup().get();
		// One photo is expected, so the viewer's index reads 1/1.
		assertEquals("1/1", text(photo.findViewById(R.id.tv_index)));

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_collect).performClick();
		// Unfavouriting the dish shrinks the dish list from two restaurant rows to one.
		waitFor(() -> rows(pager, 1) == 1);
		assertEquals(2, server.store.table("favorite").size());
	}
}
