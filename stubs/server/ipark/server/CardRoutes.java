// The small working replacement of the app's parking server, which can't be had: the peak (ppsType 0,
// by day) and monthly (ppsType 1, by month) park cards under pps/s1/: parks and prices from the data
// file, buyable days and months, orders with their items, a pay deadline and its countdown, cancel,
// and paying by balance or through a pay SDK. Order status: 0 paid, 1 unpaid, 2 expired or cancelled.
package ipark.server;

import static ipark.server.Req.fail;
import static ipark.server.Req.obj;
import static ipark.server.Req.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class CardRoutes {
	static final String UNPAID = "您存在未支付订单，请先支付再下单！";

	static void register(ParkServer s) {
		s.pps("tobPpsPark/queryList", false, CardRoutes::parks);
		s.pps("tobPpsParkB/queryList", false, CardRoutes::prices);
		s.pps("tobPpsParkB/queryProducts", false, CardRoutes::products);
		s.pps("tobPpsOrder/queryList", true, CardRoutes::orders);
		s.pps("tobPpsOrderB/queryList", true, CardRoutes::orderItems);
		s.pps("tobPpsOrder/add", true, CardRoutes::add);
		s.pps("tobPpsOrder/update", true, CardRoutes::cancel);
		s.pps("tobPpsOrder/countdown", true, CardRoutes::countdown);
		s.pps("tobPpsPayInfo/add", true, CardRoutes::pay);
	}

	/** The park's peak or monthly product {price, beginTime, endTime, days|months}, or null. */
	static JSONObject product(State st, String parkId, int ppsType) {
		JSONObject p = State.find(st.seed.getJSONArray("pps"), "parkId", parkId);
		return p == null ? null : p.getJSONObject(ppsType == 0 ? "peak" : "monthly");
	}

	/** The days (yyyy-MM-dd, from today) or months (yyyy-MM, from this month) on sale. */
	static List<String> window(JSONObject product, int ppsType) {
		List<String> keys = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat(ppsType == 0 ? "yyyy-MM-dd" : "yyyy-MM");
		for (int i = product.getIntValue(ppsType == 0 ? "days" : "months"); i > 0; i--, c.add(ppsType == 0 ? Calendar.DATE : Calendar.MONTH, 1))
			keys.add(f.format(c.getTime()));
		return keys;
	}

	static String key(String buyDate, int ppsType) {
		return buyDate.length() < (ppsType == 0 ? 10 : 7) ? buyDate : buyDate.substring(0, ppsType == 0 ? 10 : 7);
	}

	static JSONObject parks(Req r) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject p : State.objects(r.st.seed.getJSONArray("pps"))) {
			JSONObject park = r.st.park(p.getString("parkId"));
			if (product(r.st, park.getString("parkId"), r.data.getIntValue("ppsType")) != null)
				list.add(obj("parkId", park.getString("parkId"), "refParkName", park.getString("parkName"), "refAddress", park.getString("address"),
						"refImage", park.getString("image")));
		}
		return r.list("TobPpsParkVO", list);
	}

	/** Type 56: the price period of the park's product. */
	static JSONObject prices(Req r) {
		int type = r.data.getIntValue("ppsType");
		JSONObject p = product(r.st, r.s("parkId"), type);
		List<JSONObject> list = new ArrayList<>();
		if (p != null) {
			List<String> w = window(p, type);
			String first = w.get(0), last = w.get(w.size() - 1);
			list.add(obj("beginDate", type == 0 ? first + " 00:00:00" : first + "-01 00:00:00", "endDate", type == 0 ? last + " 23:59:59"
					: last + "-01 00:00:00", "beginTime", p.getString("beginTime"), "endTime", p.getString("endTime"), "price", p.getString("price")));
		}
		return r.list("TobPpsParkBVO", list);
	}

	/** Type 80: the days after beginDate up to endDate, or the months from beginDate to endDate, that are on sale. */
	static JSONObject products(Req r) {
		int type = r.data.getIntValue("ppsType");
		JSONObject p = product(r.st, r.s("parkId"), type);
		if (p == null) return fail(9999, "Sorry，该停车场暂不支持此产品");
		String begin = key(r.s("beginDate"), type), end = key(r.s("endDate"), type);
		List<JSONObject> list = new ArrayList<>();
		for (String k : window(p, type))
			if ((type == 0 ? k.compareTo(begin) > 0 : k.compareTo(begin) >= 0) && (end.isEmpty() || k.compareTo(end) <= 0))
				list.add(obj("buyDate", k, "price", p.getString("price"), "beginTime", p.getString("beginTime"), "endTime",
						p.getString("endTime"), "ppsType", type, "buyFlag", true));
		return ok(obj("productVO", list));
	}

	/** An unpaid order past its deadline expires. */
	static JSONObject refresh(JSONObject o) {
		if (o.getIntValue("status") == 1 && System.currentTimeMillis() > o.getLongValue("deadline")) o.put("status", 2);
		return o;
	}

	static JSONObject orders(Req r) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : r.user.orders)
			if (refresh(o).getIntValue("ppsType") == r.data.getIntValue("ppsType")) list.add(State.view(o, "items", "deadline"));
		return r.list("TobPpsOrderVO", list);
	}

	static JSONObject orderItems(Req r) {
		JSONObject o = State.find(r.user.orders, "orderId", r.s("orderId"));
		if (o == null) return fail(9999, "该订单不存在");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject i : State.objects(o.getJSONArray("items"))) {
			JSONObject item = i.clone();
			item.put("buyDate", i.getString("buyDate") + (o.getIntValue("ppsType") == 0 ? " 00:00:00" : "-01 00:00:00"));
			item.put("status", refresh(o).getIntValue("status"));
			list.add(item);
		}
		return r.list("TobPpsOrderBVO", list);
	}

	/** Type 82: one unpaid order at a time; days or months on sale and not yet bought for this car; priced from the product. */
	static JSONObject add(Req r) {
		int type = r.data.getIntValue("ppsType");
		String parkId = r.s("parkId"), plate = r.s("plateNumber");
		for (JSONObject o : r.user.orders)
			if (refresh(o).getIntValue("status") == 1) return fail(9999, UNPAID);
		JSONObject p = product(r.st, parkId, type);
		if (p == null) return fail(9999, "Sorry，该停车场暂不支持此产品");
		JSONArray asked = r.data.getJSONArray("items");
		if (asked == null || asked.isEmpty()) return fail(9999, type == 0 ? "请选择购买日期" : "请选择购买月份");
		if (plate.isEmpty()) return fail(9999, "请选择车辆");
		List<String> onSale = window(p, type);
		BigDecimal total = BigDecimal.ZERO;
		JSONArray items = new JSONArray();
		for (JSONObject i : State.objects(asked)) {
			String k = key(String.valueOf(i.getString("buyDate")), type);
			if (k.compareTo(onSale.get(0)) < 0) return fail(9999, "您购买的日期为" + k + "，已过期，请重新选择");
			if (!onSale.contains(k)) return fail(9999, "Sorry，" + k + "的产品暂未开售");
			if (bought(r.user, parkId, plate, type, k)) return fail(9999, "您已购买" + k + "的产品，请勿重复购买");
			total = total.add(State.money(p.getString("price")));
			items.add(obj("buyDate", k, "price", p.getString("price"), "beginTime", p.getString("beginTime"), "endTime", p.getString("endTime")));
		}
		JSONObject park = r.st.park(parkId);
		long now = System.currentTimeMillis();
		JSONObject o = obj("orderId", r.st.id(), "orderMoney", State.fmt(total), "parkId", parkId, "plateNumber", plate, "carId", r.s("carId"),
				"ppsType", type, "refParkName", park.getString("parkName"), "refAddress", park.getString("address"), "status", 1,
				"createTime", State.time(now), "deadline", now + r.st.seed.getLongValue("orderPayMinutes") * 60_000L, "items", items);
		r.user.orders.add(0, o);
		return ok("下单成功", obj("TobPpsOrderVO", obj("orderId", o.getString("orderId"), "orderMoney", o.getString("orderMoney"),
				"parkId", parkId, "ppsType", String.valueOf(type))));
	}

	static boolean bought(State.User u, String parkId, String plate, int type, String k) {
		for (JSONObject o : u.orders)
			if (o.getIntValue("status") != 2 && o.getIntValue("ppsType") == type && parkId.equals(o.getString("parkId"))
					&& plate.equals(o.getString("plateNumber")) && State.find(o.getJSONArray("items"), "buyDate", k) != null) return true;
		return false;
	}

	static JSONObject cancel(Req r) {
		JSONObject o = State.find(r.user.orders, "orderId", r.s("orderId"));
		if (o == null) return fail(9999, "该订单不存在");
		if (refresh(o).getIntValue("status") == 0) return fail(9999, "该订单已支付，无法取消");
		o.put("status", 2);
		return ok("订单已取消");
	}

	/** Type 59 (key `OrderId`): minutes:seconds left to pay. */
	static JSONObject countdown(Req r) {
		JSONObject o = State.find(r.user.orders, "orderId", r.s("OrderId").isEmpty() ? r.s("orderId") : r.s("OrderId"));
		if (o == null) return fail(9999, "该订单不存在");
		long left = refresh(o).getIntValue("status") == 1 ? Math.max(0, o.getLongValue("deadline") - System.currentTimeMillis()) / 1000 : 0;
		return ok(obj("countdown", String.format("%02d:%02d", left / 60, left % 60)));
	}

	/** Type 58: payType 0 pays from the balance at once; 1/2/3 give the SDK's pay order (the order stays unpaid). */
	static JSONObject pay(Req r) {
		JSONObject o = State.find(r.user.orders, "orderId", r.s("orderId"));
		if (o == null) return fail(9999, "该订单不存在");
		int status = refresh(o).getIntValue("status"), type = o.getIntValue("ppsType");
		if (status == 0) return fail(9999, "该订单已在其他终端支付");
		if (status == 2) return fail(9999, "支付超时，订单已失效");
		JSONObject p = product(r.st, o.getString("parkId"), type);
		for (JSONObject i : State.objects(o.getJSONArray("items")))
			if (i.getString("buyDate").compareTo(window(p, type).get(0)) < 0)
				return fail(9999, "您购买的日期为" + i.getString("buyDate") + "，已过期");
		BigDecimal money = State.money(o.getString("orderMoney"));
		if (!"0".equals(r.s("payType")))
			return ok("订单已生成", obj("paymentConfig", r.st.payConfig("C" + o.getString("orderId"), money, o.getString("refParkName"))));
		if (r.user.balance.compareTo(money) < 0) return fail(9999, "余额不足，请选择其他支付方式");
		r.user.balance = r.user.balance.subtract(money);
		o.put("status", 0);
		r.st.message(r.user, "parking", "您已成功购买" + o.getString("refParkName") + (type == 0 ? "错峰停车卡" : "包月停车卡") + "，支付"
				+ State.fmt(money) + "元", System.currentTimeMillis());
		return ok("支付成功", obj("paymentConfig", obj("payType", "0", "money", State.fmt(money))));
	}
}
