// Part of the replacement server for the app's backend: quota applications, message boxes, reports, consumption records and receipt uploads.
package com.lanrenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class QuotaApi {
	private static final DecimalFormat MONEY = new DecimalFormat("0.##");
	private static final int PAGE = 10;

	static void register(StubServer s) {
		Store st = s.store;
		st.seed("quota.json");

		s.route("quotaApply/getDepartmentUser", q -> {
			JsonObject eu = EnterpriseApi.memberOf(st, q.i("userId", 0));
			if (eu == null) {
				return q.fail("您还不是企业用户");
			}
			JsonObject d = st.byId("department", eu.get("deptId").getAsInt());
			JsonObject data = new JsonObject();
			data.add("limitAmount", d.get("limitAmount"));
			data.add("availableAmount", d.get("availableAmount"));
			return q.ok(data);
		});

		s.route("quotaApply/insertQuotaApplyInfo", q -> apply(st, q, 1));
		s.route("quotaApply/insertDepartmentInfo", q -> apply(st, q, 2));

		s.route("quotaApply/getQuotaApplyInfo", q -> {
			Calendar c = Calendar.getInstance();
			int condition = q.i("condition", 0);
			if (condition == 1) {
				c.add(Calendar.DAY_OF_MONTH, -7);
			} else if (condition > 1) {
				c.add(Calendar.MONTH, new int[] {0, 0, -1, -3, -6}[condition]);
			}
			long since = condition == 0 ? 0 : c.getTimeInMillis();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject a : EnterpriseApi.rows(st, "quotaApply", "applyUserId", q.i("applyUserId", 0))) {
				if (a.get("type").getAsInt() == q.i("type", 1) && a.get("createTime").getAsLong() >= since) {
					list.add(a);
				}
			}
			list.sort(Comparator.comparingLong((JsonObject a) -> a.get("createTime").getAsLong()).reversed());
			JsonArray history = new JsonArray();
			double total = 0;
			for (JsonObject a : list) {
				JsonObject h = a.deepCopy();
				h.add("applyId", a.get("id"));
				history.add(h);
				total += a.get("applyAmount").getAsDouble();
			}
			JsonObject data = new JsonObject();
			data.addProperty("applyAmountCount", total);
			data.add("quotaApplys", history);
			data.add("quotaApplyList", history);
			return q.ok(data);
		});

		s.route("quotaApply/getSingleQuotaApply", q -> {
			JsonObject a = st.byId("quotaApply", q.i("applyId", 0));
			if (a == null) {
				return q.fail("申请不存在");
			}
			JsonObject eu = EnterpriseApi.memberOf(st, a.get("applyUserId").getAsInt());
			JsonObject d = new JsonObject();
			d.add("id", a.get("id"));
			d.add("deptName", st.byId("department", a.get("deptId").getAsInt()).get("name"));
			d.add("reason", a.get("reason"));
			d.add("nickName", eu != null ? eu.get("nickName") : st.byId("user", a.get("applyUserId").getAsInt()).get("realname"));
			d.addProperty("dinnerTime", a.get("type").getAsInt() == 1
					? new SimpleDateFormat("yyyy-MM-dd").format(new Date(EnterpriseApi.day(a.get("startTime")))) + " " + meal(a) : "");
			d.add("type", a.get("type"));
			d.add("quotaType", a.get("type"));
			d.add("applyAmount", a.get("applyAmount"));
			d.add("replyAmount", a.get("replyAmount"));
			d.add("createTime", a.get("createTime"));
			d.add("applyStatus", a.get("applyStatus"));
			return q.ok(d);
		});

		s.route("quotaApply/getQuotaForOrder", q -> {
			JsonObject quota = activeQuota(st, q.i("userId", 0));
			if (quota == null) {
				return q.ok(JsonNull.INSTANCE);
			}
			JsonObject data = new JsonObject();
			data.add("id", quota.get("id"));
			data.add("applyId", quota.get("id"));
			data.add("applyAmount", quota.get("applyAmount"));
			data.add("replyAmount", quota.get("replyAmount"));
			data.add("useAmount", quota.get("useAmount"));
			data.addProperty("time", moment(quota));
			data.addProperty("dingTime", new SimpleDateFormat("MM-dd").format(new Date(moment(quota))) + " " + meal(quota));
			data.addProperty("timeType", meal(quota));
			return q.ok(data);
		});

		s.route("quotaApply/addComsumptionRecord", q -> {
			JsonObject a = st.byId("quotaApply", q.i("applyId", 0));
			JsonObject user = st.byId("user", q.i("userId", 0));
			if (a == null || user == null) {
				return q.fail("没有可用额度！");
			}
			double amount = q.d("consumptionAmount", 0);
			double charged = Math.min(amount, a.get("useAmount").getAsDouble());
			a.addProperty("useAmount", a.get("useAmount").getAsDouble() - charged);
			long now = System.currentTimeMillis();
			int id = st.nextId("order");
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id);
			o.addProperty("restaurantId", 0);
			o.addProperty("restaurantName", "");
			o.addProperty("userId", user.get("id").getAsInt());
			o.add("userName", user.get("realname"));
			o.add("phone", user.get("phone"));
			// A meal registered by the diner has no manager.
			for (String key : ("managerId,pickTime,roomRequirement,orderMethod,preparationMethod,needReceipt,priceBudget,deposit,serviceCharge,"
					+ "otherExpenses,discount,discountAmount,offlinePay,platformCommission,managerServiceCharge,recommendCharge").split(",")) {
				o.addProperty(key, 0);
			}
			for (String key : "manageName,managePhone,roomInfo,otherRequirement,expenseRemark".split(",")) {
				o.addProperty(key, "");
			}
			o.addProperty("numCustomer", 1);
			o.addProperty("diningTime", Long.parseLong(q.p("consumptionTime")));
			o.add("comsumptionTime", o.get("diningTime"));
			o.addProperty("createTime", now);
			o.addProperty("consumptionAmount", amount);
			o.addProperty("settlementAmount", amount);
			o.addProperty("totalPrice", amount);
			o.addProperty("needPay", amount - charged);
			o.addProperty("enterpriseQuota", charged);
			o.addProperty("enterpriseOrder", true);
			o.addProperty("couponPay", "0");
			o.addProperty("status", 5);
			o.addProperty("payStatus", 2);
			o.addProperty("isEvaluate", 0);
			o.add("orderItems", new JsonArray());
			o.addProperty("orderType", 1);
			o.addProperty("generateSource", 4);
			o.add("applyId", a.get("id"));
			o.addProperty("receiptUrl", q.p("filePath"));
			st.table("order").add(o);
			return q.ok("提交成功", "");
		});

		s.route("upload/fileUploadRecImg", q -> {
			if (q.file() == null) {
				return q.fail("请上传流水照片");
			}
			String name = q.fileName();
			String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
			name = "receipt" + (st.files.size() + 1) + ext;
			st.files.put(name, q.file());
			JsonObject data = new JsonObject();
			data.addProperty("quotaUrl", name);
			data.addProperty("address", s.imageUrl(name));
			return q.ok("上传成功", data);
		});

		s.route("message/getMessageBox", q -> {
			List<JsonObject> list = EnterpriseApi.rows(st, "messageBox", "userId", q.i("userId", 0));
			list.removeIf(m -> m.get("dataType").getAsInt() != q.i("dataType", 0));
			if (q.i("dataType", 0) == 0) {
				list.forEach(m -> m.addProperty("read", true));
			}
			list.sort(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed());
			JsonArray data = new JsonArray();
			list.forEach(data::add);
			return q.ok(data);
		});

		s.route("message/deleteMessage", q -> {
			JsonObject m = st.byId("messageBox", q.i("id", 0));
			if (m == null) {
				return q.fail("消息不存在");
			}
			st.table("messageBox").remove(m);
			return q.ok("删除成功", "");
		});

		s.route("message/replyToQuotaApply", q -> {
			JsonObject a = st.byId("quotaApply", q.i("applyId", 0));
			if (a == null) {
				return q.fail("申请不存在");
			}
			if (a.get("applyStatus").getAsInt() >= 2) {
				return q.fail("该申请已处理");
			}
			boolean agree = q.i("status", 0) == 1;
			double reply = agree ? q.d("replyAmount", a.get("applyAmount").getAsDouble()) : 0;
			JsonObject d = st.byId("department", a.get("deptId").getAsInt());
			double available = d.get("availableAmount").getAsDouble();
			if (agree && a.get("type").getAsInt() == 1) {
				if (reply > available) {
					return q.fail("部门可用额度不足");
				}
				d.addProperty("availableAmount", available - reply);
			} else if (agree) {
				d.addProperty("limitAmount", d.get("limitAmount").getAsDouble() + reply);
				d.addProperty("availableAmount", available + reply);
			}
			long now = System.currentTimeMillis();
			a.addProperty("applyStatus", agree ? 2 : 3);
			a.addProperty("replyAmount", reply);
			a.addProperty("useAmount", a.get("type").getAsInt() == 1 ? reply : 0);
			a.addProperty("auditTime", now);
			a.addProperty("approverId", q.i("userId", 0));
			for (JsonObject m : EnterpriseApi.rows(st, "messageBox", "relatedId", a.get("id").getAsInt())) {
				if (m.get("type").getAsInt() == 2) {
					m.addProperty("status", agree ? 1 : 2);
				}
			}
			String what = (a.get("type").getAsInt() == 1 ? "用餐额度￥" : "部门追加额度￥") + MONEY.format(a.get("applyAmount").getAsDouble());
			st.table("messageBox").add(message(st, a.get("applyUserId").getAsInt(), 0, 1, a.get("id").getAsInt(), agree ? 1 : 2,
					"您申请的" + what + (agree ? "已通过" : "未通过")));
			return q.ok(agree ? "已同意" : "已拒绝", "");
		});

		// An invitation to join an enterprise (personal message type 3, relatedId = the membership): status 1 joins, 0 declines.
		s.route("message/replyToPassinApply", q -> {
			JsonObject eu = st.byId("enterpriseUser", q.i("applyId", 0));
			if (eu == null) {
				return q.fail("邀请已失效");
			}
			boolean agree = q.i("status", 1) == 1;
			if (agree) {
				eu.addProperty("status", 1);
				EnterpriseApi.confirmHead(st, eu);
			} else {
				st.byId("user", eu.get("userId").getAsInt()).addProperty("type", 0);
				st.table("enterpriseUser").remove(eu);
			}
			for (JsonObject m : EnterpriseApi.rows(st, "messageBox", "relatedId", q.i("applyId", 0))) {
				if (m.get("type").getAsInt() == 3) {
					m.addProperty("status", agree ? 1 : 2);
				}
			}
			return q.ok(agree ? "已加入企业" : "已拒绝邀请", "");
		});

		s.route("report/enterpriseReports", q -> {
			String month = q.p("month");
			JsonArray list = new JsonArray();
			double total = 0;
			for (JsonObject d : EnterpriseApi.rows(st, "department", "epId", q.i("epId", 0))) {
				int deptId = d.get("id").getAsInt();
				double used = 0;
				for (JsonObject o : orders(st, deptId, 0, month)) {
					used += o.get("enterpriseQuota").getAsDouble();
				}
				double added = 0;
				for (JsonObject a : EnterpriseApi.rows(st, "quotaApply", "deptId", deptId)) {
					if (a.get("type").getAsInt() == 2 && a.get("applyStatus").getAsInt() == 2 && month(a.get("auditTime").getAsLong()).equals(month)) {
						added += a.get("replyAmount").getAsDouble();
					}
				}
				JsonObject r = new JsonObject();
				r.addProperty("deptId", deptId);
				r.add("deptName", d.get("name"));
				r.add("limitAmount", d.get("limitAmount"));
				r.addProperty("totalUseQuota", used);
				r.addProperty("addedAdmount", added);
				r.addProperty("addedAmount", added);
				list.add(r);
				total += used;
			}
			return q.ok(report(total, list));
		});

		s.route("report/departmentReports", q -> {
			String month = q.p("month");
			JsonArray list = new JsonArray();
			double total = 0;
			for (JsonObject eu : EnterpriseApi.rows(st, "enterpriseUser", "deptId", q.i("deptId", 0))) {
				int userId = eu.get("userId").getAsInt();
				double used = 0;
				for (JsonObject o : orders(st, userId, 1, month)) {
					used += o.get("enterpriseQuota").getAsDouble();
				}
				double applied = 0;
				for (JsonObject a : EnterpriseApi.rows(st, "quotaApply", "applyUserId", userId)) {
					if (a.get("type").getAsInt() == 1 && month(a.get("createTime").getAsLong()).equals(month)) {
						applied += a.get("applyAmount").getAsDouble();
					}
				}
				JsonObject r = new JsonObject();
				r.addProperty("userId", userId);
				r.add("nickName", eu.get("nickName"));
				r.add("position", eu.get("position"));
				r.addProperty("personalTotalUseQuota", used);
				r.addProperty("personalTotalApplyAmount", applied);
				list.add(r);
				total += used;
			}
			return q.ok(report(total, list));
		});

		s.route("enterpriseOrder/enterpriseReportOrderList", q -> {
			int sAType = q.i("sAType", 0);
			List<JsonObject> list = orders(st, q.i("id", 0), q.i("dataType", 0), q.p("month"));
			list.removeIf(o -> {
				double amount = o.get("consumptionAmount").getAsDouble();
				return sAType == 1 && amount >= 500 || sAType == 2 && (amount < 500 || amount > 1000) || sAType == 3 && amount <= 1000;
			});
			list.sort(Comparator.comparingLong(QuotaApi::orderTime).reversed());
			return q.ok(page(list.stream().map(o -> OrderApi.view(s, o)).toList(), q.i("page", 1)));
		});
	}

	// A personal application (type 1) goes to the department's managers, a manager's own one and a top-up (type 2) to the enterprise admins.
	private static JsonObject apply(Store st, Req q, int type) {
		JsonObject eu = EnterpriseApi.memberOf(st, q.i("applyUserId", 0));
		if (eu == null) {
			return q.fail("您还不是企业用户");
		}
		long now = System.currentTimeMillis();
		JsonObject a = new JsonObject();
		a.addProperty("id", st.nextId("quotaApply"));
		a.add("applyUserId", eu.get("userId"));
		a.add("deptId", eu.get("deptId"));
		a.add("epId", eu.get("epId"));
		a.addProperty("type", type);
		a.addProperty("applyAmount", q.d("applyAmount", 0));
		a.addProperty("replyAmount", 0);
		a.addProperty("useAmount", 0);
		a.addProperty("reason", q.p("reason") == null ? "" : q.p("reason"));
		a.addProperty("startTime", type == 1 ? EnterpriseApi.day(q.p("startTime")) : 0);
		a.addProperty("timeType", q.i("timeType", 0));
		a.addProperty("applyStatus", 0);
		a.addProperty("createTime", now);
		a.addProperty("auditTime", now);
		a.addProperty("approverId", 0);
		st.table("quotaApply").add(a);
		boolean manager = eu.get("manager").getAsBoolean() || eu.get("viceManager").getAsBoolean();
		List<JsonObject> approvers = new ArrayList<JsonObject>();
		for (JsonObject o : EnterpriseApi.rows(st, "enterpriseUser", "epId", eu.get("epId").getAsInt())) {
			boolean deptHead = o.get("deptId").getAsInt() == eu.get("deptId").getAsInt() && (o.get("manager").getAsBoolean() || o.get("viceManager").getAsBoolean());
			boolean admin = o.get("admin").getAsBoolean() || o.get("viceAdmin").getAsBoolean();
			if (o != eu && (type == 1 && !manager ? deptHead : admin)) {
				approvers.add(o);
			}
		}
		String title = eu.get("nickName").getAsString() + (type == 1 ? "申请用餐额度￥" : "申请部门追加额度￥") + MONEY.format(q.d("applyAmount", 0));
		for (JsonObject o : approvers) {
			st.table("messageBox").add(message(st, o.get("userId").getAsInt(), 1, 2, a.get("id").getAsInt(), 0, title));
		}
		return q.ok("申请已提交", "");
	}

	static JsonObject message(Store st, int userId, int dataType, int type, int relatedId, int status, String title) {
		JsonObject m = new JsonObject();
		m.addProperty("id", st.nextId("messageBox"));
		m.addProperty("userId", userId);
		m.addProperty("title", title);
		m.addProperty("content", "");
		m.addProperty("time", System.currentTimeMillis());
		m.addProperty("type", type);
		m.addProperty("relatedId", relatedId);
		m.addProperty("status", status);
		m.addProperty("dataType", dataType);
		return m;
	}

	// The user's approved meal quota with money left whose dining day is today or later, the earliest first.
	static JsonObject activeQuota(Store st, int userId) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		JsonObject found = null;
		for (JsonObject a : EnterpriseApi.rows(st, "quotaApply", "applyUserId", userId)) {
			int status = a.get("applyStatus").getAsInt();
			if (a.get("type").getAsInt() == 1 && (status == 2 || status == 4) && a.get("useAmount").getAsDouble() > 0
					&& EnterpriseApi.day(a.get("startTime")) >= c.getTimeInMillis() && (found == null || moment(a) < moment(found))) {
				found = a;
			}
		}
		return found;
	}

	private static long moment(JsonObject a) {
		return EnterpriseApi.day(a.get("startTime")) + (a.get("timeType").getAsInt() == 1 ? 12 : 18) * 3600000L;
	}

	private static String meal(JsonObject a) {
		return a.get("timeType").getAsInt() == 1 ? "午餐" : "晚餐";
	}

	private static String month(long time) {
		return new SimpleDateFormat("yyyyMM").format(new Date(time));
	}

	private static boolean enterprise(JsonObject o) {
		return o.has("orderType") && o.get("orderType").getAsInt() == 1;
	}

	private static long orderTime(JsonObject o) {
		long t = o.get("comsumptionTime").getAsLong();
		return t != 0 ? t : o.get("diningTime").getAsLong();
	}

	// Enterprise orders of a department's members (dataType 0, id = deptId) or of one member (1, id = userId) in a month yyyyMM.
	private static List<JsonObject> orders(Store st, int id, int dataType, String month) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : st.table("order")) {
			JsonObject o = e.getAsJsonObject();
			if (!enterprise(o) || !month(orderTime(o)).equals(month)) {
				continue;
			}
			JsonObject eu = EnterpriseApi.memberOf(st, o.get("userId").getAsInt());
			if (dataType == 1 ? o.get("userId").getAsInt() == id : eu != null && eu.get("deptId").getAsInt() == id) {
				list.add(o);
			}
		}
		return list;
	}

	private static JsonObject report(double total, JsonArray list) {
		JsonObject data = new JsonObject();
		data.addProperty("totalAmount", total);
		data.add("list", list);
		return data;
	}

	private static JsonObject page(List<JsonObject> list, int page) {
		JsonArray rows = new JsonArray();
		for (int k = (page - 1) * PAGE; k >= 0 && k < Math.min(list.size(), page * PAGE); k++) {
			rows.add(list.get(k));
		}
		JsonObject data = new JsonObject();
		data.add("dataList", rows);
		return data;
	}
}
