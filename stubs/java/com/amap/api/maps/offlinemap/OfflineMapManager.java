/*
 * Stand-in for the AMap map SDK's offline maps, which no registry serves in the package and form the app uses.
 * Plain stand-in written from the app's calls: a small built-in province/city list (the municipalities, Hong
 * Kong, Macau, the national overview map, and cities of Hebei, Shanxi, Shandong and Henan) whose downloads are
 * simulated (progress, unzip, done) and reported on the main looper to the listener of every manager still
 * alive; nothing is fetched. All managers of the app share one store, so a map downloaded through one is
 * listed by the others. Lookups answer snapshots.
 */
package com.amap.api.maps.offlinemap;

import android.content.Context;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapManager {

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String downName);

		void onCheckUpdate(boolean hasNew, String name);

		void onRemove(boolean success, String name, String describe);
	}

	private final OfflineMapStore store;
	private final OfflineMapDownloadListener listener;

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		Context app = context.getApplicationContext();
		this.store = OfflineMapStore.get(app != null ? app : context);
		this.listener = listener;
		store.register(this);
	}

	OfflineMapDownloadListener getListener() {
		return listener;
	}

	/** The cities whose maps are downloaded. */
	public List<OfflineMapCity> getDownloadOfflineMapCityList() {
		return store.citiesInState(OfflineMapStatus.SUCCESS);
	}

	/** The cities being downloaded, waiting, unzipping or paused. */
	public List<OfflineMapCity> getDownloadingCityList() {
		return store.citiesInState(OfflineMapStatus.LOADING, OfflineMapStatus.WAITING, OfflineMapStatus.UNZIP,
				OfflineMapStatus.PAUSE);
	}

	public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
		return store.provinceList();
	}

	public OfflineMapCity getItemByCityCode(String cityCode) {
		return store.cityByCode(cityCode);
	}

	public OfflineMapCity getItemByCityName(String cityName) {
		return store.cityByName(cityName);
	}

	public OfflineMapProvince getItemByProvinceName(String provinceName) {
		return store.provinceByName(provinceName);
	}

	public void downloadByCityName(String cityName) throws AMapException {
		OfflineMapCity city = store.cityByName(cityName);
		if (city == null) {
			throw new AMapException("没有该城市的离线地图: " + cityName);
		}
		store.download(city.getCity());
	}

	public void downloadByProvinceName(String provinceName) throws AMapException {
		List<String> names = store.citiesNamed(provinceName);
		if (names.isEmpty()) {
			throw new AMapException("没有该省份的离线地图: " + provinceName);
		}
		for (String name : names) {
			store.download(name);
		}
	}

	/** The built-in maps are the newest there are: the answer is always "no update". */
	public void updateOfflineCityByName(String cityName) throws AMapException {
		if (store.cityByName(cityName) == null) {
			throw new AMapException("没有该城市的离线地图: " + cityName);
		}
		store.postCheckUpdate(cityName);
	}

	/** Pauses the city downloading now; the next waiting one starts. */
	public void pause() {
		store.pause();
	}

	/** Stops the download and every waiting one; their partial data is dropped. */
	public void stop() {
		store.stop();
	}

	/** Removes the downloaded or partial map of a city (or of every city of a province). */
	public void remove(String name) {
		boolean removed = false;
		for (String city : store.citiesNamed(name)) {
			removed |= store.remove(city);
		}
		store.postRemove(removed, name, removed ? "删除成功" : "没有可删除的离线地图");
	}

	public void destroy() {
		store.unregister(this);
	}
}
