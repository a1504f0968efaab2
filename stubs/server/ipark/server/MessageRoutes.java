// The small working replacement of the app's parking server, which can't be had: each user's messages
// (paged, marked read, deleted) and the activities from the data file.
package ipark.server;

import static ipark.server.Req.fail;
import static ipark.server.Req.ok;

import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.List;

final class MessageRoutes {
	static void register(ParkServer s) {
		s.api("message/getList", true, MessageRoutes::list);
		s.api("message/updateStatus", true, MessageRoutes::read);
		s.api("message/delete", true, MessageRoutes::delete);
		s.api("appActivity/getAllActivity", false, r -> r.list("activityCenterVO", activities(r, false)));
		s.api("appActivity/getValidActivity", false, r -> r.list("activityCenterVO", activities(r, true)));
	}

	/** Newest first; `type` (point, parking, system) filters when given. */
	static JSONObject list(Req r) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : r.user.messages)
			if (r.s("type").isEmpty() || r.s("type").equals(m.getString("type"))) list.add(m);
		return r.list("UserMessageVO", list);
	}

	static JSONObject read(Req r) {
		for (JSONObject m : r.user.messages)
			if (r.ids("messageId").contains(m.getString("messageId"))) m.put("status", 1);
		return ok("操作成功");
	}

	static JSONObject delete(Req r) {
		if (r.ids("messageId").isEmpty()) return fail(9999, "请选择要删除的消息");
		r.user.messages.removeIf(m -> r.ids("messageId").contains(m.getString("messageId")));
		return ok("删除成功");
	}

	/** The data file types each activity "activity", as the message centre's list tells its rows apart. */
	static List<JSONObject> activities(Req r, boolean validOnly) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : State.objects(r.st.seed.getJSONArray("activities")))
			if (!validOnly || a.getBooleanValue("valid")) list.add(a);
		return list;
	}
}
