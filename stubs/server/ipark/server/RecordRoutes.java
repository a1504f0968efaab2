// The small working replacement of the app's parking server, which can't be had: a user's parking
// records (paged, deleted, in detail) and paying what a record owes, by balance or through a pay SDK.
package ipark.server;

import static ipark.server.Req.fail;
import static ipark.server.Req.obj;
import static ipark.server.Req.ok;

import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class RecordRoutes {
	/** ParkingPayActivity's pay type for the balance; 1 is Alipay, 2 WeChat. */
	static final String BALANCE = "4";

	static void register(ParkServer s) {
		s.api("parkRecord/getList", true, r -> r.list("info", listed(r.user.records)));
		s.api("parkRecord/delete", true, RecordRoutes::delete);
		s.api("parkRecord/getDetail", true, RecordRoutes::detail);
		s.api("order/singlePayconfig", true, RecordRoutes::pay);
	}

	/** A settled record (the car has left and nothing is owed) has orderState "1", which the list lets the user delete; else "0". */
	static boolean settled(JSONObject rec) {
		return !rec.getString("exitTime").isEmpty() && State.money(rec.getString("lackMoney")).signum() <= 0;
	}

	/** The records as the list reads them, each with its orderState. */
	static List<JSONObject> listed(List<JSONObject> records) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject rec : records) {
			JSONObject vo = rec.clone();
			vo.put("orderState", settled(rec) ? "1" : "0");
			l.add(vo);
		}
		return l;
	}

	/** Type 19: only settled records are deleted, so a debt can't be deleted away; none deleted is refused. */
	static JSONObject delete(Req r) {
		List<String> ids = r.ids("parkRecordId");
		if (!r.user.records.removeIf(rec -> ids.contains(rec.getString("parkRecordId")) && settled(rec)))
			return fail(9999, "请选择要删除的记录");
		return ok("删除成功");
	}

	static JSONObject detail(Req r) {
		JSONObject rec = State.find(r.user.records, "parkRecordId", r.s("parkRecordId"));
		if (rec == null) return fail(9999, "该停车记录不存在");
		JSONObject vo = rec.clone();
		vo.put("balance", State.fmt(r.user.balance));
		return ok(obj("ParkRecordVO", vo));
	}

	/** Type 61: by balance the record is paid at once; otherwise a pay order the SDK would take (the record stays owed). */
	static JSONObject pay(Req r) {
		JSONObject rec = State.find(r.user.records, "parkRecordId", r.s("parkRecordId"));
		if (rec == null) return fail(9999, "该停车记录不存在");
		BigDecimal lack = State.money(rec.getString("lackMoney"));
		if (lack.signum() <= 0) return fail(9999, "该停车记录已缴清");
		String type = r.s("type");
		if (!BALANCE.equals(type))
			return ok("订单已生成", obj("paymentConfig", r.st.payConfig("P" + r.st.id(), lack, "停车费-" + rec.getString("parkName"))));
		if (r.user.balance.compareTo(lack) < 0) return fail(9999, "余额不足，请选择其他支付方式");
		r.user.balance = r.user.balance.subtract(lack);
		rec.put("paidMoney", State.fmt(State.money(rec.getString("paidMoney")).add(lack)));
		rec.put("lackMoney", "0.00");
		r.st.message(r.user, "parking", "您的车辆" + rec.getString("plateNumber") + "在" + rec.getString("parkName") + "的停车费"
				+ State.fmt(lack) + "元已从余额支付", System.currentTimeMillis());
		return ok("支付成功", obj("paymentConfig", obj("payType", BALANCE, "money", State.fmt(lack))));
	}
}
