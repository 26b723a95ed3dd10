// Part of the replacement server for the app's backend: orders, their offline payments and coupons, payment preparation and reviews.
package com.lanrenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class OrderApi {
	private static final int PAGE_SIZE = 10;
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	static void register(StubServer s) {
		Store st = s.store;
		st.seed("order.json");

		s.route("order/userOrderList", q -> q.ok(page(s, orders(st, q, 0), q.i("page", 1))));

		s.route("order/userEnterPriseOrderList", q -> q.ok(page(s, orders(st, q, 1), q.i("page", 1))));

		s.route("order/myOrder", q -> {
			JsonObject o = st.byId("order", q.i("orderId", 0));
			return o == null ? q.fail("订单不存在") : q.ok(view(s, o));
		});

		s.route("order/payInfo", q -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : st.table("offPayInfo")) {
				if (e.getAsJsonObject().get("orderId").getAsInt() == q.i("orderId", 0)) {
					list.add(e);
				}
			}
			return q.ok(list);
		});

		// The user cancels before the meal: new, in progress, or booked with nothing or only the deposit paid.
		s.route("order/cancelOrder", q -> {
			JsonObject o = st.byId("order", q.i("orderId", 0));
			if (o == null || o.get("status").getAsInt() > 2 || o.get("payStatus").getAsInt() > 2) {
				return q.fail("该订单不能取消");
			}
			o.addProperty("status", 4);
			o.addProperty("statusRemark", q.p("statusRemark") == null ? "" : q.p("statusRemark"));
			return q.ok("订单已取消", view(s, o));
		});

		s.route("order/deleteOrder", q -> {
			JsonObject o = st.byId("order", q.i("orderId", 0));
			if (o == null || o.get("status").getAsInt() < 3 || o.get("status").getAsInt() > 5) {
				return q.fail("该订单不能删除");
			}
			o.addProperty("deleted", true);
			return q.ok("");
		});

		// The diner accepts the bill of an enterprise order; its quota pays what it can.
		s.route("order/confirmEnterpriseOrder", q -> {
			JsonObject o = st.byId("order", q.i("orderId", 0));
			if (o == null || o.get("status").getAsInt() != 6 || o.get("userId").getAsInt() != q.i("userId", 0)) {
				return q.fail("该订单不能确认");
			}
			JsonObject quota = st.byId("quotaApply", o.has("applyId") ? o.get("applyId").getAsInt() : 0);
			if (quota != null) {
				double charged = Math.min(o.get("needPay").getAsDouble(), quota.get("useAmount").getAsDouble());
				quota.addProperty("useAmount", quota.get("useAmount").getAsDouble() - charged);
				o.addProperty("enterpriseQuota", o.get("enterpriseQuota").getAsDouble() + charged);
				o.addProperty("needPay", o.get("needPay").getAsDouble() - charged);
			}
			o.addProperty("status", 5);
			if (o.get("comsumptionTime").getAsLong() == 0) {
				o.addProperty("comsumptionTime", System.currentTimeMillis());
			}
			return q.ok(view(s, o));
		});

		s.route("coupon/user_coupon_gift", q -> q.ok(coupons(s, st, q.i("orderId", 0), "giftCouponIds")));

		s.route("coupon/consumed_user_coupon", q -> q.ok(coupons(s, st, q.i("orderId", 0), "usedCouponIds")));

		s.route("pay/getAliPayNotifyUrl", q -> q.ok(s.baseUrl() + "pay/notify"));

		s.route("pay/wxpayOrder", q -> {
			JsonObject payment = prepare(st, q.p("orderNo"), "wxpay");
			if (payment == null) {
				return q.fail("该订单无需支付");
			}
			JsonObject data = new JsonObject();
			data.addProperty("appid", WX_APP_ID);
			// The partner id is a fixed value in this stub, whereas WeChat Pay expects the
			// merchant id issued to the paying account.
			data.addProperty("partnerid", "1900000109");
			// The prepay id here is the trade number that prepare builds locally; with WeChat Pay
			// it is returned by WeChat's unified order call, so no payment exists at WeChat behind
			// it.
			data.addProperty("prepayid", payment.get("tradeNo").getAsString());
			data.addProperty("package", "Sign=WXPay");
			data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringBuilder signed = new StringBuilder();
			// The sign string lists the fields in ascending key order as key=value& and stops
			// there, while WeChat Pay appends key= and the merchant API key before taking the
			// uppercase MD5, so WeChat would not verify this sign.
			for (String key : new String[] { "appid", "noncestr", "package", "partnerid", "prepayid", "timestamp" }) {
				signed.append(key).append('=').append(data.get(key).getAsString()).append('&');
			}
			byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
			data.addProperty("sign", String.format("%032X", new BigInteger(1, md5)));
			return q.ok(data);
		});

		s.route("pay/unionPayOrder", q -> {
			JsonObject payment = prepare(st, q.p("orderNo"), "unionpay");
			// This stub answers with the locally built trade number, whereas the UnionPay client
			// expects a transaction number issued by UnionPay's servers.
			return payment == null ? q.fail("该订单无需支付") : q.ok(payment.get("tradeNo").getAsString());
		});

		s.route("review/add_review", q -> {
			JsonObject o = st.byId("order", q.i("order_id", 0));
			if (o == null || o.get("userId").getAsInt() != q.i("user_id", 0) || o.get("status").getAsInt() != 5) {
				return q.fail("该订单不能点评");
			}
			if (o.get("isEvaluate").getAsInt() == 1) {
				return q.fail("该订单已点评");
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", st.nextId("review"));
			r.addProperty("user_id", q.i("user_id", 0));
			r.addProperty("order_id", o.get("id").getAsInt());
			r.addProperty("restaurant_id", o.get("restaurantId").getAsInt());
			r.addProperty("service", q.d("service", 0));
			r.addProperty("environment", q.d("environment", 0));
			r.addProperty("taste", q.d("taste", 0));
			r.addProperty("content", q.p("content") == null ? "" : q.p("content"));
			r.addProperty("create_time", System.currentTimeMillis());
			st.table("review").add(r);
			o.addProperty("isEvaluate", 1);
			return q.ok("点评成功", "");
		});

		// status 0: finished orders waiting for a review; status 1: the reviews written.
		s.route("review/queryReview", q -> {
			int userId = q.i("userId", 0);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			if (q.i("status", 0) == 0) {
				for (JsonElement e : st.table("order")) {
					JsonObject o = e.getAsJsonObject();
					if (o.get("userId").getAsInt() == userId && o.get("status").getAsInt() == 5 && o.get("isEvaluate").getAsInt() == 0
							&& !flag(o, "deleted")) {
						rows.add(review(s, null, o));
					}
				}
				rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("comsumption_time").getAsLong()).reversed());
			} else {
				rows = reviews(s, st, userId);
			}
			JsonObject data = new JsonObject();
			data.add("dataList", slice(rows, q.i("page", 1)));
			return q.ok(data);
		});

		s.route("review/user_review", q -> {
			JsonArray list = new JsonArray();
			reviews(s, st, q.i("user_id", 0)).forEach(list::add);
			return q.ok(list);
		});
	}

	// The order as the app receives it: restaurant name and logo, manager and dishes filled in.
	static JsonObject view(StubServer s, JsonObject o) {
		JsonObject v = o.deepCopy();
		JsonObject r = s.store.byId("restaurant", o.get("restaurantId").getAsInt());
		if (r != null) {
			v.add("restaurantName", r.get("name"));
			v.addProperty("restLogoUrl", s.imageUrl(r.get("realLogSmallUrl").getAsString()));
		} else if (o.has("restLogoUrl")) {
			v.addProperty("restLogoUrl", s.imageUrl(o.get("restLogoUrl").getAsString()));
		}
		JsonObject admin = s.store.byId("admin", o.has("managerId") ? o.get("managerId").getAsInt() : 0);
		if (admin != null) {
			v.add("manageName", admin.get("realname"));
			v.add("managePhone", admin.get("phone"));
		}
		if (!o.has("orderItems")) {
			v.add("orderItems", new JsonArray());
		}
		return v;
	}

	// The user's orders of one kind (0 personal, 1 enterprise), current or finished, newest first.
	private static List<JsonObject> orders(Store st, Req q, int orderType) {
		boolean finished = q.i("isFinished", 0) == 1;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : st.table("order")) {
			JsonObject o = e.getAsJsonObject();
			int status = o.get("status").getAsInt();
			if (o.get("userId").getAsInt() == q.i("userId", 0) && (o.has("orderType") ? o.get("orderType").getAsInt() : 0) == orderType
					&& !flag(o, "deleted") && (status >= 3 && status <= 5) == finished) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
		return list;
	}

	private static JsonObject page(StubServer s, List<JsonObject> orders, int page) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		for (JsonObject o : orders) {
			views.add(view(s, o));
		}
		JsonObject data = new JsonObject();
		data.add("dataList", slice(views, page));
		return data;
	}

	static JsonArray slice(List<JsonObject> rows, int page) {
		JsonArray a = new JsonArray();
		int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
		for (int k = from; k < rows.size() && k < from + PAGE_SIZE; k++) {
			a.add(rows.get(k));
		}
		return a;
	}

	private static boolean flag(JsonObject o, String key) {
		return o.has(key) && o.get(key).getAsBoolean();
	}

	private static JsonArray coupons(StubServer s, Store st, int orderId, String key) {
		JsonArray list = new JsonArray();
		JsonObject o = st.byId("order", orderId);
		if (o == null || !o.has(key)) {
			return list;
		}
		for (JsonElement id : o.getAsJsonArray(key)) {
			JsonObject c = st.byId("coupon", id.getAsInt());
			JsonObject v = c.deepCopy();
			long end = c.get("endTime").getAsLong();
			v.addProperty("expired", end != 0 && end < System.currentTimeMillis());
			JsonObject r = st.byId("restaurant", c.get("restaurantId").getAsInt());
			if (r != null) {
				JsonObject restaurant = new JsonObject();
				restaurant.add("id", r.get("id"));
				restaurant.add("name", r.get("name"));
				v.add("restaurant", restaurant);
			}
			list.add(v);
		}
		return list;
	}

	// The order behind a payment number: its orderNo plus "01" (the bill) or "02" (the deposit).
	private static JsonObject byOrderNo(Store st, String tradeNo) {
		for (JsonElement e : st.table("order")) {
			JsonObject o = e.getAsJsonObject();
			if (tradeNo.length() > 2 && o.get("orderNo").getAsString().equals(tradeNo.substring(0, tradeNo.length() - 2))) {
				return o;
			}
		}
		return null;
	}

	// Records a payment waiting at the gateway for what the order owes now; null when nothing is owed.
	private static JsonObject prepare(Store st, String tradeNo, String way) {
		JsonObject o = tradeNo == null ? null : byOrderNo(st, tradeNo);
		if (o == null || o.get("status").getAsInt() != 2) {
			return null;
		}
		int payStatus = o.get("payStatus").getAsInt();
		double amount;
		if (tradeNo.endsWith("02") && payStatus == 1) {
			amount = o.get("deposit").getAsDouble();
		} else if (tradeNo.endsWith("01") && payStatus == 3) {
			amount = o.get("needPay").getAsDouble();
		} else {
			return null;
		}
		JsonObject p = new JsonObject();
		int id = st.nextId("payment");
		p.addProperty("id", id);
		p.addProperty("orderNo", tradeNo);
		p.addProperty("way", way);
		p.addProperty("amount", amount);
		p.addProperty("tradeNo", String.format("%s%06d", tradeNo, id));
		p.addProperty("createTime", System.currentTimeMillis());
		st.table("payment").add(p);
		return p;
	}

	private static List<JsonObject> reviews(StubServer s, Store st, int userId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : st.table("review")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("user_id").getAsInt() == userId) {
				rows.add(review(s, r, st.byId("order", r.get("order_id").getAsInt())));
			}
		}
		rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("create_time").getAsLong()).reversed());
		return rows;
	}

	// A review row (UserReviewEntity): the order's restaurant and spending, with the scores when written.
	private static JsonObject review(StubServer s, JsonObject review, JsonObject o) {
		JsonObject v = review == null ? new JsonObject() : review.deepCopy();
		JsonObject order = view(s, o);
		v.addProperty("order_id", o.get("id").getAsInt());
		v.addProperty("restaurant_id", o.get("restaurantId").getAsInt());
		v.add("restaurantName", order.get("restaurantName"));
		v.add("realLogSmallUrl", order.has("restLogoUrl") ? order.get("restLogoUrl") : JsonNull.INSTANCE);
		v.add("consumptionAmount", o.get("consumptionAmount"));
		v.add("comsumption_time", o.get("comsumptionTime"));
		return v;
	}
}
