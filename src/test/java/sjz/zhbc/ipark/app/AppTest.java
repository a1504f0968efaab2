package sjz.zhbc.ipark.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import ipark.server.ParkServer;
import ipark.server.State;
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
