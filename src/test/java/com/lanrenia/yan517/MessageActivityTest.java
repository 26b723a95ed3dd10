/*
 * Tests MessageActivity's system message list: newest first, the no-data view when the table is
 * empty, and paging by ten with a footer refresh. A footer refresh after a failed first load must
 * still fetch a page. elevenMessages grows the seeded three messages to eleven by re-adding the
 * first one.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.lanrenia.entity.MessageEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MessageActivityTest extends ServerTest {

	private MessageActivity open() {
		return Robolectric.buildActivity(MessageActivity.class).setup().get();
	}

	@Test
	public void systemMessagesAreListedNewestFirst() {
		MessageActivity activity = open();
		ListView list = activity.findViewById(R.id.lv_message);
		// The seeded table holds three messages; the first row must be the newest.
		waitFor(() -> list.getCount() == 3);
		assertEquals("会员积分升级", ((MessageEntity) list.getItemAtPosition(0)).getTitle());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_nodata).getVisibility());
	}

	@Test
	public void noMessagesShowsTheNoDataView() {
		JsonArray messages = server.store.table("sysMessage");
		// Clearing the list view of the JsonArray empties the stored table, so the server answers
		// with no messages.
		messages.asList().clear();
		MessageActivity activity = open();
		waitFor(() -> activity.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.pullrefresh_lv).getVisibility());
	}

	@Test
	public void pullingUpAppendsTheNextPage() {
		elevenMessages();
		MessageActivity activity = open();
		ListView list = activity.findViewById(R.id.lv_message);
		waitFor(() -> list.getCount() == 10);
		activity.onFooterRefresh(activity.findViewById(R.id.pullrefresh_lv));
		waitFor(() -> list.getCount() > 10);
		assertEquals(11, list.getCount());
	}

	@Test
	public void aFailedFirstLoadStillTakesTheNextPage() {
		// A handler returning null makes the first load fail. Once server.reset restores normal
		// answers and eleven messages exist, the footer refresh must fetch page two, so the list
		// shows just its one message.
		server.route("message/message", q -> null);
		MessageActivity activity = open();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server.reset();
		elevenMessages();
		activity.onFooterRefresh(activity.findViewById(R.id.pullrefresh_lv));
		ListView list = activity.findViewById(R.id.lv_message);
		waitFor(() -> list.getCount() == 1);
	}

	/** Eleven messages: a full first page of ten and one on the second. */
	private static void elevenMessages() {
		// Three seeded messages plus eight copies give eleven: ten on the first page and one on
		// the second.
		for (int k = 0; k < 8; k++) {
			server.store.table("sysMessage").add(server.store.table("sysMessage").get(0));
		}
	}
}
