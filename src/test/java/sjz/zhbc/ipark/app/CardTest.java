/*
 * Robolectric tests drive the peak (ppsType "0") and monthly ("1") card screens against the
 * in-test server held in State. Each test logs in its own phone number with one bound car. It then
 * either walks the pick screens or goes through order, which opens ConfirmOrderActivity with ready
 * rows and returns the PayMoneyActivity intent that confirming starts. Server state is copied or
 * changed inside synchronized(State.current()). The asserts show an order's status as 1 once
 * placed and unpaid, 0 once paid, and 2 once cancelled or timed out.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.ConfirmOrderActivity;
import sjz.zhbc.ipark.app.ui.activity.MonthChooseTimeActivity;
import sjz.zhbc.ipark.app.ui.activity.MonthlyOrderActivity;
import sjz.zhbc.ipark.app.ui.activity.MonthlyOrderDetailActivity;
import sjz.zhbc.ipark.app.ui.activity.PayMoneyActivity;
import sjz.zhbc.ipark.app.ui.activity.PaySuccessActivity;
import sjz.zhbc.ipark.app.ui.activity.PeakChoiceCarActivity;
import sjz.zhbc.ipark.app.ui.activity.PeakOrMonthlyParkListActivity;
import sjz.zhbc.ipark.app.ui.activity.PeakPickTimeActivity;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.app.ui.view.CalendarView;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/** Peak (ppsType 0) and monthly (1) park cards: parks, days or months, car, confirm, pay, orders, cancel. */
@Config(qualifiers = "w360dp-h640dp")
public class CardTest extends AppTest {
	/**
	 * The plate bound to every test user; the confirm screen shows it with a dot after the first
	 * two characters, as 冀A·5C321.
	 */
	private static final String PLATE = "冀A5C321";
	/**
	 * The monthly menu entry opens the same list activity, titled with 包月订单. The peak entry lists
	 * three parks, and tapping the third passes parkId 1006 on to the pick screen.
	 */
	@Test
	public void cardParksListTheParksSellingCardsAndMarkAnUnpaidOrder() {
		user("13900000101");
		PeakOrMonthlyParkListActivity monthly = fromMenu(R.id.rl_monthly_parking, PeakOrMonthlyParkListActivity.class);
		assertTrue(texts(monthly.getWindow().getDecorView()).contains("包月订单"));
		PeakOrMonthlyParkListActivity list = fromMenu(R.id.rl_peak_parking, PeakOrMonthlyParkListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_park_monthly_list);
		View third = row(lv, 2);
		assertEquals(3, rows(lv));
		assertTrue(texts(third).contains(parkName("1006")));
		click(third, R.id.rl_park_monthly_item);
		assertEquals("1006", started(list, PeakPickTimeActivity.class).getStringExtra("parkId"));

		// Once an unpaid peak order exists, a freshly opened list shows the red dot on its action
		// bar.
		order("0", "1001", "4.00", day(0));
		PeakOrMonthlyParkListActivity again = fromMenu(R.id.rl_peak_parking, PeakOrMonthlyParkListActivity.class);
		ActionBar bar = (ActionBar) again.findViewById(R.id.action_park_list_monthly);
		// The red dot is taken to be the bar's last child view.
		final View redDot = bar.getChildAt(bar.getChildCount() - 1);
		// The unpaid-order check completes after the screen opens, so the test polls for the dot
		// instead of asserting at once.
		waitFor(() -> redDot.getVisibility() == View.VISIBLE);
		click(bar, R.id.actionbar_right_button);
		MonthlyOrderActivity orders = next(again, MonthlyOrderActivity.class);
		assertTrue(texts(row((ListView) orders.findViewById(R.id.lv_order_monthly_list), 0)).contains("未完成"));
	}

