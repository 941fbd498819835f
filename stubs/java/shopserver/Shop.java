// Part of the shop API server stand-in (see ApiServer): the in-memory store, seeded from the data file,
// and one method per path doing that path's work.
package shopserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps an in-memory shop built from a JSON seed and answers each API path through handle. handle
 * is synchronized and stores the request's parameters, files, token and session user in fields
 * that every path method then reads. Paths listed in LOGIN_PATHS get status "2" when the token
 * names no logged-in session.
 */
class Shop {

	static final int PAGE = 10;
	private static final List<String> LOGIN_PATHS = Arrays.asList("/User/refresh", "/User/updatePassword",
			"/User/updatePhone", "/User/allOrder", "/User/unpaid", "/User/unused", "/User/refund", "/User/allCoupon",
			"/User/wait", "/User/showOrder", "/User/delOrder", "/User/refundOrder", "/User/cancelRefundOrder",
			"/User/useVoucher", "/Order/buy", "/Order/check", "/Order/toPay", "/Order/subcheck",
			"/Message/add_message", "/Message/update_message");

	static class City { String id, name; List<String[]> areas; }
	static class Cate { String id, name; List<String[]> types; }
	static class Biz { String id, city, area, cate, name, addr; List<String> tels; double lat, lng; }
	static class Deal { String id, city, area, cate, type, name, sub, brief, end, remark; List<String> bizs; long op, cp; int buy, min, max, dl, score; JSONArray pk; boolean noImg; }
	static class User { String id, name, pwd, mobile, email, qq; long money; int score; }
	static class Item { Deal deal; int num; long price; }
	static class Coupon { String id, sn, pwd, end; Deal deal; int num, st; long price; }
	static class Order {
		String id, sn, time, memo = "", consignee = "", address = "", mobile = "", couponMobile = "", delivery = "";
		String refundType = "", refundContent = "";
		User user; int status = 1, refundStatus; long paid, refundMoney, online; Msg msg;
		List<Item> items = new ArrayList<Item>();
		List<Coupon> coupons = new ArrayList<Coupon>();
	}
	static class Msg { String id, name, content, time, reply; Deal deal; User user; int point; List<String> imgs; }
	static class Sess { User user; String mobile; User reset; boolean verified; }

	private final String host;
	private final JSONObject version;
	private final String notes;
	private final Map<String, City> cities = new LinkedHashMap<String, City>();
	private final List<Cate> cates = new ArrayList<Cate>();
	private final List<String[]> ranks, delivery;
	private final Map<String, Biz> bizs = new LinkedHashMap<String, Biz>();
	private final Map<String, Deal> deals = new LinkedHashMap<String, Deal>();
	private final List<JSONObject> slides = new ArrayList<JSONObject>();
	private final Map<String, Integer> hotkeys = new LinkedHashMap<String, Integer>();
	private final List<User> users = new ArrayList<User>();
	private final Map<String, String[]> gifts = new LinkedHashMap<String, String[]>(); // sn -> value, user who used it
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Msg> msgs = new ArrayList<Msg>();
	private final Map<String, Sess> sessions = new HashMap<String, Sess>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int seq = 100; // ids of new users, orders, coupons, reviews, uploads

	// the request being handled (handle is synchronized)
	private Map<String, String> q;
	private Map<String, byte[]> files;
	private String token;
	private User user;

