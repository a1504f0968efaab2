/*
 * Robolectric tests drive the wallet screens against the in-test server. Each test logs in its own
 * phone number, then checks what the screen shows and what reaches the user's recharges, balance
 * and records in State. No test here completes a payment. Alipay's PayTask answers with whatever
 * setResultForTest gave it, and noAlipayAnswer clears that after each test. WeChat reports that it
 * is not installed. As a result, the recharges these tests create stay pending and balances do not
 * change.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.ConfirmPaymentActivity;
import sjz.zhbc.ipark.app.ui.activity.QuickPaymentActivity;
import sjz.zhbc.ipark.app.ui.activity.RechargeCenterActivity;
import sjz.zhbc.ipark.app.ui.activity.RechargeRecordActivity;
import sjz.zhbc.ipark.app.ui.activity.ReplacePayActivity;
import sjz.zhbc.ipark.app.ui.activity.WalletActivity;

/**
 * The wallet: balance and what to top up, top-ups that the pay stand-ins leave unpaid, recharge records (own or for
 * others, paged, deleted from edit mode), paying for another's plate, the recharge centre and the quick-payment page.
 * A new user has 50.00 and owes 14.00 (冀A12345) + 5.00 (冀A6B789); paid recharges 50.00 and 100.00 of its own
 * and 20.00 for 冀A99999.
 */
public class WalletTest extends AppTest {

	@After
	public void noAlipayAnswer() {
		// Clears any canned Alipay answer so that it cannot reach the next test.
		PayTask.setResultForTest(null);
	}

	private static String hint(Activity a, int id) {
		// String.valueOf turns a missing hint into "null", so comparisons fail instead of
		// throwing.
		return String.valueOf(((TextView) a.findViewById(id)).getHint());
	}

	private static int rows(RechargeRecordActivity a) {
		return rows((ListView) a.findViewById(R.id.xlv_recharge_record));
	}

	/** An owner holding 冀A12345 (owing 14.00 on it), and the payer logged in. */
	private static State.User ownerAndPayer(String owner, String payer) {
		// The owner signs in to get the plate bound, but the payer is the user left logged in.
		car(State.signedIn(owner, "abc123"), "冀A12345");
		return loggedIn(payer);
	}

	/** The plate, owner's phone and SMS code as ReplacePayActivity sends them to ConfirmPaymentActivity. */
	private static Intent confirm(String owner) {
		// Passes 14.00, the amount owed on 冀A12345, along with the code the pay screen sends on.
		return new Intent(RuntimeEnvironment.getApplication(), ConfirmPaymentActivity.class).putExtra("userId", State.user(owner).userId)
				.putExtra("money", "14.00").putExtra("carNum", "冀A12345").putExtra("phoneNumber", owner).putExtra("passcode", "123456");
	}

	@Test
	public void walletShowsBalanceAndWhatToTopUpAndATopUpStaysUnpaid() {
		final State.User u = loggedIn("13700001201");
		u.balance = new BigDecimal("10.00");
		final WalletActivity w = start(WalletActivity.class);
		// The 9.00 minimum is what is owed beyond the balance: 14.00 + 5.00 − 10.00 = 9.00.
		waitFor(() -> "10.00".equals(text(w, R.id.tv_balance)) && "请输入至少9.00元".equals(hint(w, R.id.et_other_money)));

		// Focusing the 100 field is what selects that amount for the top-up.
		w.findViewById(R.id.et_100).requestFocus();
		click(w, R.id.btn_recharge);
		assertEquals("充值已取消", toastAfter(() -> click(ShadowDialog.getLatestDialog(), R.id.tv_alipay)));
		JSONObject recharge = u.recharges.get(0);
		assertEquals("100.00", recharge.getString("money"));
		assertEquals(1, recharge.getIntValue("chargeWay"));
		assertEquals("pending", recharge.getString("state"));
		// With no Alipay answer the top-up is cancelled. It is still recorded as an own recharge
		// (chargeWay 1) of 100.00, left pending, and the balance is unchanged.
		assertEquals(new BigDecimal("10.00"), u.balance);
	}

