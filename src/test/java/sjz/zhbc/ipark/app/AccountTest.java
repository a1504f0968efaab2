/*
 * Drives the login, registration, password reset and logout screens against the local server. Each
 * test checks both the screens that open and the values left in the app's preferences. Every test
 * uses a distinct phone number, so accounts and codes the server keeps from other tests never
 * match. Generated codes and tokens are read back from State so they can be typed or compared.
 * Failures are checked as the dialogs and toasts the app shows, matched by exact text.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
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

/** The account jobs: log in by SMS code or password, register, reset a forgotten password, forced re-login, log out. */
public class AccountTest extends AppTest {

	/**
	 * Switches to the password tab and returns only once that tab's phone field exists, so callers
	 * can type into it at once.
	 */
	private static LoginActivity passwordTab() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_pass_login);
		waitFor(() -> login.findViewById(R.id.et_pass_phone_num) != null);
		return login;
	}

	/**
	 * Fills in and submits the password tab; the caller waits for the outcome, either a dialog or
	 * a started screen.
	 */
	private static void passwordLogin(LoginActivity login, String phone, String password) {
		type(login, R.id.et_pass_phone_num, phone);
		type(login, R.id.et_pass_code, password);
		click(login, R.id.btn_pass_login_submit);
	}

	@Test
	public void quickLoginWithTheSmsCodeOpensHome() {
		String phone = "13900060001";
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_quick_phone_num, phone);
		click(login, R.id.tv_quick_get_num);
		// The code request runs off the main thread, so the test idles until the server has
		// recorded a code for this phone and then types that code.
		waitFor(() -> State.lastPasscode(phone) != null);
		type(login, R.id.et_quick_code, State.lastPasscode(phone));
		click(login, R.id.btn_quick_login_submit);
		started(login, HomeActivity.class);
		// A successful quick login finishes the login screen and leaves the server's userId and
		// token for this phone in the preferences.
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
		// The account is registered with abc123, so abc999 is refused and produces the
		// wrong-password dialog.
		passwordLogin(login, phone, "abc999");
		click(dialog(R.id.dialog_title_one, "您的密码错误,请找回密码"), R.id.sure_text_one);
		started(login, ForgetPassActivity1.class);

		// An unregistered number offers registration instead. Each started() call consumes the
		// pending start, so this check sees only the new one.
		passwordLogin(login, "13900060099", "abc123");
		click(dialog(R.id.dialog_title, "您的手机号还没有注册"), R.id.sure_text);
		started(login, RegisterActivity1.class);

		passwordLogin(login, phone, "abc123");
		started(login, HomeActivity.class);
		// Only the correct pair reaches home and stores the token the server issued.
		assertEquals(State.user(phone).token, share().getString("token", ""));
	}

	@Test
	public void registerInTwoStepsOpensHome() {
		String phone = "13900060003";
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.actionbar_right_button);
		RegisterActivity1 step1 = next(login, RegisterActivity1.class);

		click(step1, R.id.tv_register1_protocol);
		ServiceAgreementActivity agreement = next(step1, ServiceAgreementActivity.class);
		assertEquals("file:///android_asset/service.html",
				shadowOf((WebView) agreement.findViewById(R.id.wv_service_agreement)).getLastLoadedUrl());
		assertTrue(texts(agreement.getWindow().getDecorView()).contains("用户协议"));
		// back(null) closes the agreement screen and resumes step 1 without handing it a result.
		back(null);

		type(step1, R.id.et_register1_phone, phone);
		click(step1, R.id.btn_register1_submit);
		// Submitting a fresh phone starts step 2 with the number in the registerPhoneNum extra,
		// and also has the server send a code.
		Intent toStep2 = started(step1, RegisterActivity2.class);
		assertEquals(phone, toStep2.getStringExtra("registerPhoneNum"));
		assertNotNull("the code is sent for the second step", State.lastPasscode(phone));
		RegisterActivity2 step2 = start(toStep2, RegisterActivity2.class);
		type(step2, R.id.et_register2_code, State.lastPasscode(phone));
		type(step2, R.id.et_register2_password, "Abc123");
		click(step2, R.id.btn_register2_submit);
		started(step2, HomeActivity.class);
		idle();
		// After the main looper idles, step 1 has started no other screen since step 2.
		assertNull("step 1 stays behind", shadowOf(step1).getNextStartedActivity());
		State.User u = State.user(phone);
		assertEquals(u.token, share().getString("token", ""));
	}

	@Test
	public void forgottenPasswordIsReplacedAndLoginReturnsOnItsPasswordTab() {
		String phone = "13900060004";
		State.signedIn(phone, "old123");
		ForgetPassActivity1 step1 = start(ForgetPassActivity1.class);
		type(step1, R.id.et_forget_pass_phone, phone);
		click(step1, R.id.btn_forget_pass1_submit);
		ForgetPassActivity step2 = next(step1, ForgetPassActivity.class);
		type(step2, R.id.et_forget_pass_code, State.lastPasscode(phone));
		type(step2, R.id.et_forget_pass_password, "new456");
		click(step2, R.id.btn_forget_pass2_submit);
		// A successful reset starts the login screen and finishes the reset screen.
		Intent toLogin = started(step2, LoginActivity.class);
		assertTrue(step2.isFinishing());

		LoginActivity login = start(toLogin, LoginActivity.class);
		// The intent from the reset opens login with its password view visible. The old password
		// is then refused and the new one accepted.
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
		// The imagePath value lets the test check that the forced logout clears more than the
		// credentials.
		share().putStringValue("imagePath", "/sdcard/head.jpg");
		State.signedIn(phone, "abc123"); // a login elsewhere: the stored token is no longer the user's
		HomeActivity home = start(HomeActivity.class);
		// Opening home sends the stale token, and the dialog that the 910 reply brings up logs out
		// through its confirm button.
		click(dialog(R.id.confirm, null), R.id.confirm);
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
		// Extra profile keys are stored so the check below can see them removed along with the
		// credentials.
		for (String key : new String[] {"imagePath", "sex", "age"}) {
			share().putStringValue(key, "x");
		}
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.btn_logout);
		click(dialog(R.id.sure_text, null), R.id.sure_text);
		started(setting, LoginActivity.class);
		assertTrue(setting.isFinishing());
		for (String key : new String[] {"userId", "token", "password", "imagePath", "sex", "age"}) {
			// The key doubles as the assertion message, naming whichever value was left behind.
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
		// Picks a code certain to differ from the real one: 111111 only when the real code happens
		// to be 000000.
		String wrong = State.lastPasscode(phone).equals("000000") ? "111111" : "000000";
		type(login, R.id.et_quick_code, wrong);
		assertEquals("验证码输入不正确或已失效", toastAfter(() -> click(login, R.id.btn_quick_login_submit)));
		assertFalse(login.isFinishing());
		// The refused code leaves login open, creates no server user and stores no token.
		assertNull(State.user(phone));
		assertEquals("", share().getString("token", ""));
	}

	@Test
	public void phoneChecksAnswerRegisteredUnknownAndLocked() {
		State.signedIn("13900060008", "abc123");
		RegisterActivity1 register = start(RegisterActivity1.class);
		type(register, R.id.et_register1_phone, "13900060008");
		click(register, R.id.btn_register1_submit);
		// A registered number gets a dialog whose confirm button closes the registration screen.
		click(dialog(R.id.dialog_title, "您的手机号已注册"), R.id.sure_text);
		assertTrue(register.isFinishing());

		ForgetPassActivity1 forget = start(ForgetPassActivity1.class);
		type(forget, R.id.et_forget_pass_phone, "13900060098");
		click(forget, R.id.btn_forget_pass1_submit);
		dialog(R.id.dialog_title, "您的手机号还没有注册");

		// Five codes an hour: the sixth check of the same phone finds it locked.
		type(forget, R.id.et_forget_pass_phone, "13900060008");
		// Each of the five checks starts the second reset step; started() clears the pending
		// start, so every round waits for its own.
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
		// 12345678901 fails the mobile-number rule on its second digit; with no code typed, submit
		// stays disabled.
		assertFalse("no code typed", login.findViewById(R.id.btn_quick_login_submit).isEnabled());
		click(login, R.id.tv_quick_get_num);
		// Asking for a code with that number only shows a toast, and the server records no code
		// for it.
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		assertNull(State.lastPasscode("12345678901"));

		RegisterActivity1 register = start(RegisterActivity1.class);
		assertFalse("no phone typed", register.findViewById(R.id.btn_register1_submit).isEnabled());
		// Opening step 2 directly with a phone extra still keeps submit disabled while only the
		// password is filled in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity2.class);
		RegisterActivity2 step2 = start(intent.putExtra("registerPhoneNum", "13900060010"), RegisterActivity2.class);
		type(step2, R.id.et_register2_password, "abc123");
		assertFalse("no code typed", step2.findViewById(R.id.btn_register2_submit).isEnabled());
	}
}
