// The small working replacement of the app's parking server, which can't be had: SMS codes, login by
// code or password, registration and the forgotten password, with the codes the login screens branch
// on (0 ok, 1 phone, 2 password format, 3 code, 4 too many tries, 5 wrong password, 7 registered,
// 8 not registered, 10 too many codes: the phone is locked).
package ipark.server;

import static ipark.server.Req.fail;
import static ipark.server.Req.obj;
import static ipark.server.Req.ok;

import com.alibaba.fastjson.JSONObject;
import java.util.Locale;

final class AccountRoutes {
	static void register(ParkServer s) {
		s.api("passcode/send", false, AccountRoutes::send);
		s.api("appUser/login", false, AccountRoutes::login);
		s.api("appUser/loginPass", false, AccountRoutes::loginPass);
		s.api("appUser/appuserRegister", false, AccountRoutes::register);
		s.api("appUser/findPassword", false, AccountRoutes::findPassword);
	}

	static boolean phoneOk(String phone) { return phone.matches("1\\d{10}"); }

	private static boolean passwordOk(String password) { return password.length() >= 6 && password.length() <= 16; }

	/** Type 2: a new 6-digit code for the phone, printed as the SMS would be. */
	static JSONObject send(Req r) {
		String phone = r.s("phoneNumber");
		if (!phoneOk(phone)) return fail(1, "手机号格式无效");
		return sent(r.st, phone);
	}

	private static JSONObject sent(State st, String phone) {
		return st.sendPasscode(phone) ? ok("验证码已发送") : fail(10, "操作频繁，此手机号已被锁定");
	}

	/** Type 0: log in with the SMS code; a phone seen for the first time gets an account. */
	static JSONObject login(Req r) {
		String phone = r.s("phoneNumber");
		if (!phoneOk(phone)) return fail(1, "手机号格式无效");
		if (!r.st.usePasscode(phone, r.s("passcode"))) return fail(3, "验证码输入不正确或已失效");
		State.User u = r.st.users.get(phone);
		return loggedIn(r.st, u == null ? r.st.create(phone, null) : u, "登录成功");
	}

	/**
	 * Type 90: log in with the password; five wrong passwords in a row lock it until a code login or reset.
	 * The screens that set a password send it lower-cased, so the password typed here is compared lower-cased.
	 */
	static JSONObject loginPass(Req r) {
		String phone = r.s("phoneNumber");
		State.User u = r.st.users.get(phone);
		if (!phoneOk(phone)) return fail(1, "手机号格式无效");
		if (u == null) return fail(8, "该手机号未被注册");
		if (u.failedLogins >= 5) return fail(4, "输入密码错误次数过多");
		if (u.password == null || !u.password.equals(State.md5(r.s("password").toLowerCase(Locale.ROOT))))
			return ++u.failedLogins >= 5 ? fail(4, "输入密码错误次数过多") : fail(5, "用户名或密码错误");
		return loggedIn(r.st, u, "登录成功");
	}

	/**
	 * Type 1: with the phone alone, is it free (then its code is sent: the next screen counts down at once);
	 * with code and password, create the account and log in.
	 */
	static JSONObject register(Req r) {
		String phone = r.s("phoneNumber"), code = r.s("passcode"), password = r.s("password");
		if (!phoneOk(phone)) return fail(1, "手机号格式无效");
		if (r.st.users.containsKey(phone)) return fail(7, "该手机号已被注册");
		if (code.isEmpty() && password.isEmpty()) {
			JSONObject sent = sent(r.st, phone);
			if (sent.getBooleanValue("status")) sent.put("data", obj("AppUserVO", obj("phoneNumber", phone)));
			return sent;
		}
		if (!passwordOk(password)) return fail(2, "密码格式错误，请输入6-16位密码");
		if (!r.st.usePasscode(phone, code)) return fail(3, "验证码输入不正确或已失效");
		return loggedIn(r.st, r.st.create(phone, password), "注册成功");
	}

	/** Type 3: with the phone alone, is it registered (then its code is sent, as for type 1); with code and password, the new password. */
	static JSONObject findPassword(Req r) {
		String phone = r.s("phoneNumber"), code = r.s("passcode"), password = r.s("password");
		State.User u = r.st.users.get(phone);
		if (!phoneOk(phone)) return fail(1, "手机号格式无效");
		if (u == null) return fail(8, "该手机号未被注册");
		if (code.isEmpty() && password.isEmpty()) return sent(r.st, phone);
		if (!passwordOk(password)) return fail(2, "密码格式错误，请输入6-16位密码");
		if (!r.st.usePasscode(phone, code)) return fail(3, "验证码输入不正确或已失效");
		u.password = State.md5(password);
		u.failedLogins = 0;
		return ok("密码修改成功");
	}

	private static JSONObject loggedIn(State st, State.User u, String msg) {
		st.login(u);
		return ok(msg, obj("AppUserVO", obj("userId", u.userId, "phoneNumber", u.phone, "token", u.token,
				"password", u.password == null ? "" : u.password)));
	}
}
