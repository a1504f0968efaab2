package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.ForgetPassActivity;
import sjz.zhbc.ipark.app.ui.activity.ForgetPassActivity1;
import sjz.zhbc.ipark.app.ui.activity.HomeActivity;
import sjz.zhbc.ipark.app.ui.activity.LoginActivity;
import sjz.zhbc.ipark.app.ui.activity.RegisterActivity1;
import sjz.zhbc.ipark.app.ui.activity.RegisterActivity2;
import sjz.zhbc.ipark.app.ui.activity.ServiceAgreementActivity;
import sjz.zhbc.ipark.app.ui.activity.SettingActivity;
import sjz.zhbc.ipark.logic.LoginLogic;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/** The account jobs: log in by SMS code or password, register, reset a forgotten password, forced re-login, log out. */
public class AccountTest extends AppTest {

	private static AppShare share() {
		return AppShare.getInstance(RuntimeEnvironment.getApplication());
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until the screen starts another and asserts its class. */
	private static Intent started(final Activity from, Class<?> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for the latest dialog to show a view with this id (and this text, unless null) and returns the dialog. */
	private static Dialog dialog(final int id, final String text) {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			View v = d == null || !d.isShowing() ? null : d.findViewById(id);
			return v != null && (text == null || text.equals(((TextView) v).getText().toString()));
		});
		return ShadowDialog.getLatestDialog();
	}

