/*
 * Tests OnlineBookingActivity, where the user picks date, time, party size, room and ordering
 * method for restaurant 1. open sets the restaurant, its name and admin on MyApp, and may pass an
 * enterprise quota. pickTime drives the time dialog. next types the party size, clicks the given
 * controls and the next button, then returns the started intent. data reads a server endpoint
 * directly to see what was stored. Tests check the OrderMap handed to the menu, an order placed
 * for eating at the restaurant, and an enterprise booking held to the quota's meal time. They also
 * check the rules for past dates and times and for party size.
 */
package com.lanrenia.yan517;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrenia.config.MyApp;
import com.lanrenia.entity.QuotaApplyEntity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OnlineBookingActivityTest extends ServerTest {

	/** As ProductDetailActivity leaves it for restaurant 1 (粤海酒家, manager 1). */
	private static OnlineBookingActivity open(QuotaApplyEntity quota) {
		MyApp.getInstance().setRestaurantId("1");
		MyApp.getInstance().setRestaurantName("粤海酒家");
		MyApp.getInstance().setAdminId("1");
		Intent intent = new Intent(MyApp.getInstance(), OnlineBookingActivity.class).putExtra("name", "粤海酒家");
		if (quota != null) {
			intent.putExtra("QuotaApplyEntity", quota);
		}
		return Robolectric.buildActivity(OnlineBookingActivity.class, intent).setup().get();
	}

	private static void pickTime(OnlineBookingActivity a, int hour, int minute) {
		a.findViewById(R.id.tv_time).performClick();
		// The latest dialog is the time picker the click opened. updateTime then the positive
		// button applies the time, and idling lets the posted updates run.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(OnlineBookingActivity a, int party, int... clicks) {
		((EditText) a.findViewById(R.id.et_num)).setText("" + party);
		for (int id : clicks) {
			a.findViewById(id).performClick();
		}
		a.findViewById(R.id.tv_next).performClick();
		// When a check fails nothing is started, and Robolectric returns null here; callers that
		// only want the toast ignore the result.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void bookingWithPickedDateTimePartyAndRoomGoesOnToTheMenu() {
		OnlineBookingActivity a = open(null);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(a.findViewById(R.id.tv_date), day);
		a.findViewById(R.id.tv_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(12, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DateFormat.format("MM-dd", day).toString(), text((TextView) a.findViewById(R.id.tv_date)));
		assertEquals("12:30", text((TextView) a.findViewById(R.id.tv_time)));

		// Party 4 with these two choices must give the OrderMap fields below, with restaurantId
		// and managerId taken from what open set on MyApp.
		Intent intent = next(a, 4, R.id.radio1, R.id.radio_own);
		assertEquals(MenuListActivity.class.getName(), intent.getComponent().getClassName());
		Map<?, ?> order = (Map<?, ?>) intent.getSerializableExtra("OrderMap");
		assertEquals("1|1|4|2|1|0", order.get("restaurantId") + "|" + order.get("managerId") + "|" + order.get("numCustomer") + "|"
				+ order.get("roomRequirement") + "|" + order.get("orderMethod") + "|" + order.get("orderType"));
		Calendar at = Calendar.getInstance();
		// diningTime is a millisecond count stored as a string; comparing day of year and HH:mm
		// checks the picked date and time while ignoring seconds.
		at.setTimeInMillis(Long.parseLong((String) order.get("diningTime")));
		assertEquals(day.get(Calendar.DAY_OF_YEAR) + " 12:30", at.get(Calendar.DAY_OF_YEAR) + " " + DateFormat.format("HH:mm", at));
	}

	/** The data of a GET to the server, as the app receives it. */
	private static JsonElement data(String path) throws Exception {
		// A plain GET to the server's base URL; only the data field of the JSON envelope is
		// returned.
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
		}
	}

	@Test
	public void orderingAtTheRestaurantPlacesTheOrder() throws Exception {
		login("13800138000");
		OnlineBookingActivity a = open(null);
		((EditText) a.findViewById(R.id.et_other)).setText("靠窗");
		next(a, 3, R.id.radio_arrive);
		waitForToast("订单生成成功");

		// The first unfinished order of user 1 is the one just placed, carrying the party size,
		// the ordering method chosen, status 0, the note and the logged-in user's name.
		JsonObject o = data("order/userOrderList?userId=1&isFinished=0&page=1").getAsJsonObject().getAsJsonArray("dataList").get(0).getAsJsonObject();
		assertEquals("1|3|3|0|靠窗|赵丽", o.get("restaurantId") + "|" + o.get("numCustomer") + "|" + o.get("orderMethod") + "|"
				+ o.get("status") + "|" + o.get("otherRequirement").getAsString() + "|" + o.get("userName").getAsString());
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderSuccessActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("orderMethod", 0));
	}

	@Test
	public void enterpriseBookingIsHeldToTheQuotaMealAndPaidFromIt() throws Exception {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Quota apply 3 gets a used amount and a start time tomorrow so the server offers it for
		// user 4, the one this phone logs in as.
		JsonObject apply = server.store.byId("quotaApply", 3);
		apply.addProperty("useAmount", 300);
		apply.addProperty("startTime", tomorrow.getTimeInMillis());
		login("13600136000");
		MyApp.getInstance().saveInt("centerType", 1);
		// As ProductDetailActivity passes it on.
		QuotaApplyEntity quota = new Gson().fromJson(data("quotaApply/getQuotaForOrder?userId=4"), QuotaApplyEntity.class);
		OnlineBookingActivity a = open(quota);
		// With a quota the date cannot be picked; the booking takes the quota's time.
		assertFalse(a.findViewById(R.id.tv_date).isEnabled());
		next(a, 2, R.id.radio_arrive);
		waitForToast("订单生成成功");

		JsonObject o = data("order/userEnterPriseOrderList?userId=4&isFinished=0&page=1").getAsJsonObject().getAsJsonArray("dataList")
				.get(0).getAsJsonObject();
		// The stored order's diningTime is the quota's time, it refers to apply 3, and it is
		// flagged as an enterprise order.
		assertEquals(quota.getTime() + "|3|true", o.get("diningTime") + "|" + o.get("applyId") + "|" + o.get("enterpriseOrder"));
	}

	@Test
	public void pastTimeAndPartyChecks() {
		OnlineBookingActivity a = open(null);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(a.findViewById(R.id.tv_date), tomorrow);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Picking yesterday after tomorrow is refused with a toast, and the date shown falls back
		// to today rather than keeping tomorrow.
		pickDate(a.findViewById(R.id.tv_date), yesterday);
		waitForToast("不能选择过去的时间");
		assertEquals(DateFormat.format("MM-dd", Calendar.getInstance()).toString(), text((TextView) a.findViewById(R.id.tv_date)));

		// An empty party size and a party of 0 each stop the next step with their own toast.
		a.findViewById(R.id.tv_next).performClick();
		waitForToast("请输入用餐人数！");
		next(a, 0);
		waitForToast("用餐人数不能为0！");
		// After the refused steps, the time booked must still match what is shown.
		bookedAsShown(a);

		// Today again once the kept time has passed is taken, at the time now.
		pickDate(a.findViewById(R.id.tv_date), tomorrow);
		// Tomorrow at 00:00 is kept, so switching the date to today would put the booking in the
		// past. It is taken with no toast, at the time now.
		pickTime(a, 0, 0);
		int toasts = ShadowToast.shownToastCount();
		pickDate(a.findViewById(R.id.tv_date), Calendar.getInstance());
		assertEquals(toasts, ShadowToast.shownToastCount());
		// A time later today, then a past one.
		pickTime(a, 23, 59);
		pickTime(a, 0, 0);
		bookedAsShown(a);
	}

	// The time booked by the next step is the date and time shown.
	private static void bookedAsShown(OnlineBookingActivity a) {
		// Parses the diningTime from the next step's OrderMap; formatted as MM-dd HH:mm, it must
		// equal the shown date and time, so what is booked never differs from what the user sees.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(Long.parseLong((String) ((Map<?, ?>) next(a, 2).getSerializableExtra("OrderMap")).get("diningTime")));
		assertEquals(text((TextView) a.findViewById(R.id.tv_date)) + " " + text((TextView) a.findViewById(R.id.tv_time)),
				DateFormat.format("MM-dd HH:mm", at).toString());
	}
}
