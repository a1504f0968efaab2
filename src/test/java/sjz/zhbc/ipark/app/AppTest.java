/*
 * Gives every screen test a fresh app state, a shared in-JVM server and helpers that act as a user
 * would. The static block starts the server and points the app's host properties at it. Before
 * each test, singletons held in static fields are nulled; after it, every opened screen is closed.
 * SCREENS and BACKGROUND track the stack of screens, so that start, back and closeScreens keep the
 * lifecycle in order. Waiting helpers poll by idling the main looper, because the app answers
 * requests on other threads and delivers results through posted tasks.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import ipark.server.ParkServer;
import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.HomeActivity;
import sjz.zhbc.ipark.app.ui.manager.UpdateManager;
import sjz.zhbc.ipark.logic.LoginLogic;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * Base of the screen tests: the local server (stubs/server) runs in this JVM, the app's hosts point at it,
 * and the helpers drive the real screens, idling the main looper while requests run on the app's threads.
 * Screens open as on a phone: a new one covers the one before, which goes to the background (paused) until
 * {@link #back} returns to it; every screen a test opened is closed after it, so none observes the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final ParkServer SERVER;
	/** The screens of this test, the top last, and those of them in the background. */
	private static final List<ActivityController<?>> SCREENS = new ArrayList<>();
	/**
	 * Holds the screens in SCREENS that start has paused. Membership ensures no screen is paused
	 * or resumed twice.
	 */
	private static final Set<Activity> BACKGROUND = new HashSet<>();

	static {
		SERVER = ParkServer.start(0);
		// The properties are set before any test runs, so the app's host lookups see the local
		// server's addresses.
		System.setProperty("ipark.host.url", SERVER.hostUrl());
		System.setProperty("ipark.host.url.pps", SERVER.ppsUrl());
	}

	/**
	 * As in a new process: the request singletons (which keep the Context, so the preferences and token, of the test
	 * that made them), the observers of former tests' screens and the update manager are gone.
	 */
	@Before
	public void newProcess() throws Exception {
		// Finds the directory that holds the compiled logic classes. This needs them as plain
		// files on the class path, because a location inside a jar cannot become a File.
		File dir = new File(LoginLogic.class.getResource("LoginLogic.class").toURI()).getParentFile();
		for (String name : dir.list()) {
			// Only class files in this one directory are taken; subdirectories such as util lack
			// the .class suffix and are skipped. AppShare is therefore not reset here, but
			// getInstance rebuilds it when the Application differs.
			if (name.endsWith(".class")) {
				// The false argument loads each class without running its static initializers, so
				// nothing is created only to be cleared.
				dropSingleton(Class.forName("sjz.zhbc.ipark.logic." + name.replace(".class", ""), false,
						LoginLogic.class.getClassLoader()));
			}
		}
		dropSingleton(ObserverManager.class);
		dropSingleton(UpdateManager.class);
	}

	/** Closes the test's screens, the top first, and takes the device's position away. */
	@After
	public void closeScreens() {
		while (!SCREENS.isEmpty()) {
			// Removing from the end closes screens in the reverse of the order they opened, the
			// top first.
			SCREENS.remove(SCREENS.size() - 1).close();
		}
		BACKGROUND.clear();
		System.clearProperty("amap.location.lat");
		System.clearProperty("amap.location.lng");
	}

	private static void dropSingleton(Class<?> c) throws IllegalAccessException {
		for (Field f : c.getDeclaredFields()) {
			// Only static, non-final fields whose declared type is the class itself are cleared,
			// such as ObserverManager.instance; final statics and fields of other types keep their
			// values.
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
				// Idling first runs results already posted from app threads, so a condition that
				// already holds returns without sleeping.
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > deadline) {
					// fail throws an AssertionError, which is an Error, so the catch below does
					// not wrap it; only exceptions thrown by the condition are wrapped.
					fail("timed out waiting");
				}
				// The short sleep gives the app's request threads and the server real time to
				// progress, because idling alone does not advance them.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs what the main looper has due now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper's clock run on, so delayed posts fire. */
	protected static void idleFor(long millis) {
		// Unlike idle, this moves the looper's clock forward, so tasks posted with a delay of up
		// to millis also run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The app's stored settings. */
	protected static AppShare share() {
		// Passes this test's Application, so getInstance rebuilds the instance whenever the
		// Application is new for the test.
		return AppShare.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Stores a user logged in on the server, as the login screens do. */
	protected static State.User loggedIn(String phone) {
		// The server signs the user in with abc123, and the same four keys the login screens write
		// are stored here, so a test can start past login.
		State.User u = State.signedIn(phone, "abc123");
		AppShare share = share();
		share.putStringValue("userId", u.userId);
		share.putStringValue("phoneNumber", u.phone);
		share.putStringValue("token", u.token);
		share.putStringValue("password", u.password);
		return u;
	}

	/** Binds a car with this plate to the user on the server; returns it. */
	protected static JSONObject car(State.User u, String plate) {
		JSONObject c = new JSONObject(true);
		// carId joins the phone and the plate's hash code, so a given plate on a given user always
		// gets the same id.
		c.put("carId", u.phone + "-" + plate.hashCode());
		c.put("plateNumber", plate);
		c.put("isBingding", 0);
		c.put("isBind", 1);
		c.put("d", 0);
		c.put("autoPay", 0);
		// The add holds State.current()'s monitor, so it is ordered with any other code that
		// synchronizes on that object.
		synchronized (State.current()) {
			u.cars.add(c);
		}
		return c;
	}

	/** The position the location stand-in gives (none after the test). */
	protected static void at(String lat, String lng) {
		System.setProperty("amap.location.lat", lat);
		System.setProperty("amap.location.lng", lng);
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
	}

	/** Opens a screen on top of the test's others, which goes to the background. */
	protected static <T extends Activity> T start(Intent intent, Class<T> cls) {
		// The current top goes to the background first. BACKGROUND.add returns false when it is
		// already paused, so pause is never called twice.
		if (!SCREENS.isEmpty()) {
			ActivityController<?> top = SCREENS.get(SCREENS.size() - 1);
			if (BACKGROUND.add(top.get())) {
				top.pause();
			}
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		SCREENS.add(c);
		// setup drives the new screen through create, start and resume until it is visible, then
		// returns the activity.
		return c.setup().get();
	}

	/** The controller of a screen the test opened, to drive its lifecycle. */
	protected static ActivityController<?> controller(Activity a) {
		for (ActivityController<?> c : SCREENS) {
			if (c.get() == a) {
				return c;
			}
		}
		throw new AssertionError(a + " was not opened by the test");
	}

	/**
	 * Back from the top screen to the one below: the top is closed, the one below gets the top's result for the
	 * request it started the top with (unless that is null) and comes to the foreground.
	 */
	protected static void back(Intent asked) {
		// At least two screens must be open, or getting the screen below throws.
		ActivityController<?> top = SCREENS.remove(SCREENS.size() - 1);
		if (!BACKGROUND.remove(top.get())) {
			top.pause();
		}
		ActivityController<?> below = SCREENS.get(SCREENS.size() - 1);
		if (asked != null) {
			// The result code and data that the top set are delivered to the screen below as the
			// result of the asked request.
			shadowOf(below.get()).receiveResult(asked, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
		}
		if (BACKGROUND.remove(below.get())) {
			below.resume();
		}
		top.close();
	}

	/** Waits until the screen starts another and returns the intent, asserting the class it opens (unless null). */
	protected static Intent started(Activity from, Class<?> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// Takes the oldest pending start, then clears the rest, so the next call waits for a start
		// made after this one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		shadowOf(from).clearNextStartedActivities();
		if (cls != null) {
			assertEquals(cls.getName(), intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
		}
		return intent;
	}

	/** Opens the screen that the given one starts, asserting its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		return start(started(from, cls), cls);
	}

	/** Opens the screen that this row of the home screen's side menu starts, asserting its class. */
	protected static <T extends Activity> T fromMenu(int row, Class<T> cls) {
		HomeActivity home = start(HomeActivity.class);
		click(home, row);
		return next(home, cls);
	}

	/** Types into the text field with this id. */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view with this id, then the frame after it (ButterKnife's listeners take one click a frame). */
	protected static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	protected static void click(Dialog d, int id) {
		click(d.getWindow().getDecorView(), id);
	}

	protected static void click(View v, int id) {
		// performClick calls the listener directly without touch events, and the idle then runs
		// anything the click posted.
		v.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of the toast that the action shows. */
	protected static String toastAfter(Runnable action) {
		// Resetting first means a toast shown before the action is not returned; waitFor returns
		// as soon as any new toast appears.
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the dialog shown last to have a view with this id (and this text, unless null) and returns it. */
	protected static Dialog dialog(int id, String text) {
		waitFor(() -> {
			// Each poll looks only at the newest dialog, so an earlier dialog with the same view
			// id stops counting once another is shown. When a text is given, the view is cast to
			// TextView, so the id must then name a text view.
			Dialog d = ShadowDialog.getLatestDialog();
			View v = d == null ? null : d.findViewById(id);
			return v != null && (text == null || text.equals(((TextView) v).getText().toString()));
		});
		return ShadowDialog.getLatestDialog();
	}

	/** The visible texts of the dialog shown last. */
	protected static String dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? "" : texts(d.getWindow().getDecorView());
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Types a plate on the plate keyboard that is showing (province, then letters and digits). */
	protected static void plate(String plate) {
		idle();
		for (char ch : plate.toCharArray()) {
			// Each character is matched by exact label against the Buttons in the popup's content,
			// and the first match in depth-first order wins.
			Button key = key(popup(), String.valueOf(ch));
			assertNotNull("no key " + ch, key);
			key.performClick();
			idle();
		}
	}

	private static Button key(View v, String label) {
		if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = key(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** The view of an adapter position once the list has laid it out. */
	protected static View row(AbsListView list, int position) {
		// Header rows come before the data rows among the list's children, so the child index adds
		// them.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		waitFor(() -> rows(list) > position && !list.isLayoutRequested() && list.getChildCount() > headers + position);
		// For example, with one header, position 2 and first visible position 0, child 3 is
		// returned.
		return list.getChildAt(headers + position - list.getFirstVisiblePosition());
	}

	/** The data rows of a list (an XListView's adapter also counts its refresh header and load-more footer); -1 before it has an adapter. */
	protected static int rows(AbsListView list) {
		if (list.getAdapter() == null) {
			return -1;
		}
		// For example, an adapter count of 12 with one header and one footer gives 10 data rows;
		// other list types return the adapter count unchanged.
		return list instanceof ListView ? list.getAdapter().getCount() - ((ListView) list).getHeaderViewsCount()
				- ((ListView) list).getFooterViewsCount() : list.getAdapter().getCount();
	}

	/** Whether an XListView shows its load-more footer. */
	protected static boolean footerShown(ListView list) {
		return ((ViewGroup) footer(list)).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/** Taps an XListView's load-more footer and lets the time pass after which it asks for the next page. */
	protected static void loadMore(ListView list) {
		footer(list).performClick();
		idleFor(1000);
	}

	private static View footer(ListView list) {
		// The footer sits at the adapter's last position, and getView there returns the footer
		// view itself.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The content Uri of a picture on the phone, as the gallery hands it back; the phone's media store is up after it. */
	protected static Uri gallery(File picture) {
		// Media is registered under the media store authority before scanning, so resolver calls
		// for the returned Uri reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		return Media.scan(picture);
	}

	/** The phone's media store: scanning a file gives it a content Uri, which resolves back to that file. */
	public static class Media extends ContentProvider {
		/**
		 * A file's list index is its media id, so the first file scanned gets id 0 and its Uri
		 * ends in /0.
		 */
		static final List<File> files = new ArrayList<>();

		static Uri scan(File file) {
			files.add(file);
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
		}

		/** The file a media Uri stands for. */
		static File file(Uri uri) {
			return files.get((int) ContentUris.parseId(uri));
		}

		/** The system's scan of a file:// camera output (Intent.prepareToLeaveProcess) comes here. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// arg is taken as the file path, and the returned bundle holds that file's new content
			// Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Any projection is answered with one DATA column holding the file's path, which is
			// how a picked picture's path resolves.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {file(uri).getPath()});
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The texts of the visible text views of a screen. */
	public static String texts(View view) {
		// An invisible or gone view hides its whole subtree, so nothing beneath it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Non-empty texts are joined depth-first, each followed by " | "; for example, two
			// views reading A and B give "A | B | ".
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
