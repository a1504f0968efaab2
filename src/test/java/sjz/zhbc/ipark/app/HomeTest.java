/*
 * Covers the home dashboard, the side menu inside the home screen, the person centre and the
 * points screen. Each test logs a fresh user in, sets that user's State values before starting a
 * screen, then checks what is shown and which screen each entry opens. Checks that depend on
 * server replies, location or image loading wait on visible widget state. opens() taps each id and
 * expects a started screen, then cycles the activity's lifecycle so it is in front again for the
 * next entry. avatar() stores a generated PNG among the server's files and returns a URL for it.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Calendar;

import javax.imageio.ImageIO;

import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.GetInvoiceActivity;
import sjz.zhbc.ipark.app.ui.activity.HomeActivity;
import sjz.zhbc.ipark.app.ui.activity.IntegralActivity;
import sjz.zhbc.ipark.app.ui.activity.MapActivity;
import sjz.zhbc.ipark.app.ui.activity.MessageCenterActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkSearchActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingHistoryActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingHistoryDetailActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingPayActivity;
import sjz.zhbc.ipark.app.ui.activity.PersonCenterActivity;
import sjz.zhbc.ipark.app.ui.activity.PersonGarageActivity;
import sjz.zhbc.ipark.app.ui.activity.PersonInfoActivity;
import sjz.zhbc.ipark.app.ui.activity.ServiceAgreementActivity;
import sjz.zhbc.ipark.app.ui.activity.SettingActivity;
import sjz.zhbc.ipark.app.ui.activity.ShareActivity;
import sjz.zhbc.ipark.app.ui.activity.WalletActivity;

/** The home dashboard, the person centre, the side menu placed in the home screen, and the points screen. */
public class HomeTest extends AppTest {

