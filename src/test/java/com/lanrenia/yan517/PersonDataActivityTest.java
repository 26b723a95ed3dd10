/*
 * Covers PersonDataActivity, the profile editor. The tests check field validation, the birthday,
 * sex and hobby pickers, and that submitted changes reach the server and the saved login. They
 * also check that taps needing the profile do nothing before it loads, and that a gallery-picked
 * avatar is uploaded. Media is registered under the media store authority, so the avatar the
 * activity saves lands in a real file the test can compare. open() waits for the phone field to
 * fill, which shows the profile has arrived.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrenia.config.MyApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PersonDataActivityTest extends ServerTest {

	/** The device's media store: an inserted picture is written to one file, which queries name in _data. */
	public static class Media extends FakeProvider {
		/**
		 * Every insert writes to this one cache file and every query reports it, so the saved
		 * bytes can be read back later.
		 */
		static File file() {
			return new File(MyApp.getInstance().getCacheDir(), "media1.jpg");
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			try {
				// Registering an output stream for the returned uri sends the activity's writes to
				// that uri into the file.
				shadowOf(getContext().getContentResolver()).registerOutputStream(ContentUris.withAppendedId(uri, 1), new FileOutputStream(file()));
			} catch (FileNotFoundException e) {
				// Failing to create the file ends the test at once rather than continuing with no
				// image.
				throw new AssertionError(e);
			}
			// The same id-1 uri is returned for every insert, matching the stream registered
			// above.
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any query gets one row with only the _data column, holding the file path.
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { file().getPath() });
			return c;
		}
	}

	private PersonDataActivity open() {
		PersonDataActivity activity = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
		// The phone field fills from the profile response, so waiting on it means the form is
		// loaded.
		waitFor(() -> text(activity.findViewById(R.id.tv_phone)).equals("13800138000"));
		return activity;
	}

	@Test
	public void editedProfileIsKeptByTheServerAndTheLogin() {
		JsonObject user = login("13800138000");
		// A stored birthday of 0 counts as unset, so after the name check the submission stops at
		// the birthday check.
		server.store.byId("user", 1).addProperty("birthday", 0);
		PersonDataActivity activity = open();
		EditText name = activity.findViewById(R.id.et_name);
		name.setText("");
		activity.findViewById(R.id.tv_regist).performClick();
		waitForToast("请输入真实姓名！");
		name.setText("赵丽华");
		activity.findViewById(R.id.tv_regist).performClick();
		waitForToast("请选择您的生日！");

		activity.findViewById(R.id.tv_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 becomes May, later stored as 1990-05-20.
		date.updateDate(1990, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.findViewById(R.id.tv_sex).performClick();
		// tv_type1 is the choice that is stored as sex 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_type1).performClick();
		((EditText) activity.findViewById(R.id.et_add)).setText("深圳市福田区深南大道1号");

		activity.findViewById(R.id.tv_hobby).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		HobbyActivity hobby = Robolectric.buildActivity(HobbyActivity.class, pick).setup().get();
		GridView all = hobby.findViewById(R.id.gv_content);
		waitFor(() -> all.getCount() == 8);
		all.performItemClick(null, 0, 0); // 美食 off
		all.performItemClick(null, 2, 2); // 运动 on
		// Of the user's hobbies, 美食 was removed and 运动 added, leaving two: 旅游 and 运动.
		assertEquals(2, ((GridView) hobby.findViewById(R.id.gv_myhobby)).getCount());
		hobby.findViewById(R.id.ll_back).performClick();
		// The two activities were built separately, so the hobby result is handed back to the
		// profile screen manually.
		shadowOf(activity).receiveResult(pick, shadowOf(hobby).getResultCode(), shadowOf(hobby).getResultIntent());
		assertEquals("旅游、运动", text(activity.findViewById(R.id.tv_hobby)));

		activity.findViewById(R.id.tv_regist).performClick();
		waitForToast("资料提交成功！");
		assertTrue(activity.isFinishing());
		JsonObject stored = server.store.byId("user", 1);
		assertEquals("赵丽华", stored.get("realname").getAsString());
		assertEquals(0, stored.get("sex").getAsInt());
		assertEquals("1990-05-20", new SimpleDateFormat("yyyy-MM-dd").format(new Date(stored.get("birthday").getAsLong())));
		assertEquals("深圳市福田区深南大道1号", stored.get("address").getAsString());
		// idno was not on the form, so it must survive the update unchanged.
		assertEquals(user.get("idno"), stored.get("idno"));
		// Hobbies are saved as objects with ids, and the ids must match the two picked, in order.
		assertEquals(List.of(2, 3), stored.getAsJsonArray("hobby").asList().stream().map(h -> h.getAsJsonObject().get("id").getAsInt()).toList());
		assertEquals("13800138000", stored.get("phone").getAsString());
		// The saved login is rewritten too, so other screens see the new name.
		assertTrue(MyApp.getInstance().getLogin().contains("赵丽华"));
	}

	@Test
	public void aFemaleProfileSubmittedWithoutTheSexDialogStaysFemale() {
		login("13800138000");
		PersonDataActivity activity = open();
		// The seeded user is female; submitting without opening the sex dialog must keep sex 1.
		assertEquals("女", text(activity.findViewById(R.id.tv_sex)));
		activity.findViewById(R.id.tv_regist).performClick();
		waitForToast("资料提交成功！");
		assertEquals(1, server.store.byId("user", 1).get("sex").getAsInt());
	}

	@Test
	public void levelAndBirthdayWaitForTheProfile() {
		login("13800138000");
		// The profile route returns null, so the level and birthday taps must neither start a
		// screen nor open a date dialog.
		server.route("user/getVipInfo", q -> null);
		PersonDataActivity activity = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
		activity.findViewById(R.id.rl_level).performClick();
		activity.findViewById(R.id.tv_birthday).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
	}

	@Test
	public void pickedAvatarIsUploadedStoredAndShown() throws Exception {
		login("13800138000");
		File png = new File(MyApp.getInstance().getCacheDir(), "avatar.png");
		// The bundled head.png is copied into the cache so the gallery result can point at a real
		// file.
		try (InputStream in = getClass().getResourceAsStream("/server-data/img/head.png")) {
			Files.write(png.toPath(), in.readAllBytes());
		}
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		PersonDataActivity activity = open();

		activity.findViewById(R.id.rl_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The gallery result carries the file uri, which starts the save to Media and the upload.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		// The stored avatar name gets the head_1_ prefix once user 1's upload is done.
		waitFor(() -> server.store.byId("user", 1).get("headrealUrl").getAsString().startsWith("head_1_"));
		String url = server.imageUrl(server.store.byId("user", 1).get("headrealUrl").getAsString());
		try (InputStream in = new URL(url).openStream()) {
			// The bytes served for the stored avatar equal those written to the media file, so the
			// uploaded image is the one the activity saved.
			assertArrayEquals(Files.readAllBytes(Media.file().toPath()), in.readAllBytes());
		}
		// The saved login keeps the full image URL, not the bare stored name.
		waitFor(() -> url.equals(JsonParser.parseString(MyApp.getInstance().getLogin()).getAsJsonObject().get("headrealUrl").getAsString()));
	}
}