	@Test
	public void recordsOfOwnTopUpsArePagedAndDeletedFromEditModeAndThoseForOthersListed() {
		final State.User u = loggedIn("13700001202");
		// Ten copies of the first recharge are added, giving 12 own recharges along with the one
		// made for another plate.
		for (int i = 0; i < 10; i++) {
			JSONObject r = u.recharges.get(0).clone();
			r.put("rechargeId", "w" + i);
			u.recharges.add(r);
		}
		WalletActivity w = start(WalletActivity.class);
		click(w, R.id.tv_replace_pay);
		final RechargeRecordActivity own = next(w, RechargeRecordActivity.class);
		waitFor(() -> rows(own) == 10);
		loadMore((ListView) own.findViewById(R.id.xlv_recharge_record));
		// The first page holds 10 rows, and loading more brings in the other 2.
		waitFor(() -> rows(own) == 12);

		click(own, R.id.actionbar_right_button);
		assertEquals(View.VISIBLE, own.findViewById(R.id.ll_bottom_view).getVisibility());
		View first = row((ListView) own.findViewById(R.id.xlv_recharge_record), 0);
		first.performClick();
		// Tapping a row in edit mode toggles its selection, and the delete label counts the rows
		// selected.
		assertEquals("删除(1)", text(own, R.id.tv_delete_all_text));
		first = row((ListView) own.findViewById(R.id.xlv_recharge_record), 0);
		assertTrue(((CheckBox) first.findViewById(R.id.cb_recharge_record_select)).isChecked());
		first.performClick();
		assertEquals("删除", text(own, R.id.tv_delete_all_text));
		click(own, R.id.tv_select_all_text);
		assertEquals("删除(12)", text(own, R.id.tv_delete_all_text));
		click(own, R.id.tv_delete_all_text);
		click(ShadowDialog.getLatestDialog(), R.id.sure_text);
		waitFor(() -> own.findViewById(R.id.ll_no_message).getVisibility() == View.VISIBLE);
		assertEquals("您还没有充值记录!", text(own, R.id.tv_no_message1));
		// Deleting all 12 own recharges leaves only the one made for another plate.
		assertEquals(1, u.recharges.size());

		click(w, R.id.rl_replace_pay_item);
		ReplacePayActivity p = next(w, ReplacePayActivity.class);
		click(p, R.id.actionbar_right_button);
		final RechargeRecordActivity others = next(p, RechargeRecordActivity.class);
		waitFor(() -> rows(others) == 1);
		// The list of recharges for others shows the amount and the plate with a dot after the
		// province and letter.
		assertTrue(texts(others.getWindow().getDecorView()).contains("￥20.00 | 冀A·99999"));
	}

	@Test
	public void payingForSomeoneElseGoesFromPlateAndSmsCodeToAnUnpaidPayment() {
		final String owner = "13700001204";
		State.User payer = ownerAndPayer(owner, "13700001203");
		WalletActivity w = start(WalletActivity.class);
		click(w, R.id.rl_replace_pay_item);
		final ReplacePayActivity p = next(w, ReplacePayActivity.class);
		plate("京A12345");
		type(p, R.id.et_replace_pay_phonenum, owner);
		click(p, R.id.btn_replace_pay_getnember);
		waitFor(() -> State.lastPasscode(owner) != null);
		type(p, R.id.et_replace_pay_num, State.lastPasscode(owner));
		// the province changed last is the one sent
		click(p, R.id.tv_replace_car_num1);
		// After the province field is tapped, picking 冀 turns the plate typed as 京A12345 into
		// 冀A12345.
		plate("冀");
		click(p, R.id.pay_add_submit);

		ConfirmPaymentActivity c = next(p, ConfirmPaymentActivity.class);
		// The minimum is what the owner owes on 冀A12345.
		assertEquals("请输入至少14.00元", hint(c, R.id.et_needpay));
		type(c, R.id.et_needpay, "15");
		assertEquals("支付已取消", toastAfter(() -> click(c, R.id.btn_pay_go)));
		JSONObject recharge = payer.recharges.get(0);
		assertEquals("15.00", recharge.getString("money"));
		// A payment for someone else is recorded as chargeWay 2 with the plate, unlike an own
		// top-up, which is 1.
		assertEquals(2, recharge.getIntValue("chargeWay"));
		assertEquals("冀A12345", recharge.getString("plateNumber"));
		assertEquals("pending", recharge.getString("state"));
		// The owner's debt on the plate is still 14.00, since nothing was paid.
		assertEquals("14.00", State.user(owner).records.get(1).getString("lackMoney"));
	}

	@Test
	public void rechargeCentreShowsBalanceMinimumAndArrearsAndTopsUpUnpaid() {
		final State.User u = loggedIn("13700001205");
		u.balance = new BigDecimal("10.00");
		final RechargeCenterActivity rc = start(RechargeCenterActivity.class);
		// The centre shows the balance with a ￥ sign, the same 9.00 minimum, and the arrears
		// marker, because the user still owes 19.00.
		waitFor(() -> "￥10.00".equals(text(rc, R.id.tv_balance)) && "请输入至少9.00元".equals(hint(rc, R.id.et_recharge_amount))
				&& rc.findViewById(R.id.tv_is_arrears).getVisibility() == View.VISIBLE);

		click(rc, R.id.tv_200);
		// Tapping the Alipay row pays the selected 200 at once, with no separate pay button.
		assertEquals("取消支付", toastAfter(() -> click(rc, R.id.rl_alipay_payment)));
		assertEquals("200.00", u.recharges.get(0).getString("money"));
		assertEquals("pending", u.recharges.get(0).getString("state"));
	}

