/*
 * Stand-in for the AMap search SDK (POI input tips, a network service), which no registry serves in the
 * package and form the app uses. Plain stand-in written from the app's calls: tips come from a small built-in
 * list of places around Shijiazhuang; nothing is fetched.
 * Here: requestInputtips matches the keyword against the names and districts of that list (up to 10 tips)
 * and answers the listener on the main looper with code 0. A city other than Shijiazhuang has no places.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}

	private static final int MAX_TIPS = 10;

	/** name, district, latitude, longitude (all in 石家庄). */
	private static final String[][] PLACES = {
			{ "石家庄站", "河北省石家庄市桥西区", "38.0106", "114.4820" },
			{ "石家庄北站", "河北省石家庄市新华区", "38.0765", "114.4635" },
			{ "石家庄正定国际机场", "河北省石家庄市正定县", "38.2807", "114.6970" },
			{ "河北博物院", "河北省石家庄市长安区", "38.0432", "114.5217" },
			{ "人民广场", "河北省石家庄市长安区", "38.0452", "114.5148" },
			{ "北国商城", "河北省石家庄市长安区", "38.0480", "114.5180" },
			{ "勒泰中心", "河北省石家庄市长安区", "38.0420", "114.5310" },
			{ "长安公园", "河北省石家庄市长安区", "38.0505", "114.5290" },
			{ "怀特商城", "河北省石家庄市裕华区", "38.0290", "114.5350" },
			{ "万达广场", "河北省石家庄市裕华区", "38.0132", "114.5516" },
			{ "世纪公园", "河北省石家庄市裕华区", "38.0190", "114.5430" },
			{ "裕彤体育中心", "河北省石家庄市裕华区", "38.0020", "114.5430" },
			{ "河北师范大学", "河北省石家庄市裕华区", "37.9986", "114.5267" },
			{ "河北医科大学第二医院", "河北省石家庄市新华区", "38.0520", "114.4830" },
			{ "水上公园", "河北省石家庄市新华区", "38.0670", "114.4550" },
			{ "石家庄动物园", "河北省石家庄市鹿泉区", "37.9750", "114.3350" },
			{ "石家庄市人民医院", "河北省石家庄市长安区", "38.0475", "114.5265" },
			{ "西三庄停车场", "河北省石家庄市新华区", "38.0560", "114.4420" },
			{ "东胜广场停车场", "河北省石家庄市长安区", "38.0390", "114.5380" },
			{ "友谊公园", "河北省石家庄市新华区", "38.0595", "114.4930" } };

	private final InputtipsListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is ignored in this stub, unlike the SDK, which needs it for its network
	 * requests.
	 */
	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.trim().length() == 0) {
			throw new AMapException("无效的参数 - 关键字为空");
		}
		final List<Tip> tips = new ArrayList<Tip>();
		String key = keyword.trim();
		boolean inCity = city == null || city.length() == 0 || city.contains("石家庄");
		if (inCity) {
			for (String[] p : PLACES) {
				if ((p[0].contains(key) || p[1].contains(key)) && tips.size() < MAX_TIPS) {
					tips.add(new Tip(p[0], p[1],
							new LatLonPoint(Double.parseDouble(p[2]), Double.parseDouble(p[3]))));
				}
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetInputtips(tips, 0);
				}
			}
		});
	}
}
