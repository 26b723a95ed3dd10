// Part of the replacement server for the app's backend: enterprise members, departments, admins and the manager's quota allocation.
package com.lanrenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

final class EnterpriseApi {
	static void register(StubServer s) {
		Store st = s.store;
		st.seed("enterprise.json");

		s.route("enterpriseuser/queryOneEnterpriseUser", q -> {
			JsonObject eu = memberOf(st, q.i("userId", 0));
			if (eu == null) {
				return q.fail("您还不是企业用户");
			}
			JsonObject data = new JsonObject();
			data.add("enterprise", st.byId("enterprise", eu.get("epId").getAsInt()));
			data.add("enterpriseUser", member(s, eu));
			return q.ok(data);
		});

		StubServer.Route departments = q -> {
			JsonArray list = new JsonArray();
			for (JsonObject d : rows(st, "department", "epId", q.i("epId", 0))) {
				list.add(department(st, d));
			}
			return q.ok(list);
		};
		s.route("enterpriseuser/queryDepartment", departments);
		s.route("enterpriseuser/queryProDepartment", departments);

		s.route("enterpriseuser/updateDeAmount", q -> {
			JsonObject d = st.byId("department", q.i("deId", 0));
			if (d == null) {
				return q.fail("部门不存在");
			}
			setLimit(d, q.d("limitAmount", 0));
			return q.ok("修改成功", "");
		});

		s.route("enterpriseuser/addDepartment", q -> {
			int epId = q.i("epId", 0);
			for (JsonObject d : rows(st, "department", "epId", epId)) {
				if (d.get("name").getAsString().equals(q.p("name"))) {
					return q.fail("部门名称已存在");
				}
			}
			long now = System.currentTimeMillis();
			JsonObject d = new JsonObject();
			d.addProperty("id", st.nextId("department"));
			d.addProperty("epId", epId);
			d.addProperty("name", q.p("name"));
			d.addProperty("limitAmount", q.d("limitAmount", 0));
			d.addProperty("availableAmount", q.d("limitAmount", 0));
			d.addProperty("creator", q.p("creator"));
			d.addProperty("createTime", now);
			d.addProperty("updateTime", now);
			d.addProperty("modifier", q.p("creator"));
			st.table("department").add(d);
			setHead(st, d, q);
			return q.ok("添加成功", "");
		});

		s.route("enterpriseuser/queryDepartmentDetails", q -> {
			JsonObject d = st.byId("department", q.i("deId", 0));
			if (d == null) {
				return q.fail("部门不存在");
			}
			JsonObject data = new JsonObject();
			data.addProperty("name", d.get("name").getAsString());
			data.addProperty("limitAmount", d.get("limitAmount").getAsDouble());
			JsonObject head = head(st, d);
			if (head != null) {
				data.addProperty("nickname", head.get("nickName").getAsString());
				data.addProperty("phone", st.byId("user", head.get("userId").getAsInt()).get("phone").getAsString());
				data.addProperty("position", head.get("position").getAsString());
				data.addProperty("status", head.get("status").getAsInt());
				data.addProperty("admin", head.get("admin").getAsBoolean());
				data.addProperty("viceAdmin", head.get("viceAdmin").getAsBoolean());
			}
			JsonObject next = d.has("approveId") ? st.byId("enterpriseUser", d.get("approveId").getAsInt()) : null;
			data.addProperty("approveMangerName", next == null ? "" : next.get("nickName").getAsString());
			data.addProperty("approveMangerPhone", next == null ? "" : st.byId("user", next.get("userId").getAsInt()).get("phone").getAsString());
			data.addProperty("approveMangerPostion", next == null ? "" : next.get("position").getAsString());
			return q.ok(data);
		});

		s.route("enterpriseuser/updateDepartment", q -> {
			JsonObject d = st.byId("department", q.i("deId", 0));
			if (d == null) {
				return q.fail("部门不存在");
			}
			d.addProperty("name", q.p("name"));
			setLimit(d, q.d("limitAmount", 0));
			d.addProperty("updateTime", System.currentTimeMillis());
			d.addProperty("modifier", q.p("modifier"));
			setHead(st, d, q);
			return q.ok("修改成功", "");
		});

		s.route("enterpriseuser/deleteDepartment", q -> {
			int deId = q.i("deId", 0);
			for (JsonObject eu : rows(st, "enterpriseUser", "deptId", deId)) {
				if (eu.get("status").getAsInt() == 1) {
					return q.fail("部门内还有成员，不能删除");
				}
			}
			for (JsonObject eu : rows(st, "enterpriseUser", "deptId", deId)) {
				leave(st, eu);
			}
			st.table("department").remove(st.byId("department", deId));
			return q.ok("删除成功", "");
		});

		s.route("enterpriseuser/queryAllEnterpriseUser", q -> {
			JsonArray list = new JsonArray();
			for (JsonObject eu : rows(st, "enterpriseUser", "deptId", q.i("deId", 0))) {
				if (eu.get("userId").getAsInt() != q.i("userId", 0)) {
					list.add(member(s, eu));
				}
			}
			return q.ok(list);
		});

		s.route("enterpriseuser/getAllEnterpriseUser", q -> {
			JsonArray list = new JsonArray();
			for (JsonObject eu : rows(st, "enterpriseUser", "deptId", q.i("deId", 0))) {
				list.add(member(s, eu));
			}
			return q.ok(list);
		});

		s.route("enterpriseuser/addEnterpriseUser", q -> {
			JsonArray items = q.json().getAsJsonObject().getAsJsonArray("enterpriseItems");
			for (JsonElement e : items) {
				String phone = e.getAsJsonObject().get("phone").getAsString();
				JsonObject u = UserApi.byPhone(st, phone);
				if (u != null && memberOf(st, u.get("id").getAsInt()) != null) {
					return q.fail(phone + "已是企业成员");
				}
			}
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				JsonObject eu = join(st, st.byId("department", item.get("deId").getAsInt()), item.get("phone").getAsString());
				eu.addProperty("nickName", item.get("name").getAsString());
				eu.addProperty("position", item.get("position").getAsString());
				eu.addProperty("viceManager", "1".equals(item.get("isViceManager").getAsString()));
				eu.addProperty("floatRate", item.get("floatRate").getAsDouble());
			}
			return q.ok("添加成功", "");
		});

