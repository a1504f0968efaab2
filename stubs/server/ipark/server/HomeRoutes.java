// The small working replacement of the app's parking server, which can't be had: what the splash,
// home screen and side menu show (splash and banner images, weather, the arrears pager, plate limits
// by weekday, points).
package ipark.server;

import static ipark.server.Req.obj;
import static ipark.server.Req.ok;

import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class HomeRoutes {
	static void register(ParkServer s) {
		s.api("opertationsActivity/getLeadPageList", false, r -> ok(obj("OpertationsActivityVO", r.st.seed.getJSONArray("leadPages"))));
		s.api("opertationsActivity/getDynamicImageList", false, r -> ok(obj("OpertationsActivityVO", r.st.seed.getJSONArray("carousel"))));
		s.api("weather/getWeatherInfo", false, r -> ok(obj("WeatherVO", r.st.seed.getJSONObject("weather"))));
		s.api("lackMoney/getListMember", true, HomeRoutes::listMember);
		s.api("limitNum/getLimitNum", false, HomeRoutes::limits);
		s.api("integral/getTotal", true, r -> ok(obj("integral", String.valueOf(r.user.integral))));
	}

	/** Records still in a park or owed (lmtype 3); else 1 for a user who never parked, 2 for one who has. */
	static JSONObject listMember(Req r) {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject rec : r.user.records)
			if (State.money(rec.getString("lackMoney")).signum() > 0 || rec.getString("exitTime").isEmpty())
				items.add(obj("parkRecordId", rec.getString("parkRecordId"), "lackMoney", rec.getString("lackMoney"),
						"plateNumber", rec.getString("plateNumber"), "parkName", rec.getString("parkName")));
		int lmtype = !items.isEmpty() ? 3 : r.user.records.isEmpty() ? 1 : 2;
		return ok(obj("lmtype", lmtype, "PreChargeOrderVO", items));
	}

	/** Today's and tomorrow's limited plate endings for the city (weekDay as Calendar.DAY_OF_WEEK). */
	static JSONObject limits(Req r) {
		String city = r.s("cityName").replace("市", "");
		JSONObject byDay = r.st.seed.getJSONObject("limits").getJSONObject(city);
		List<JSONObject> info = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < 2; i++, c.add(Calendar.DATE, 1)) {
			int day = c.get(Calendar.DAY_OF_WEEK);
			String limit = byDay == null ? null : byDay.getString(String.valueOf(day));
			info.add(obj("weekDay", day, "limitNumber", limit == null ? "无限行" : limit));
		}
		return ok(obj("info", info));
	}
}
