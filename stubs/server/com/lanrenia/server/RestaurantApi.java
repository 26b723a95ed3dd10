// Part of the replacement server for the app's backend: restaurants, photos, adverts, areas, cuisines, favourites and the IM token.
package com.lanrenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class RestaurantApi {
	private static final int PAGE_SIZE = 5;

	static void register(StubServer s) {
		Store st = s.store;
		st.seed("restaurant.json");

		s.route("restaurant/findRestaurantByCondition", q -> {
			double lat = q.d("latitude", 0), lng = q.d("longitude", 0);
			double min = q.d("numOne", 0), max = q.d("numTwo", Double.MAX_VALUE);
			String name = q.p("name");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject r : rows(st, "restaurant", null, 0)) {
				double perCapita = r.get("perCapita").getAsDouble();
				if (is(r, "cityId", q.p("cityId")) && is(r, "districtId", q.p("districtId")) && is(r, "streetId", q.p("areaId"))
						&& is(r, "cuisineTypeId", q.p("cuisineTypeId")) && perCapita >= min && perCapita <= max
						&& (name == null || r.get("name").getAsString().contains(name))) {
					found.add(row(s, r, lat, lng));
				}
			}
			String condition = String.valueOf(q.p("condition"));
			if (condition.equals("1") && (lat != 0 || lng != 0)) {
				found.sort(Comparator.comparingDouble(r -> r.get("distance").getAsDouble()));
			} else if (condition.equals("2")) {
				found.sort(Comparator.comparingInt(r -> -r.get("popularity").getAsInt()));
			} else if (condition.equals("3")) {
				found.sort(Comparator.comparingDouble(r -> r.get("perCapita").getAsDouble()));
			} else if (condition.equals("4")) {
				found.sort(Comparator.comparingDouble(r -> -r.get("perCapita").getAsDouble()));
			}
			int from = (Math.max(q.i("page", 1), 1) - 1) * PAGE_SIZE;
			JsonArray page = new JsonArray();
			for (JsonObject r : found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()))) {
				page.add(r);
			}
			JsonObject data = new JsonObject();
			data.add("dataList", page);
			return q.ok(data);
		});

		s.route("restaurant/findRestByid", q -> {
			JsonObject r = st.byId("restaurant", q.i("restaurantId", 0));
			if (r == null) {
				return q.fail("商家不存在");
			}
			int id = r.get("id").getAsInt();
			int userId = q.i("user_id", 0);
			JsonObject v = row(s, r, 0, 0);
			v.addProperty("favorite", favorite(st, userId, 1, id) != null);
			JsonObject admin = st.byId("admin", r.get("managerId").getAsInt());
			v.add("admin", admin == null ? JsonNull.INSTANCE : admin);
			v.add("marketings", array(rows(st, "marketing", "restaurantId", id)));
			v.add("restaurantRooms", array(rows(st, "room", "restaurantId", id)));
			JsonArray all = new JsonArray(), signature = new JsonArray();
			for (JsonObject d : rows(st, "dish", "restaurantId", id)) {
				JsonObject dish = dish(s, st, d, userId);
				all.add(dish);
				if (d.get("signature").getAsBoolean()) {
					signature.add(dish);
				}
			}
			v.add("cuisines", signature);
			v.add("cuisineAll", all);
			return q.ok(v);
		});

		s.route("restaurant/findPhotoByRest", q -> {
			int id = q.i("restaurantId", 0);
			if (st.byId("restaurant", id) == null) {
				return q.fail("商家不存在");
			}
			int userId = q.i("userId", q.i("user_id", 0));
			JsonArray restaurant = new JsonArray(), rooms = new JsonArray(), dishes = new JsonArray();
			for (JsonObject p : rows(st, "photo", "restaurantId", id)) {
				JsonObject v = photo(s, p.get("id").getAsInt(), p.get("name").getAsString());
				(p.get("type").getAsInt() == 1 ? restaurant : rooms).add(v);
			}
			for (JsonObject d : rows(st, "dish", "restaurantId", id)) {
				int dishId = d.get("id").getAsInt();
				JsonObject v = photo(s, dishId, d.get("realUrl").getAsString());
				v.addProperty("cuisineId", dishId);
				v.addProperty("cuisineName", d.get("name").getAsString());
				v.addProperty("price", d.get("price").getAsString());
				v.addProperty("fcuisine", favorite(st, userId, 0, dishId) != null);
				dishes.add(v);
			}
			JsonObject data = new JsonObject();
			data.add("restaurantPhoto", restaurant);
			data.add("roomPhotos", rooms);
			data.add("cuisinesPhoto", dishes);
			return q.ok(data);
		});

		s.route("advertisement/getad", q -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : rows(st, "advert", null, 0)) {
				JsonObject v = a.deepCopy();
				v.addProperty("realurl", s.imageUrl(a.get("realurl").getAsString()));
				v.addProperty("realUrl", s.imageUrl(a.get("realurl").getAsString()));
				list.add(v);
			}
			return q.ok(list);
		});

		s.route("city/getAreas", q -> {
			String name = String.valueOf(q.p("cityName")).replace("市", "");
			JsonObject city = null;
			for (JsonObject c : rows(st, "city", null, 0)) {
				if (c.get("name").getAsString().replace("市", "").equals(name)) {
					city = c;
				}
			}
			if (city == null) {
				return q.fail("暂不支持该城市");
			}
			JsonObject yanCity = city.deepCopy();
			JsonArray districts = new JsonArray();
			for (JsonObject d : rows(st, "area", "cityId", city.get("id").getAsInt())) {
				if (d.get("parentId").getAsInt() != 0) {
					continue;
				}
				JsonObject v = area(d);
				v.add("yanCity", yanCity);
				for (JsonObject street : rows(st, "area", "parentId", d.get("id").getAsInt())) {
					v.getAsJsonArray("streets").add(area(street));
				}
				districts.add(v);
			}
			return q.ok(districts);
		});

		s.route("cuisine/findAllCuisineType", q -> {
			List<JsonObject> types = rows(st, "cuisineType", null, 0);
			types.sort(Comparator.comparingInt(t -> t.get("typeOrder").getAsInt()));
			return q.ok(array(types));
		});

		s.route("cuisine/findCuisineCategory", q -> {
			int userId = q.i("user_id", q.i("userId", 0));
			Map<Integer, JsonObject> categories = new LinkedHashMap<Integer, JsonObject>();
			for (JsonObject d : rows(st, "dish", "restaurantId", q.i("restaurantId", 0))) {
				JsonObject c = categories.computeIfAbsent(d.get("categoryId").getAsInt(), k -> {
					JsonObject o = new JsonObject();
					o.addProperty("id", k);
					o.addProperty("name", d.get("categoryName").getAsString());
					o.add("cuisines", new JsonArray());
					return o;
				});
				c.getAsJsonArray("cuisines").add(dish(s, st, d, userId));
			}
			return q.ok(array(new ArrayList<JsonObject>(categories.values())));
		});

		s.route("favorite/add_favorite", q -> {
			int userId = q.i("user_id", 0);
			if (st.byId("user", userId) == null) {
				return q.fail("请先登录");
			}
			int type = q.p("cuisine_id") != null ? 0 : 1;
			int target = type == 0 ? q.i("cuisine_id", 0) : q.i("restaurant_id", 0);
			if (st.byId(type == 0 ? "dish" : "restaurant", target) == null) {
				return q.fail(type == 0 ? "菜品不存在" : "商家不存在");
			}
			JsonObject f = favorite(st, userId, type, target);
			if (q.i("state", 1) == 0) {
				if (f != null) {
					st.table("favorite").remove(f);
				}
				return q.ok("取消收藏成功", "");
			}
			if (f == null) {
				f = new JsonObject();
				f.addProperty("id", st.nextId("favorite"));
				f.addProperty("user_id", userId);
				f.addProperty("favorite_type", type);
				f.addProperty("restaurant_id", type == 1 ? target : 0);
				f.addProperty("cuisine_id", type == 0 ? target : 0);
				f.addProperty("create_time", System.currentTimeMillis());
				st.table("favorite").add(f);
			}
			return q.ok("收藏成功", "");
		});

		s.route("favorite/queryFavorite", q -> {
			int userId = q.i("user_id", 0);
			int type = q.i("type", 1);
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject f : rows(st, "favorite", "user_id", userId)) {
				if (f.get("favorite_type").getAsInt() == type) {
					mine.add(0, f);
				}
			}
			JsonArray list = new JsonArray();
			Map<Integer, JsonObject> groups = new LinkedHashMap<Integer, JsonObject>();
			for (JsonObject f : mine) {
				if (type == 1) {
					JsonObject r = st.byId("restaurant", f.get("restaurant_id").getAsInt());
					JsonObject v = new JsonObject();
					v.addProperty("id", f.get("id").getAsInt());
					v.addProperty("restaurantId", r.get("id").getAsInt());
					v.addProperty("restaurantName", r.get("name").getAsString());
					v.addProperty("opentime", r.get("openTime").getAsString());
					v.addProperty("addressDetail", r.get("addressDetail").getAsString());
					v.add("tags", array(rows(st, "tag", "restaurantId", r.get("id").getAsInt())));
					list.add(v);
					continue;
				}
				JsonObject d = st.byId("dish", f.get("cuisine_id").getAsInt());
				JsonObject r = st.byId("restaurant", d.get("restaurantId").getAsInt());
				JsonObject g = groups.computeIfAbsent(r.get("id").getAsInt(), k -> {
					JsonObject o = f.deepCopy();
					o.addProperty("restaurant_id", k);
					o.addProperty("restaurantName", r.get("name").getAsString());
					o.addProperty("state", true);
					o.add("cuisine", new JsonArray());
					return o;
				});
				JsonObject v = dish(s, st, d, userId);
				v.addProperty("restaurantName", r.get("name").getAsString());
				v.addProperty("cuisineCategoryName", d.get("categoryName").getAsString());
				v.addProperty("photoUrl", v.get("realUrl").getAsString());
				g.getAsJsonArray("cuisine").add(v);
			}
			for (JsonObject g : groups.values()) {
				list.add(g);
			}
			return q.ok(list);
		});

		s.route("im/rong/user/getToken", q -> {
			String userId = q.p("userId");
			if (userId == null) {
				return q.fail("缺少用户");
			}
			JsonObject token = null;
			for (JsonElement e : st.table("imToken")) {
				if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
					token = e.getAsJsonObject();
				}
			}
			if (token == null) {
				token = new JsonObject();
				token.addProperty("id", st.nextId("imToken"));
				token.addProperty("userId", userId);
				token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
				st.table("imToken").add(token);
			}
			JsonObject result = new JsonObject();
			result.addProperty("code", 200);
			result.addProperty("userId", userId);
			result.addProperty("token", token.get("token").getAsString());
			JsonObject data = new JsonObject();
			data.addProperty("result", result.toString());
			return q.ok(data);
		});
	}

	// The records of a table, or those whose key holds the value (key null: all).
	private static List<JsonObject> rows(Store st, String table, String key, int value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : st.table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (key == null || o.get(key).getAsInt() == value) {
				list.add(o);
			}
		}
		return list;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	private static boolean is(JsonObject o, String key, String value) {
		return value == null || o.get(key).getAsString().equals(value);
	}

	private static JsonObject favorite(Store st, int userId, int type, int target) {
		for (JsonObject f : rows(st, "favorite", "user_id", userId)) {
			if (f.get("favorite_type").getAsInt() == type
					&& f.get(type == 1 ? "restaurant_id" : "cuisine_id").getAsInt() == target) {
				return f;
			}
		}
		return null;
	}

	// A restaurant as a list row: logo URLs, tags and the distance in metres from the given point (0 when unknown).
	private static JsonObject row(StubServer s, JsonObject r, double lat, double lng) {
		JsonObject v = r.deepCopy();
		v.addProperty("realLogSmallUrl", s.imageUrl(r.get("realLogSmallUrl").getAsString()));
		v.addProperty("realLogMediumUrl", s.imageUrl(r.get("realLogMediumUrl").getAsString()));
		v.addProperty("opentime", r.get("openTime").getAsString());
		v.add("tags", array(rows(s.store, "tag", "restaurantId", r.get("id").getAsInt())));
		double distance = 0;
		if (lat != 0 || lng != 0) {
			double la = Math.toRadians(r.get("latitude").getAsDouble()), lo = Math.toRadians(r.get("longitude").getAsDouble());
			double dLa = la - Math.toRadians(lat), dLo = lo - Math.toRadians(lng);
			double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLo / 2), 2);
			distance = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
		}
		v.addProperty("distance", distance);
		return v;
	}

	private static JsonObject dish(StubServer s, Store st, JsonObject d, int userId) {
		JsonObject v = d.deepCopy();
		String image = s.imageUrl(d.get("realUrl").getAsString());
		v.addProperty("realUrl", image);
		v.addProperty("realLogSmallUrl", s.imageUrl(d.get("realLogSmallUrl").getAsString()));
		v.addProperty("realLogMediumUrl", image);
		v.addProperty("fcuisine", favorite(st, userId, 0, d.get("id").getAsInt()) != null);
		v.addProperty("productNum", 0);
		return v;
	}

	private static JsonObject photo(StubServer s, int id, String name) {
		JsonObject v = new JsonObject();
		v.addProperty("id", id);
		v.addProperty("url", s.imageUrl(name));
		v.addProperty("realUrl", s.imageUrl(name));
		v.addProperty("realLogSmallUrl", s.imageUrl(name));
		v.addProperty("realLogMediumUrl", s.imageUrl(name));
		return v;
	}

	private static JsonObject area(JsonObject a) {
		JsonObject v = new JsonObject();
		v.addProperty("id", a.get("id").getAsString());
		v.addProperty("name", a.get("name").getAsString());
		v.addProperty("code", a.get("code").getAsString());
		v.add("streets", new JsonArray());
		return v;
	}
}
