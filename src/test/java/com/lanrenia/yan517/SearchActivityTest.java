/*
 * Tests keyword search and the result list. The search screen only forwards the keyword in an
 * intent, and the result screen queries the stub server and fills a ListView of
 * RestaurantDetailEntity. The area and other filters are two-level lists that reload the results.
 * The last test answers the first page with a failure and checks that paging still loads.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.lanrenia.entity.RestaurantDetailEntity;
import com.lanrenia.widget.PullToRefreshView;
import com.lanrenia.yan517.detail.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchActivityTest extends ServerTest {

	private static String name(ListView list, int position) {
		return ((RestaurantDetailEntity) list.getAdapter().getItem(position)).getName();
	}

	@Test
	public void aKeywordFindsRestaurantsByNameAndTheAreaFilterNarrowsThem() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search)).setText("家");
		search.findViewById(R.id.tv_search).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals("家", intent.getStringExtra("keyword"));

		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		ListView list = (ListView) result.findViewById(R.id.lv_content);
		// Two seeded restaurants contain "家"; the order checked below is the order the server
		// returns them in.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("粤海酒家", name(list, 0));
		assertEquals("湘里人家", name(list, 1));

		// 福田区 from city.txt, then its "全部" street row
		((CheckBox) result.findViewById(R.id.ck_area)).setChecked(true);
		((ListView) result.findViewById(R.id.lv_arae)).performItemClick(null, 1, 1);
		((ListView) result.findViewById(R.id.lv_arae_scope)).performItemClick(null, 0, 0);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("粤海酒家", name(list, 0));
		// Picking an area row and then its "全部" scope row relabels the area checkbox with the area
		// name.
		assertEquals("福田区", ((CheckBox) result.findViewById(R.id.ck_area)).getText().toString());

		list.performItemClick(null, 0, 0);
		// A result tap opens the detail screen with the restaurant's id as a string extra.
		assertEquals("1", shadowOf(result).getNextStartedActivity().getStringExtra("RestaurantId"));
	}

	private static SearchResultActivity results(String keyword) {
		return Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("keyword", keyword)).setup().get();
	}

	@Test
	public void aNewFilterEmptiesTheShownListAtOnce() {
		SearchResultActivity result = results("家");
		ListView list = (ListView) result.findViewById(R.id.lv_content);
		waitFor(() -> list.getAdapter().getCount() == 2);
		((CheckBox) result.findViewById(R.id.ck_com)).setChecked(true);
		((ListView) result.findViewById(R.id.lv_arae)).performItemClick(null, 2, 2);
		// The list is checked empty right after the click, before the looper runs, and it refills
		// once the new query answers.
		assertEquals(0, list.getCount());
		waitFor(() -> list.getCount() == 2);
	}

	@Test
	public void theNextPageLoadsAfterTheFirstFailed() {
		// The search route answers null for the first load, and the test waits until the loading
		// dialog has closed.
		server.route("restaurant/findRestaurantByCondition", q -> null);
		SearchResultActivity result = results("");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Resetting restores the normal route, so the footer refresh, which asks for the next
		// page, gets real data: all 3 restaurants, since the keyword is empty.
		server.reset();
		result.onFooterRefresh((PullToRefreshView) result.findViewById(R.id.pullrefresh_lv));
		ListView list = (ListView) result.findViewById(R.id.lv_content);
		waitFor(() -> list.getAdapter().getCount() == 3);
	}
}
