/*
 * Exercises PersonActivity: the personal card, switching between the personal and enterprise
 * centres with the back control, the function grid each role gets, and the share panel. The
 * current centre is kept in MyApp as centerType, with 0 for personal and 1 for enterprise, and the
 * title, cards and grid follow it. Enterprise details are fetched after the screen opens and
 * cached in MyApp under "enterprise". Tests therefore either wait for that cache or block its
 * route to check the fallback.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanrenia.config.MyApp;
import com.lanrenia.yan517.enterprise.ConsumerRegistrationActivity;
import com.lanrenia.yan517.enterprise.ConsumerReportsActivity;
import com.lanrenia.yan517.enterprise.DepartmentManagerActivity;
import com.lanrenia.yan517.enterprise.HistoryOrderActivity;
import com.lanrenia.yan517.enterprise.LimitToApplyActivity;
import com.lanrenia.yan517.enterprise.MemberMangerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonActivityTest extends ServerTest {

	/**
	 * Lookups are scoped to the enterprise card rl_person2, so these ids are read from that card.
	 */
	private static String card(PersonActivity activity, int id) {
		return text((TextView) activity.findViewById(R.id.rl_person2).findViewById(id));
	}

	@Test
	public void anAdminAndManagerSwitchesToTheEnterpriseCentreAndOpensEachFunction() {
		login("13900139000");
		PersonActivity activity = Robolectric.buildActivity(PersonActivity.class).setup().get();
		// The enterprise cache has to be filled before switching, or the title would not yet have
		// the company name.
		waitFor(() -> MyApp.getInstance().get("enterprise", null) != null);
		assertEquals("积分:5280", text((TextView) activity.findViewById(R.id.tv_integral)));
		// No finished order of 张伟: the level is taken from the same spend as 累计消费额.
		assertEquals(R.mipmap.img_level1, shadowOf(activity.findViewById(R.id.img_level).getBackground()).getCreatedFromResId());
		assertEquals("切到企业", text((TextView) activity.findViewById(R.id.tv_text)));

		activity.findViewById(R.id.ll_back).performClick();
		// The switch completes on a delay, so the main looper is advanced by a second before
		// checking centerType and the title.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, MyApp.getInstance().getInt("centerType", 0));
		assertEquals("示例科技有限公司", text((TextView) activity.findViewById(R.id.tv_title)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_person2).getVisibility());
		assertEquals("当月额度", card(activity, R.id.tv_hint1));
		assertEquals("￥20000", card(activity, R.id.tv_value1));
		GridView grid = (GridView) activity.findViewById(R.id.gv_content);
		// Entries follow grid positions; ConsumerReportsActivity sits at 0 and 2, so two cells
		// open the same screen.
		Class<?>[] screens = { ConsumerReportsActivity.class, DepartmentManagerActivity.class, ConsumerReportsActivity.class,
				MemberMangerActivity.class, LimitToApplyActivity.class, HistoryOrderActivity.class, ConsumerRegistrationActivity.class };
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// Each click must start exactly one activity, because the check pops the next one from
			// the queue.
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		activity.findViewById(R.id.ll_back).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A second tap switches back, resetting centerType to 0 and showing the personal card
		// again.
		assertEquals(0, MyApp.getInstance().getInt("centerType", 0));
		assertEquals("个人中心", text((TextView) activity.findViewById(R.id.tv_title)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_person1).getVisibility());
	}

	@Test
	public void aMemberInTheEnterpriseCentreSeesTheirQuotaCardAndThreeFunctions() {
		login("13600136000");
		MyApp.getInstance().saveInt("centerType", 1);
		PersonActivity activity = Robolectric.buildActivity(PersonActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gv_content);
		// A member's grid appears only after the enterprise data loads, and holds three functions
		// instead of the admin's seven.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("可用额度", card(activity, R.id.tv_hint1));
		assertEquals("用餐时间", card(activity, R.id.tv_hint2));
		assertEquals("切到个人", text((TextView) activity.findViewById(R.id.tv_text)));
	}

	@Test
	public void switchingBeforeTheEnterpriseDataArrivesShowsTheEnterpriseCentre() {
		login("13900139000");
		// The enterprise route returns null, so no company details arrive; the switch must still
		// open the enterprise centre under the title 企业管理.
		server.route("enterpriseuser/queryOneEnterpriseUser", q -> null);
		PersonActivity activity = Robolectric.buildActivity(PersonActivity.class).setup().get();
		waitFor(() -> text((TextView) activity.findViewById(R.id.tv_text)).equals("切到企业"));
		activity.findViewById(R.id.ll_back).performClick();
		assertEquals("企业管理", text((TextView) activity.findViewById(R.id.tv_title)));
	}

	@Test
	public void sharingTheAppHandsTheInvitationToTheSharePanel() {
		// No login here, so the default personal centre is shown.
		PersonActivity activity = Robolectric.buildActivity(PersonActivity.class).setup().get();
		assertEquals("个人中心", text((TextView) activity.findViewById(R.id.tv_title)));
		activity.findViewById(R.id.rl_share).performClick();
		// OnekeyShare.last holds the last share request, so its title, text, download link and
		// logo can be checked.
		assertEquals("DineHub", OnekeyShare.last.title);
		assertTrue(OnekeyShare.last.text.contains("新注册用户立送500元代金券"));
		assertTrue(OnekeyShare.last.url.endsWith("/vipInfoController/down"));
		assertTrue(OnekeyShare.last.imageUrl.endsWith("/images/share_logo.png"));
	}
}