		s.route("enterpriseuser/queryEnterpriseUserDetails", q -> {
			JsonObject eu = st.byId("enterpriseUser", q.i("Id", 0));
			if (eu == null) {
				return q.fail("成员不存在");
			}
			List<JsonObject> applies = rows(st, "quotaApply", "applyUserId", eu.get("userId").getAsInt());
			applies.sort(Comparator.comparingLong((JsonObject a) -> a.get("createTime").getAsLong()).reversed());
			JsonArray history = new JsonArray();
			double total = 0;
			for (JsonObject a : applies) {
				if (a.get("type").getAsInt() != 1) {
					continue;
				}
				JsonObject h = new JsonObject();
				for (String k : new String[] {"id", "applyAmount", "replyAmount", "applyStatus", "createTime", "reason", "type"}) {
					h.add(k, a.get(k));
				}
				h.add("applyId", a.get("id"));
				long audit = a.has("auditTime") ? a.get("auditTime").getAsLong() : 0;
				h.addProperty("auditTime", audit != 0 ? audit : a.get("createTime").getAsLong());
				history.add(h);
				total += a.get("applyAmount").getAsDouble();
			}
			JsonObject data = new JsonObject();
			data.add("enterpriseUser", member(s, eu));
			data.addProperty("applyAmountCount", total);
			data.add("quotaApplyList", history);
			data.add("quotaApplys", history);
			return q.ok(data);
		});

