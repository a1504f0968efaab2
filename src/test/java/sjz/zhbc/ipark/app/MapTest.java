/*
 * Drives the map, park list, charging-station list, place search and offline-map screens under
 * Robolectric against the local server, whose seed JSON supplies parks, stations and activities.
 * Every test starts from fixed coordinates with a logged-in user. Tests reach each screen by
 * clicking and then following the started intent through the AppTest helpers. They wait with
 * await, which also advances the main looper so delayed posts run. Markers are told apart by the
 * type of the object attached to them, and they are tapped with real touch events. Parks one test
 * adds to the shared seed are recorded and taken out again after that test.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ipark.server.State;
import sjz.zhbc.ipark.app.info.ChargeEntity;
import sjz.zhbc.ipark.app.info.ParkEntity;
import sjz.zhbc.ipark.app.ui.activity.ChargeListActivity;
import sjz.zhbc.ipark.app.ui.activity.HomeActivity;
import sjz.zhbc.ipark.app.ui.activity.MapActivity;
import sjz.zhbc.ipark.app.ui.activity.OfflineMapActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkListActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkListDetailsActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkSearchActivity;
import sjz.zhbc.ipark.app.ui.activity.SettingActivity;
import sjz.zhbc.ipark.app.ui.activity.SimpleNaviActivity;
import sjz.zhbc.ipark.app.ui.fragment.CityListFragment;

/**
 * Map and parks: the map around the location stand-in's position (北国商城), its park and station markers and
 * card, the park and station lists, park details, the park search and the offline maps, against the local server.
 */
public class MapTest extends AppTest {
	/**
	 * The exact JSONObjects addPark put into the seed. removeAll matches entries by equals, so
	 * this list must hold those same objects.
	 */
	private final List<Object> addedParks = new ArrayList<>();

	/**
	 * Runs before every test. The map tests assert that the camera sits on these same coordinates,
	 * with a 1e-6 tolerance.
	 */
	@Before
	public void atBeiguo() {
		at("38.0452", "114.521");
		loggedIn("13900000009");
	}

	/** Takes out the parks a test added. */
	@After
	public void removeAddedParks() {
		// Without this, the five parks from loadMoreAppendsTheLastPageAndHidesTheFooter would stay
		// in the seed and change counts that other tests rely on, such as the six park markers.
		State.current().seed.getJSONArray("parks").removeAll(addedParks);
	}

	/** waitFor, with the main looper's clock running on, so the screens' delayed posts (debounce, load-more) fire. */
	private static void await(Callable<Boolean> condition) {
		// Each poll first advances the looper clock by 100 ms. So await(() -> true) is a single
		// 100 ms step that lets pending posts from the last action run.
		waitFor(() -> {
			idleFor(100);
			return condition.call();
		});
	}

	private static AMap map(MapActivity a) {
		return ((MapView) a.findViewById(R.id.map)).getMap();
	}

	/** The markers holding items of this kind (parks or stations). */
	private static List<Marker> markers(MapActivity a, Class<?> kind) {
		List<Marker> list = new ArrayList<>();
		for (Marker m : map(a).getMarkers()) {
			// Class.isInstance is false for null, so markers with no attached object are never
			// counted as parks or stations.
			if (kind.isInstance(m.getObject())) {
				list.add(m);
			}
		}
		return list;
	}

	/** A finger tap on the map view over the marker's icon. */
	private static void tap(MapActivity a, Marker marker) {
		MapView view = (MapView) a.findViewById(R.id.map);
		// toScreenLocation gives the pixel of the marker's coordinate. The tap then moves up by
		// half the icon's height so it lands on the icon itself. For example, a 60 px icon at
		// y=400 is tapped at y=370.
		Point p = map(a).toScreenLocation(marker.getPosition());
		float y = p.y - marker.getIcon().getHeight() / 2f;
		// Down and up share the down time t and are 50 ms apart. They go through the MapView's own
		// dispatchTouchEvent, so the map's click handling picks the marker as it would for a
		// finger.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, y, 0));
	}

