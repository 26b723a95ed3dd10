/*
 * Tests MenuListActivity, the dish menu for restaurant 1. It covers the category list, the
 * sectioned menu, and the cart panel with its total and count badge. It covers the hand-off to
 * OrderDetailActivity and restoring a cart saved in the local shop_car table. open sets the
 * restaurant on MyApp and passes the OrderMap extra the screen reads. tap clicks a control in a
 * freshly bound row, then runs a second of main-looper time so the updates it posts land.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.config.MyApp;
import com.lanrenia.db.DbManager;
import com.lanrenia.widget.PinnedHeaderListView;
import com.lanrenia.widget.SectionedBaseAdapter;
import com.lanrenia.yan517.detail.OrderDetailActivity;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MenuListActivityTest extends ServerTest {

	private static void tap(ListView list, int position, int id) {
		// The row view is new each time, but its click handler changes the shared adapter data, so
		// later binds show the new counts.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static MenuListActivity open() {
		MyApp.getInstance().setRestaurantId("1");
		Map<String, String> order = new HashMap<String, String>();
		order.put("restaurantId", "1");
		order.put("orderMethod", "1");
		return Robolectric.buildActivity(MenuListActivity.class,
				new Intent(MyApp.getInstance(), MenuListActivity.class).putExtra("OrderMap", (Serializable) order)).setup().get();
	}

	@Test
	public void dishesGoIntoTheCartAndOnToTheBookingList() {
		MenuListActivity a = open();
		PinnedHeaderListView menu = a.findViewById(R.id.lv_menu);
		ListView categories = a.findViewById(R.id.lv_cuisine);
		CheckBox cart = a.findViewById(R.id.ck_shopcar);
		// The seeded menu has four categories; waiting for them means the menu has loaded.
		waitFor(() -> categories.getAdapter().getCount() == 4);
		// Checking the cart while it is empty only shows a toast. Unchecking resets the box so a
		// later check opens the panel.
		cart.setChecked(true);
		assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());
		cart.setChecked(false);

		// Menu rows: [招牌菜] 白切鸡 72, 烧鹅 99 (special, was 119), 蜜汁叉烧; [点心] at 4 ...
		SectionedBaseAdapter sections = (SectionedBaseAdapter) menu.getAdapter();
		// Flat positions include the section headers: 0 is the first header, 1 to 3 its dishes,
		// and 4 the second section's header.
		View header = sections.getView(4, null, menu);
		assertEquals("点心", text((TextView) header.findViewById(R.id.textItem)));
		assertEquals("￥119", text((TextView) sections.getView(2, null, menu).findViewById(R.id.tv_old)));
		// Choosing category 1 scrolls the menu so that its section header becomes the first
		// visible row.
		categories.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, menu.getFirstVisiblePosition());
		// Trace: dish 101 added twice, 102 once, then 101 cut once, leaving one of each as two
		// cart lines. One more 102 from the cart gives 72 + 2 × 99 = 270, a count of 1 on dish 101
		// and 3 items on the badge.
		tap(menu, 1, R.id.img_add);
		tap(menu, 1, R.id.img_add);
		tap(menu, 2, R.id.img_add);
		tap(menu, 1, R.id.img_cut);
		cart.setChecked(true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_shopcar).getVisibility());
		ListView lines = a.findViewById(R.id.lv_shopcar);
		assertEquals(2, lines.getAdapter().getCount());
		tap(lines, 1, R.id.tv_add);
		assertEquals("￥270", text((TextView) a.findViewById(R.id.tv_allPrice)));
		assertEquals("1", text((TextView) sections.getView(1, null, menu).findViewById(R.id.tv_num)));
		// The badge is the second child of the cart checkbox's parent.
		assertEquals("3", text((TextView) ((ViewGroup) cart.getParent()).getChildAt(1)));

		a.findViewById(R.id.tv_sure).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		// caidanIds lists dishId=count for each cart line, in cart order.
		assertEquals("101=1,102=2", ((Map<?, ?>) next.getSerializableExtra("OrderMap")).get("caidanIds"));
		assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("CuisineList")).size());
	}

	@Test
	public void theSavedCartIsRestoredOntoTheMenu() throws Exception {
		// The store as the screen reads it (the helper outlives a test's application).
		Method store = DbManager.class.getDeclaredMethod("getDb");
		// getDb is private and static, so it is invoked by reflection with a null receiver.
		store.setAccessible(true);
		SQLiteDatabase db = (SQLiteDatabase) store.invoke(null);
		// A saved line of two of dish 101 at 72 each, for restaurant 1.
		db.execSQL("INSERT INTO shop_car (restaurantId, dishId, name, price, productNum) VALUES ('1', '101', '白切鸡', 72, 2)");
		MenuListActivity a = open();
		db.execSQL("DELETE FROM shop_car"); // read at the start; no cart left for other tests
		PinnedHeaderListView menu = a.findViewById(R.id.lv_menu);
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_cuisine)).getAdapter().getCount() == 4);
		((CheckBox) a.findViewById(R.id.ck_shopcar)).setChecked(true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_shopcar).getVisibility());

		// One add on top of the restored two stays a single cart line: 3 × 72 = 216, handed on as
		// 101=3.
		tap(menu, 1, R.id.img_add);
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_shopcar)).getAdapter().getCount());
		assertEquals("￥216", text((TextView) a.findViewById(R.id.tv_allPrice)));
		a.findViewById(R.id.tv_sure).performClick();
		assertEquals("101=3", ((Map<?, ?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("OrderMap")).get("caidanIds"));
	}
}
