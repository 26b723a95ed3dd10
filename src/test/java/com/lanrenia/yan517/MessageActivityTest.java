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
		waitFor(() -> list.getCount() == 3);
		assertEquals("会员积分升级", ((MessageEntity) list.getItemAtPosition(0)).getTitle());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_nodata).getVisibility());
	}

	@Test
	public void noMessagesShowsTheNoDataView() {
		JsonArray messages = server.store.table("sysMessage");
		messages.asList().clear();
		MessageActivity activity = open();
		waitFor(() -> activity.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.pullrefresh_lv).getVisibility());
	}

	@Test
	public void pullingUpAppendsTheNextPage() {
		MessageActivity activity = open();
		ListView list = activity.findViewById(R.id.lv_message);
		waitFor(() -> list.getCount() == 3);
		JsonArray second = new JsonArray();
		second.add(server.store.table("sysMessage").get(0));
		server.route("message/message", q -> q.ok(q.i("page", 1) == 2 ? second : server.store.table("sysMessage")));
		activity.onFooterRefresh(activity.findViewById(R.id.pullrefresh_lv));
		waitFor(() -> list.getCount() > 3);
		assertEquals(4, list.getCount());
	}

	@Test
	public void aFailedFirstLoadStillTakesTheNextPage() {
		server.route("message/message", q -> null);
		MessageActivity activity = open();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		server.reset();
		activity.onFooterRefresh(activity.findViewById(R.id.pullrefresh_lv));
		ListView list = activity.findViewById(R.id.lv_message);
		waitFor(() -> list.getCount() == 3);
	}
}