	@Test
	public void dashboardShowsTheUsersFiguresAndOpensEachPart() {
		// The position is set before the home screen starts, so the nearby-park count uses it.
		at("38.0452", "114.521");
		State.User u = loggedIn("13800000101");
		u.balance = new BigDecimal("36.50");
		u.age = "90后";
		final HomeActivity home = start(HomeActivity.class);
		final TextView parks = (TextView) home.findViewById(R.id.tv_park_num);
		final ViewGroup arrears = (ViewGroup) home.findViewById(R.id.vp_home_park);
		final TextView weather = (TextView) home.findViewById(R.id.tv_home_activity_weather);
		// six of the data file's parks lie within 5 km of this position
		waitFor(() -> "6".equals(parks.getText().toString()) && arrears.getChildCount() > 1 && weather.length() > 0);
		// The 36.50 balance is shown trimmed to 36.5.
		assertEquals("36.5", text(home, R.id.tv_home_balance));
		assertEquals("晴转多云", weather.getText().toString());
		// The profile's age also ends up in the shared preferences returned by share().
		assertEquals("90后", share().getString("age", ""));

		ViewGroup banner = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sib_simple_banner_home_activity)).getChildAt(0);
		// The first banner page opens the agreement screen with that activity's page address in
		// href.
		banner.getChildAt(0).performClick();
		assertTrue(started(home, ServiceAgreementActivity.class).getStringExtra("href").endsWith("/files/activity/a01.html"));
		// the car still in the park pays there; the one that left owing opens its record
		arrears.getChildAt(0).performClick();
		assertEquals(u.records.get(0).getString("parkRecordId"), started(home, ParkingPayActivity.class).getStringExtra("parkRecordId"));
		arrears.getChildAt(1).performClick();
		assertEquals(u.records.get(1).getString("parkRecordId"),
				started(home, ParkingHistoryDetailActivity.class).getStringExtra("parkRecordId"));

		// Pairs of tile id and the screen that tile must start.
		Object[] tiles = {R.id.ll_to_map, MapActivity.class, R.id.tv_search, ParkSearchActivity.class, R.id.iv_search,
				ParkSearchActivity.class, R.id.ll_home_park_record, ParkingHistoryActivity.class, R.id.ll_home_my_car,
				PersonGarageActivity.class, R.id.ll_my_wallet, WalletActivity.class};
		for (int i = 0; i < tiles.length; i += 2) {
			click(home, (Integer) tiles[i]);
			started(home, (Class<?>) tiles[i + 1]);
		}

		// The first back press does not leave. The second moves the task to the back, while the
		// activity keeps running instead of finishing.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(shadowOf(home).isTaskMovedToBack());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(home).isTaskMovedToBack());
		assertFalse(home.isFinishing());
	}

	@Test
	public void personCentreShowsBlurredAvatarBalanceAndBoundCarHint() throws Exception {
		State.User u = loggedIn("13800000102");
		// The avatar URL is set as the user's photo before home starts, so the prefetch can store
		// it.
		u.photo = avatar(u.phone);
		HomeActivity home = start(HomeActivity.class);
		// the home screen's profile prefetch fills what the person centre shows first
		waitFor(() -> share().getString("imagePath", "").equals(u.photo));
		click(home, R.id.iv_person_center);
		final PersonCenterActivity pc = next(home, PersonCenterActivity.class);
		final ImageView bg = (ImageView) pc.findViewById(R.id.iv_bg);
		final TextView hint = (TextView) pc.findViewById(R.id.tv_isBind);
		final TextView balance = (TextView) pc.findViewById(R.id.tv_balance);
		// The background becomes a Glide bitmap once the avatar has loaded, and the hint and
		// balance arrive from the server at the same time.
		waitFor(() -> bg.getDrawable() instanceof GlideBitmapDrawable && hint.getVisibility() == View.VISIBLE && balance.length() > 0);
		// The phone number is masked down to its first three and last four digits.
		assertEquals("138****0102", text(pc, R.id.tv_phone));
		// 50.00 is the balance every new user here starts with, shown after a currency prefix.
		assertEquals("¥ 50.00", balance.getText().toString());
		assertEquals("未绑定车辆", hint.getText().toString());

		// A car is bound and the centre is paused and resumed. The hint must then hide, so the
		// centre rechecks bound cars when it resumes.
		car(u, "冀A88888");
		controller(pc).pause().resume();
		waitFor(() -> hint.getVisibility() == View.GONE);

		opens(pc, R.id.iv_change, PersonInfoActivity.class, R.id.rl_invoce, GetInvoiceActivity.class, R.id.btn_back,
				HomeActivity.class, R.id.btn_setting, SettingActivity.class, R.id.rl_person_car, PersonGarageActivity.class,
				R.id.rl_person_wallet, WalletActivity.class, R.id.rl_parking_record, ParkingHistoryActivity.class, R.id.rl_share,
				ShareActivity.class);
	}

	@Test
	public void sideMenuShowsProfileBalanceCityLimitsAndArrears() {
		State.User u = loggedIn("13800000103");
		// The city is stored with 市, but the limits seed is keyed by 石家庄 alone.
		share().putStringValue("city", "石家庄市");
		HomeActivity home = start(HomeActivity.class);
		final TextView today = (TextView) home.findViewById(R.id.tv_today_limit_num1);
		final TextView tomorrow = (TextView) home.findViewById(R.id.tv_tomm_limit_num1);
		final TextView arrears = (TextView) home.findViewById(R.id.tv_pay_money);
		final TextView balance = (TextView) home.findViewById(R.id.tv_user_score);
		waitFor(() -> today.length() > 0 && tomorrow.length() > 0 && arrears.length() > 0 && balance.length() > 0);
		JSONObject byDay = State.current().seed.getJSONObject("limits").getJSONObject("石家庄");
		Calendar day = Calendar.getInstance();
		// Seed limits are keyed by Calendar.DAY_OF_WEEK as a string, 1 for Sunday to 7 for
		// Saturday. Tomorrow's key is taken after adding one day, so Saturday's tomorrow is key 1.
		assertEquals(byDay.getString("" + day.get(Calendar.DAY_OF_WEEK)), today.getText().toString());
		day.add(Calendar.DATE, 1);
		assertEquals(byDay.getString("" + day.get(Calendar.DAY_OF_WEEK)), tomorrow.getText().toString());
		assertEquals("138****0103", text(home, R.id.tv_user_name));
		assertEquals("50.00元", balance.getText().toString());
		// The new user's records owe money, so the arrears row reads 已欠费, and with no car the
		// binding row reads 未绑定.
		assertEquals("已欠费", arrears.getText().toString());
		assertEquals("未绑定", text(home, R.id.tv_binding));

		opens(home, R.id.rl_park_history, ParkingHistoryActivity.class, R.id.rl_person_garage, PersonGarageActivity.class,
				R.id.rl_person_info, PersonInfoActivity.class, R.id.rl_person_message, MessageCenterActivity.class,
				R.id.rl_person_setting, SettingActivity.class, R.id.rl_pay_money, WalletActivity.class);
	}

	@Test
	public void pointsShowTheUsersTotal() {
		// The points are set directly on the user before the screen is opened from the side menu.
		loggedIn("13800000104").integral = 256;
		final TextView points = (TextView) fromMenu(R.id.rl_person_integral, IntegralActivity.class).findViewById(R.id.tv_person_integral);
		waitFor(() -> "256".equals(points.getText().toString()));
	}

	@Test
	public void withoutAPositionNoParksAreAsked() throws Exception {
		loggedIn("13800000105");
		HomeActivity home = start(HomeActivity.class);
		final TextView balance = (TextView) home.findViewById(R.id.tv_home_balance);
		final View arrears = home.findViewById(R.id.vp_home_park);
		waitFor(() -> balance.length() > 0 && arrears.getVisibility() == View.VISIBLE);
		// After the balance and pager have loaded, a short sleep and an idle give any park request
		// time to arrive. The count must stay empty because no position was set.
		Thread.sleep(300);
		idle();
		assertEquals("", text(home, R.id.tv_park_num));
	}

	@Test
	public void settledRecordsHideTheArrearsPager() {
		State.User u = loggedIn("13800000106");
		HomeActivity home = start(HomeActivity.class);
		final View pager = home.findViewById(R.id.vp_home_park);
		final View panel = home.findViewById(R.id.ll_home_park);
		waitFor(() -> pager.getVisibility() == View.VISIBLE);
		// Under the State lock, every record is cleared of arrears and given an exit time, so no
		// unpaid record or in-park car remains.
		synchronized (State.current()) {
			for (JSONObject r : u.records) {
				r.put("lackMoney", "0.00");
				if (r.getString("exitTime").isEmpty()) r.put("exitTime", r.getString("entryTime"));
			}
		}
		// what a push message makes the home screen do
		home.sendBroadcast(new Intent("android.intent.action.CITY_LIST_BROADCAST"));
		// The broadcast makes home reload. With nothing owed, the pager hides and the panel shows
		// its idle message.
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals("主人,您N天没和我一起停车了!", text(home, R.id.tv_home_activity_arrears));
	}

	/** Taps each entry (id, screen it opens), coming back to the screen before the next one. */
	private static void opens(Activity a, Object... entries) {
		for (int i = 0; i < entries.length; i += 2) {
			click(a, (Integer) entries[i]);
			started(a, (Class<?>) entries[i + 1]);
			// Cycling the lifecycle brings the screen back to the front after the started screen,
			// as returning from it would.
			controller(a).pause().stop().restart().start().resume();
			idle();
		}
	}

	/** A 96x64 avatar on the server, black above and white below; its address. */
	private static String avatar(String name) throws Exception {
		// Rows 32 to 63 are painted white. The upper half keeps the new image's zero pixels, which
		// are black in TYPE_INT_RGB.
		BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		for (int y = 32; y < 64; y++)
			for (int x = 0; x < 96; x++) img.setRGB(x, y, 0xffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		String path = "/files/avatar/" + name + ".png";
		synchronized (State.current()) {
			State.current().files.put(path, out.toByteArray());
		}
		// The URL is the server's host URL with /api/v1/ replaced by the file path, so it points
		// at the bytes just stored.
		return SERVER.hostUrl().replace("/api/v1/", path);
	}
}
