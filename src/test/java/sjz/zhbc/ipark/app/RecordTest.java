/*
 * Drives the parking-record screens under Robolectric against the test server, seeding and
 * checking that server's per-user state through State.user. Each test logs in with its own phone
 * number, so records changed by one test never reach another. The private helpers open the record
 * list for a user and reach rows by record index, whose list positions run one ahead of that
 * index. Payments start from a row or from the detail screen and go into ParkingPayActivity, and
 * each test then checks both the screen and the server's balance and lackMoney.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.ImagePagerActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingHistoryActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingHistoryDetailActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingPayActivity;
import sjz.zhbc.ipark.app.ui.activity.PaySuccessActivityNew;

/**
 * Parking records (list, load-more, delete, detail with photos) and paying what a record owes. The new user's
 * records come from the server's data file, newest first: 0 still parked, 1 owes 14.00, 2 paid, 3 owes 5.00, 4 paid.
 */
@Config(qualifiers = "h2000dp")
public class RecordTest extends AppTest {
	/**
	 * Returns only once the first page shows at least one row, so callers can index rows straight
	 * away.
	 */
	private static ParkingHistoryActivity records(String phone) {
		loggedIn(phone);
		final ParkingHistoryActivity a = start(ParkingHistoryActivity.class);
		waitFor(() -> rows(a.mXListView) > 0);
		return a;
	}

	private static View row(ParkingHistoryActivity a, int i) {
		return row(a.mXListView, i);
	}

	/**
	 * The listener is given position i + 1 because list positions run one ahead of record indexes:
	 * aRecordIsPaidByBalance reads record 1 as adapter item 2.
	 */
	private static void longPress(ParkingHistoryActivity a, int i) {
		ListView list = a.mXListView;
		list.getOnItemLongClickListener().onItemLongClick(list, row(a, i), i + 1, i + 1);
	}

	/**
	 * Index i follows the server's newest-first order, which is also the order the list shows, so
	 * id(phone, i) names the record at row i.
	 */
	private static String id(String phone, int i) {
		return State.user(phone).records.get(i).getString("parkRecordId");
	}

	@Test
	public void recordsArePagedWithLoadMore() {
		String phone = "13911000001";
		State.User u = loggedIn(phone);
		// Seven copies of record 4, a paid record, each with a fresh id, bring the user to 12
		// records: a first page of 10 and a second page of 2.
		for (int i = 0; i < 7; i++) {
			JSONObject r = u.records.get(4).clone();
			r.put("parkRecordId", "p" + i);
			u.records.add(r);
		}
		final ParkingHistoryActivity a = records(phone);
		assertEquals(10, rows(a.mXListView));
		loadMore(a.mXListView);
		waitFor(() -> rows(a.mXListView) == 12);
		// Once the last page is in, a further load-more adds no rows and only toasts no_more_data.
		assertEquals(a.getString(R.string.no_more_data), toastAfter(() -> loadMore(a.mXListView)));
		assertEquals(12, rows(a.mXListView));
	}

	@Test
	public void aPaidRecordIsDeleted() {
		String phone = "13911000002";
		final ParkingHistoryActivity a = records(phone);
		String paid = id(phone, 2);
		// Record 2 is paid, so a long press offers the delete dialog; confirming it should take
		// the server's five records down to four.
		longPress(a, 2);
		click(ShadowDialog.getLatestDialog(), R.id.sure_text);
		waitFor(() -> State.user(phone).records.size() == 4);
		assertFalse(State.user(phone).records.stream().anyMatch(r -> r.getString("parkRecordId").equals(paid)));
		// The server change is confirmed first; the list gets 400 ms of idle time before its row
		// count is awaited.
		idleFor(400);
		waitFor(() -> rows(a.mXListView) == 4);
	}

