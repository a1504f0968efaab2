// The small working replacement of the app's parking server, which can't be had: the wallet (balance,
// what to top up, arrears), recharges for oneself or for another's plate (kept pending with their
// pay order, since no pay SDK completes here), recharge records, and the quick-payment contract page.
package ipark.server;

import static ipark.server.Req.fail;
import static ipark.server.Req.obj;
import static ipark.server.Req.ok;

import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class WalletRoutes {
	static void register(ParkServer s) {
		s.api("appBalance/getTotal", true, r -> ok(obj("money", State.fmt(r.user.balance))));
		s.api("recharge/lack", true, r -> ok(obj("money", State.fmt(r.st.lack(r.user, null)))));
		s.api("recharge/self/sum", true, r -> ok(obj("money", State.fmt(r.st.lack(r.user, null).subtract(r.user.balance).max(BigDecimal.ZERO)))));
		s.api("recharge/submit", true, WalletRoutes::submit);
		s.api("recharge/getList", true, WalletRoutes::list);
		s.api("recharge/delete", true, WalletRoutes::delete);
		s.api("recharge/proxy/sum", true, WalletRoutes::proxySum);
		s.api("bfbContractPay/contractSign/add", true, r -> ok(obj("URL", r.st.seed.getString("quickPayUrl"))));
	}

	/** Type 52: what the plate owes, once the owner's phone, its SMS code and the plate agree. */
	static JSONObject proxySum(Req r) {
		String plate = r.s("plateNumber").toUpperCase(), phone = r.s("phoneNumber");
		State.User owner = r.st.users.get(phone);
		if (!CarRoutes.plateOk(plate)) return fail(9999, "车牌号格式不正确");
		if (owner == null) return fail(4, "此手机号还没有注册");
		if (!r.st.checkPasscode(phone, r.s("passcode"))) return fail(9999, "验证码无效");
		State.User holder = CarRoutes.holder(r.st, plate);
		if (holder == null) return fail(9999, "此车牌号还没有被绑定");
		if (holder != owner) return fail(5, "请输入绑定车辆的手机号");
		return ok(obj("money", State.fmt(r.st.lack(owner, plate)), "userId", owner.userId));
	}

	/** Type 41: a pending recharge (chargeWay 1 own, 2 for another's plate) and its pay order. */
	static JSONObject submit(Req r) {
		BigDecimal money = State.money(r.s("money"));
		String type = r.s("type"), plate = r.s("plateNumber").toUpperCase(), phone = r.s("phoneNumber");
		if (money.signum() <= 0) return fail(9999, "请输入正确的充值金额");
		if (!type.matches("[123]")) return fail(9999, "请选择支付方式");
		State.User target = r.user;
		if (!plate.isEmpty()) {
			target = r.st.users.get(phone);
			if (target == null) return fail(4, "此手机号还没有注册");
			if (!r.st.checkPasscode(phone, r.s("passcode"))) return fail(9999, "验证码无效");
			if (CarRoutes.holder(r.st, plate) != target) return fail(5, "请输入绑定车辆的手机号");
			if (money.compareTo(r.st.lack(target, plate)) < 0) return fail(9999, "充值金额不能少于欠费金额");
		}
		String id = r.st.id();
		// Nothing in this server ever marks a recharge paid or adds its money to the balance, so a
		// recharge made here stays pending, list never shows it, and appBalance/getTotal does not
		// change.
		r.user.recharges.add(0, obj("rechargeId", id, "money", State.fmt(money), "payType", type, "chargeWay", plate.isEmpty() ? 1 : 2,
				"plateNumber", plate.isEmpty() ? null : plate, "userId", target.userId, "rechargeTime", State.time(System.currentTimeMillis()),
				"state", "pending"));
		return ok("订单已生成", obj("paymentConfig", r.st.payConfig("R" + id, money, plate.isEmpty() ? "账户充值" : "代缴停车费-" + plate)));
	}

	/** Type 27: the completed recharges of one way (pending ones are not listed). */
	static JSONObject list(Req r) {
		List<JSONObject> done = new ArrayList<>();
		for (JSONObject c : r.user.recharges)
			if ("paid".equals(c.getString("state")) && r.s("chargeWay").equals(c.getString("chargeWay"))) done.add(c);
		return r.list("rechargeVO", done);
	}

	static JSONObject delete(Req r) {
		if (r.ids("rechargeId").isEmpty()) return fail(9999, "请选择要删除的记录");
		r.user.recharges.removeIf(c -> r.ids("rechargeId").contains(c.getString("rechargeId")));
		return ok("删除成功");
	}
}
