// The small working replacement of the app's parking server, which can't be had: parks and charging
// stations within reach of a point (sorted by distance, paged, with `total`), a park's detail and its
// fee rules.
package ipark.server;

import static ipark.server.Req.fail;
import static ipark.server.Req.obj;
import static ipark.server.Req.ok;

import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ParkRoutes {
	static void register(ParkServer s) {
		s.api("park/getList", false, r -> near(r, "parks"));
		s.api("chargingStation/getList", false, r -> near(r, "stations"));
		s.api("park/get", false, ParkRoutes::detail);
		s.api("park/chargeRule", false, ParkRoutes::rule);
	}

	/**
	 * lat/lng is the device, lat1/lng1 the point searched around (either stands in for the other when
	 * missing). Items within the data file's radius of the search point, nearest first; `dis` is the
	 * distance in metres from the device.
	 */
	static JSONObject near(Req r, String kind) {
		double lat = r.d("lat"), lng = r.d("lng"), lat1 = r.d("lat1"), lng1 = r.d("lng1");
		if (lat1 == 0 || lng1 == 0) { lat1 = lat; lng1 = lng; }
		if (lat == 0 || lng == 0) { lat = lat1; lng = lng1; }
		List<JSONObject> found = new ArrayList<>();
		double radius = r.st.seed.getDoubleValue("radiusMeters");
		for (JSONObject o : State.objects(r.st.seed.getJSONArray(kind))) {
			double toSearch = State.distance(lat1, lng1, o.getDoubleValue("lat"), o.getDoubleValue("lng"));
			if (lat1 != 0 && lng1 != 0 && toSearch <= radius) {
				JSONObject item = o.clone();
				item.put("dis", Math.round(State.distance(lat, lng, o.getDoubleValue("lat"), o.getDoubleValue("lng"))));
				item.put("toSearch", toSearch);
				found.add(item);
			}
		}
		found.sort(Comparator.comparingDouble(o -> o.getDoubleValue("toSearch")));
		for (JSONObject o : found) o.remove("toSearch");
		return r.list("info", found);
	}

	static JSONObject detail(Req r) {
		JSONObject park = r.st.park(r.s("parkId"));
		return park == null ? fail(9999, "该停车场不存在") : ok(obj("info", park));
	}

	/** Rules and remarks as ";"-separated lines, as the fee dialog splits them. */
	static JSONObject rule(Req r) {
		JSONObject rule = r.st.seed.getJSONObject("chargeRules").getJSONObject(r.s("parkId"));
		return rule == null ? fail(9999, "暂无该停车场的收费标准") : ok(rule);
	}
}
