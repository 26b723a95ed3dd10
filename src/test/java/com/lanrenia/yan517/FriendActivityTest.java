/*
 * Tests recommending the app to a friend. A fake phone book is registered under the contacts
 * authority, and the picker shows only the usable number from it. The picked number returns to
 * FriendActivity as an activity result, and sending opens an SMS intent whose body ends with the
 * logged-in user's phone. A second test checks the toasts for an empty number and a short one.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FriendActivityTest extends ServerTest {

	/** The device's phone book. */
	public static class Contacts extends FakeProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// There are three contacts, but only the first is a plain 11-digit mobile number. The
			// picker is expected to list one row, so it must drop the landline and the spaced +86
			// number.
			MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			c.addRow(new Object[] { "张三", "13800138001" });
			c.addRow(new Object[] { "公司前台", "075588886666" });
			c.addRow(new Object[] { "王五", "+86 139 0013 9002" });
			return c;
		}
	}

	@Test
	public void pickedContactGetsTheRecommendationBySms() {
		login("13800138000");
		// The provider is registered before the screens are built, so their contact queries reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		FriendActivity friend = Robolectric.buildActivity(FriendActivity.class).setup().get();

		friend.findViewById(R.id.tv_book).performClick();
		// The picker intent is captured rather than run, and the test builds PhoneListActivity
		// from it.
		Intent book = shadowOf(friend).getNextStartedActivityForResult().intent;
		PhoneListActivity phones = Robolectric.buildActivity(PhoneListActivity.class, book).setup().get();
		ListView list = phones.findViewById(R.id.lv_phone);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		// The two activities were built separately, so the picker's result is delivered to
		// FriendActivity by hand.
		shadowOf(friend).receiveResult(book, shadowOf(phones).getResultCode(), shadowOf(phones).getResultIntent());
		assertEquals("13800138001", text(friend.findViewById(R.id.et_phone)));

		friend.findViewById(R.id.tv_sure).performClick();
		Intent sms = shadowOf(friend).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto://13800138001", sms.getDataString());
		// The body is the message string resource followed by the phone number used to log in.
		assertEquals(friend.getString(R.string.str_message_phone) + "13800138000", sms.getStringExtra("sms_body"));
	}

	@Test
	public void phoneChecks() {
		FriendActivity friend = Robolectric.buildActivity(FriendActivity.class).setup().get();
		friend.findViewById(R.id.tv_sure).performClick();
		waitForToast("请输入手机号!");
		((EditText) friend.findViewById(R.id.et_phone)).setText("1380013");
		friend.findViewById(R.id.tv_sure).performClick();
		waitForToast("请输入有效的手机号!");
	}
}
