/*
 * Opens a restaurant's album in PhotoTwoActivity on its middle page and checks each page's grid.
 * It also favourites a dish from its cell, switches pages with a radio button and opens a photo
 * full screen in ImagePagerActivity at the tapped index. Page grids come from fragments in the
 * pager adapter, so the test waits until all three have views.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrenia.adapter.MainFrgmentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PhotoTwoActivityTest extends ServerTest {

	private static GridView page(ViewPager pager, int position) {
		// getItem returns the page fragment, and getView is null until that fragment's view
		// exists, which is why the wait polls pages 0 and 2.
		return (GridView) ((MainFrgmentAdapter) pager.getAdapter()).getItem(position).getView();
	}

	@Test
	public void browsesTheAlbumFavouritesADishAndViewsAPhotoFullScreen() {
		login("13800138000");
		PhotoTwoActivity a = Robolectric.buildActivity(PhotoTwoActivity.class,
				new Intent().putExtra("restaurantId", "1").putExtra("currentPage", 1)).setup().get();
		ViewPager pager = a.findViewById(R.id.viewpage);
		waitFor(() -> pager.getAdapter() != null && page(pager, 0) != null && page(pager, 2) != null);
		// The currentPage extra of 1 selects the middle page, which holds the dishes.
		assertEquals(1, pager.getCurrentItem());
		GridView dishes = page(pager, 1);
		assertEquals(12, dishes.getAdapter().getCount());
		// Building a cell with a null convertView binds a fresh view to position 1, whose
		// favourite button is then clicked.
		View cell = dishes.getAdapter().getView(1, null, dishes);
		assertEquals("烧鹅", text(cell.findViewById(R.id.tv_title)));
		cell.findViewById(R.id.img_collect).performClick();
		waitForToast("收藏成功");
		boolean stored = false;
		for (JsonElement e : server.store.table("favorite")) {
			JsonObject f = e.getAsJsonObject();
			// The flag is ORed across all favorite rows, so any row linking user 1 to cuisine 102
			// passes.
			stored |= f.get("user_id").getAsInt() == 1 && f.get("cuisine_id").getAsInt() == 102;
		}
		assertEquals(true, stored);

		assertEquals(3, page(pager, 0).getAdapter().getCount());
		assertEquals(2, page(pager, 2).getAdapter().getCount());
		// radio_03 must move the pager to its third page.
		a.findViewById(R.id.radio_03).performClick();
		assertEquals(2, pager.getCurrentItem());

		dishes.performItemClick(null, 4, 4);
		// The full-screen viewer is started from the application context, so the application's
		// shadow holds the intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ImagePagerActivity full = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		assertEquals(4, ((ViewPager) full.findViewById(R.id.viewpage)).getCurrentItem());
		// The index is shown one-based: position 4 of 12 reads 5/12.
		assertEquals("5/12", text(full.findViewById(R.id.tv_index)));
	}
}