		s.route("enterpriseuser/updateEnterpriseUser", q -> {
			JsonObject eu = st.byId("enterpriseUser", q.i("id", 0));
			if (eu == null) {
				return q.fail("成员不存在");
			}
			JsonObject user = st.byId("user", eu.get("userId").getAsInt());
			if (eu.get("status").getAsInt() == 0 && !user.get("phone").getAsString().equals(q.p("phone"))) {
				JsonObject other = UserApi.byPhone(st, q.p("phone"));
				if (other != null && memberOf(st, other.get("id").getAsInt()) != null) {
					return q.fail(q.p("phone") + "已是企业成员");
				}
				user.addProperty("type", 0);
				eu.addProperty("userId", userFor(st, q.p("phone")).get("id").getAsInt());
			}
			eu.addProperty("nickName", q.p("name"));
			eu.addProperty("position", q.p("position"));
			eu.addProperty("deptId", q.i("deId", eu.get("deptId").getAsInt()));
			eu.addProperty("viceManager", "1".equals(q.p("isViceManager")));
			eu.addProperty("floatRate", q.d("floatRate", 0));
			return q.ok("修改成功", "");
		});

		s.route("enterpriseuser/deleteEnterpriseUser", q -> {
			JsonObject eu = st.byId("enterpriseUser", q.i("id", 0));
			if (eu == null) {
				return q.fail("成员不存在");
			}
			leave(st, eu);
			return q.ok("删除成功", "");
		});

		s.route("enterpriseuser/AddOtherEnterpriseUser", q -> {
			JsonObject eu;
			if (q.p("Id") != null) {
				eu = st.byId("enterpriseUser", q.i("Id", 0));
				if (eu == null) {
					return q.fail("成员不存在");
				}
			} else {
				JsonObject own = st.byId("department", q.i("deId", 0));
				JsonObject dept = own;
				for (JsonObject d : rows(st, "department", "epId", own.get("epId").getAsInt())) {
					if (d.get("name").getAsString().equals(q.p("name"))) {
						dept = d;
					}
				}
				JsonObject u = UserApi.byPhone(st, q.p("phone"));
				eu = u == null ? null : memberOf(st, u.get("id").getAsInt());
				if (eu == null) {
					eu = join(st, dept, q.p("phone"));
					eu.addProperty("nickName", q.p("userName"));
				}
				eu.addProperty("position", q.p("position"));
			}
			eu.addProperty("admin", "1".equals(q.p("isAdmin")));
			eu.addProperty("viceAdmin", !"1".equals(q.p("isAdmin")));
			return q.ok("设置成功", "");
		});

