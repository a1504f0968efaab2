// The small working replacement of the app's parking server, which can't be had: each user's bound
// cars (add, unbind, auto-pay per car), the plate complaint with its two photos, and the car list of
// the park-card screens.
package ipark.server;

import static ipark.server.Req.fail;
import static ipark.server.Req.obj;
import static ipark.server.Req.ok;

import com.alibaba.fastjson.JSONObject;

final class CarRoutes {
	/** The message BindCarActivity shows its "already added" dialog for. */
	static final String DUPLICATE = "该车辆已添加,请不要重复添加";
	/** A plate bound to another user: the code PersonGarageActivity reads as a bind error; BindCarActivity opens BindCarErrorActivity. */
	static final int HELD = 620;

	static void register(ParkServer s) {
		s.api("car/getList", true, r -> ok(obj("info", r.user.cars)));
		s.pps("tobPpsCar/queryList", true, r -> ok(obj("info", r.user.cars)));
		s.api("car/add", true, CarRoutes::add);
		s.api("car/delete", true, CarRoutes::unbind);
		s.api("car/changePay", true, CarRoutes::autoPay);
		s.api("carAppeal/appeal", true, CarRoutes::appeal);
	}

	static boolean plateOk(String plate) {
		return plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}");
	}

	/** The user holding a plate, or null. */
	static State.User holder(State st, String plate) {
		for (State.User u : st.users.values())
			if (State.find(u.cars, "plateNumber", plate) != null) return u;
		return null;
	}

	static JSONObject add(Req r) {
		String plate = r.s("plateNumber").toUpperCase();
		if (!plateOk(plate)) return fail(9999, "车牌号格式不正确");
		State.User holder = holder(r.st, plate);
		if (holder == r.user) return fail(9999, DUPLICATE);
		if (holder != null) return fail(HELD, "该车辆已被其他用户绑定，如有疑问请申诉");
		if (r.user.cars.size() >= 5) return fail(9999, "最多只能绑定5辆车");
		String carId = r.st.id();
		r.user.cars.add(obj("carId", carId, "plateNumber", plate, "isBingding", 0, "isBind", 1, "d", 0, "autoPay", 0));
		return ok("绑定成功", obj("carId", carId));
	}

	/** Refused while the car owes money or is still in a park (the garage's two dialogs). */
	static JSONObject unbind(Req r) {
		JSONObject car = State.find(r.user.cars, "carId", r.s("carId"));
		if (car == null) return fail(9999, "该车辆不存在");
		String plate = car.getString("plateNumber");
		if (r.st.lack(r.user, plate).signum() > 0) return fail(9999, "欠费车辆不可解绑");
		for (JSONObject rec : r.user.records)
			if (plate.equals(rec.getString("plateNumber")) && rec.getString("exitTime").isEmpty()) return fail(9999, "车辆未出场无法解绑");
		r.user.cars.remove(car);
		return ok("解绑成功");
	}

	static JSONObject autoPay(Req r) {
		JSONObject car = State.find(r.user.cars, "carId", r.s("carId"));
		if (car == null) return fail(9999, "该车辆不存在");
		car.put("autoPay", car.getIntValue("autoPay") == 1 ? 0 : 1);
		return ok(car.getIntValue("autoPay") == 1 ? "已开启自动扣费" : "已关闭自动扣费");
	}

	/** Multipart: `param` with the plate, files `cardImg` (ID card) and `driverImg` (driving licence). */
	static JSONObject appeal(Req r) {
		String plate = r.s("plateNumber").toUpperCase();
		byte[] card = r.files.get("cardImg"), driver = r.files.get("driverImg");
		if (!plateOk(plate)) return fail(9999, "车牌号格式不正确");
		if (card == null || card.length == 0 || driver == null || driver.length == 0) return fail(9999, "请上传身份证和行驶证照片");
		String id = r.st.id(), cardPath = "/files/appeal/" + id + "-card.jpg", driverPath = "/files/appeal/" + id + "-driver.jpg";
		r.st.files.put(cardPath, card);
		r.st.files.put(driverPath, driver);
		r.st.appeals.add(obj("appealId", id, "phoneNumber", r.user.phone, "plateNumber", plate, "cardImg", cardPath, "driverImg", driverPath,
				"createTime", State.time(System.currentTimeMillis())));
		return ok("申诉已提交，我们会尽快处理");
	}
}