	private static void toast(final String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static LoginActivity passwordTab() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_pass_login);
		waitFor(() -> login.findViewById(R.id.et_pass_phone_num) != null);
		return login;
	}

	private static void passwordLogin(LoginActivity login, String phone, String password) {
		type(login, R.id.et_pass_phone_num, phone);
		type(login, R.id.et_pass_code, password);
		click(login, R.id.btn_pass_login_submit);
	}

	/** The screen as a controller, so a test can pause it when the next one covers it, as the system does. */
	private static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> cls) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	@Test
	public void quickLoginWithTheSmsCodeOpensHome() {
		String phone = "13900060001";
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_quick_phone_num, phone);
		click(login, R.id.tv_quick_get_num);
		waitFor(() -> State.lastPasscode(phone) != null);
		type(login, R.id.et_quick_code, State.lastPasscode(phone));
		click(login, R.id.btn_quick_login_submit);
		started(login, HomeActivity.class);
		assertTrue(login.isFinishing());
		State.User u = State.user(phone);
		assertEquals(u.userId, share().getString("userId", ""));
		assertEquals(phone, share().getString("phoneNumber", ""));
		assertEquals(u.token, share().getString("token", ""));
	}

	@Test
	public void passwordLoginOffersRecoveryOrRegistrationThenOpensHome() {
		String phone = "13900060002";
		State.signedIn(phone, "abc123");
		LoginActivity login = passwordTab();
		passwordLogin(login, phone, "abc999");
		dialog(R.id.dialog_title_one, "您的密码错误,请找回密码").findViewById(R.id.sure_text_one).performClick();
		started(login, ForgetPassActivity1.class);

		passwordLogin(login, "13900060099", "abc123");
		dialog(R.id.dialog_title, "您的手机号还没有注册").findViewById(R.id.sure_text).performClick();
		started(login, RegisterActivity1.class);

		passwordLogin(login, phone, "abc123");
		started(login, HomeActivity.class);
		assertEquals(State.user(phone).token, share().getString("token", ""));
	}

	@Test
	public void registerInTwoStepsOpensHome() {
		String phone = "13900060003";
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.actionbar_right_button);
		ActivityController<RegisterActivity1> c1 = open(started(login, RegisterActivity1.class), RegisterActivity1.class);
		RegisterActivity1 step1 = c1.get();

		click(step1, R.id.tv_register1_protocol);
		ServiceAgreementActivity agreement = next(step1, ServiceAgreementActivity.class);
		assertEquals("file:///android_asset/service.html",
				shadowOf((WebView) agreement.findViewById(R.id.wv_service_agreement)).getLastLoadedUrl());
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("用户协议"));

		type(step1, R.id.et_register1_phone, phone);
		click(step1, R.id.btn_register1_submit);
		Intent toStep2 = started(step1, RegisterActivity2.class);
		assertEquals(phone, toStep2.getStringExtra("registerPhoneNum"));
		assertNotNull("the code is sent for the second step", State.lastPasscode(phone));
		c1.pause().stop();
		RegisterActivity2 step2 = start(toStep2, RegisterActivity2.class);
		type(step2, R.id.et_register2_code, State.lastPasscode(phone));
		type(step2, R.id.et_register2_password, "Abc123");
		click(step2, R.id.btn_register2_submit);
		started(step2, HomeActivity.class);
		waitFor(() -> true);
		assertNull("step 1 stays behind", shadowOf(step1).getNextStartedActivity());
		State.User u = State.user(phone);
		assertEquals(u.token, share().getString("token", ""));
	}

	@Test
	public void forgottenPasswordIsReplacedAndLoginReturnsOnItsPasswordTab() {
		String phone = "13900060004";
		State.signedIn(phone, "old123");
		ActivityController<ForgetPassActivity1> c1 = open(new Intent(RuntimeEnvironment.getApplication(),
				ForgetPassActivity1.class), ForgetPassActivity1.class);
		type(c1.get(), R.id.et_forget_pass_phone, phone);
		click(c1.get(), R.id.btn_forget_pass1_submit);
		Intent toStep2 = started(c1.get(), ForgetPassActivity.class);
		c1.pause().stop();
		ForgetPassActivity step2 = start(toStep2, ForgetPassActivity.class);
		type(step2, R.id.et_forget_pass_code, State.lastPasscode(phone));
		type(step2, R.id.et_forget_pass_password, "new456");
		click(step2, R.id.btn_forget_pass2_submit);
		Intent back = started(step2, LoginActivity.class);
		assertTrue(step2.isFinishing());

		LoginActivity login = start(back, LoginActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.tv_pass_login_view).getVisibility());
		waitFor(() -> login.findViewById(R.id.et_pass_phone_num) != null);
		passwordLogin(login, phone, "old123");
		dialog(R.id.dialog_title_one, "您的密码错误,请找回密码");
		passwordLogin(login, phone, "new456");
		started(login, HomeActivity.class);
	}

	@Test
	public void replyWith910OpensTheReLoginDialogWhichLogsOut() {
		String phone = "13900060005";
		loggedIn(phone);
		share().putStringValue("imagePath", "/sdcard/head.jpg");
		State.signedIn(phone, "abc123"); // a login elsewhere: the stored token is no longer the user's
		HomeActivity home = start(HomeActivity.class);
		dialog(R.id.confirm, null).findViewById(R.id.confirm).performClick();
		Intent intent = started(home, LoginActivity.class);
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(home.isFinishing());
		assertEquals("", share().getString("userId", ""));
		assertEquals("", share().getString("token", ""));
		assertEquals("", share().getString("imagePath", ""));
	}

	@Test
	public void logoutFromSettingsClearsTheStoredUser() {
		loggedIn("13900060006");
		for (String key : new String[] {"imagePath", "sex", "age"}) {
			share().putStringValue(key, "x");
		}
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.btn_logout);
		dialog(R.id.sure_text, null).findViewById(R.id.sure_text).performClick();
		started(setting, LoginActivity.class);
		assertTrue(setting.isFinishing());
		for (String key : new String[] {"userId", "token", "password", "imagePath", "sex", "age"}) {
			assertEquals(key, "", share().getString(key, ""));
		}
	}

	@Test
	public void aWrongCodeIsRefusedAndLeavesNoAccount() {
		String phone = "13900060007";
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_quick_phone_num, phone);
		click(login, R.id.tv_quick_get_num);
		waitFor(() -> State.lastPasscode(phone) != null);
		String wrong = State.lastPasscode(phone).equals("000000") ? "111111" : "000000";
		type(login, R.id.et_quick_code, wrong);
		click(login, R.id.btn_quick_login_submit);
		toast("验证码输入不正确或已失效");
		assertFalse(login.isFinishing());
		assertNull(State.user(phone));
		assertEquals("", share().getString("token", ""));
	}

	@Test
	public void phoneChecksAnswerRegisteredUnknownAndLocked() {
		State.signedIn("13900060008", "abc123");
		RegisterActivity1 register = start(RegisterActivity1.class);
		type(register, R.id.et_register1_phone, "13900060008");
		click(register, R.id.btn_register1_submit);
		dialog(R.id.dialog_title, "您的手机号已注册").findViewById(R.id.sure_text).performClick();
		assertTrue(register.isFinishing());

		ForgetPassActivity1 forget = start(ForgetPassActivity1.class);
		type(forget, R.id.et_forget_pass_phone, "13900060098");
		click(forget, R.id.btn_forget_pass1_submit);
		dialog(R.id.dialog_title, "您的手机号还没有注册");

		// Five codes an hour: the sixth check of the same phone finds it locked.
		type(forget, R.id.et_forget_pass_phone, "13900060008");
		for (int i = 1; i <= 5; i++) {
			click(forget, R.id.btn_forget_pass1_submit);
			started(forget, ForgetPassActivity.class);
		}
		click(forget, R.id.btn_forget_pass1_submit);
		dialog(R.id.dialog_title, "由于您操作频繁，帐号已被锁定");
	}

	@Test
	public void fieldsAreCheckedBeforeAnythingIsSent() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_quick_phone_num, "12345678901");
		assertFalse("no code typed", login.findViewById(R.id.btn_quick_login_submit).isEnabled());
		click(login, R.id.tv_quick_get_num);
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		assertNull(State.lastPasscode("12345678901"));

		RegisterActivity1 register = start(RegisterActivity1.class);
		assertFalse("no phone typed", register.findViewById(R.id.btn_register1_submit).isEnabled());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity2.class);
		RegisterActivity2 step2 = start(intent.putExtra("registerPhoneNum", "13900060010"), RegisterActivity2.class);
		type(step2, R.id.et_register2_password, "abc123");
		assertFalse("no code typed", step2.findViewById(R.id.btn_register2_submit).isEnabled());
	}
}
