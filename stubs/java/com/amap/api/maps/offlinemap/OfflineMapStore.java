/*
 * Stand-in for the AMap map SDK's offline maps, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls: a small built-in province/city list whose downloads are
 * simulated (progress, unzip, done) and reported to the listener on the main looper; nothing is fetched.
 * Here: the device's offline-map store shared by every OfflineMapManager of the app. One city downloads at a
 * time (10% a tick, then unzip in two ticks); the others wait in turn. States are kept in memory.
 */
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class OfflineMapStore {
	static final long TICK_MS = 300;
	private static final long MB = 1048576L;

	/**
	 * province, city, city code, size in MB. A province of one city has the city's own name. The provinces
	 * come first and the one-city entries after them, which the app's city list relies on: it files province i
	 * under group i + 3 once the one-city entries are taken out, and keeps the first four of those.
	 */
	private static final String[][] DATA = {
			{ "河北省", "石家庄", "0311", "15" },
			{ "河北省", "唐山", "0315", "12" },
			{ "河北省", "秦皇岛", "0335", "7" },
			{ "河北省", "邯郸", "0310", "10" },
			{ "河北省", "邢台", "0319", "8" },
			{ "河北省", "保定", "0312", "13" },
			{ "河北省", "张家口", "0313", "9" },
			{ "河北省", "承德", "0314", "8" },
			{ "河北省", "沧州", "0317", "9" },
			{ "河北省", "廊坊", "0316", "7" },
			{ "河北省", "衡水", "0318", "6" },
			{ "山西省", "太原", "0351", "11" },
			{ "山西省", "大同", "0352", "6" },
			{ "山东省", "济南", "0531", "14" },
			{ "山东省", "青岛", "0532", "13" },
			{ "河南省", "郑州", "0371", "16" },
			{ "河南省", "洛阳", "0379", "8" },
			{ "北京", "北京", "010", "38" },
			{ "天津", "天津", "022", "25" },
			{ "上海", "上海", "021", "35" },
			{ "重庆", "重庆", "023", "30" },
			{ "香港", "香港", "1852", "12" },
			{ "澳门", "澳门", "1853", "3" },
			{ "全国概要图", "全国概要图", "", "9" } };

	private static OfflineMapStore instance;

	private static final class Entry {
		final String province;
		final String city;
		final String code;
		final long size;
		int state = OfflineMapStatus.STOP;
		int completeCode;

		Entry(String province, String city, String code, long size) {
			this.province = province;
			this.city = city;
			this.code = code;
			this.size = size;
		}
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, List<Entry>> provinces = new LinkedHashMap<String, List<Entry>>();
	private final Map<String, Entry> cities = new LinkedHashMap<String, Entry>();
	private final LinkedList<Entry> queue = new LinkedList<Entry>();
	private final List<OfflineMapManager> managers = new CopyOnWriteArrayList<OfflineMapManager>();
	private Entry current;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	static synchronized OfflineMapStore get(Context appContext) {
		if (instance == null || instance.context != appContext) {
			if (instance != null) {
				instance.handler.removeCallbacks(instance.tick);
			}
			// A different application context replaces the whole store, so every city goes back to
			// STOP and earlier downloads are no longer listed; the real AMap SDK keeps downloaded
			// offline maps in device storage, where they stay listed after the app restarts.
			instance = new OfflineMapStore(appContext);
		}
		return instance;
	}

	private OfflineMapStore(Context context) {
		this.context = context;
		for (String[] row : DATA) {
			Entry e = new Entry(row[0], row[1], row[2], Long.parseLong(row[3]) * MB);
			List<Entry> list = provinces.get(e.province);
			if (list == null) {
				list = new ArrayList<Entry>();
				provinces.put(e.province, list);
			}
			list.add(e);
			cities.put(e.city, e);
		}
	}

	void register(OfflineMapManager manager) {
		managers.add(manager);
	}

	void unregister(OfflineMapManager manager) {
		managers.remove(manager);
	}

	// ---- lookups (snapshots) ----

	synchronized List<OfflineMapCity> citiesInState(int... states) {
		List<OfflineMapCity> result = new ArrayList<OfflineMapCity>();
		for (Entry e : cities.values()) {
			for (int s : states) {
				if (e.state == s) {
					result.add(snapshot(e));
					break;
				}
			}
		}
		return result;
	}

	synchronized ArrayList<OfflineMapProvince> provinceList() {
		ArrayList<OfflineMapProvince> result = new ArrayList<OfflineMapProvince>();
		for (String name : provinces.keySet()) {
			result.add(snapshotProvince(name));
		}
		return result;
	}

	synchronized OfflineMapCity cityByName(String name) {
		Entry e = findCity(name);
		return e == null ? null : snapshot(e);
	}

	synchronized OfflineMapCity cityByCode(String code) {
		if (code == null || code.length() == 0) {
			return null;
		}
		for (Entry e : cities.values()) {
			if (code.equals(e.code)) {
				return snapshot(e);
			}
		}
		return null;
	}

	synchronized OfflineMapProvince provinceByName(String name) {
		return name != null && provinces.containsKey(name) ? snapshotProvince(name) : null;
	}

	/** The cities a name stands for: the city itself, or every city of the province. Empty if unknown. */
	synchronized List<String> citiesNamed(String name) {
		List<String> result = new ArrayList<String>();
		Entry e = findCity(name);
		if (e != null) {
			result.add(e.city);
		} else if (name != null && provinces.containsKey(name)) {
			for (Entry c : provinces.get(name)) {
				result.add(c.city);
			}
		}
		return result;
	}

	// ---- downloads ----

	synchronized void download(String city) {
		Entry e = cities.get(city);
		if (e == null || e.state == OfflineMapStatus.SUCCESS || e.state == OfflineMapStatus.LOADING
				|| e.state == OfflineMapStatus.UNZIP || e.state == OfflineMapStatus.WAITING) {
			return;
		}
		if (e.state != OfflineMapStatus.PAUSE) {
			e.completeCode = 0;
		}
		e.state = OfflineMapStatus.WAITING;
		queue.add(e);
		changed(e);
		if (current == null) {
			startNext();
		}
	}

	synchronized void pause() {
		if (current != null) {
			Entry e = current;
			handler.removeCallbacks(tick);
			current = null;
			e.state = OfflineMapStatus.PAUSE;
			changed(e);
			startNext();
		}
	}

	synchronized void stop() {
		handler.removeCallbacks(tick);
		List<Entry> stopped = new ArrayList<Entry>(queue);
		if (current != null) {
			stopped.add(0, current);
		}
		current = null;
		queue.clear();
		for (Entry e : stopped) {
			e.state = OfflineMapStatus.STOP;
			e.completeCode = 0;
			changed(e);
		}
	}

	synchronized boolean remove(String city) {
		Entry e = cities.get(city);
		if (e == null || (e.state == OfflineMapStatus.STOP && e.completeCode == 0)) {
			return false;
		}
		queue.remove(e);
		if (current == e) {
			handler.removeCallbacks(tick);
			current = null;
			startNext();
		}
		e.state = OfflineMapStatus.STOP;
		e.completeCode = 0;
		return true;
	}

	private void startNext() {
		current = queue.poll();
		if (current != null) {
			current.state = OfflineMapStatus.LOADING;
			changed(current);
			handler.postDelayed(tick, TICK_MS);
		}
	}

	private synchronized void step() {
		Entry e = current;
		if (e == null) {
			return;
		}
		if (e.state == OfflineMapStatus.LOADING) {
			e.completeCode = Math.min(100, e.completeCode + 10);
			if (e.completeCode >= 100) {
				e.state = OfflineMapStatus.UNZIP;
				e.completeCode = 0;
			}
			changed(e);
		} else if (e.state == OfflineMapStatus.UNZIP) {
			e.completeCode = Math.min(100, e.completeCode + 50);
			if (e.completeCode >= 100) {
				e.state = OfflineMapStatus.SUCCESS;
				changed(e);
				current = null;
				startNext();
				return;
			}
			changed(e);
		}
		handler.postDelayed(tick, TICK_MS);
	}

	// ---- reports ----

	private void changed(Entry e) {
		final int state = e.state;
		final int completeCode = e.completeCode;
		final String name = e.city;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (OfflineMapManager m : managers) {
					if (m.getListener() != null) {
						m.getListener().onDownload(state, completeCode, name);
					}
				}
			}
		});
	}

	// ---- helpers ----

	private Entry findCity(String name) {
		if (name == null) {
			return null;
		}
		Entry e = cities.get(name);
		if (e == null && name.endsWith("市")) {
			e = cities.get(name.substring(0, name.length() - 1));
		}
		return e;
	}

	private static OfflineMapCity snapshot(Entry e) {
		OfflineMapCity c = new OfflineMapCity();
		c.setCity(e.city);
		c.setSize(e.size);
		c.setCompleteCode(e.completeCode);
		c.setState(e.state);
		return c;
	}

	private OfflineMapProvince snapshotProvince(String name) {
		OfflineMapProvince p = new OfflineMapProvince();
		p.setProvinceName(name);
		List<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		long size = 0;
		double done = 0;
		boolean allDone = true;
		int state = OfflineMapStatus.STOP;
		int[] order = { OfflineMapStatus.LOADING, OfflineMapStatus.UNZIP, OfflineMapStatus.WAITING,
				OfflineMapStatus.PAUSE };
		int rank = order.length;
		for (Entry e : provinces.get(name)) {
			list.add(snapshot(e));
			size += e.size;
			if (e.state == OfflineMapStatus.SUCCESS) {
				done += e.size;
			} else {
				allDone = false;
				if (e.state == OfflineMapStatus.LOADING) {
					done += e.size * e.completeCode / 100d;
				}
				for (int i = 0; i < rank; i++) {
					if (order[i] == e.state) {
						rank = i;
						state = e.state;
					}
				}
			}
		}
		p.setCityList(list);
		p.setSize(size);
		p.setState(allDone ? OfflineMapStatus.SUCCESS : state);
		p.setCompleteCode(size == 0 ? 0 : (int) (done * 100 / size));
		return p;
	}

	void postCheckUpdate(final String name) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (OfflineMapManager m : managers) {
					if (m.getListener() != null) {
						m.getListener().onCheckUpdate(false, name);
					}
				}
			}
		});
	}

	void postRemove(final boolean success, final String name, final String describe) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (OfflineMapManager m : managers) {
					if (m.getListener() != null) {
						m.getListener().onRemove(success, name, describe);
					}
				}
			}
		});
	}
}
