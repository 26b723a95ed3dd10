package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.lanrenia.entity.MessageEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
