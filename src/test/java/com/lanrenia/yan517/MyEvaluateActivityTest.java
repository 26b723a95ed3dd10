/*
 * Tests MyEvaluateActivity's two tabs: orders waiting for a review, and reviews already written.
 * openRow clicks a row and builds EvaluateActivity from the intent that started, so a test can
 * submit ratings or see a written review opened read-only. Other tests check that a logged-out
 * start sends the user to login. A failed second page must be requested again, a resume must
 * reload without duplicates, and an answer lacking a list must leave the no-data view.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.lanrenia.widget.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyEvaluateActivityTest extends ServerTest {

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static EvaluateActivity openRow(MyEvaluateActivity activity, ListView list, int position) {
		// Only the position matters for the click, so 0 is passed as the id.
		list.performItemClick(null, position, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
	}

	@Test
	public void ordersToReviewAndWrittenReviews() {
		login("13800138000");
		MyEvaluateActivity activity = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_evaluate);
		waitFor(() -> list.getCount() == 1);
		assertEquals("粤海酒家", text(row(list, 0).findViewById(R.id.tv_title)));
		assertEquals("消费金额：302", text(row(list, 0).findViewById(R.id.tv_price)));

		EvaluateActivity evaluate = openRow(activity, list, 0);
		// All three ratings set to 3 and no text written; the new review later shows these scores
		// and the no-text content.
		for (int id : new int[] { R.id.rating_en, R.id.rating_service, R.id.rating_taste }) {
			((RatingBar) evaluate.findViewById(id)).setRating(3);
		}
		evaluate.findViewById(R.id.tv_submit).performClick();
		waitForToast("点评成功");

		// radio_02 switches to written reviews: the new review first, then the seeded one.
		activity.findViewById(R.id.radio_02).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals("打分：环境3.0  服务3.0  口味3.0", text(row(list, 0).findViewById(R.id.tv_avg)));
		assertEquals("评价：无", text(row(list, 0).findViewById(R.id.tv_content)));
		assertEquals("评价：剁椒鱼头很正宗，服务热情。", text(row(list, 1).findViewById(R.id.tv_content)));

		EvaluateActivity written = openRow(activity, list, 1);
		RatingBar environment = written.findViewById(R.id.rating_en);
		// The seeded review opens with its score of 5, its bars disabled and no submit button, so
		// it cannot be changed.
		assertEquals(5, environment.getRating(), 0);
		assertFalse(environment.isEnabled());
		assertEquals("剁椒鱼头很正宗，服务热情。", text(written.findViewById(R.id.et_evaluate)));
		assertEquals(View.GONE, written.findViewById(R.id.tv_submit).getVisibility());

		// Back on the to-review tab, the only waiting order was just reviewed, so the no-data view
		// shows.
		activity.findViewById(R.id.radio_01).performClick();
		waitFor(() -> activity.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loggedOutOpensLogin() {
		MyEvaluateActivity activity = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
		// Without a login the screen starts LoginActivity for a result rather than loading
		// anything.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aFailedSecondPageLoadsAgainAndAReturnListsEachOrderOnce() {
		login("13800138000");
		// Ten unreviewed clones of order 10 plus order 10 itself make eleven: a page of ten and a
		// second page of one.
		for (int k = 0; k < 10; k++) {
			JsonObject o = server.store.byId("order", 10).deepCopy();
			o.addProperty("id", server.store.nextId("order"));
			server.store.table("order").add(o);
		}
		ActivityController<MyEvaluateActivity> controller = Robolectric.buildActivity(MyEvaluateActivity.class).setup();
		MyEvaluateActivity activity = controller.get();
		PullToRefreshView pull = activity.findViewById(R.id.pullrefresh_lv);
		ListView list = activity.findViewById(R.id.lv_evaluate);
		waitFor(() -> list.getCount() == 10);
		// The footer refresh without network fails; the next one must still request page two and
		// bring the count to eleven.
		withoutNetwork(() -> activity.onFooterRefresh(pull));
		activity.onFooterRefresh(pull);
		waitFor(() -> list.getCount() == 11);

		// Reviewed meanwhile (as from EvaluateActivity): the return lists the ten left, once each.
		server.store.byId("order", 10).addProperty("isEvaluate", 1);
		// Resume reloads from page one. With order 10 now reviewed, ten remain, and a count of ten
		// rather than more shows the rows were replaced, not appended.
		controller.pause().resume();
		waitFor(() -> list.getCount() == 10);
	}

	@Test
	public void anAnswerWithoutAListShowsNoReviews() {
		login("13800138000");
		// A success answer carrying an empty object, with no list inside; both tabs and a footer
		// refresh must keep the no-data view and close the dialog.
		server.route("review/queryReview", q -> q.ok(new JsonObject()));
		MyEvaluateActivity activity = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.radio_02).performClick();
		activity.onFooterRefresh(activity.findViewById(R.id.pullrefresh_lv));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_nodata).getVisibility());
	}
}
