// Part of the replacement server for the app's backend: tab red dots, VIP rank, sign-up through a recommender's QR code and quick pay.
package com.lanrenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

final class ShellApi {
	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		Store st = s.store;
		st.seed("shell.json");

		s.route("redRemind/getRedRemind", q -> {
			int userId = q.i("userId", 0);
			boolean enterprise = q.i("dateType", 0) == 1;
			int unPayOrder = 0, unReview = 0, mineRemind = 0;
			for (JsonElement e : st.table("order")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("userId").getAsInt() != userId || flag(o, "enterpriseOrder") != enterprise || flag(o, "deleted")) {
					continue;
				}
				int status = o.get("status").getAsInt(), payStatus = o.get("payStatus").getAsInt();
				if (status == 2 && (payStatus == 1 || payStatus == 3)) {
					unPayOrder++;
				} else if (status == 5 && o.get("isEvaluate").getAsInt() == 0) {
					unReview++;
				}
			}
			// Requests waiting for this user's answer, and personal messages not yet read.
			for (JsonElement e : st.table("messageBox")) {
				JsonObject m = e.getAsJsonObject();
				if (m.get("userId").getAsInt() == userId
						&& (m.get("status").getAsInt() == 0 || m.get("dataType").getAsInt() == 0 && !flag(m, "read"))) {
					mineRemind++;
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("unPayOrder", unPayOrder);
			data.addProperty("mineRemind", mineRemind);
			data.addProperty("unReview", unReview);
			return q.ok(data);
		});

		s.route("user/getVipRank", q -> {
			JsonObject user = st.byId("user", q.i("userId", 0));
			if (user == null) {
				return q.fail("用户不存在");
			}
			double cost = UserApi.costTotal(st, user.get("id").getAsInt());
			JsonObject data = new JsonObject();
			data.add("realname", user.get("realname"));
			data.addProperty("userRank", cost < 1000 ? 0 : cost < 5000 ? 1 : cost < 20000 ? 2 : cost < 50000 ? 3 : 4);
			data.add("userId", user.get("id"));
			data.add("point", user.get("point"));
			data.addProperty("type", EnterpriseApi.memberOf(st, user.get("id").getAsInt()) == null ? 0 : 1);
			return q.ok(data);
		});

		s.route("user/recomcode", q -> {
			if (q.p("phone") == null) {
				return q.fail("请输入手机号！");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.codes.put(q.p("phone"), code);
			System.out.println("SMS to " + q.p("phone") + ": " + code);
			return q.ok(new JsonObject());
		});

		s.route("user/recomlogin", q -> {
			String phone = q.p("phone");
			if (phone == null || q.p("code") == null || !q.p("code").equals(st.codes.get(phone))) {
				return q.fail("验证码错误");
			}
			JsonObject user = UserApi.byPhone(st, phone);
			if (user == null) {
				user = UserApi.newUser(st, phone);
				user.addProperty("ueserRecommender", q.i("managerId", 0));
			}
			user.addProperty("realname", q.p("realname"));
			return q.ok("注册成功", UserApi.view(s, user));
		});

		s.route("quickpay/findResName", q -> {
			JsonObject r = restaurant(st, q);
			if (r == null) {
				return q.fail("商家不存在");
			}
			JsonObject data = new JsonObject();
			data.add("name", r.get("name"));
			return q.ok(data);
		});

		s.route("quickpay/findQuickPayDiscountModel", q -> {
			JsonObject r = restaurant(st, q);
			if (r == null) {
				return q.fail("商家不存在");
			}
			JsonObject user = payer(st, q, false);
			JsonObject bill = bill(st, r, user, q.d("orderAmount", 0));
			bill.remove("coupon");
			return q.ok(bill);
		});

		s.route("quickpay/addUserOrder", q -> {
			JsonObject r = restaurant(st, q);
			if (r == null) {
				return q.fail("商家不存在");
			}
			JsonObject o = order(st, r, payer(st, q, true), q.d("orderAmount", 0));
			o.addProperty("status", 2);
			o.addProperty("payStatus", 3);
			return q.ok(o);
		});

		s.route("quickpay/enterpriseOrder", q -> {
			JsonObject r = restaurant(st, q);
			if (r == null) {
				return q.fail("商家不存在");
			}
			JsonObject user = payer(st, q, true);
			JsonObject quota = q.p("applyId") == null ? QuotaApi.activeQuota(st, user.get("id").getAsInt()) : st.byId("quotaApply", q.i("applyId", 0));
			if (quota == null || quota.get("applyUserId").getAsInt() != user.get("id").getAsInt()) {
				return q.fail("没有可用额度！");
			}
			JsonObject o = order(st, r, user, q.d("orderAmount", 0));
			double left = quota.get("useAmount").getAsDouble();
			double charged = Math.min(o.get("needPay").getAsDouble(), left);
			quota.addProperty("useAmount", left - charged);
			o.addProperty("enterpriseQuota", charged);
			o.addProperty("needPay", round(o.get("needPay").getAsDouble() - charged));
			o.addProperty("enterpriseOrder", true);
			o.add("applyId", quota.get("id"));
			o.addProperty("orderType", 1);
			o.addProperty("status", 5);
			o.addProperty("payStatus", 4);
			o.addProperty("comsumptionTime", System.currentTimeMillis());
			return q.ok("买单成功", o);
		});
	}

	private static boolean flag(JsonObject o, String key) {
		return o.has(key) && o.get(key).getAsBoolean();
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	// The restaurant of the manager named in the scanned code.
	private static JsonObject restaurant(Store st, Req q) {
		JsonObject admin = st.byId("admin", q.i("managerId", 0));
		return admin == null ? null : st.byId("restaurant", admin.get("restaurantId").getAsInt());
	}

	// The logged-in user, or the guest proved by the code sent to the phone (created when asked to).
	private static JsonObject payer(Store st, Req q, boolean create) {
		if (q.p("userId") != null) {
			return st.byId("user", q.i("userId", 0));
		}
		String phone = q.p("phone");
		if (phone == null || q.p("vercode") == null || !q.p("vercode").equals(st.codes.get(phone))) {
			throw new IllegalArgumentException("验证码错误");
		}
		JsonObject user = UserApi.byPhone(st, phone);
		return user == null && create ? UserApi.newUser(st, phone) : user;
	}

	// The restaurant's quick-pay rule, then the user's best usable coupon; and the user's current meal quota.
	private static JsonObject bill(Store st, JsonObject r, JsonObject user, double amount) {
		double discount = 0;
		for (JsonObject rule : EnterpriseApi.rows(st, "quickPayRule", "restaurantId", r.get("id").getAsInt())) {
			if (amount >= rule.get("minAmount").getAsDouble()) {
				discount = round(amount * (1 - rule.get("rate").getAsDouble()));
			}
		}
		JsonObject best = null;
		long now = System.currentTimeMillis();
		List<JsonObject> mine = user == null ? new ArrayList<JsonObject>() : EnterpriseApi.rows(st, "coupon", "userId", user.get("id").getAsInt());
		for (JsonObject c : mine) {
			int at = c.get("restaurantId").getAsInt();
			long end = c.get("endTime").getAsLong();
			if (!flag(c, "used") && !flag(c, "experience") && (end == 0 || end > now) && c.get("minAmount").getAsDouble() <= amount
					&& (at == 0 || at == r.get("id").getAsInt())
					&& (best == null || c.get("discountAmount").getAsInt() > best.get("discountAmount").getAsInt())) {
				best = c;
			}
		}
		JsonArray coupons = new JsonArray();
		if (best != null) {
			discount += best.get("discountAmount").getAsInt();
			JsonObject v = best.deepCopy();
			v.addProperty("expired", false);
			if (best.get("restaurantId").getAsInt() != 0) {
				JsonObject restaurant = new JsonObject();
				restaurant.add("id", r.get("id"));
				restaurant.add("name", r.get("name"));
				v.add("restaurant", restaurant);
			}
			coupons.add(v);
		}
		discount = Math.min(round(discount), amount);
		JsonObject bill = new JsonObject();
		bill.addProperty("orderAmount", amount);
		bill.addProperty("discountAmount", discount);
		bill.addProperty("payAmount", round(amount - discount));
		bill.add("coupons", coupons);
		bill.add("coupon", best);
		JsonObject quota = user == null ? null : QuotaApi.activeQuota(st, user.get("id").getAsInt());
		if (quota != null) {
			JsonObject map = new JsonObject();
			map.add("applyId", quota.get("id"));
			map.addProperty("time", EnterpriseApi.day(quota.get("startTime")) + (quota.get("timeType").getAsInt() == 1 ? 12 : 18) * 3600000L);
			map.add("useAmount", quota.get("useAmount"));
			bill.add("quotaMap", map);
		}
		return bill;
	}

	// A bill settled at the table (generateSource 3, 到店点菜), its coupon taken.
	private static JsonObject order(Store st, JsonObject r, JsonObject user, double amount) {
		JsonObject bill = bill(st, r, user, amount);
		JsonObject admin = st.byId("admin", r.get("managerId").getAsInt());
		long now = System.currentTimeMillis();
		JsonObject o = new JsonObject();
		int id = st.nextId("order");
		o.addProperty("id", id);
		o.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id);
		o.add("restaurantId", r.get("id"));
		o.add("restaurantName", r.get("name"));
		o.add("restLogoUrl", r.get("realLogSmallUrl"));
		o.add("managerId", admin.get("id"));
		o.add("manageName", admin.get("realname"));
		o.add("managePhone", admin.get("phone"));
		o.add("userId", user.get("id"));
		o.add("userName", user.get("realname"));
		o.add("phone", user.get("phone"));
		for (String key : ("numCustomer,pickTime,comsumptionTime,roomRequirement,needReceipt,priceBudget,deposit,serviceCharge,"
				+ "otherExpenses,discount,offlinePay,platformCommission,managerServiceCharge,recommendCharge,settlementAmount,"
				+ "enterpriseQuota,isEvaluate,orderType,applyId").split(",")) {
			o.addProperty(key, 0);
		}
		o.addProperty("diningTime", now);
		o.addProperty("createTime", now);
		o.addProperty("roomInfo", "");
		o.addProperty("otherRequirement", "");
		o.addProperty("expenseRemark", "");
		o.addProperty("generateSource", 3);
		o.addProperty("orderMethod", 3);
		o.addProperty("preparationMethod", 2);
		o.addProperty("totalPrice", amount);
		o.addProperty("consumptionAmount", amount);
		o.add("discountAmount", bill.get("discountAmount"));
		o.add("needPay", bill.get("payAmount"));
		o.addProperty("couponPay", "0");
		o.addProperty("enterpriseOrder", false);
		o.add("orderItems", new JsonArray());
		if (bill.get("coupon").isJsonObject()) {
			JsonObject coupon = st.byId("coupon", bill.getAsJsonObject("coupon").get("id").getAsInt());
			coupon.addProperty("used", true);
			coupon.addProperty("orderId", id);
			o.addProperty("couponPay", coupon.get("discountAmount").getAsString());
		}
		st.table("order").add(o);
		return o;
	}
}
