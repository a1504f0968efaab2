package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.ImagePagerActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingHistoryActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingHistoryDetailActivity;
import sjz.zhbc.ipark.app.ui.activity.ParkingPayActivity;
import sjz.zhbc.ipark.app.ui.activity.PaySuccessActivityNew;
import sjz.zhbc.ipark.logic.DeleteHistoryLogicNew;
import sjz.zhbc.ipark.logic.GetParkHistoryLogic;
import sjz.zhbc.ipark.logic.ParkingHistoryDetailLogic;
import sjz.zhbc.ipark.logic.PayLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.DeleteHistryEntityNew;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * Parking records (list, load-more, delete, detail with photos) and paying what a record owes. The new user's
 * records come from the server's data file, newest first: 0 still parked, 1 owes 14.00, 2 paid, 3 owes 5.00, 4 paid.
 */
@Config(qualifiers = "h2000dp")
public class RecordTest extends AppTest {
	private final List<ActivityController<?>> screens = new ArrayList<>();

	/** Every screen a test opened is destroyed, so that none keeps observing the next test's replies. */
	@After
	public void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
	}

	private <T extends Activity> T open(Intent intent, Class<T> cls) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		screens.add(c);
		return c.get();
	}

	/** Opens the screen that the given one started last, asserting its class. */
	private <T extends Activity> T opened(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(intent, cls);
	}

	private ParkingHistoryActivity records(String phone) {
		loggedIn(phone);
		final ParkingHistoryActivity a = open(new Intent(RuntimeEnvironment.getApplication(), ParkingHistoryActivity.class), ParkingHistoryActivity.class);
		waitFor(() -> a.mXListView.getAdapter().getCount() > 2);
		return a;
	}

	/** The row view of record i (list index i + 1, after the pull header). */
	private static View row(ParkingHistoryActivity a, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		return a.mXListView.getChildAt(i + 1 - a.mXListView.getFirstVisiblePosition());
	}

	private static void longPress(ParkingHistoryActivity a, int i) {
		ListView list = a.mXListView;
		list.getOnItemLongClickListener().onItemLongClick(list, row(a, i), i + 1, i + 1);
	}

	/** A click, then the frame after it: ButterKnife ignores a second click within the same frame. */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String id(String phone, int i) {
		return State.user(phone).records.get(i).getString("parkRecordId");
	}

	private static String toastAfter(Runnable r) {
		ShadowToast.reset();
		r.run();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void recordsArePagedWithLoadMore() {
		String phone = "13911000001";
		State.User u = loggedIn(phone);
		for (int i = 0; i < 7; i++) {
			JSONObject r = u.records.get(4).clone();
			r.put("parkRecordId", "p" + i);
			u.records.add(r);
		}
		final ParkingHistoryActivity a = records(phone);
		assertEquals(10, a.mXListView.getAdapter().getCount() - 2);
		Runnable more = () -> {
			ListAdapter list = a.mXListView.getAdapter();
			list.getView(list.getCount() - 1, null, a.mXListView).performClick(); // the "load more" footer
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		};
		more.run();
		waitFor(() -> a.mXListView.getAdapter().getCount() - 2 == 12);
		assertEquals(a.getString(R.string.no_more_data), toastAfter(more));
		assertEquals(12, a.mXListView.getAdapter().getCount() - 2);
	}

	@Test
	public void aPaidRecordIsDeleted() {
		String phone = "13911000002";
		final ParkingHistoryActivity a = records(phone);
		String paid = id(phone, 2);
		longPress(a, 2);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.sure_text).performClick();
		waitFor(() -> State.user(phone).records.size() == 4);
		assertFalse(State.user(phone).records.stream().anyMatch(r -> r.getString("parkRecordId").equals(paid)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitFor(() -> a.mXListView.getAdapter().getCount() - 2 == 4);
	}

	@Test
	public void theDetailShowsBothPhotosAndOpensOne() {
		String phone = "13911000003";
		final ParkingHistoryActivity a = records(phone);
		a.mXListView.performItemClick(row(a, 1), 2, 2);
		final ParkingHistoryDetailActivity d = opened(a, ParkingHistoryDetailActivity.class);
		waitFor(() -> d.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
		assertEquals("去支付 14.00 元", ((TextView) d.findViewById(R.id.btn_topay)).getText().toString());
		ViewPager photos = (ViewPager) ((ViewGroup) d.findViewById(R.id.sib_simple_banner)).getChildAt(0);
		assertEquals(2, photos.getAdapter().getCount()); // entry and exit
		shadowOf(Looper.getMainLooper()).idle();
		photos.getChildAt(0).performClick();
		Intent photo = shadowOf(d).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), photo.getComponent().getClassName());
		assertTrue(photo.getStringExtra("image_urls").matches("http://127\\.0\\.0\\.1:\\d+/files/record/r2-in\\.png"));
	}

	@Test
	public void aRecordIsPaidByBalance() {
		String phone = "13911000004";
		final ParkingHistoryActivity a = records(phone);
		AppShare.getInstance(RuntimeEnvironment.getApplication()).putStringValue("balance", "50.00"); // as home saves it
		row(a, 1).findViewById(R.id.btn_topay).performClick();
		final ParkingPayActivity pay = opened(a, ParkingPayActivity.class);
		waitFor(() -> pay.findViewById(R.id.btn_pay_go).isEnabled());
		assertTrue(((CheckBox) pay.findViewById(R.id.cb_amountpay)).isChecked());
		pay.findViewById(R.id.btn_pay_go).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("36.00", State.user(phone).balance.toPlainString());
		assertEquals("0.00", State.user(phone).records.get(1).getString("lackMoney"));
		PaySuccessActivityNew done = opened(pay, PaySuccessActivityNew.class);
		assertEquals(View.VISIBLE, done.findViewById(R.id.ll_pay_success).getVisibility());
		done.findViewById(R.id.btn_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", ((JSONObject) a.mXListView.getAdapter().getItem(2)).getString("orderState"));
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.ll_topay).getVisibility());
	}

	@Test
	public void aBalanceTooLowIsRefusedAndTheRecordStaysOwed() {
		String phone = "13911000005";
		final ParkingHistoryActivity a = records(phone);
		State.user(phone).balance = new BigDecimal("1.00");
		row(a, 1).findViewById(R.id.btn_topay).performClick();
		final ParkingPayActivity pay = opened(a, ParkingPayActivity.class);
		waitFor(() -> pay.findViewById(R.id.btn_pay_go).isEnabled());
		ShadowDialog.reset();
		pay.findViewById(R.id.btn_pay_go).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_text) != null);
		assertEquals(pay.getString(R.string.pay_fail),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString());
		assertEquals("1.00", State.user(phone).balance.toPlainString());
		assertEquals("14.00", State.user(phone).records.get(1).getString("lackMoney"));
	}

	@Test
	public void alipayAndWeChatAnswerUnpaidAndTheRecordStaysOwed() {
		String phone = "13911000006";
		loggedIn(phone);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ParkingHistoryDetailActivity.class);
		final ParkingHistoryDetailActivity d = open(i.putExtra("parkRecordId", id(phone, 3)), ParkingHistoryDetailActivity.class);
		waitFor(() -> d.findViewById(R.id.btn_topay).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.btn_topay).performClick();
		final ParkingPayActivity pay = opened(d, ParkingPayActivity.class);
		waitFor(() -> pay.findViewById(R.id.btn_pay_go).isEnabled());
		click(pay, R.id.rl_alipay_payment);
		assertEquals(pay.getString(R.string.pay_cancle), toastAfter(() -> pay.findViewById(R.id.btn_pay_go).performClick()));
		click(pay, R.id.rl_weixin_payment);
		assertEquals(pay.getString(R.string.wx_not_install), toastAfter(() -> pay.findViewById(R.id.btn_pay_go).performClick()));
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertEquals("5.00", State.user(phone).records.get(3).getString("lackMoney"));
		assertEquals("50.00", State.user(phone).balance.toPlainString());
	}

	@Test
	public void noneIsDeletedForAnOwedRecordOrACancelledDialog() {
		String phone = "13911000007";
		final ParkingHistoryActivity a = records(phone);
		ShadowDialog.reset();
		longPress(a, 1); // owes 14.00: no delete dialog
		assertNull(ShadowDialog.getLatestDialog());
		longPress(a, 4);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, a.mXListView.getAdapter().getCount() - 2);
		// nor does the server delete an owed record when asked
		ShadowToast.reset();
		DeleteHistoryLogicNew.getInstance(a).doRequest(Actions.HttpAction.DELETE_HISTORY_ITEM,
				new DeleteHistryEntityNew(Collections.singletonList(id(phone, 1))), 19);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(5, State.user(phone).records.size());
	}
}
