/*
 * Robolectric tests start the app as its launcher does and follow each screen it opens; show
 * prints every screen with its visible texts. follow waits for the intent that a screen starts,
 * then starts the activity class the intent names. The tests cover a first run through the guide
 * to the login tabs, a splash left during its countdown, and a later run that shows the server's
 * splash image before login.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sjz.zhbc.ipark.app.ui.activity.GuideActivity;
import sjz.zhbc.ipark.app.ui.activity.LoginActivity;
import sjz.zhbc.ipark.app.ui.activity.SplashActivity;
import sjz.zhbc.ipark.app.ui.manager.ZwyPreferenceManager;
import sjz.zhbc.ipark.app.ui.util.AppConfigUtil;

/**
 * The start: the app as its launcher starts it (App, then SplashActivity) with the server up; each screen that
 * opens is printed with its visible texts. Run alone with: mvn -q test -Dtest=StartTest
 */
public class StartTest extends AppTest {

	/** Waits until the screen starts another, prints and starts that one. */
	static Activity follow(Activity from) throws Exception {
		Intent intent = started(from, null);
		// The class comes from the intent's component name; asSubclass throws if that class is not
		// an Activity.
		return show(start(intent, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class)));
	}

	static <T extends Activity> T show(T activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
		return activity;
	}

	@Test
	public void firstRunGoesThroughTheGuideToBothLoginTabs() throws Exception {
		Activity guide = follow(show(start(SplashActivity.class)));
		assertTrue(guide instanceof GuideActivity);
		click(guide, R.id.btn_guide_start);
		Activity login = follow(guide);
		assertTrue(login instanceof LoginActivity);
		assertEquals(View.VISIBLE, login.findViewById(R.id.tv_quick_login).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.tv_pass_login).getVisibility());
	}

	@Test
	public void splashLeftDuringItsCountdownOpensNothingLater() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		// The splash goes through pause and resume before back is pressed, then is torn down
		// completely.
		controller(splash).pause().resume();
		splash.onBackPressed();
		controller(splash).pause().stop().destroy();
		// The main looper is idled for about 4.5 seconds in 50 ms steps, so any start the
		// countdown scheduled would have been posted by then.
		for (long end = System.currentTimeMillis() + 4500; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
		}
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	@Test
	public void laterRunShowsTheServerSplashImageAndMovesOn() throws Exception {
		// These flags mark a run that is not the first, with a matching stored version code and
		// the guide already seen, so the splash goes past the guide.
		share().putBooleanValue("isFristLoadStat", true);
		share().putIntValue("versionCode", AppConfigUtil.getVersionCode(RuntimeEnvironment.getApplication()));
		ZwyPreferenceManager.setGuideFlag(true);
		final SplashActivity splash = show(start(SplashActivity.class));
		// The skip button only appears after the splash image has loaded.
		waitFor(() -> splash.findViewById(R.id.ll_skip).getVisibility() == View.VISIBLE);
		assertNotNull(((android.widget.ImageView) splash.findViewById(R.id.iv_splash)).getDrawable());
		show(splash);
		assertTrue(follow(splash) instanceof LoginActivity);
	}
}
