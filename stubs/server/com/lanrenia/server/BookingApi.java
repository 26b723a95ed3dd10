// Part of the replacement server for the app's backend: booking a table (the order it makes) and the deposit of a booking.
package com.lanrenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class BookingApi {

	static void register(StubServer s) {
		Store st = s.store;

		s.route("order/countDeposit", q -> {
			JsonObject r = st.byId("restaurant", q.i("restId", 0));
			if (r == null) {
				return q.fail("商家不存在");
			}
			return q.ok(deposit(r, q.d("cuisinePrice", 0)));
		});

		s.route("order/addOrder", q -> {
			JsonObject user = q.p("phone") == null ? null : UserApi.byPhone(st, q.p("phone"));
			if (user == null) {
				return q.fail("请先登录");
			}
			JsonObject r = st.byId("restaurant", q.i("restaurantId", 0));
			JsonObject admin = r == null ? null : st.byId("admin", r.get("managerId").getAsInt());
			if (admin == null) {
				return q.fail("该商铺暂不提供在线预订服务");
			}
			long now = System.currentTimeMillis();
			int id = st.nextId("order");
			JsonArray items = new JsonArray();
			double total = 0;
			for (String line : q.p("caidanIds") == null ? new String[0] : q.p("caidanIds").split(",")) {
				String[] pair = line.split("=");
				JsonObject dish = st.byId("dish", Integer.parseInt(pair[0].trim()));
				int num = Integer.parseInt(pair[1].trim());
				if (dish == null || dish.get("restaurantId").getAsInt() != r.get("id").getAsInt() || num <= 0) {
					return q.fail("菜品不存在");
				}
				JsonObject item = new JsonObject();
				item.addProperty("id", id * 100 + items.size() + 1);
				item.addProperty("orderId", id);
				item.add("cuisineId", dish.get("id"));
				item.add("cuisineName", dish.get("name"));
				item.addProperty("price", dish.get("price").getAsString());
				item.addProperty("num", num);
				items.add(item);
				total += dish.get("price").getAsDouble() * num;
			}
			int orderMethod = q.i("orderMethod", 3);
			int orderType = q.i("orderType", 0);
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id);
			o.add("restaurantId", r.get("id"));
			o.add("restaurantName", r.get("name"));
			o.add("restLogoUrl", r.get("realLogSmallUrl"));
			o.add("managerId", admin.get("id"));
			o.add("manageName", admin.get("realname"));
			o.add("managePhone", admin.get("phone"));
			o.add("userId", user.get("id"));
			o.addProperty("userName", q.p("userName") == null ? "匿名" : q.p("userName"));
			o.add("phone", user.get("phone"));
			for (String key : ("pickTime,comsumptionTime,needReceipt,serviceCharge,otherExpenses,discount,discountAmount,offlinePay,"
					+ "platformCommission,managerServiceCharge,recommendCharge,consumptionAmount,settlementAmount,needPay,"
					+ "enterpriseQuota,status,payStatus,isEvaluate,applyId").split(",")) {
				o.addProperty(key, 0);
			}
			o.addProperty("numCustomer", q.i("numCustomer", 0));
			o.addProperty("diningTime", Long.parseLong(q.p("diningTime")));
			o.addProperty("createTime", now);
			o.addProperty("roomRequirement", q.i("roomRequirement", 2));
			o.addProperty("roomInfo", "");
			o.addProperty("orderMethod", orderMethod);
			o.addProperty("preparationMethod", q.i("preparationMethod", 0));
			o.addProperty("otherRequirement", q.p("otherRequirement") == null ? "" : q.p("otherRequirement"));
			o.addProperty("dishesRequirement", q.p("dishesRequirement") == null ? "" : q.p("dishesRequirement"));
			o.addProperty("priceBudget", q.d("priceBudget", 0));
			// Sent only when dishes are prepared ahead; worked out from the dishes as countDeposit does.
			o.addProperty("deposit", q.p("deposit") == null ? 0 : deposit(r, total));
			o.addProperty("totalPrice", orderMethod == 2 ? q.d("priceBudget", 0) : total);
			o.addProperty("expenseRemark", "");
			o.addProperty("couponPay", "0");
			o.addProperty("orderType", orderType);
			o.addProperty("enterpriseOrder", orderType == 1);
			o.addProperty("generateSource", q.i("generateSource", 2));
			if (orderType == 1) {
				// An enterprise booking is paid from the diner's active quota, the one getQuotaForOrder hands out.
				JsonElement quota = s.routes.get("quotaApply/getQuotaForOrder")
						.handle(new Req("userId=" + user.get("id").getAsInt(), null, new byte[0])).get("data");
				o.addProperty("applyId", quota.isJsonObject() ? quota.getAsJsonObject().get("applyId").getAsInt() : 0);
			}
			o.add("orderItems", items);
			st.table("order").add(o);
			return q.ok("订单生成成功", o);
		});
	}

	// Deposit = dish total × the restaurant's deposit rate, to the cent.
	private static double deposit(JsonObject r, double price) {
		return Math.round(price * r.get("depositRate").getAsDouble() * 100) / 100.0;
	}
}