	@Test
	public void offPeakTakesADayFromTheCalendarWithItsPriceAndACar() {
		user("13900000102");
		PeakPickTimeActivity pick = start(new Intent(RuntimeEnvironment.getApplication(), PeakPickTimeActivity.class)
				.putExtra("parkId", "1001").putExtra("name", parkName("1001")), PeakPickTimeActivity.class);
		// The loading dialog shown while the park's prices load must close before the price popup
		// is opened.
		final Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
		// Robolectric's legacy graphics (the only kind on arm) fail to copy a bitmap drawn past the edge of the
		// small bitmap that the popup's blur draws the screen into, as the calendar's day pictures are.
		View calendar = pick.findViewById(R.id.calendar);
		calendar.setVisibility(View.INVISIBLE);
		pick.findViewById(R.id.ll_peak_pick_detail).performClick();
		calendar.setVisibility(View.VISIBLE);
		ListView prices = (ListView) popup().findViewById(R.id.lv_popup);
		// The first price row gives park 1001's off-peak span, 19:00-08:00, at 4.00.
		assertTrue(texts(row(prices, 0)).contains("(19:00-08:00) | ¥4.00"));

		chooseCar(pick, R.id.rl_peak_car_num);
		assertEquals(PLATE, text(pick, R.id.tv_pick_time_car_num));
		tapToday((CalendarView) pick.findViewById(R.id.calendar));
		click(pick, R.id.btn_sub);
		String shown = texts(next(pick, ConfirmOrderActivity.class).getWindow().getDecorView());
		// The price is shown as 4.0元, not 4.00, and the date as month and day, so the assert
		// compares those exact forms.
		assertTrue(shown, shown.contains("冀A·5C321") && shown.contains(new SimpleDateFormat("MM月dd日").format(new Date()))
				&& shown.contains("4.0元"));
	}

	@Test
	public void monthlyTakesMonthsFromTheGridWithTheirPricesAndACar() {
		user("13900000103");
		MonthChooseTimeActivity month = start(new Intent(RuntimeEnvironment.getApplication(), MonthChooseTimeActivity.class)
				.putExtra("parkId", "1002").putExtra("name", parkName("1002")), MonthChooseTimeActivity.class);
		AbsListView grid = (AbsListView) month.findViewById(R.id.gv_monthly_choose_time);
		// Tapping the first two cells picks this month and the next.
		row(grid, 0).findViewById(R.id.tv_choose_month_value).performClick();
		row(grid, 1).findViewById(R.id.tv_choose_month_value).performClick();
		assertEquals(12, grid.getAdapter().getCount());

		click(month, R.id.ll_monthly_choose_detail);
		ListView prices = (ListView) popup().findViewById(R.id.lv_popup);
		// Park 1002 sells at 350.00 a month, and the popup lists one price row for each of the 12
		// months.
		assertTrue(texts(row(prices, 0)).contains("350.00元/月"));
		assertEquals(12, prices.getAdapter().getCount());

		chooseCar(month, R.id.rl_monthly_car_num);
		click(month, R.id.btn_monthly_sub);
		String shown = texts(next(month, ConfirmOrderActivity.class).getWindow().getDecorView());
		// Two months at 350.00 give a total of 700.0元. The confirm screen shows next month's year
		// and month, taken from month(1).
		assertTrue(shown, shown.contains(new SimpleDateFormat("yyyy年MM月").format(month(1))) && shown.contains("700.0元"));
	}

	@Test
	public void confirmPlacesTheOrderPricedByTheServerAndOpensItsPayment() {
		user("13900000104");
		// Each row claims a price of "1", but the payment screen receives 700.00, which is 2 ×
		// 350.00. The total therefore comes from the server, not from the rows sent.
		Intent pay = order("1", "1002", "1", month(0), month(1));
		JSONObject o = orders("13900000104").get(0);
		assertEquals(o.getString("orderId"), pay.getStringExtra("OrderId"));
		assertEquals("700.00", pay.getStringExtra("payMoney"));
		assertEquals(1, o.getIntValue("status"));
		// The order is unpaid (status 1) and keeps one item per month picked.
		assertEquals(2, o.getJSONArray("items").size());
	}