	@Test
	public void theDetailShowsBothPhotosAndOpensOne() {
		String phone = "13911000003";
		final ParkingHistoryActivity a = records(phone);
		// Row 1 is the record that owes 14.00, clicked at list position 2.
		a.mXListView.performItemClick(row(a, 1), 2, 2);
		final ParkingHistoryDetailActivity d = next(a, ParkingHistoryDetailActivity.class);
		waitFor(() -> d.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
		assertEquals("去支付 14.00 元", text(d, R.id.btn_topay));
		// The banner's first child is taken to be its ViewPager.
		ViewPager photos = (ViewPager) ((ViewGroup) d.findViewById(R.id.sib_simple_banner)).getChildAt(0);
		assertEquals(2, photos.getAdapter().getCount()); // entry and exit
		idle();
		photos.getChildAt(0).performClick();
		Intent photo = started(d, ImagePagerActivity.class);
		// Any port is accepted; only the host, the path and the file name are pinned.
		assertTrue(photo.getStringExtra("image_urls").matches("http://127\\.0\\.0\\.1:\\d+/files/record/r2-in\\.png"));
	}

	@Test
	public void aRecordIsPaidByBalance() {
		String phone = "13911000004";
		final ParkingHistoryActivity a = records(phone);
		share().putStringValue("balance", "50.00"); // as home saves it
		click(row(a, 1), R.id.btn_topay);
		final ParkingPayActivity pay = next(a, ParkingPayActivity.class);
		waitFor(() -> pay.findViewById(R.id.btn_pay_go).isEnabled());
		// Balance payment is the option already ticked when the pay screen opens.
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_amountpay)).isChecked());
		click(pay, R.id.btn_pay_go);
		PaySuccessActivityNew done = next(pay, PaySuccessActivityNew.class);
		// The server starts this user at 50.00, so paying record 1 leaves 50.00 − 14.00 = 36.00.
		assertEquals("36.00", State.user(phone).balance.toPlainString());
		assertEquals("0.00", State.user(phone).records.get(1).getString("lackMoney"));
		assertEquals(View.VISIBLE, done.findViewById(R.id.ll_pay_success).getVisibility());
		click(done, R.id.btn_sure);
		// Back on the list, adapter item 2 (record 1) now reads orderState 1 and its row hides the
		// pay block.
		assertEquals("1", ((JSONObject) a.mXListView.getAdapter().getItem(2)).getString("orderState"));
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.ll_topay).getVisibility());
	}

	@Test
	public void aBalanceTooLowIsRefusedAndTheRecordStaysOwed() {
		String phone = "13911000005";
		final ParkingHistoryActivity a = records(phone);
		// Only the server balance is lowered: 1.00 cannot cover the 14.00 owed.
		State.user(phone).balance = new BigDecimal("1.00");
		click(row(a, 1), R.id.btn_topay);
		final ParkingPayActivity pay = next(a, ParkingPayActivity.class);
		waitFor(() -> pay.findViewById(R.id.btn_pay_go).isEnabled());
		// Clearing the recorded dialogs means only a dialog raised by this click can satisfy the
		// check below.
		ShadowDialog.reset();
		click(pay, R.id.btn_pay_go);
		dialog(R.id.tv_text, pay.getString(R.string.pay_fail));
		// A refused payment leaves both the balance and the debt as they were.
		assertEquals("1.00", State.user(phone).balance.toPlainString());
		assertEquals("14.00", State.user(phone).records.get(1).getString("lackMoney"));
	}

	@Test
	public void alipayAndWeChatAnswerUnpaidAndTheRecordStaysOwed() {
		String phone = "13911000006";
		loggedIn(phone);
		// The detail screen is opened straight from a record id, not from the list; record 3 owes
		// 5.00.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ParkingHistoryDetailActivity.class);
		final ParkingHistoryDetailActivity d = start(i.putExtra("parkRecordId", id(phone, 3)), ParkingHistoryDetailActivity.class);
		waitFor(() -> d.findViewById(R.id.btn_topay).getVisibility() == View.VISIBLE);
		click(d, R.id.btn_topay);
		final ParkingPayActivity pay = next(d, ParkingPayActivity.class);
		waitFor(() -> pay.findViewById(R.id.btn_pay_go).isEnabled());
		click(pay, R.id.rl_alipay_payment);
		// PayTask answers cancelled, so a cancel toast shows instead of a success page.
		assertEquals(pay.getString(R.string.pay_cancle), toastAfter(() -> click(pay, R.id.btn_pay_go)));
		click(pay, R.id.rl_weixin_payment);
		// WeChat is not installed in this environment, so that route stops at a toast.
		assertEquals(pay.getString(R.string.wx_not_install), toastAfter(() -> click(pay, R.id.btn_pay_go)));
		// Neither route starts another screen, and the server's debt and balance stay unchanged.
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertEquals("5.00", State.user(phone).records.get(3).getString("lackMoney"));
		assertEquals("50.00", State.user(phone).balance.toPlainString());
	}

	@Test
	public void noneIsDeletedForAnOwedRecordOrACancelledDialog() {
		String phone = "13911000007";
		final ParkingHistoryActivity a = records(phone);
		// The reset lets the null check below prove that the long press raised no dialog at all.
		ShadowDialog.reset();
		longPress(a, 1); // owes 14.00: no delete dialog
		assertNull(ShadowDialog.getLatestDialog());
		// Record 4 is paid, so it does get the dialog; cancelling keeps all five rows.
		longPress(a, 4);
		click(ShadowDialog.getLatestDialog(), R.id.cancel_text);
		assertEquals(5, rows(a.mXListView));
	}
}