	Shop(JSONObject seed, String host) throws JSONException {
		this.host = host;
		version = seed.getJSONObject("version");
		notes = seed.getString("notes");
		JSONArray a = seed.getJSONArray("cities");
		for (int i = 0; i < a.length(); i++) {
			City c = new City();
			c.id = a.getJSONObject(i).getString("id");
			c.name = a.getJSONObject(i).getString("name");
			c.areas = rows(a.getJSONObject(i).getJSONArray("areas"));
			cities.put(c.id, c);
		}
		a = seed.getJSONArray("cates");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Cate c = new Cate();
			c.id = o.getString("id");
			c.name = o.getString("name");
			c.types = o.has("types") ? rows(o.getJSONArray("types")) : new ArrayList<String[]>();
			cates.add(c);
		}
		ranks = rows(seed.getJSONArray("ranks"));
		delivery = rows(seed.getJSONArray("delivery"));
		a = seed.getJSONArray("merchants");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Biz b = new Biz();
			b.id = o.getString("id");
			b.area = o.getString("area");
			b.cate = o.getString("cate");
			b.name = o.getString("name");
			b.addr = o.getString("addr");
			b.tels = strings(o.getJSONArray("tels"));
			b.lat = o.getDouble("lat");
			b.lng = o.getDouble("lng");
			for (City c : cities.values()) {
				if (find(c.areas, b.area) != null) {
					b.city = c.id;
				}
			}
			bizs.put(b.id, b);
		}
		a = seed.getJSONArray("deals");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Deal d = new Deal();
			d.id = o.getString("id");
			d.bizs = strings(o.getJSONArray("biz"));
			d.city = bizs.get(d.bizs.get(0)).city;
			d.area = bizs.get(d.bizs.get(0)).area;
			d.cate = o.getString("cate");
			d.type = o.optString("type", "");
			d.name = o.getString("name");
			d.sub = o.getString("sub");
			d.brief = o.getString("brief");
			d.op = cents(o.getString("op"));
			d.cp = cents(o.getString("cp"));
			d.buy = o.getInt("buy");
			d.min = o.optInt("min", 1);
			d.max = o.optInt("max", 0);
			d.dl = o.optInt("dl", 0);
			d.score = o.optInt("score", 0);
			d.pk = o.optJSONArray("pk");
			d.end = o.optString("end", "2027-06-30");
			d.remark = o.optString("remark", "");
			d.noImg = o.optBoolean("noimg");
			deals.put(d.id, d);
		}
		a = seed.getJSONArray("slides");
		for (int i = 0; i < a.length(); i++) {
			slides.add(a.getJSONObject(i));
		}
		a = seed.getJSONArray("hotkeys");
		for (int i = 0; i < a.length(); i++) {
			hotkeys.put(a.getJSONArray(i).getString(0), a.getJSONArray(i).getInt(1));
		}
		a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User();
			u.id = o.getString("id");
			u.name = o.getString("name");
			u.pwd = o.getString("pwd");
			u.mobile = o.optString("mobile", "");
			u.email = o.optString("email", "");
			u.qq = o.optString("qq", "");
			u.money = cents(o.getString("money"));
			u.score = o.getInt("score");
			users.add(u);
		}
		for (String[] g : rows(seed.getJSONArray("gifts"))) {
			gifts.put(g[0], new String[] { g[1], g[2] });
		}
		a = seed.getJSONArray("orders");
		for (int i = 0, cid = 1; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Order r = new Order();
			r.id = o.getString("id");
			r.user = userById(o.getString("user"));
			r.time = o.getString("time");
			r.sn = r.time.replaceAll("\\D", "") + r.id;
			r.status = o.getInt("status");
			JSONArray items = o.getJSONArray("items");
			for (int j = 0; j < items.length(); j++) {
				r.items.add(item(deals.get(items.getJSONArray(j).getString(0)), items.getJSONArray(j).getInt(1)));
			}
			r.paid = r.status == 1 ? 0 : total(r);
			r.memo = o.optString("memo", "");
			r.consignee = o.optString("consignee", "");
			r.address = o.optString("address", "");
			r.mobile = o.optString("mobile", "");
			r.delivery = o.optString("delivery", "");
			JSONArray cs = o.optJSONArray("coupons");
			for (int j = 0; cs != null && j < cs.length(); j++, cid++) {
				Coupon c = coupon(r, deals.get(cs.getJSONArray(j).getString(0)));
				c.id = "" + cid;
				c.sn = String.format("%010d", 3281000000L + cid * 7919L);
				c.pwd = String.format("%06d", (cid * 73331L + 12345) % 1000000);
				c.st = Integer.parseInt(cs.getJSONArray(j).getString(1));
				c.end = cs.getJSONArray(j).getString(2);
			}
			JSONArray refund = o.optJSONArray("refund");
			if (refund != null) {
				r.refundStatus = refund.getInt(0);
				r.refundMoney = cents(refund.getString(1));
				r.refundType = refund.getString(2);
				r.refundContent = refund.getString(3);
			}
			orders.add(r);
		}
		a = seed.getJSONArray("messages");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Msg m = new Msg();
			m.id = o.getString("id");
			m.deal = deals.get(o.getString("deal"));
			m.user = userById(o.optString("uid", ""));
			m.name = m.user != null ? m.user.name : o.getString("name");
			Order order = orderById(o.optString("order", ""));
			if (order != null) {
				order.msg = m;
			}
			m.point = o.getInt("point");
			m.content = o.getString("content");
			m.time = o.getString("time");
			m.reply = o.optString("reply", "");
			m.imgs = new ArrayList<String>();
			for (int k = 1; k <= o.optInt("imgs", 0); k++) {
				m.imgs.add("/img/msg" + m.id + "_" + k + ".png");
			}
			msgs.add(m);
		}
	}

	synchronized JSONObject handle(String action, Map<String, String> q, Map<String, byte[]> files) throws JSONException {
		this.q = q;
		this.files = files;
		token = p("token");
		Sess s = sessions.get(token);
		user = s == null ? null : s.user;
		if (user == null && LOGIN_PATHS.contains(action)) {
			return new JSONObject().put("status", "2").put("info", "用户信息已过期，请重新登录").put("data", "");
		}
		switch (action) {
		case "": return hotDeals();
		case "/Index/getSlide": return slides();
		case "/Index/setCity": return setCity();
		case "/Index/Categories": return categories();
		case "/Index/version": return ok("", new JSONObject().put("version", version.getString("version"))
				.put("url", host + version.getString("url")).put("content", version.getString("content")));
		case "/Index/getMap": return nearby();
		case "/Deal/index": return dealIndex();
		case "/Deal/show": return dealShow();
		case "/Deal/showinfo": return dealInfo();
		case "/Deal/search": return dealSearch();
		case "/Deal/newSearch": return newSearch();
		case "/Deal/hotSearch": return hotSearch();
		case "/Bus/index": return busList(false);
		case "/Bus/search": return busList(true);
		case "/Bus/show": return busShow();
		case "/User/checklogin": return login();
		case "/User/logout": sessions.remove(token); return ok("退出成功", null);
		case "/User/api_login": return qqLogin();
		case "/User/register": return register();
		case "/User/getSms": return registerSms();
		case "/User/verifySms": return verifySms();
		case "/User/setPasswordSms": return registerPassword();
		case "/User/verifyusername": return verifyUser();
		case "/User/retrievesms": return retrieveSms();
		case "/User/rsetpassword": return resetPassword();
		case "/User/updatePassword": return updatePassword();
		case "/User/updatePhone": return updatePhone();
		case "/User/refresh": return ok("", userJson(user, token));
		case "/User/allOrder": return orderList(0);
		case "/User/unpaid": return orderList(1);
		case "/User/refund": return orderList(2);
		case "/User/unused": return couponList(true);
		case "/User/allCoupon": return couponList(false);
		case "/User/wait": return waitList();
		case "/User/showOrder": return showOrder();
		case "/User/delOrder": return delOrder();
		case "/User/refundOrder": return refundOrder();
		case "/User/cancelRefundOrder": return cancelRefund();
		case "/User/useVoucher": return useVoucher();
		case "/Order/buy": return buy();
		case "/Order/check": return check();
		case "/Order/toPay": return toPay();
		case "/Order/subcheck": return subcheck();
		case "/Message/index": return messageList();
		case "/Message/add_message": return addMessage();
		case "/Message/update_message": return updateMessage();
		default: return null;
		}
	}

	synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	/**
	 * Gives a static page that only shows the order number and amount due, with no form or link
	 * that pays the order, unlike Tenpay's hosted checkout.
	 */
	synchronized String tenpayPage(String sn) {
		for (Order o : orders) {
			if (o.sn.equals(sn) && o.status == 1) {
				return "<html><head><title>财付通支付</title></head><body><p>订单号：" + o.sn + "</p><p>应付金额："
						+ yuan(o.online) + "元</p></body></html>";
			}
		}
		return "<html><head><title>财付通支付</title></head><body><p>订单不存在或已支付</p></body></html>";
	}

	// ---- home, deals, merchants

	private JSONObject hotDeals() throws JSONException {
		List<Deal> list = cityDeals(p("city_id", "15"));
		sortDeals(list, "buy", false, 0, 0);
		if (list.isEmpty()) {
			return fail("该城市暂无团购");
		}
		return ok("", new JSONObject().put("list", new JSONArray(dealsJson(list.subList(0, Math.min(6, list.size()))))));
	}

	private JSONObject slides() throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject s : slides) {
			if (s.getString("city").equals(p("id", "15"))) {
				String type = s.getString("type");
				JSONObject data = new JSONObject();
				if (type.equals("9")) {
					data.put("cate_id", s.getString("cate_id")).put("t_id", s.getString("t_id"));
				} else if (type.equals("14")) {
					data.put("data_id", s.getString("data_id"));
				} else {
					data.put("url", s.getString("url"));
				}
				a.put(new JSONObject().put("id", s.getString("id")).put("type", type)
						.put("img", host + "/img/slide" + s.getString("id") + ".png").put("data", data));
			}
		}
		return ok("", a);
	}

	private JSONObject setCity() throws JSONException {
		City c = cities.get(p("id"));
		if (c == null) {
			return fail("暂不支持该城市");
		}
		return ok("城市已切换为" + c.name, new JSONObject().put("id", c.id).put("name", c.name));
	}

	private JSONObject categories() throws JSONException {
		City city = cities.get(p("city_id", "15"));
		if (city == null) {
			return fail("暂不支持该城市");
		}
		JSONArray cate = new JSONArray();
		for (Cate c : cates) {
			JSONObject o = new JSONObject().put("cid", c.id).put("cname", c.name).put("num", "" + count(city.id, c.id, ""));
			JSONArray types = new JSONArray();
			for (String[] t : c.types) {
				types.put(new JSONObject().put("id", t[0]).put("name", t[1]).put("num", "" + count(city.id, c.id, t[0])));
			}
			o.put("types", c.types.isEmpty() ? "0" : types);
			cate.put(o);
		}
		JSONArray area = new JSONArray().put(new JSONObject().put("id", "0").put("name", "全部区域"));
		for (String[] a : city.areas) {
			area.put(new JSONObject().put("id", a[0]).put("name", a[1]));
		}
		JSONArray rank = new JSONArray();
		for (String[] r : ranks) {
			rank.put(new JSONObject().put("rid", r[0]).put("rname", r[1]).put("sort", r[2]));
		}
		return ok("", new JSONObject().put("cate", cate).put("area", area).put("rank", rank));
	}

	private JSONObject nearby() throws JSONException {
		if (p("lat").equals("") || p("lng").equals("")) {
			return fail("无法获取您的位置");
		}
		final double lat = num(p("lat")), lng = num(p("lng"));
		List<Biz> list = new ArrayList<Biz>();
		for (Biz b : bizs.values()) {
			if (km(b.lat, b.lng, lat, lng) <= num(p("distance", "1"))) {
				list.add(b);
			}
		}
		if (list.isEmpty()) {
			return fail("附近" + p("distance", "1") + "公里内暂无商家");
		}
		Collections.sort(list, new Comparator<Biz>() {
			public int compare(Biz a, Biz b) {
				return Double.compare(km(a.lat, a.lng, lat, lng), km(b.lat, b.lng, lat, lng));
			}
		});
		JSONArray a = new JSONArray();
		for (Biz b : list) {
			a.put(bizJson(b).put("distance", String.format("%.2f", km(b.lat, b.lng, lat, lng))));
		}
		return ok("", new JSONObject().put("list", a));
	}

	private JSONObject dealIndex() throws JSONException {
		List<Deal> list = new ArrayList<Deal>();
		for (Deal d : cityDeals(p("city_id", "15"))) {
			if (any(p("id"), d.cate) && any(p("tid"), d.type) && any(p("qid"), d.area)) {
				list.add(d);
			}
		}
		String[] rank = find(ranks, p("key"));
		if (rank != null && !rank[3].equals("")) {
			sortDeals(list, rank[3], p("sort", rank[2]).equals("asc"), num(p("lat")), num(p("lng")));
		}
		if (list.isEmpty()) {
			return fail("暂无符合条件的团购");
		}
		return ok("", page(dealsJson(list)));
	}

	private JSONObject dealShow() throws JSONException {
		Deal d = deals.get(p("id"));
		if (d == null) {
			return fail("该团购不存在");
		}
		JSONObject deal = dealJson(d).put("end_time", d.end).put("notes", notes).put("detailsremark", d.remark)
				.put("details", d.pk == null ? "" : d.pk).put("imglist", d.noImg ? JSONObject.NULL : new JSONArray()
						.put(new JSONObject().put("img", host + "/img/deal" + d.id + "_1.png"))
						.put(new JSONObject().put("img", host + "/img/deal" + d.id + "_2.png")));
		List<Deal> related = new ArrayList<Deal>();
		for (Deal o : cityDeals(d.city)) {
			if (o != d && o.cate.equals(d.cate)) {
				related.add(o);
			}
		}
		sortDeals(related, "buy", false, 0, 0);
		JSONArray biz = new JSONArray();
		for (String id : d.bizs) {
			biz.put(bizJson(bizs.get(id)));
		}
		List<Msg> ms = dealMsgs(d);
		int good = 0, medium = 0, bad = 0;
		JSONArray messages = new JSONArray();
		for (Msg m : ms) {
			if (m.point >= 4) {
				good++;
			} else if (m.point >= 2) {
				medium++;
			} else {
				bad++;
			}
			if (messages.length() < PAGE) {
				messages.put(msgJson(m));
			}
		}
		return ok("", new JSONObject().put("deal", deal)
				.put("deals", related.isEmpty() ? JSONObject.NULL : new JSONArray(dealsJson(related.subList(0, Math.min(3, related.size())))))
				.put("bizs", biz).put("messagecount", "" + ms.size()).put("messages", messages)
				.put("comments", new JSONObject().put("totalCount", "" + ms.size()).put("good", "" + good)
						.put("medium", "" + medium).put("bad", "" + bad)));
	}

	private JSONObject dealInfo() throws JSONException {
		Deal d = deals.get(p("id"));
		if (d == null) {
			return fail("该团购不存在");
		}
		StringBuilder html = new StringBuilder("<h3>" + d.name + " " + d.sub + "</h3><p>" + d.brief + "</p>");
		for (int i = 0; d.pk != null && i < d.pk.length(); i++) {
			html.append("<p>").append(d.pk.getJSONArray(i).join(" ").replace("\"", "")).append("</p>");
		}
		html.append("<img src=\"" + host + "/img/deal" + d.id + "_1.png\"/><img src=\"" + host + "/img/deal" + d.id + "_2.png\"/>");
		return ok("", new JSONObject().put("id", d.id).put("name", d.name + " " + d.sub).put("description", html.toString()));
	}

	private JSONObject dealSearch() throws JSONException {
		String kw = keyword();
		if (kw.equals("")) {
			return fail("请输入搜索关键字");
		}
		List<Deal> list = new ArrayList<Deal>();
		for (Deal d : cityDeals(p("city_id", "15"))) {
			if (matches(d, kw)) {
				list.add(d);
			}
		}
		if (list.isEmpty()) {
			return fail("没有找到与“" + kw + "”相关的团购");
		}
		return ok("", page(dealsJson(list)));
	}

	/** Matching deals grouped by merchant: each row is a merchant with its "deals". */
	private JSONObject newSearch() throws JSONException {
		String kw = keyword();
		if (kw.equals("")) {
			return fail("请输入搜索关键字");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Biz b : bizs.values()) {
			List<Deal> found = new ArrayList<Deal>();
			for (Deal d : cityDeals(p("city_id", "15"))) {
				if (d.bizs.contains(b.id) && matches(d, kw)) {
					found.add(d);
				}
			}
			if (!found.isEmpty()) {
				rows.add(bizJson(b).put("deals", new JSONArray(dealsJson(found))));
			}
		}
		if (rows.isEmpty()) {
			return fail("没有找到与“" + kw + "”相关的团购");
		}
		return ok("", page(rows));
	}

	private JSONObject hotSearch() throws JSONException {
		List<Map.Entry<String, Integer>> keys = new ArrayList<Map.Entry<String, Integer>>(hotkeys.entrySet());
		Collections.sort(keys, new Comparator<Map.Entry<String, Integer>>() {
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				return b.getValue() - a.getValue();
			}
		});
		JSONArray a = new JSONArray();
		for (int i = 0; i < Math.min(8, keys.size()); i++) {
			a.put(new JSONObject().put("keyword", keys.get(i).getKey()));
		}
		return ok("", a);
	}

	private JSONObject busList(boolean search) throws JSONException {
		String kw = search ? keyword() : "";
		if (search && kw.equals("")) {
			return fail("请输入搜索关键字");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Biz b : bizs.values()) {
			if (b.city.equals(p("city_id", "15")) && (b.name + b.addr + cateName(b.cate)).toLowerCase().contains(kw.toLowerCase())) {
				list.add(bizJson(b));
			}
		}
		if (list.isEmpty()) {
			return fail(search ? "没有找到与“" + kw + "”相关的商家" : "该城市暂无商家");
		}
		return ok("", page(list));
	}

	private JSONObject busShow() throws JSONException {
		Biz b = bizs.get(p("id"));
		if (b == null) {
			return fail("该商家不存在");
		}
		List<Deal> list = new ArrayList<Deal>();
		for (Deal d : deals.values()) {
			if (d.bizs.contains(b.id)) {
				list.add(d);
			}
		}
		return ok("", new JSONObject().put("merchant", bizJson(b)).put("deals", new JSONArray(dealsJson(list))));
	}

	// ---- users

	private JSONObject login() throws JSONException {
		User u = findUser(p("username").trim());
		if (u == null || !u.pwd.equalsIgnoreCase(p("password"))) {
			return fail("用户名或密码错误");
		}
		Sess s = new Sess();
		s.user = u;
		return ok("登录成功", userJson(u, session(s)));
	}

	private JSONObject qqLogin() throws JSONException {
		String openId = p("opend_id").trim();
		if (openId.equals("")) {
			return fail("QQ登录失败，请重试");
		}
		User u = null;
		for (User x : users) {
			if (openId.equals(x.qq)) {
				u = x;
			}
		}
		if (u == null) { // first QQ sign-in makes the account
			u = newUser("qq_" + openId.substring(Math.max(0, openId.length() - 8)), md5(UUID.randomUUID().toString()), "");
			u.qq = openId;
		}
		return ok("", new JSONObject().put("user_name", u.name).put("user_pwd", u.pwd));
	}

	private JSONObject register() throws JSONException {
		String name = p("username").trim(), pwd = p("password1"), phone = p("phone").trim(), email = p("email").trim();
		if (name.equals("") || pwd.equals("") || phone.equals("") || email.equals("")) {
			return fail("请填写完整的注册信息");
		}
		if (!pwd.equals(p("password2"))) {
			return fail("两次输入的密码不一致");
		}
		if (pwd.length() < 6 || pwd.length() > 20) {
			return fail("密码长度应为6-20位");
		}
		if (!phone.matches("\\d{11}")) {
			return fail("手机格式不正确");
		}
		if (findUser(name) != null) {
			return fail("用户名已存在");
		}
		if (findUser(phone) != null) {
			return fail("该手机号已被注册");
		}
		User u = newUser(name, md5(pwd), phone);
		u.email = email;
		return ok("注册成功", new JSONObject().put("id", u.id));
	}

	private JSONObject registerSms() throws JSONException {
		String mobile = p("mobile").trim();
		if (!mobile.matches("\\d{11}")) {
			return fail("手机格式不正确");
		}
		if (findUser(mobile) != null) {
			return fail("该手机号已注册，请直接登录");
		}
		Sess s = new Sess();
		s.mobile = mobile;
		String t = session(s);
		sendSms(mobile);
		return ok("验证码已发送", new JSONObject().put("token", t));
	}

	private JSONObject verifySms() throws JSONException {
		Sess s = sessions.get(token);
		if (s == null || s.mobile == null || !smsCodes.containsKey(s.mobile)) {
			return fail("请先获取短信验证码");
		}
		if (!smsCodes.get(s.mobile).equals(p("verifysms").trim())) {
			return fail("验证码错误");
		}
		smsCodes.remove(s.mobile);
		s.verified = true;
		return ok("验证成功", null);
	}

	private JSONObject registerPassword() throws JSONException {
		Sess s = sessions.get(token);
		String mobile = p("mobile").trim();
		if (s == null || !s.verified || s.reset != null || !mobile.equals(s.mobile)) {
			return fail("请先完成短信验证");
		}
		if (findUser(mobile) != null) {
			return fail("该手机号已注册");
		}
		if (!p("password").matches("[0-9a-fA-F]{32}")) {
			return fail("密码格式错误");
		}
		newUser(mobile, p("password").toLowerCase(), mobile);
		sessions.remove(token);
		return ok("注册成功", new JSONObject().put("user_name", mobile));
	}

	private JSONObject verifyUser() throws JSONException {
		User u = findUser(p("user_name").trim());
		if (u == null) {
			return fail("该帐号不存在");
		}
		if (u.mobile.equals("")) {
			return fail("该帐号未绑定手机，无法找回密码");
		}
		Sess s = new Sess();
		s.mobile = u.mobile;
		s.reset = u;
		return ok("", new JSONObject().put("token", session(s)).put("mobile", u.mobile).put("user_name", u.name));
	}

	private JSONObject retrieveSms() throws JSONException {
		Sess s = sessions.get(token);
		if (s == null || s.reset == null) {
			return fail("请先验证帐号");
		}
		if (!p("mobile").trim().equals(s.mobile)) {
			return fail("手机号与帐号不符");
		}
		sendSms(s.mobile);
		return ok("验证码已发送", null);
	}

	private JSONObject resetPassword() throws JSONException {
		Sess s = sessions.get(token);
		if (s == null || s.reset == null || !s.verified) {
			return fail("请先完成短信验证");
		}
		if (!p("password").matches("[0-9a-fA-F]{32}")) {
			return fail("密码格式错误");
		}
		s.reset.pwd = p("password").toLowerCase();
		sessions.remove(token);
		return ok("密码修改成功", null);
	}

	private JSONObject updatePassword() throws JSONException {
		if (!md5(p("oldpassword")).equals(user.pwd)) {
			return fail("原密码错误");
		}
		String pwd = p("password");
		if (pwd.length() < 6 || pwd.length() > 20) {
			return fail("新密码长度应为6-20位");
		}
		if (!pwd.equals(p("password2"))) {
			return fail("两次输入的新密码不一致");
		}
		user.pwd = md5(pwd);
		return ok("密码修改成功", null);
	}

	private JSONObject updatePhone() throws JSONException {
		String mobile = p("phone").trim();
		if (!mobile.matches("\\d{11}")) {
			return fail("手机格式不正确");
		}
		User other = findUser(mobile);
		if (other != null && other != user) {
			return fail("该手机号已被其他帐号使用");
		}
		user.mobile = mobile;
		return ok("手机修改成功", new JSONObject().put("mobile", mobile));
	}

	private JSONObject useVoucher() throws JSONException {
		String[] gift = gifts.get(p("sn").trim().toUpperCase());
		if (gift == null) {
			return fail("优惠券编码不存在");
		}
		if (!gift[1].equals("")) {
			return fail("该优惠券已被使用");
		}
		gift[1] = user.id;
		user.money += cents(gift[0]);
		return ok("领取成功，" + gift[0] + "元已存入您的账户余额", new JSONObject().put("money", yuan(user.money)));
	}

	// ---- orders and vouchers

	/** which: 0 all, 1 unpaid, 2 refunds. */
	private JSONObject orderList(int which) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Order o : userOrders()) {
			if (which == 0 || which == 1 && o.status == 1 || which == 2 && o.status == 2) {
				Deal d = o.items.get(0).deal;
				rows.add(new JSONObject().put("id", o.id).put("order_sn", o.sn).put("deal_name", title(d))
						.put("deal_img", icon(d)).put("item_count", "" + o.items.size())
						.put("total_price", yuan(total(o))).put("status", "" + o.status));
			}
		}
		return rows.isEmpty() ? fail("您还没有相关订单") : ok("", page(rows));
	}

	private JSONObject couponList(boolean unusedOnly) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Order o : userOrders()) {
			for (Coupon c : o.coupons) {
				if (!unusedOnly || o.status == 3 && st(c) == 0) {
					rows.add(new JSONObject().put("id", c.id).put("deal_img", icon(c.deal)).put("name", title(c.deal))
							.put("sn", c.sn).put("password", c.pwd).put("status", "" + st(c)).put("num", "" + c.num)
							.put("price", yuan(c.price)).put("order_id", o.id));
				}
			}
		}
		return rows.isEmpty() ? fail(unusedOnly ? "您没有未消费的团购券" : "您还没有团购券") : ok("", page(rows));
	}

	private JSONObject waitList() throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Order o : userOrders()) {
			if (reviewable(o)) {
				int n = 0;
				for (Item it : o.items) {
					n += it.num;
				}
				Deal d = o.items.get(0).deal;
				rows.add(new JSONObject().put("id", o.id).put("deal_id", d.id).put("deal_name", title(d)).put("deal_img", icon(d))
						.put("item_count", "" + n).put("total_price", yuan(total(o))));
			}
		}
		return rows.isEmpty() ? fail("暂无待评价的订单") : ok("", page(rows));
	}

	private JSONObject showOrder() throws JSONException {
		Order o = userOrder(p("id"));
		if (o == null) {
			return fail("订单不存在");
		}
		JSONArray items = new JSONArray();
		for (Item it : o.items) {
			JSONArray coupons = new JSONArray();
			for (Coupon c : o.coupons) {
				if (c.deal == it.deal) {
					coupons.put(new JSONObject().put("sn", c.sn).put("password", c.pwd).put("status", "" + st(c)).put("end_time", c.end));
				}
			}
			items.put(new JSONObject().put("deal_id", it.deal.id).put("name", title(it.deal)).put("brief", it.deal.brief)
					.put("deal_img", icon(it.deal)).put("num", "" + it.num).put("total_price", yuan(it.price * it.num))
					.put("detailsremark", it.deal.remark.equals("") ? JSONObject.NULL : it.deal.remark)
					.put("details", it.deal.pk == null ? "" : it.deal.pk)
					.put("coupons", coupons.length() == 0 ? JSONObject.NULL : coupons));
		}
		Object message = JSONObject.NULL;
		if (o.msg != null) {
			JSONArray imgs = new JSONArray();
			for (String img : o.msg.imgs) {
				imgs.put(host + img);
			}
			message = new JSONObject().put("id", o.msg.id).put("content", o.msg.content).put("create_time", o.msg.time)
					.put("point", "" + o.msg.point).put("imgs", imgs.length() == 0 ? JSONObject.NULL : imgs);
		}
		return ok("", new JSONObject().put("id", o.id).put("order_sn", o.sn).put("create_time", o.time)
				.put("total_price", yuan(total(o))).put("pay_amount", yuan(o.paid)).put("status", "" + o.status)
				.put("pay_status", o.paid > 0 ? "1" : "0").put("confirm_status", o.status == 1 ? "0" : "1")
				.put("order_end", o.status == 3 && ended(o) ? "1" : "0").put("memo", o.memo)
				.put("refund_status", "" + o.refundStatus).put("refund_money", yuan(o.refundMoney))
				.put("message", message).put("items", items));
	}

	private JSONObject delOrder() throws JSONException {
		Order o = userOrder(p("id"));
		if (o == null || o.status != 1 || o.paid > 0) {
			return fail("该订单不能取消");
		}
		orders.remove(o);
		return ok("订单已取消", null);
	}

	private JSONObject refundOrder() throws JSONException {
		Order o = userOrder(p("id"));
		if (p("content").trim().equals("")) {
			return fail("请填写退款原因");
		}
		long money = 0;
		for (Coupon c : o == null ? new ArrayList<Coupon>() : o.coupons) {
			if (st(c) == 0) {
				money += c.price;
			}
		}
		if (o == null || o.status != 3 || money == 0) {
			return fail("该订单没有可退款的团购券");
		}
		o.status = 2;
		o.refundStatus = 1;
		o.refundMoney = money;
		o.refundType = p("refund_type");
		o.refundContent = p("content");
		return ok("退款申请已提交", null);
	}

	private JSONObject cancelRefund() throws JSONException {
		Order o = userOrder(p("id"));
		if (o == null || o.status != 2 || o.refundStatus != 1) {
			return fail("该订单没有可取消的退款申请");
		}
		o.status = 3;
		o.refundStatus = 0;
		o.refundMoney = 0;
		return ok("已取消退款申请", null);
	}

	private JSONObject buy() throws JSONException {
		Deal d = deals.get(p("deal_id"));
		if (d == null) {
			return fail("该团购不存在");
		}
		JSONArray ways = new JSONArray();
		for (String[] w : delivery) {
			ways.put(new JSONObject().put("id", w[0]).put("name", w[1]));
		}
		return ok("", new JSONObject().put("mobile", user.mobile).put("delivery", d.dl == 1 ? ways : JSONObject.NULL)
				.put("deal", new JSONObject().put("id", d.id).put("user_min_bought", "" + d.min).put("user_max_bought", "" + d.max)
						.put("is_delivery", "" + d.dl).put("deal_score", "" + d.score).put("user_score", "" + user.score)));
	}

	private JSONObject check() throws JSONException {
		Deal d = deals.get(p("deal_id"));
		if (d == null) {
			return fail("该团购不存在");
		}
		int n = (int) num(p("num"));
		if (n < Math.max(1, d.min)) {
			return fail("该团购最少购买" + Math.max(1, d.min) + "份");
		}
		if (d.max > 0 && n > d.max) {
			return fail("该团购最多购买" + d.max + "份");
		}
		Order o = new Order();
		if (d.dl == 1) {
			if (p("consignee").trim().equals("") || p("address").trim().equals("") || !p("consigneemobile").matches("\\d{11}")) {
				return fail("请填写完整的配送信息");
			}
			if (find(delivery, p("delivery")) == null) {
				return fail("请选择快递方式");
			}
			o.consignee = p("consignee").trim();
			o.address = p("address").trim();
			o.mobile = p("consigneemobile");
			o.delivery = p("delivery");
		}
		o.id = "" + (++seq);
		o.user = user;
		o.time = now("yyyy-MM-dd HH:mm:ss");
		o.sn = o.time.replaceAll("\\D", "") + o.id;
		o.memo = p("memo");
		o.couponMobile = p("coupon_mobile");
		o.items.add(item(d, n));
		orders.add(o);
		return ok("下单成功", confirmJson(o));
	}

	private JSONObject toPay() throws JSONException {
		Order o = userOrder(p("id"));
		if (o == null) {
			return fail("订单不存在");
		}
		return o.status != 1 ? fail("该订单已支付") : ok("", confirmJson(o));
	}

	/** Pays from coins (100 = 1 yuan) and balance; with a channel id, answers that channel's payment data. */
	private JSONObject subcheck() throws JSONException {
		Order o = userOrder(p("order_id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.status != 1) {
			return fail("该订单已支付");
		}
		long due = total(o) - o.paid;
		long coins = p("is_gold").equals("1") ? Math.max(0, Math.min((long) num(p("gold")), Math.min(user.score, due))) : 0;
		String channel = p("payment_id");
		long balance = channel.equals("") || !p("balance").equals("") ? Math.min(user.money, due - coins) : 0;
		long online = due - coins - balance;
		if (online > 0 && !channel.equals("")) {
			return payData(channel, o, online);
		}
		if (online > 0) {
			return fail("余额不足，请选择其他支付方式");
		}
		user.money -= balance;
		user.score -= coins;
		o.paid = total(o);
		o.status = 3;
		for (Item it : o.items) {
			it.deal.buy += it.num;
			Coupon c = coupon(o, it.deal);
			c.id = "" + (++seq);
			c.sn = String.format("%010d", (long) (random.nextDouble() * 1e10));
			c.pwd = String.format("%06d", random.nextInt(1000000));
			c.end = it.deal.end;
		}
		user.score += score(o);
		return ok("支付成功", new JSONObject().put("order_id", o.id).put("money", yuan(user.money)).put("score", "" + user.score));
	}

	private JSONObject payData(String channel, Order o, long amount) throws JSONException {
		String fee = yuan(amount), time = now("yyyyMMddHHmmss");
		Object data;
		if (channel.equals("87")) { // Alipay
			data = new JSONObject().put("out_tradde_no", o.sn).put("subject", title(o.items.get(0).deal))
					.put("body", "订单" + o.sn).put("total_fee", fee).put("notify_url", host + "/pay/notify");
		} else if (channel.equals("85")) { // UnionPay tn
			// The UnionPay tn here is just the timestamp plus a random seven-digit number made
			// locally; real UnionPay transaction numbers are issued by UnionPay's own servers.
			data = time + String.format("%07d", random.nextInt(10000000));
		} else if (channel.equals("90")) { // WeChat
			// The prepay_id is made locally from the time and order id, and the sign is an MD5 of
			// prepay id, nonce and fee with no merchant key. In WeChat Pay, the prepay_id comes
			// from WeChat's servers, and signatures cover the sorted parameters plus the merchant
			// key.
			String prepay = "wx" + time + o.id, nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			data = new JSONObject().put("prepay_id", prepay).put("nonce_str", nonce)
					.put("sign", md5(prepay + nonce + fee).toUpperCase()).toString();
		} else if (channel.equals("94")) { // BestPay
			data = new JSONObject().put("ORDERSEQ", o.sn).put("ORDERREQTRANSEQ", o.sn + "01").put("ORDERAMT", fee)
					.put("ORDERREQTIME", time).put("NOTIFY_URL", host + "/pay/notify");
		} else if (channel.equals("89")) { // Tenpay page
			data = host + "/pay/tenpay?sn=" + o.sn;
		} else {
			return fail("不支持的支付方式");
		}
		o.online = amount;
		return ok("请完成支付", data);
	}

	// ---- reviews

	private JSONObject messageList() throws JSONException {
		Deal d = deals.get(p("id"));
		if (d == null) {
			return fail("该团购不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Msg m : dealMsgs(d)) {
			rows.add(msgJson(m));
		}
		return rows.isEmpty() ? fail("暂无评价") : ok("", page(rows));
	}

	private JSONObject addMessage() throws JSONException {
		Deal d = deals.get(p("deal_id"));
		if (d == null) {
			return fail("该团购不存在");
		}
		if (p("content").trim().equals("")) {
			return fail("请输入评价内容");
		}
		String orderId = p("order_id");
		Order o = null;
		for (Order x : userOrders()) {
			boolean hasDeal = false;
			for (Item it : x.items) {
				hasDeal |= it.deal == d;
			}
			if (o == null && hasDeal && reviewable(x) && (orderId.equals("") || orderId.equals("null") || orderId.equals(x.id))) {
				o = x;
			}
		}
		if (o == null) {
			return fail("没有可评价的订单");
		}
		Msg m = new Msg();
		m.id = "" + (++seq);
		m.deal = d;
		m.user = user;
		m.name = user.name;
		m.reply = "";
		m.time = now("yyyy-MM-dd HH:mm");
		m.content = p("content").trim();
		m.point = point();
		m.imgs = saveImages();
		o.msg = m;
		msgs.add(m);
		return ok("评价成功", new JSONObject().put("id", m.id));
	}

	private JSONObject updateMessage() throws JSONException {
		Msg m = null;
		for (Msg x : msgs) {
			if (x.id.equals(p("message_id")) && x.user == user) {
				m = x;
			}
		}
		if (m == null) {
			return fail("评价不存在");
		}
		if (p("content").trim().equals("")) {
			return fail("请输入评价内容");
		}
		m.content = p("content").trim();
		m.point = point();
		List<String> imgs = saveImages();
		if (!imgs.isEmpty()) {
			m.imgs = imgs;
		}
		return ok("评价已修改", new JSONObject().put("id", m.id));
	}

	private List<String> saveImages() {
		List<String> imgs = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			byte[] b = files.get("image" + i);
			if (b != null) {
				String name = "up" + (++seq) + ".jpg";
				uploads.put(name, b);
				imgs.add("/img/" + name);
			}
		}
		return imgs;
	}

	// ---- JSON

	private JSONObject dealJson(Deal d) throws JSONException {
		return new JSONObject().put("id", d.id).put("name", d.name).put("sub_name", d.sub).put("icon", icon(d))
				.put("brief", d.brief).put("origin_price", yuan(d.op)).put("current_price", yuan(d.cp))
				.put("buy_count", "" + d.buy);
	}

	private List<JSONObject> dealsJson(List<Deal> list) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Deal d : list) {
			rows.add(dealJson(d));
		}
		return rows;
	}

	private JSONObject bizJson(Biz b) throws JSONException {
		return new JSONObject().put("id", b.id).put("name", b.name).put("preview", host + "/img/biz" + b.id + ".png")
				.put("address", b.addr).put("tels", new JSONArray(b.tels)).put("xpoint", "" + b.lng)
				.put("ypoint", "" + b.lat).put("deal_cate_id", b.cate);
	}

	private JSONObject msgJson(Msg m) throws JSONException {
		JSONArray imgs = new JSONArray();
		for (String img : m.imgs) {
			imgs.put(new JSONObject().put("img", host + img));
		}
		return new JSONObject().put("id", m.id).put("title", m.content).put("create_time", m.time).put("user_name", m.name)
				.put("point", "" + m.point).put("imgs", imgs.length() == 0 ? JSONObject.NULL : imgs).put("reply", m.reply);
	}

	private JSONObject userJson(User u, String t) throws JSONException {
		int unused = 0, wait = 0;
		for (Order o : orders) {
			if (o.user == u) {
				for (Coupon c : o.coupons) {
					unused += o.status == 3 && st(c) == 0 ? 1 : 0;
				}
				wait += reviewable(o) ? 1 : 0;
			}
		}
		return new JSONObject().put("id", u.id).put("user_name", u.name).put("money", yuan(u.money)).put("score", "" + u.score)
				.put("mobile", u.mobile).put("email", u.email).put("unused", "" + unused).put("wait", "" + wait).put("token", t);
	}

	private JSONObject confirmJson(Order o) throws JSONException {
		Item first = o.items.get(0);
		long due = total(o) - o.paid, balance = Math.min(o.user.money, due);
		return new JSONObject().put("order_id", o.id).put("deal_id", first.deal.id)
				.put("deal_name", title(first.deal) + (o.items.size() > 1 ? "等" : "")).put("num", "" + first.num)
				.put("unit_price", yuan(first.price)).put("total_price", yuan(total(o))).put("paymoney", yuan(due))
				.put("money", yuan(o.user.money)).put("balance", yuan(balance)).put("alsobalance", yuan(o.user.money - balance))
				.put("score", "" + o.user.score).put("total_score", "" + score(o)).put("is_payment", o.status == 1 ? "0" : "1");
	}

	private JSONObject page(List<JSONObject> all) throws JSONException {
		int total = Math.max(1, (all.size() + PAGE - 1) / PAGE), p = Math.max(1, (int) num(p("p", "1")));
		JSONArray list = new JSONArray();
		for (int i = (p - 1) * PAGE; i < Math.min(all.size(), p * PAGE); i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("list", list).put("page", "" + Math.min(p, total)).put("totalPages", "" + total);
	}

	private static JSONObject ok(String info, Object data) throws JSONException {
		JSONObject r = new JSONObject().put("status", "1").put("info", info);
		return data == null ? r : r.put("data", data);
	}

	private static JSONObject fail(String info) throws JSONException {
		return new JSONObject().put("status", "0").put("info", info).put("data", "");
	}

	// ---- helpers

	private String p(String key) {
		return p(key, "");
	}

	private String p(String key, String def) {
		String v = q.get(key);
		return v == null || v.equals("") ? def : v;
	}

	private String keyword() {
		String kw = p("keyword").trim();
		if (!kw.equals("") && p("p", "1").equals("1")) {
			hotkeys.put(kw, hotkeys.containsKey(kw) ? hotkeys.get(kw) + 1 : 1);
		}
		return kw;
	}

	private int point() {
		int point = (int) num(p("point", "5"));
		return point < 1 || point > 5 ? 5 : point;
	}

	private String session(Sess s) {
		String t = UUID.randomUUID().toString().replace("-", "");
		sessions.put(t, s);
		return t;
	}

	private void sendSms(String mobile) {
		String code = "" + (1000 + random.nextInt(9000));
		smsCodes.put(mobile, code);
		// The code is only printed to standard output and stored in smsCodes; no text message is
		// sent to the phone.
		System.out.println("SMS to " + mobile + ": 【示例商城】" + code + "，您的验证码，5分钟内有效。");
	}

	private User newUser(String name, String pwd, String mobile) {
		User u = new User();
		u.id = "" + (++seq);
		u.name = name;
		u.pwd = pwd;
		u.mobile = mobile;
		u.email = "";
		u.qq = "";
		users.add(u);
		return u;
	}

	private User findUser(String key) {
		for (User u : users) {
			if (!key.equals("") && (u.name.equals(key) || u.mobile.equals(key))) {
				return u;
			}
		}
		return null;
	}

	private User userById(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	private Order orderById(String id) {
		for (Order o : orders) {
			if (o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	private Order userOrder(String id) {
		Order o = orderById(id);
		return o != null && o.user == user ? o : null;
	}

	/** The user's orders, newest first. */
	private List<Order> userOrders() {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.user == user) {
				list.add(o);
			}
		}
		Collections.sort(list, new Comparator<Order>() {
			public int compare(Order a, Order b) {
				return b.time.compareTo(a.time);
			}
		});
		return list;
	}

	private static Item item(Deal d, int num) {
		Item it = new Item();
		it.deal = d;
		it.num = num;
		it.price = d.cp;
		return it;
	}

	private static Coupon coupon(Order o, Deal d) {
		Coupon c = new Coupon();
		c.deal = d;
		for (Item it : o.items) {
			if (it.deal == d) {
				c.num = it.num;
				c.price = it.price * it.num;
			}
		}
		o.coupons.add(c);
		return c;
	}

	/** Voucher state: 0 unused, 1 used, 2 expired (unused past its end date). */
	private static int st(Coupon c) {
		return c.st == 0 && c.end.compareTo(now("yyyy-MM-dd")) < 0 ? 2 : c.st;
	}

	/** Paid and no unused voucher left. */
	private static boolean ended(Order o) {
		for (Coupon c : o.coupons) {
			if (st(c) == 0) {
				return false;
			}
		}
		return true;
	}

	private static boolean reviewable(Order o) {
		return o.status == 3 && ended(o) && o.msg == null;
	}

	private static long total(Order o) {
		long sum = 0;
		for (Item it : o.items) {
			sum += it.price * it.num;
		}
		return sum;
	}

	private static int score(Order o) {
		int sum = 0;
		for (Item it : o.items) {
			sum += it.deal.score * it.num;
		}
		return sum;
	}

	private List<Msg> dealMsgs(Deal d) {
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : msgs) {
			if (m.deal == d) {
				list.add(m);
			}
		}
		Collections.sort(list, new Comparator<Msg>() {
			public int compare(Msg a, Msg b) {
				return b.time.compareTo(a.time);
			}
		});
		return list;
	}

	private List<Deal> cityDeals(String city) {
		List<Deal> list = new ArrayList<Deal>();
		for (Deal d : deals.values()) {
			if (d.city.equals(city)) {
				list.add(d);
			}
		}
		return list;
	}

	private int count(String city, String cate, String type) {
		int n = 0;
		for (Deal d : cityDeals(city)) {
			n += d.cate.equals(cate) && any(type, d.type) ? 1 : 0;
		}
		return n;
	}

	private void sortDeals(List<Deal> list, final String field, final boolean asc, final double lat, final double lng) {
		Collections.sort(list, new Comparator<Deal>() {
			public int compare(Deal a, Deal b) {
				int c;
				if (field.equals("price")) {
					c = Long.compare(a.cp, b.cp);
				} else if (field.equals("buy")) {
					c = Integer.compare(a.buy, b.buy);
				} else if (field.equals("distance")) {
					c = Double.compare(distance(a, lat, lng), distance(b, lat, lng));
				} else {
					c = Integer.compare(Integer.parseInt(a.id), Integer.parseInt(b.id));
				}
				return asc ? c : -c;
			}
		});
	}

	/** Km from the point to the deal's nearest merchant. */
	private double distance(Deal d, double lat, double lng) {
		double min = Double.MAX_VALUE;
		for (String id : d.bizs) {
			min = Math.min(min, km(bizs.get(id).lat, bizs.get(id).lng, lat, lng));
		}
		return min;
	}

	/** Haversine distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.asin(Math.sqrt(h));
	}

	private boolean matches(Deal d, String kw) {
		StringBuilder text = new StringBuilder(d.name + d.sub + d.brief + cateName(d.cate));
		for (String[] t : cate(d.cate).types) {
			text.append(t[0].equals(d.type) ? t[1] : "");
		}
		for (String id : d.bizs) {
			text.append(bizs.get(id).name);
		}
		return text.toString().toLowerCase().contains(kw.toLowerCase());
	}

	private String cateName(String id) {
		Cate c = cate(id);
		return c == null ? "" : c.name;
	}

	private String title(Deal d) {
		return d.name + " " + d.sub;
	}

	private String icon(Deal d) {
		return host + "/img/deal" + d.id + ".png";
	}

	private static boolean any(String wanted, String value) {
		return wanted.equals("") || wanted.equals("0") || wanted.equals(value);
	}

	private static String[] find(List<String[]> rows, String id) {
		for (String[] r : rows) {
			if (r[0].equals(id)) {
				return r;
			}
		}
		return null;
	}

	private Cate cate(String id) {
		for (Cate c : cates) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static List<String[]> rows(JSONArray a) throws JSONException {
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < a.length(); i++) {
			rows.add(strings(a.getJSONArray(i)).toArray(new String[0]));
		}
		return rows;
	}

	private static List<String> strings(JSONArray a) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getString(i));
		}
		return list;
	}

	static long cents(String yuan) {
		return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	static String yuan(long cents) {
		return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
