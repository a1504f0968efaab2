// The small working replacement of the app's parking server, which can't be had: the profile (sex,
// age, avatar upload), feedback, and the update check.
package ipark.server;

import static ipark.server.Req.fail;
import static ipark.server.Req.obj;
import static ipark.server.Req.ok;

import com.alibaba.fastjson.JSONObject;

final class ProfileRoutes {
	static void register(ParkServer s) {
		s.api("userdetail/getUserDetail", true, ProfileRoutes::detail);
		s.api("userdetail/uploadUserDetailAndImage", true, ProfileRoutes::save);
		s.api("suggest/save", true, ProfileRoutes::suggest);
		s.api("appUpload/upload", false, r -> ok(r.st.seed.getJSONObject("app")));
	}

	/** Keys not yet set are left out (the screens then show their defaults). */
	static JSONObject detail(Req r) {
		State.User u = r.user;
		JSONObject d = obj("phoneNumber", u.phone, "mobile", u.phone, "sex", u.sex, "age", u.age, "photo", u.photo);
		return ok(obj("UserDetail", d));
	}

	/** Type 89, as a form or multipart with the avatar in `imgFile`. */
	static JSONObject save(Req r) {
		State.User u = r.user;
		String sex = r.s("sex"), age = r.s("age");
		if (!sex.isEmpty() && !sex.matches("[01]")) return fail(9999, "性别无效");
		if (!sex.isEmpty()) u.sex = Integer.valueOf(sex);
		if (!age.isEmpty()) u.age = age;
		byte[] img = r.files.get("imgFile");
		if (img != null && img.length > 0) {
			String path = "/files/avatar/" + u.userId + "-" + r.st.id() + ".jpg";
			r.st.files.put(path, img);
			u.photo = r.st.base + path;
		}
		return ok("保存成功");
	}

	static JSONObject suggest(Req r) {
		String text = r.s("description");
		if (text.isEmpty()) return fail(9999, "反馈内容不能为空");
		r.st.suggestions.add(obj("phoneNumber", r.user.phone, "description", text, "createTime", State.time(System.currentTimeMillis())));
		return ok("提交成功，感谢您的反馈");
	}
}
