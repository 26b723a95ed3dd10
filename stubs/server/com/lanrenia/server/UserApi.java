// Part of the replacement server for the app's backend: login, profile and feedback endpoints.
package com.lanrenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

final class UserApi {
	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		Store st = s.store;
		st.seed("user.json");

		s.route("user/newUserCode", q -> {
			String phone = q.p("phone");
			if (phone == null) {
				return q.fail("请输入手机号！");
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.codes.put(phone, code);
			// The code goes only by SMS; without the gateway the server prints what it would send.
			System.out.println("SMS to " + phone + ": " + code);
			return q.ok(new JsonObject());
		});

		s.route("user/newUserlogin", q -> {
			String phone = q.p("phone");
			String code = q.p("code");
			if (phone == null || code == null || !code.equals(st.codes.get(phone))) {
				return q.fail("验证码错误");
			}
			JsonObject user = byPhone(st, phone);
			String userType = "1";
			if (user == null) {
				user = newUser(st, phone);
				userType = "0";
			}
			JsonObject view = view(s, user);
			JsonObject data = new JsonObject();
			data.add("User", view);
			data.add("user", view);
			data.addProperty("userType", userType);
			data.addProperty("UserType", userType);
			return q.ok("登录成功", data);
		});

		s.route("user/updateUserInfo", q -> {
			JsonObject user = st.byId("user", q.i("userId", 0));
			if (user == null) {
				return q.fail("用户不存在");
			}
			if (q.p("realname") != null) {
				user.addProperty("realname", q.p("realname"));
			}
			String recommenderPhone = q.p("recommenderPhone");
			if (recommenderPhone != null) {
				user.addProperty("recommenderPhone", recommenderPhone);
				JsonObject recommender = byPhone(st, recommenderPhone);
				if (recommender != null) {
					user.addProperty("recommender", recommender.get("id").getAsInt());
				}
			}
			return q.ok("更新成功", view(s, user));
		});

		s.route("user/getVipInfo", q -> {
			JsonObject user = st.byId("user", q.i("userId", 0));
			return user == null ? q.fail("用户不存在") : q.ok(view(s, user));
		});

		s.route("user/updateVipInfo", q -> {
			JsonObject user = st.byId("user", q.i("userId", 0));
			if (user == null) {
				return q.fail("用户不存在");
			}
			user.addProperty("realname", q.p("realname"));
			user.addProperty("sex", q.i("sex", 0));
			user.addProperty("birthday", Long.parseLong(q.p("birthday")));
			user.addProperty("idno", q.p("idno") == null ? "" : q.p("idno"));
			user.addProperty("address", q.p("address") == null ? "" : q.p("address"));
			JsonArray hobby = new JsonArray();
			for (String id : q.p("hobbyIds") == null ? new String[0] : q.p("hobbyIds").split(",")) {
				JsonObject h = st.byId("hobby", Integer.parseInt(id.trim()));
				if (h != null) {
					hobby.add(h.deepCopy());
				}
			}
			user.add("hobby", hobby);
			// The first complete profile earns points once.
			if (!user.get("infoReplenished").getAsBoolean()) {
				user.addProperty("infoReplenished", true);
				addPoint(st, user, 4, 50);
			}
			return q.ok("资料提交成功", view(s, user));
		});

		s.route("user/getHobbyInfo", q -> q.ok(st.table("hobby")));

		s.route("upload/fileUpload", q -> {
			JsonObject user = st.byId("user", q.i("userId", 0));
			if (user == null || q.file() == null) {
				return q.fail("上传失败");
			}
			String name = "head_" + user.get("id").getAsInt() + "_" + (st.files.size() + 1)
					+ (String.valueOf(q.fileName()).toLowerCase().endsWith(".png") ? ".png" : ".jpg");
			st.files.put(name, q.file());
			user.addProperty("headrealUrl", name);
			user.addProperty("headiconUrl", name);
			JsonObject data = new JsonObject();
			data.addProperty("headrealUrl", s.imageUrl(name));
			return q.ok("上传成功", data);
		});

		s.route("user/queryCustomerTotal", q -> {
			JsonObject data = new JsonObject();
			data.addProperty("costTotal", costTotal(st, q.i("userId", 0)));
			return q.ok(data);
		});

		s.route("user/getPoint", q -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : st.table("point")) {
				if (e.getAsJsonObject().get("userId").getAsInt() == q.i("userId", 0)) {
					rows.add(e.getAsJsonObject());
				}
			}
			rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("changeTime").getAsLong())
					.thenComparingInt(o -> o.get("id").getAsInt()).reversed());
			int size = q.i("pageSize", 10);
			int from = (q.i("pageNo", 1) - 1) * size;
			JsonArray page = new JsonArray();
			for (int k = from; k >= 0 && k < rows.size() && k < from + size; k++) {
				page.add(rows.get(k));
			}
			JsonObject data = new JsonObject();
			data.add("dataList", page);
			return q.ok(data);
		});

		s.route("coupon/my_coupon_view", q -> {
			JsonObject data = new JsonObject();
			data.add("experience", new JsonArray());
			data.add("general", new JsonArray());
			data.add("merchant", new JsonArray());
			for (JsonElement e : st.table("coupon")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("userId").getAsInt() != q.i("userId", 0)) {
					continue;
				}
				String kind = c.get("experience").getAsBoolean() ? "experience"
						: c.get("source").getAsInt() == 0 ? "general" : "merchant";
				data.getAsJsonArray(kind).add(coupon(st, c));
			}
			return q.ok(data);
		});

		s.route("message/message", q -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : st.table("sysMessage")) {
				rows.add(e.getAsJsonObject());
			}
			rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
			return q.ok(OrderApi.slice(rows, q.i("page", 1)));
		});

		s.route("sys/version/user/android", q -> {
			JsonObject latest = null;
			for (JsonElement e : st.table("version")) {
				if (latest == null || e.getAsJsonObject().get("code").getAsInt() > latest.get("code").getAsInt()) {
					latest = e.getAsJsonObject();
				}
			}
			if (latest == null) {
				return q.fail("暂无版本信息");
			}
			JsonObject v = latest.deepCopy();
			v.addProperty("downurl", s.baseUrl() + latest.get("downurl").getAsString());
			return q.ok(v);
		});

		s.route("feedback/add_feedback", q -> {
			JsonObject f = new JsonObject();
			f.addProperty("id", st.nextId("feedback"));
			f.addProperty("user_id", q.i("user_id", 0));
			f.addProperty("phone", q.p("phone"));
			f.addProperty("content", q.p("content"));
			f.addProperty("createTime", System.currentTimeMillis());
			st.table("feedback").add(f);
			return q.ok("");
		});
	}

	static JsonObject byPhone(Store st, String phone) {
		for (JsonElement e : st.table("user")) {
			if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static void addPoint(Store st, JsonObject user, int pointType, int gain) {
		int total = user.get("point").getAsInt() + gain;
		user.addProperty("point", total);
		JsonObject p = new JsonObject();
		p.addProperty("id", st.nextId("point"));
		p.addProperty("userId", user.get("id").getAsInt());
		p.addProperty("pointType", pointType);
		p.addProperty("gainAmount", gain);
		p.addProperty("totalAmount", total);
		p.addProperty("changeTime", System.currentTimeMillis());
		st.table("point").add(p);
	}

	// A coupon as the app receives it: expiry worked out now, its restaurant as id and name.
	private static JsonObject coupon(Store st, JsonObject c) {
		JsonObject v = c.deepCopy();
		long end = c.get("endTime").getAsLong();
		v.addProperty("expired", end != 0 && end < System.currentTimeMillis());
		int restaurantId = c.get("restaurantId").getAsInt();
		if (restaurantId != 0) {
			JsonObject r = st.byId("restaurant", restaurantId);
			JsonObject restaurant = new JsonObject();
			restaurant.addProperty("id", restaurantId);
			restaurant.add("name", r == null ? JsonNull.INSTANCE : r.get("name"));
			v.add("restaurant", restaurant);
		}
		return v;
	}

	// The user as the app receives it: avatar names become URLs on this server.
	static JsonObject view(StubServer s, JsonObject user) {
		JsonObject v = user.deepCopy();
		v.addProperty("headiconUrl", s.imageUrl(user.get("headiconUrl").getAsString()));
		v.addProperty("headrealUrl", s.imageUrl(user.get("headrealUrl").getAsString()));
		return v;
	}

	static JsonObject newUser(Store st, String phone) {
		long now = System.currentTimeMillis();
		JsonObject u = new JsonObject();
		u.addProperty("id", st.nextId("user"));
		u.addProperty("name", phone);
		u.addProperty("phone", phone);
		u.addProperty("password", "");
		u.add("realname", JsonNull.INSTANCE);
		u.addProperty("sex", 0);
		u.addProperty("birthday", 0);
		u.addProperty("idno", "");
		u.addProperty("address", "");
		u.addProperty("headiconUrl", "");
		u.addProperty("headrealUrl", "");
		u.addProperty("point", 0);
		u.addProperty("userRank", 0);
		u.addProperty("costTotal", 0);
		u.addProperty("registerTime", now);
		u.addProperty("recommender", 0);
		u.addProperty("ueserRecommender", 0);
		u.addProperty("type", 0);
		u.addProperty("infoReplenished", false);
		u.addProperty("growthValue", 0);
		u.addProperty("shareCount", 0);
		u.addProperty("lastSharetime", 0);
		u.addProperty("dueDate", 0);
		u.addProperty("effectiveDate", now);
		u.addProperty("accessToken", "");
		u.add("hobby", new JsonArray());
		st.table("user").add(u);
		return u;
	}

	// Spending counts the user's consumed orders (status 5); the member level is taken from it too.
	static double costTotal(Store st, int userId) {
		double total = 0;
		for (JsonElement e : st.table("order")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("userId").getAsInt() == userId && o.get("status").getAsInt() == 5 && o.has("consumptionAmount")) {
				total += o.get("consumptionAmount").getAsDouble();
			}
		}
		return total;
	}
}
