package sjz.zhbc.ipark.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import ipark.server.ParkServer;
import ipark.server.State;
import sjz.zhbc.ipark.app.ui.manager.UpdateManager;
import sjz.zhbc.ipark.logic.LoginLogic;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * Base of the screen tests: the local server (stubs/server) runs in this JVM, the app's hosts point at it,
 * and the helpers drive the real screens, idling the main looper while requests run on the app's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final ParkServer SERVER;

	static {
		SERVER = ParkServer.start(0);
		System.setProperty("ipark.host.url", SERVER.hostUrl());
		System.setProperty("ipark.host.url.pps", SERVER.ppsUrl());
	}

	/**
	 * As in a new process: the request singletons (which keep the Context, so the preferences and token, of the test
	 * that made them), the observers of former tests' screens and the update manager are gone.
	 */
	@Before
	public void newProcess() throws Exception {
		File dir = new File(LoginLogic.class.getResource("LoginLogic.class").toURI()).getParentFile();
		for (String name : dir.list()) {
			if (name.endsWith(".class")) {
				dropSingleton(Class.forName("sjz.zhbc.ipark.logic." + name.replace(".class", ""), false,
						LoginLogic.class.getClassLoader()));
			}
		}
		dropSingleton(ObserverManager.class);
		dropSingleton(UpdateManager.class);
	}

	private static void dropSingleton(Class<?> c) throws IllegalAccessException {
		for (Field f : c.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > deadline) {
					fail("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Stores a user logged in on the server, as the login screens do. */
	protected static State.User loggedIn(String phone) {
		State.User u = State.signedIn(phone, "abc123");
		AppShare share = AppShare.getInstance(RuntimeEnvironment.getApplication());
		share.putStringValue("userId", u.userId);
		share.putStringValue("phoneNumber", u.phone);
		share.putStringValue("token", u.token);
		share.putStringValue("password", u.password);
		return u;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
	}

	protected static <T extends Activity> T start(Intent intent, Class<T> cls) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one started last, asserting its class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + cls.getSimpleName() + " to be started, was " + intent);
		}
		return start(intent, cls);
	}

	/** The texts of the visible text views of a screen. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
