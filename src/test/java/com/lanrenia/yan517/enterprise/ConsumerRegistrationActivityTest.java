/*
 * Tests meal registration for the seeded consumer, userId 4. The screen loads a quota usable
 * today, checks the amount and then the photo, uploads a receipt picked from the gallery or the
 * camera, and submits an order that spends the quota. Other tests cover the disabled button when
 * there is no quota, a camera shot that cannot be decoded, and a refused past date. Photo picking
 * needs a MediaStore content provider, which each test registers.
 */
package com.lanrenia.yan517.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.DatePicker;

import com.google.gson.JsonObject;
import com.lanrenia.yan517.PersonDataActivityTest;
import com.lanrenia.yan517.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConsumerRegistrationActivityTest extends EnterpriseServerTest {

	@Test
	public void registersAMealWithReceiptPhoto() throws Exception {
		enter("13600136000");
		Calendar today = Calendar.getInstance();
		// Calendar.set leaves the current milliseconds in place. The next line divides and
		// multiplies by 1000 to drop them, giving exactly today's midnight.
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		JsonObject quota = server.store.byId("quotaApply", 3);
		quota.addProperty("startTime", today.getTimeInMillis() / 1000 * 1000);
		// The quota starts today with 100 left, and that is the amount the screen offers.
		quota.addProperty("useAmount", 100);
		// The receipt is a real PNG from the test resources, copied to a temp file, so the picked
		// URI points at readable image bytes.
		File png = File.createTempFile("receipt", ".png");
		try (InputStream in = getClass().getResourceAsStream("/server-data/img/dish.png")) {
			Files.write(png.toPath(), in.readAllBytes());
		}
		Robolectric.setupContentProvider(PersonDataActivityTest.Media.class, MediaStore.AUTHORITY);
		ConsumerRegistrationActivity a = Robolectric.buildActivity(ConsumerRegistrationActivity.class).setup().get();
		// Once a quota is found, the time view shows its time and is disabled.
		waitFor(() -> !a.findViewById(R.id.tv_time).isEnabled());
		assertEquals("18:00", text(a, R.id.tv_time));

		// With no amount entered, the amount check fires first; a missing photo is reported only
		// after that.
		a.findViewById(R.id.tv_com).performClick();
		assertEquals("请输入您的消费金额", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_price, "150");
		a.findViewById(R.id.tv_com).performClick();
		assertEquals("请上传流水照片", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.add_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		// The gallery result goes back to the exact intent the screen started, carrying the temp
		// file's URI.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitFor(() -> ShadowToast.showedToast("上传成功"));
		// The upload is stored under receipt1.jpg with non-empty bytes.
		assertTrue(server.store.files.get("receipt1.jpg").length > 0);

		// A lone "." has no digits, so it counts as no amount even though a photo is now attached.
		type(a, R.id.et_price, ".");
		a.findViewById(R.id.tv_com).performClick();
		assertEquals("请输入您的消费金额", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_price, "150");
		a.findViewById(R.id.tv_com).performClick();
		// Submitting asks for confirmation in a dialog, and pressing its tv_cancel view goes on to
		// submit.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		waitForToast("提交成功！");
		JsonObject record = find("order", "receiptUrl", "receipt1.jpg");
		// 150 is spent, but only the 100 left on the quota is charged to the company, which
		// empties the quota: 100 - 100 = 0.
		assertEquals(150, record.get("consumptionAmount").getAsDouble(), 0);
		assertEquals(100, record.get("enterpriseQuota").getAsDouble(), 0);
		assertEquals(4, record.get("userId").getAsInt());
		assertEquals("", record.get("manageName").getAsString());
		assertEquals(0, quota.get("useAmount").getAsDouble(), 0);
	}

	/**
	 * Without the startTime change made in the first test, loading finds no usable quota, toasts,
	 * and disables tv_com.
	 */
	@Test
	public void withoutQuotaTheButtonIsOff() {
		enter("13600136000");
		ConsumerRegistrationActivity a = Robolectric.buildActivity(ConsumerRegistrationActivity.class).setup().get();
		waitForToast("没有可用额度！");
		assertFalse(a.findViewById(R.id.tv_com).isEnabled());
	}

	/** The media store answering the scan that starting the camera asks for. */
	public static class ScanningMedia extends PersonDataActivityTest.Media {
		/**
		 * Returns an empty Bundle for every call, whatever the method.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}
	}

	@Test
	public void anUndecodablePhotoIsRefused() {
		enter("13600136000");
		ConsumerRegistrationActivity a = Robolectric.buildActivity(ConsumerRegistrationActivity.class).setup().get();
		waitForToast("没有可用额度！");
		Robolectric.setupContentProvider(ScanningMedia.class, MediaStore.AUTHORITY);
		// With invalid image data refused, the shadow decoder yields no bitmap, so the only
		// expected outcome is the failure toast.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		a.findViewById(R.id.add_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		waitForToast("获取图片失败");
	}

	@Test
	public void aRefusedPastDateKeepsTheShownDate() {
		enter("13600136000");
		ConsumerRegistrationActivity a = Robolectric.buildActivity(ConsumerRegistrationActivity.class).setup().get();
		waitForToast("没有可用额度！");
		// Tomorrow comes first and is accepted; yesterday comes second and must be refused with a
		// toast.
		for (int offset : new int[] {1, -1}) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, offset);
			a.findViewById(R.id.tv_date).performClick();
			DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
			dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Each pick waits for the dialog to close, so the next click opens a fresh one.
			waitFor(() -> !dialog.isShowing());
		}
		assertEquals("不能选择过去的时间", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_date).performClick();
		DatePicker shown = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// The reopened picker starts on the shown date, and tv_date uses zero-padded MM-dd, so
		// month index 0 and day 5 give "01-05". Matching text therefore means the refused date was
		// not kept.
		assertEquals(String.format("%02d-%02d", shown.getMonth() + 1, shown.getDayOfMonth()), text(a, R.id.tv_date));
	}
}