	@Test
	public void quickPaymentShowsTheContractPageTheServerNames() throws Exception {
		loggedIn("13700001206");
		// getActivityInfo throws if QuickPaymentActivity is not declared, so a missing declaration
		// fails here rather than at the menu tap.
		RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), QuickPaymentActivity.class), 0);
		QuickPaymentActivity q = fromMenu(R.id.rl_quick_payment, QuickPaymentActivity.class);
		final WebView page = (WebView) q.findViewById(R.id.wv_quick_payment);
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The contract page's address comes from the server's API address by replacing /api/v1/
		// with /files/page/contract.html.
		assertEquals(SERVER.hostUrl().replace("/api/v1/", "/files/page/contract.html"), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aLoneDecimalPointOrAnAmountBelowWhatIsOwedIsRefusedBeforeAnyOrder() {
		final State.User u = ownerAndPayer("13700001208", "13700001207");
		u.balance = new BigDecimal("10.00");
		ConfirmPaymentActivity c = start(confirm("13700001208"), ConfirmPaymentActivity.class);
		type(c, R.id.et_needpay, ".");
		// A lone decimal point is refused with a toast before any order is made.
		assertEquals("请输入正确的金额", toastAfter(() -> click(c, R.id.btn_pay_go)));
		type(c, R.id.et_needpay, "13.99");
		click(c, R.id.btn_pay_go);
		// 13.99 is below the 14.00 owed, so a dialog names the minimum instead.
		dialog(R.id.dialog_message, "请输入至少14.00元");

		final RechargeCenterActivity rc = start(RechargeCenterActivity.class);
		waitFor(() -> "请输入至少9.00元".equals(hint(rc, R.id.et_recharge_amount)));
		type(rc, R.id.et_recharge_amount, "8");
		click(rc, R.id.rl_weixin_payment);
		// 8 is below the recharge centre's 9.00 minimum, so paying by WeChat stops at the same
		// kind of dialog.
		dialog(R.id.dialog_message, "请输入至少9.00元");

		WalletActivity w = start(WalletActivity.class);
		w.findViewById(R.id.et_other_money).requestFocus();
		type(w, R.id.et_other_money, ".");
		assertEquals("请输入正确的金额", toastAfter(() -> click(w, R.id.btn_recharge)));
	}

	@Test
	public void aWrongSmsCodeStopsThePaymentForSomeoneElse() {
		final String owner = "13700001210";
		ownerAndPayer(owner, "13700001209");
		ReplacePayActivity p = start(ReplacePayActivity.class);
		plate("冀A12345");
		type(p, R.id.et_replace_pay_phonenum, owner);
		click(p, R.id.btn_replace_pay_getnember);
		waitFor(() -> State.lastPasscode(owner) != null);
		// The code typed is always different from the one the server sent.
		String wrong = State.lastPasscode(owner).equals("000000") ? "111111" : "000000";
		type(p, R.id.et_replace_pay_num, wrong);
		assertEquals("验证码无效", toastAfter(() -> click(p, R.id.pay_add_submit)));
		// The refused code leaves the screen where it is, and nothing is started.
		assertNull(shadowOf(p).getNextStartedActivity());
	}

	@Test
	public void anUnpaidAnswerNeverCountsAsPaid() {
		loggedIn("13700001211");
		final WalletActivity w = start(WalletActivity.class);
		waitFor(() -> "50.00".equals(text(w, R.id.tv_balance)));
		w.findViewById(R.id.et_50).requestFocus();
		click(w, R.id.btn_recharge);
		// Choosing WeChat in the recharge dialog ends with the not-installed toast.
		assertEquals("您还没有安装微信", toastAfter(() -> click(ShadowDialog.getLatestDialog(), R.id.tv_wxpay)));

		// Alipay saying 9000 without a valid signature: no success page.
		PayTask.setResultForTest("resultStatus={9000};memo={};result={partner=\"2088000000000000\"&success=\"true\"&sign_type=\"RSA\"&sign=\"x\"}");
		click(w, R.id.btn_recharge);
		toastAfter(() -> click(ShadowDialog.getLatestDialog(), R.id.tv_alipay));
		// Without a valid signature, the 9000 answer starts no success screen.
		assertNull(shadowOf(w).getNextStartedActivity());
	}
}