		s.route("quotaApply/offerQuotaApply", q -> {
			JsonObject d = st.byId("department", q.i("deptId", 0));
			double amount = q.d("applyAmount", 0);
			if (amount <= 0) {
				return q.fail("请输入正确的额度");
			}
			if (amount > d.get("availableAmount").getAsDouble()) {
				return q.fail("超出部门可用额度");
			}
			long now = System.currentTimeMillis();
			JsonObject a = new JsonObject();
			a.addProperty("id", st.nextId("quotaApply"));
			a.addProperty("applyUserId", q.i("applyUserId", 0));
			a.addProperty("deptId", d.get("id").getAsInt());
			a.addProperty("epId", d.get("epId").getAsInt());
			a.addProperty("type", 1);
			a.addProperty("applyAmount", amount);
			a.addProperty("replyAmount", amount);
			a.addProperty("useAmount", amount);
			a.addProperty("reason", "经理分配");
			a.addProperty("startTime", day(q.p("startTime")));
			a.addProperty("timeType", q.i("timeType", 1));
			a.addProperty("applyStatus", 4);
			a.addProperty("createTime", now);
			a.addProperty("auditTime", now);
			a.addProperty("approverId", q.i("managerId", 0));
			st.table("quotaApply").add(a);
			d.addProperty("availableAmount", d.get("availableAmount").getAsDouble() - amount);
			JsonObject m = new JsonObject();
			m.addProperty("id", st.nextId("messageBox"));
			m.addProperty("userId", q.i("applyUserId", 0));
			m.addProperty("title", "经理为您分配了单次额度￥" + MONEY.format(amount));
			m.addProperty("content", q.p("startTime") + (q.i("timeType", 1) == 1 ? " 午餐" : " 晚餐"));
			m.addProperty("time", now);
			m.addProperty("type", 1);
			m.addProperty("relatedId", a.get("id").getAsInt());
			m.addProperty("status", 1);
			m.addProperty("dataType", 0);
			st.table("messageBox").add(m);
			return q.ok("分配成功", "");
		});
	}

	private static final DecimalFormat MONEY = new DecimalFormat("0.##");

	static JsonObject memberOf(Store st, int userId) {
		List<JsonObject> list = rows(st, "enterpriseUser", "userId", userId);
		return list.isEmpty() ? null : list.get(0);
	}

	static List<JsonObject> rows(Store st, String table, String key, int value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : st.table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsInt() == value) {
				list.add(o);
			}
		}
		return list;
	}

	// A member as the app reads it: user, department, roles, and the figures of their meal quotas.
	static JsonObject member(StubServer s, JsonObject eu) {
		Store st = s.store;
		JsonObject v = eu.deepCopy();
		v.add("user", UserApi.view(s, st.byId("user", eu.get("userId").getAsInt())));
		v.add("department", department(st, st.byId("department", eu.get("deptId").getAsInt())));
		v.addProperty("isCheck", false);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long today = c.getTimeInMillis();
		c.set(Calendar.DAY_OF_MONTH, 1);
		long monthStart = c.getTimeInMillis();
		c.add(Calendar.MONTH, 1);
		long monthEnd = c.getTimeInMillis();
		JsonObject current = null;
		double person = 0, used = 0, added = 0;
		for (JsonObject a : rows(st, "quotaApply", "applyUserId", eu.get("userId").getAsInt())) {
			int status = a.get("applyStatus").getAsInt();
			if (a.get("type").getAsInt() == 1 && (status == 2 || status == 4)) {
				long day = day(a.get("startTime"));
				double left = a.get("useAmount").getAsDouble();
				if (day >= monthStart && day < monthEnd) {
					used += a.get("replyAmount").getAsDouble() - left;
				}
				if (day >= today && left > 0) {
					person += left;
					if (current == null || moment(a) < moment(current)) {
						current = a;
					}
				}
			} else if (a.get("type").getAsInt() == 2 && status == 2 && a.get("auditTime").getAsLong() >= monthStart) {
				added += a.get("replyAmount").getAsDouble();
			}
		}
		String meal = current == null ? "" : current.get("timeType").getAsInt() == 1 ? "午餐" : "晚餐";
		v.addProperty("replyAmount", current == null ? 0 : current.get("replyAmount").getAsDouble());
		v.addProperty("usedAmount", used);
		v.addProperty("personAmount", person);
		v.addProperty("dingTime", current == null ? "" : new SimpleDateFormat("MM-dd").format(day(current.get("startTime"))) + " " + meal);
		v.addProperty("timeType", meal);
		v.addProperty("applyAmount", added);
		return v;
	}

	static JsonObject department(Store st, JsonObject d) {
		JsonObject v = d.deepCopy();
		v.add("enterPrise", st.byId("enterprise", d.get("epId").getAsInt()).get("name"));
		v.addProperty("numAmount", rows(st, "enterpriseUser", "deptId", d.get("id").getAsInt()).size());
		v.add("enterpriseUserList", new JsonArray());
		return v;
	}

	// The dining date: stored as epoch ms, or sent as text "2016-3-5".
	static long day(JsonElement e) {
		return e.getAsJsonPrimitive().isNumber() ? e.getAsLong() : day(e.getAsString());
	}

	static long day(String text) {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式错误");
		}
	}

	private static long moment(JsonObject a) {
		return day(a.get("startTime")) + (a.get("timeType").getAsInt() == 1 ? 12 : 18) * 3600000L;
	}

	private static void setLimit(JsonObject d, double limit) {
		d.addProperty("availableAmount", d.get("availableAmount").getAsDouble() + limit - d.get("limitAmount").getAsDouble());
		d.addProperty("limitAmount", limit);
	}

	private static JsonObject head(Store st, JsonObject d) {
		for (JsonObject eu : rows(st, "enterpriseUser", "deptId", d.get("id").getAsInt())) {
			if (eu.get("manager").getAsBoolean()) {
				return eu;
			}
		}
		return null;
	}

	// The head typed on the department form: the same person is updated, someone else takes over as manager.
	// A verified head stays until a new, not yet verified one accepts the invitation (approveId, the pending head).
	private static void setHead(Store st, JsonObject d, Req q) {
		JsonObject old = head(st, d);
		JsonObject u = UserApi.byPhone(st, q.p("phone"));
		JsonObject eu = u == null ? null : memberOf(st, u.get("id").getAsInt());
		if (eu == null) {
			eu = join(st, d, q.p("phone"));
		}
		boolean pending = old != null && old != eu && old.get("status").getAsInt() == 1 && eu.get("status").getAsInt() == 0;
		if (pending) {
			d.addProperty("approveId", eu.get("id").getAsInt());
		} else {
			d.remove("approveId");
			if (old != null && old != eu) {
				old.addProperty("manager", false);
			}
		}
		eu.addProperty("deptId", d.get("id").getAsInt());
		eu.addProperty("nickName", q.p("userName"));
		eu.addProperty("position", q.p("position"));
		eu.addProperty("manager", !pending);
	}

	// The pending head of a department takes over once they accept.
	static void confirmHead(Store st, JsonObject eu) {
		for (JsonObject d : rows(st, "department", "approveId", eu.get("id").getAsInt())) {
			JsonObject old = head(st, d);
			if (old != null) {
				old.addProperty("manager", false);
			}
			eu.addProperty("manager", true);
			d.remove("approveId");
		}
	}

	// A new, not yet verified membership of the user with this phone (created if unknown).
	private static JsonObject join(Store st, JsonObject d, String phone) {
		JsonObject eu = new JsonObject();
		eu.addProperty("id", st.nextId("enterpriseUser"));
		eu.addProperty("epId", d.get("epId").getAsInt());
		eu.addProperty("deptId", d.get("id").getAsInt());
		eu.addProperty("userId", userFor(st, phone).get("id").getAsInt());
		eu.addProperty("status", 0);
		eu.addProperty("position", "");
		eu.addProperty("nickName", phone);
		eu.addProperty("createTime", System.currentTimeMillis());
		eu.addProperty("floatRate", 0);
		eu.addProperty("admin", false);
		eu.addProperty("viceAdmin", false);
		eu.addProperty("manager", false);
		eu.addProperty("viceManager", false);
		st.table("enterpriseUser").add(eu);
		st.table("messageBox").add(QuotaApi.message(st, eu.get("userId").getAsInt(), 0, 3, eu.get("id").getAsInt(), 0,
				st.byId("enterprise", d.get("epId").getAsInt()).get("name").getAsString() + "邀请您加入" + d.get("name").getAsString()));
		return eu;
	}

	private static JsonObject userFor(Store st, String phone) {
		JsonObject u = UserApi.byPhone(st, phone);
		if (u == null) {
			u = UserApi.newUser(st, phone);
		}
		u.addProperty("type", 1);
		return u;
	}

	private static void leave(Store st, JsonObject eu) {
		st.byId("user", eu.get("userId").getAsInt()).addProperty("type", 0);
		st.table("enterpriseUser").remove(eu);
	}
}