	private static Marker parkMarker(MapActivity a, String parkId) {
		for (Marker m : markers(a, ParkEntity.class)) {
			if (parkId.equals(((ParkEntity) m.getObject()).id)) {
				return m;
			}
		}
		// Fails the test and names the park id instead of returning null.
		throw new AssertionError("no marker for park " + parkId);
	}

	private MapActivity mapFromHome() {
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.ll_to_map);
		final MapActivity map = next(home, MapActivity.class);
		// Park markers arrive from the server after the map opens, so callers only get the
		// activity once at least one marker exists.
		await(() -> markers(map, ParkEntity.class).size() > 0);
		return map;
	}

	/** A park of the server's data file added for one test (taken out after it). */
	private void addPark(String id, double lat, double lng) {
		// Copies the first seeded park so every other field stays valid. Only the id, name and
		// position are then overwritten, and the name is built from the id, e.g. "90" gives
		// 测试停车场90.
		JSONObject park = State.current().seed.getJSONArray("parks").getJSONObject(0).clone();
		park.put("parkId", id);
		park.put("parkName", "测试停车场" + id);
		park.put("lat", lat);
		park.put("lng", lng);
		State.current().seed.getJSONArray("parks").add(park);
		// Recorded so that removeAddedParks takes it out after the test.
		addedParks.add(park);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	// ---- jobs ----

	@Test
	public void mapCentresOnTheLocationAParkMarkerOpensItsCardFeeRulesAndNavigation() {
		final MapActivity map = mapFromHome();
		// The camera target equals the coordinates set in atBeiguo.
		assertEquals(38.0452, map(map).getCameraPosition().target.latitude, 1e-6);
		assertEquals(114.521, map(map).getCameraPosition().target.longitude, 1e-6);
		// six parks within reach; the one nearest the centre fills the card
		assertEquals(6, markers(map, ParkEntity.class).size());
		assertEquals("北国商城地下停车场", text(map, R.id.tv_pop_park_name));
		// the first map of the day shows the day's activities
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(2, ((ViewPager) popup.getContentView().findViewById(R.id.vp_huodong)).getAdapter().getCount());
		// Dismissed so the later clicks and the tap reach the map with the popup closed.
		popup.dismiss();

		click(map, R.id.iv_map_small);
		// One looper step lets the click's posted work run before the marker's screen position is
		// read.
		await(() -> true);
		tap(map, parkMarker(map, "1004"));
		assertEquals("河北博物院停车场", text(map, R.id.tv_pop_park_name));
		click(map, R.id.ll_charge_rule);
		await(() -> dialogTexts().contains("1.参观车辆免费停放"));
		assertTrue(dialogTexts().contains("1.闭馆后不得停放过夜"));
		click(map, R.id.ll_pop_park_navigation);
		Intent navi = started(map, SimpleNaviActivity.class);
		// The navigation extras are checked as exact strings taken from the park's data.
		assertEquals("38.046", navi.getStringExtra("toLat"));
		assertEquals("114.5262", navi.getStringExtra("toLng"));
	}

	@Test
	public void chargerToggleShowsStationsWhoseListRowsNavigate() {
		final MapActivity map = mapFromHome();
		click(map, R.id.ivCharge);
		// Station markers load after the toggle, so the count is only checked once the first one
		// is present.
		await(() -> markers(map, ChargeEntity.class).size() > 0);
		assertEquals(3, markers(map, ChargeEntity.class).size());
		assertEquals("国网北国商城充电站", text(map, R.id.tv_pop_park_name));
		// In station mode the title's search hint names charging stations.
		assertEquals("搜索附近的充电站", text(map, R.id.tv_title_search));

		// With stations shown, the same list button opens the station list instead of the park
		// list.
		click(map, R.id.title_list);
		final ChargeListActivity charges = next(map, ChargeListActivity.class);
		final ListView lv = list(charges, R.id.lv_charge_list);
		await(() -> rows(lv) == 3);
		// Three stations fit on one page, so no load-more footer is shown.
		assertFalse(footerShown(lv));
		View row = row(lv, 0);
		assertEquals("国网北国商城充电站", text(row, R.id.tv_charge_name));
		click(row, R.id.rl_park_navigation);
		Intent navi = started(charges, SimpleNaviActivity.class);
		// The extras are parsed and compared as doubles, so any string form of 38.044 passes.
		assertEquals(38.044, Double.parseDouble(navi.getStringExtra("toLat")), 1e-9);
		assertEquals(114.519, Double.parseDouble(navi.getStringExtra("toLng")), 1e-9);
	}

	@Test
	public void parkListFromTheMapOpensDetailsWithFeeRulesAndNavigation() {
		final MapActivity map = mapFromHome();
		click(map, R.id.title_list);
		final ParkListActivity parks = next(map, ParkListActivity.class);
		final ListView lv = list(parks, R.id.lv_park_list);
		// The list holds the same six parks as the map markers, nearest first.
		await(() -> rows(lv) == 6);
		View first = row(lv, 0);
		assertEquals("北国商城地下停车场", text(first, R.id.tv_park_name));
		click(first, R.id.view_click);

		final ParkListDetailsActivity details = next(parks, ParkListDetailsActivity.class);
		// Details are fetched after the screen opens, so this waits until the name is filled in.
		await(() -> text(details, R.id.tv_detail_name).length() > 0);
		assertEquals("北国商城地下停车场", text(details, R.id.tv_detail_name));
		assertEquals("中山东路北国商城东侧入口", text(details, R.id.tv_parklist_entrance));
		assertEquals("长安区中山东路188号", text(details, R.id.tv_parklist_address));
		click(details, R.id.tv_detail_charge_rule);
		await(() -> dialogTexts().contains("1.首小时5元"));
		click(details, R.id.tv_simple_navi);
		Intent navi = started(details, SimpleNaviActivity.class);
		assertEquals("38.0452", navi.getStringExtra("toLat"));
		assertEquals("中山东路北国商城东侧入口", navi.getStringExtra("entrance"));
	}

	@Test
	public void searchFromHomePicksATipTheMapCentresOnAndKeepsItInTheHistory() {
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.tv_search);
		final ParkSearchActivity search = next(home, ParkSearchActivity.class);
		// no recogniser here: the voice button leaves the field as it is
		click(search, R.id.iv_search);
		await(() -> true);
		// The one step after the voice click shows the field stayed empty.
		assertEquals("", text(search, R.id.keyWord));
		type(search, R.id.keyWord, "人民广场");
		final ListView lv = list(search, R.id.listview);
		await(() -> lv.getAdapter().getCount() > 0);
		// Picks the first tip. A null view and position 0 are enough for the list's item listener.
		lv.performItemClick(null, 0, 0);

		final MapActivity map = next(search, MapActivity.class);
		await(() -> markers(map, ParkEntity.class).size() > 0);
		assertEquals(38.0452, map(map).getCameraPosition().target.latitude, 1e-6);
		// The map centres on the chosen tip. Its latitude matches the start, but its longitude
		// differs.
		assertEquals(114.5148, map(map).getCameraPosition().target.longitude, 1e-6);
		assertEquals("人民广场停车场", text(map, R.id.tv_pop_park_name));

		// The pick is saved as a string in shared preferences under the key
		// ParkSearchHistoryAdapter. The write may land later, so the test waits for it.
		await(() -> share().getString("ParkSearchHistoryAdapter", "").contains("人民广场"));
		final ParkSearchActivity again = start(ParkSearchActivity.class);
		// A fresh search screen lists the saved pick as a history row in the form "name |
		// district".
		await(() -> texts(again.getWindow().getDecorView()).contains("人民广场 | 河北省石家庄市长安区"));
	}

	@Test
	public void searchFromTheMapMovesItToThePickedPlace() {
		final MapActivity map = mapFromHome();
		click(map, R.id.ll_park_search);
		// The map asks for the search screen. The test takes that intent and starts it, so the
		// result can later be sent back to the map.
		Intent asked = started(map, ParkSearchActivity.class);
		final ParkSearchActivity search = start(asked, ParkSearchActivity.class);
		type(search, R.id.keyWord, "石家庄站");
		final ListView lv = list(search, R.id.listview);
		await(() -> lv.getAdapter().getCount() > 0);
		lv.performItemClick(null, 0, 0);
		// Picking a tip finishes the search screen at once.
		assertTrue(search.isFinishing());

		back(asked);
		// The map only moves once the search's result has come back to it. The card then shows the
		// park nearest the picked place.
		await(() -> "石家庄站南广场停车场".equals(text(map, R.id.tv_pop_park_name)));
		assertEquals(38.0106, map(map).getCameraPosition().target.latitude, 1e-6);
	}

	@Test
	public void offlineMapsDownloadPauseUpdateAndRemoveACity() {
		// These preferences decide which city the offline screen's header shows as the current
		// one.
		share().putStringValue("city", "石家庄市");
		share().putStringValue("cityCode", "0311");
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.rl_offline_map);
		final OfflineMapActivity offline = next(settings, OfflineMapActivity.class);
		final ExpandableListView cities = (ExpandableListView) offline.findViewById(R.id.list);
		// The city tab loads its groups asynchronously. Group 3 is the province, and its child 1
		// is the current city.
		await(() -> cities.getExpandableListAdapter().getGroupCount() == 7);
		assertEquals("河北省", cities.getExpandableListAdapter().getGroup(3));
		assertEquals("石家庄", cities.getExpandableListAdapter().getChild(3, 1));
		assertEquals("石家庄", text(offline, R.id.city_name));
		assertEquals("大小:  15.0M", text(offline, R.id.city_size));

		click(offline, R.id.city_down);
		// Once the download starts, the button shows a percentage.
		await(() -> text(offline, R.id.city_down).endsWith("%"));
		offline.findViewById(R.id.ll_child).performLongClick();
		// Pausing through the long-press dialog turns the button text to "继续". Choosing "继续" then
		// runs the download to the end.
		choose("暂停(暂停正在下载的)");
		await(() -> "继续".equals(text(offline, R.id.city_down)));
		offline.findViewById(R.id.ll_child).performLongClick();
		choose("继续");
		await(() -> "已下载".equals(text(offline, R.id.city_down)));

		// the downloaded tab lists it; its update check and removal go through the stand-in
		click(offline, R.id.rb_download_list);
		await(() -> true);
		// The downloaded tab has no fixed id to look up, so the view tree is searched for its
		// plain ListView.
		final ListView downloaded = plainList(offline.getWindow().getDecorView());
		assertEquals(1, downloaded.getAdapter().getCount());
		View row = row(downloaded, 0);
		assertEquals("石家庄", text(row, R.id.city_name));
		// Calls the long-click listener directly with row 0 to open that row's action dialog.
		downloaded.getOnItemLongClickListener().onItemLongClick(downloaded, row, 0, 0);
		choose("检查更新");
		// String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
		// throwing.
		await(() -> "石家庄 已是最新版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		downloaded.getOnItemLongClickListener().onItemLongClick(downloaded, row, 0, 0);
		choose("删除");
		await(() -> downloaded.getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// back on the city tab (rebuilt after the removal) the city can be downloaded again
		click(offline, R.id.rb_city_list);
		// The city tab is rebuilt after the removal, so its header is read from whichever
		// CityListFragment is visible now.
		await(() -> "下载".equals(shownCityDown(offline)));
	}

	/** The header's download text of the city list tab on show. */
	private static String shownCityDown(OfflineMapActivity offline) {
		// Several CityListFragment instances may be held by the manager. Only the visible one
		// counts, and null comes back when none is shown, which await treats as not yet.
		for (android.support.v4.app.Fragment f : offline.getSupportFragmentManager().getFragments()) {
			if (f instanceof CityListFragment && f.isVisible()) {
				return ((TextView) f.getView().findViewById(R.id.city_down)).getText().toString();
			}
		}
		return null;
	}

	/** The list of the downloaded tab (the one list view that is not the city list). */
	private static ListView plainList(View v) {
		// ExpandableListView extends ListView, so it is excluded explicitly to skip the city list.
		if (v instanceof ListView && !(v instanceof ExpandableListView)) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			// Depth-first search that returns the first match in child order, or null if the tree
			// holds no plain ListView.
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView found = plainList(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks an item of the open single-choice or item dialog. */
	private static void choose(String item) {
		// Works on the most recently shown AlertDialog, so it must be called right after the
		// dialog opens.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = d.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Matches each item's string form against the label.
			if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
				// Clicks with a view built for that row, using the position as both position and
				// id. It returns after the first match.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	// ---- rules and error paths ----

	@Test
	public void anEmptyParkListShowsItsEmptyPanel() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkListActivity.class);
		// The search centre is given as strings, while the user's location is given as doubles
		// under its own keys. The centre lies away from every seeded park, so the server returns
		// none.
		intent.putExtra("lat", "39.9087");
		intent.putExtra("lng", "116.3975");
		intent.putExtra("locationLat", 38.0452);
		intent.putExtra("locationlng", 114.521);
		final ParkListActivity parks = start(intent, ParkListActivity.class);
		await(() -> parks.findViewById(R.id.rl_park_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list(parks, R.id.lv_park_list)));
		// With no rows, no load-more footer is shown either.
		assertFalse(footerShown(list(parks, R.id.lv_park_list)));
	}

	@Test
	public void loadMoreAppendsTheLastPageAndHidesTheFooter() {
		// Adds five parks north of the start in 0.001° steps. For example, i=0 gives id "90" at
		// latitude 38.0462. With the six seeded parks that makes 11, so the first page of 10 shows
		// the footer and load-more appends the last one.
		for (int i = 0; i < 5; i++) {
			addPark("9" + i, 38.0452 + 0.001 * (i + 1), 114.521);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkListActivity.class);
		intent.putExtra("lat", "38.0452");
		intent.putExtra("lng", "114.521");
		intent.putExtra("locationLat", 38.0452);
		intent.putExtra("locationlng", 114.521);
		final ParkListActivity parks = start(intent, ParkListActivity.class);
		final ListView lv = list(parks, R.id.lv_park_list);
		await(() -> rows(lv) == 10);
		assertTrue(footerShown(lv));
		loadMore(lv);
		await(() -> rows(lv) == 11);
		assertFalse(footerShown(lv));
	}

	@Test
	public void aSearchWithNoMatchShowsNoTipsAndBlankTextTheHistoryOnce() {
		// Seeds one history entry as JSON, so the blank-text case has something to show.
		share().putStringValue("ParkSearchHistoryAdapter",
				"[{\"name\":\"人民广场\",\"district\":\"河北省石家庄市长安区\",\"point\":{\"latitude\":38.0452,\"longitude\":114.5148}}]");
		final ParkSearchActivity search = start(ParkSearchActivity.class);
		EditText keyWord = (EditText) search.findViewById(R.id.keyWord);
		// setText is called directly so the field's text listener fires for each value.
		keyWord.setText("火星基地");
		await(() -> true);
		ListView lv = list(search, R.id.listview);
		// Footer views are subtracted so that only tip rows are counted.
		assertEquals(0, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_history).getVisibility());
		// blank text goes back to the history, with one "clear" row however often it is shown
		keyWord.setText("");
		keyWord.setText(" ");
		await(() -> true);
		String shown = texts(search.getWindow().getDecorView());
		assertTrue(shown.contains("人民广场"));
		// If the first and last positions of the clear row's text are the same, the row cannot
		// appear twice.
		assertEquals(shown.indexOf("清除历史记录"), shown.lastIndexOf("清除历史记录"));
	}
}