	@Test
	public void payByBalanceLowersItAndLeadsToThePaidOrder() {
		State.User u = user("13900000105");
		final PayMoneyActivity pay = pay(order("0", "1001", "4.00", day(0)));
		// Balance payment is pre-selected because the 50.00 balance covers 4.00; paying leaves
		// 50.00 − 4.00 = 46.00.
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_amountpay)).isChecked());
		click(pay, R.id.btn_pay_go);
		final PaySuccessActivity done = next(pay, PaySuccessActivity.class);
		assertEquals(new BigDecimal("46.00"), u.balance);
		assertEquals(0, orders("13900000105").get(0).getIntValue("status"));

		// back from the background, the screen still gets the order list it asks for
		controller(done).pause().resume();
		click(done, R.id.btn_sure);
		Intent detailIntent = started(done, MonthlyOrderDetailActivity.class);
		// The paid order's status, 0, travels to the detail screen in the intent extras.
		assertEquals(0, detailIntent.getExtras().get("status"));
		MonthlyOrderDetailActivity detail = start(detailIntent, MonthlyOrderDetailActivity.class);
		assertTrue(texts(row((ListView) detail.findViewById(R.id.lv_order_detail), 0)).contains("(19:00-08:00) | 4.00元"));
		// A paid order hides the pay bar on its detail screen.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_to_pay).getVisibility());
	}

	@Test
	public void alipayAndWechatStandInsLeaveTheOrderUnpaidAndALowBalanceCannotPay() {
		State.User u = user("13900000106");
		PayMoneyActivity pay = pay(order("1", "1002", "350.00", month(0)));
		CheckBox balance = (CheckBox) pay.findViewById(R.id.cb_amountpay);
		// With 50.00 against 350.00, Alipay is pre-selected instead of the balance.
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
		// Tapping the balance row leaves it unchecked, because the balance cannot cover 350.00.
		click(pay, R.id.rl_amount_payment);
		assertFalse(balance.isChecked());
		assertEquals("取消支付", toastAfter(() -> click(pay, R.id.btn_pay_go)));
		click(pay, R.id.rl_weixin_payment);
		assertEquals("您还未安装微信", toastAfter(() -> click(pay, R.id.btn_pay_go)));

		// The balance covered the order when the screen opened, but no longer when paying: the server refuses.
		setBalance(u, "400.00");
		final PayMoneyActivity again = pay(pay.getIntent());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_amountpay)).isChecked());
		setBalance(u, "10.00");
		click(again, R.id.btn_pay_go);
		final Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
		// The refused payment starts no screen and leaves both the 10.00 balance and the unpaid
		// status untouched.
		assertEquals(null, shadowOf(again).peekNextStartedActivity());
		assertEquals(new BigDecimal("10.00"), u.balance);
		assertEquals(1, orders("13900000106").get(0).getIntValue("status"));
	}

	@Test
	public void ordersListOpenDetailPayAndCancel() {
		user("13900000107");
		String orderId = order("1", "1002", "350.00", month(0), month(1)).getStringExtra("OrderId");
		MonthlyOrderActivity orders = start(new Intent(RuntimeEnvironment.getApplication(), MonthlyOrderActivity.class)
				.putExtra("ppsType", 1), MonthlyOrderActivity.class);
		final ListView lv = (ListView) orders.findViewById(R.id.lv_order_monthly_list);
		View r = row(lv, 0);
		assertTrue(texts(r).contains("未完成"));

		// The row's pay button passes the server total of two months, 350.00 × 2 = 700.00.
		click(r, R.id.btn_monthly_commit);
		assertEquals("700.00", started(orders, PayMoneyActivity.class).getStringExtra("payMoney"));
		click(r, R.id.ll_monthly_order_click);
		MonthlyOrderDetailActivity detail = next(orders, MonthlyOrderDetailActivity.class);
		ListView lines = (ListView) detail.findViewById(R.id.lv_order_detail);
		assertTrue(texts(row(lines, 0)).contains(new SimpleDateFormat("yyyy年MM月").format(month(0))));
		assertEquals(2, lines.getAdapter().getCount());
		// An unpaid order shows the pay bar, and its pay button reuses the same order id.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_to_pay).getVisibility());
		click(detail, R.id.btn_order_detail_commit);
		assertEquals(orderId, started(detail, PayMoneyActivity.class).getStringExtra("OrderId"));

		back(null);
		// The row is looked up again because the list may have rebuilt its views after the screens
		// above.
		row(lv, 0).findViewById(R.id.btn_monthly_cancel).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.sure_text);
		// Cancelling only takes effect after the dialog is confirmed; the row then reads 已失效 and
		// the server status becomes 2.
		waitFor(() -> texts(lv).contains("已失效"));
		assertEquals(2, orders("13900000107").get(0).getIntValue("status"));
	}

	@Test
	public void ordersReloadFromTheNoNetworkPanel() {
		user("13900000110");
		order("1", "1002", "350.00", month(0));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network info is saved so it can be restored before the refresh.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		final MonthlyOrderActivity orders = start(new Intent(RuntimeEnvironment.getApplication(), MonthlyOrderActivity.class)
				.putExtra("ppsType", 1), MonthlyOrderActivity.class);
		// With no active network, the list shows its no-network panel instead of loading.
		waitFor(() -> orders.findViewById(R.id.rl_order_monthly_no_net).getVisibility() == View.VISIBLE);
		shadowOf(cm).setActiveNetworkInfo(online);
		click(orders, R.id.btn_order_monthly_refresh_net);
		// The refresh reloads the list right away, and the panel is hidden again.
		assertTrue(texts(row((ListView) orders.findViewById(R.id.lv_order_monthly_list), 0)).contains("未完成"));
		assertEquals(View.GONE, orders.findViewById(R.id.rl_order_monthly_no_net).getVisibility());
	}

	@Test
	public void anUnpaidOrderOfEitherTypeIsPaidBeforeAnotherIsPlaced() {
		user("13900000108");
		String first = order("1", "1002", "350.00", month(0)).getStringExtra("OrderId");
		// Same type: the screen's own check finds it; other type: the server refuses and the screen finds it.
		assertEquals(first, order("1", "1002", "350.00", month(1)).getStringExtra("OrderId"));
		Intent other = order("0", "1001", "4.00", day(0));
		// The peak attempt returns the unpaid monthly order, so the payment intent carries that
		// order's id and its ppsType "1".
		assertEquals(first, other.getStringExtra("OrderId"));
		assertEquals("1", other.getStringExtra("ppsType"));
		// Both attempts end on the first order, so the user still has exactly one order.
		assertEquals(1, orders("13900000108").size());
	}

	@Test
	public void whenTheCountdownRunsOutPayingCancelsTheOrder() {
		State.User u = user("13900000109");
		Intent payIntent = order("0", "1001", "4.00", day(0));
		synchronized (State.current()) {
			// Moving the deadline 3 seconds ahead lets the countdown reach zero during the test.
			u.orders.get(0).put("deadline", System.currentTimeMillis() + 3000);
		}
		final PayMoneyActivity pay = pay(payIntent);
		final TextView tip = (TextView) pay.findViewById(R.id.tv_parkname);
		// The tip reads 0 minutes 0 seconds once the countdown has run out.
		waitFor(() -> tip.getText().toString().startsWith("请在0分0秒"));
		click(pay, R.id.btn_pay_go);
		Dialog timeout = ShadowDialog.getLatestDialog();
		// Paying after the deadline shows the timeout dialog instead of charging.
		assertTrue(dialogTexts().contains("支付超时，订单已失效"));
		click(timeout, R.id.sure_text);
		// Confirming the dialog goes back to the peak pick screen for the same park. The server
		// has already set the order to status 2.
		assertEquals("1001", next(pay, PeakPickTimeActivity.class).getIntent().getStringExtra("parkId"));
		assertEquals(2, orders("13900000109").get(0).getIntValue("status"));
	}

	/** A logged-in user with one bound car. */
	private static State.User user(String phone) {
		State.User u = loggedIn(phone);
		car(u, PLATE);
		return u;
	}

	private static void setBalance(State.User u, String money) {
		// Writes to server state take the same lock that the other helpers here use.
		synchronized (State.current()) {
			u.balance = new BigDecimal(money);
		}
	}

	private static List<JSONObject> orders(String phone) {
		synchronized (State.current()) {
			// The orders are copied under the lock, so callers can read them after it is released.
			return new ArrayList<>(State.user(phone).orders);
		}
	}

	private static String parkName(String parkId) {
		for (Object p : State.current().seed.getJSONArray("parks"))
			if (parkId.equals(((JSONObject) p).getString("parkId"))) return ((JSONObject) p).getString("parkName");
		// An unknown park id fails the test at once, instead of yielding a null name.
		throw new AssertionError(parkId);
	}

	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static Date month(int fromNow) {
		Calendar c = Calendar.getInstance();
		// The date is set to day 1 before the shift, so fromNow 0 is this month and 1 is the next.
		// Callers use only the year and month.
		c.set(Calendar.DATE, 1);
		c.add(Calendar.MONTH, fromNow);
		return c.getTime();
	}

	/**
	 * Confirms an order for the user's car with the rows the pick screens hand over (buyDate yyyy-MM-dd for
	 * ppsType 0, Date as yyyy-MM for 1); returns the intent of the payment screen that the confirmation opens.
	 */
	private Intent order(String ppsType, String parkId, String price, Object... buyDates) {
		ArrayList<CommonDataInfo> rows = new ArrayList<>();
		for (Object d : buyDates) {
			CommonDataInfo row = new CommonDataInfo();
			// A Date becomes a yyyy-MM month; a string is taken to be a yyyy-MM-dd day and passed
			// on as it is.
			row.put("buyDate", d instanceof Date ? new SimpleDateFormat("yyyy-MM").format((Date) d) : d);
			row.put("price", price);
			// Every row claims the full day, 00:00 to 23:59, whatever the card type.
			row.put("beginTime", "00:00");
			row.put("endTime", "23:59");
			rows.add(row);
		}
		final ConfirmOrderActivity confirm = start(new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
				.putExtra("orderInfoList", rows).putExtra("ppsType", ppsType).putExtra("parkName", parkName(parkId))
				.putExtra("parkId", parkId).putExtra("plateNumber", PLATE).putExtra("carId", "C"), ConfirmOrderActivity.class);
		click(confirm, R.id.btn_confirm_order_commit);
		// Returns the payment intent without starting it, so tests can start it themselves through
		// pay or just read its extras.
		return started(confirm, PayMoneyActivity.class);
	}

	/** The payment screen once it shows the countdown and the balance. */
	private PayMoneyActivity pay(Intent intent) {
		PayMoneyActivity pay = start(intent, PayMoneyActivity.class);
		final TextView tip = (TextView) pay.findViewById(R.id.tv_parkname), balance = (TextView) pay.findViewById(R.id.tv_balance);
		// The countdown tip and the balance each fill in on their own, and the screen is only
		// usable once both have appeared.
		waitFor(() -> tip.getText().toString().startsWith("请在") && balance.length() > 0);
		return pay;
	}

	/** Opens the car list from the screen's car row, picks the first car and hands the result back. */
	private static void chooseCar(Activity screen, int carRow) {
		click(screen, carRow);
		Intent asked = started(screen, PeakChoiceCarActivity.class);
		PeakChoiceCarActivity cars = start(asked, PeakChoiceCarActivity.class);
		row((ListView) cars.findViewById(R.id.lv_park_peak_choice_car_list), 0).performClick();
		click(cars, R.id.btn_sub);
		// Confirming the choice makes the car list finish itself with a result.
		assertTrue(cars.isFinishing());
		back(asked);
	}

	/** Touches today's cell of the calendar, once drawn as the screen draws it. */
	private static void tapToday(CalendarView cal) {
		cal.draw(new Canvas());
		Calendar c = Calendar.getInstance();
		int today = c.get(Calendar.DATE);
		c.set(Calendar.DATE, 1);
		// The grid starts on Sunday, and a month whose 1st is a Sunday gets a full leading row, so
		// the offset is 1 to 7. If the 1st is a Wednesday (DAY_OF_WEEK 4, offset 3) and today is
		// the 10th, then cell = 3 + 10 − 1 = 12, which is column 5 of row 1.
		int cell = (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1) + today - 1;
		// The weekday header takes height / 7 × 1.3 × 0.7, and six rows share the rest. For a
		// 700-pixel view the header is 91 and each row is 101.5.
		float week = cal.getHeight() / 7f * 1.3f * 0.7f, cellHeight = (cal.getHeight() - week) / 6f, cellWidth = cal.getWidth() / 7f;
		float x = (cell % 7 + 0.5f) * cellWidth, y = week + (cell / 7 + 0.5f) * cellHeight;
		// A DOWN followed by an UP at the centre of the cell makes one tap.
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}
}
