/*
 * Tests the message centre list and the push receiver under Robolectric against State users whose
 * message lists the server pages through. Tests change shared server data inside
 * synchronized(State.current()), because the server reads the same objects from its own thread.
 * Pushes are sent as broadcasts carrying the JPush extra, and the looper is idled so the receiver
 * runs. Custom messages are observed by registering Events on the default EventBus. The h2000dp
 * qualifier gives every test a screen 2000dp tall.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import ipark.server.State;
import sjz.zhbc.ipark.app.info.MessageInfo;
import sjz.zhbc.ipark.app.ui.activity.HomeActivity;
import sjz.zhbc.ipark.app.ui.activity.LoadH5Activity;
import sjz.zhbc.ipark.app.ui.activity.MapActivity;
import sjz.zhbc.ipark.app.ui.activity.MessageCenterActivity;

/**
 * The message centre (the user's paged messages marked read, the data file's three activities first, edit mode to
 * select and delete) and push messages as the JPush broadcasts reach PushReceiver. A new user has three messages:
 * system (newest), parking, point.
 */
@Config(qualifiers = "h2000dp")
public class MessageTest extends AppTest {

	/**
	 * Message types in the order EventBus delivered them.
	 */
	private final List<Integer> posted = new ArrayList<>();

	/** What the push messages post on EventBus (the app itself has no subscriber). */
	public class Events {
		/**
		 * EventBus finds this method by its onEvent name and MessageInfo parameter, and calls it
		 * on the posting thread.
		 */
		public void onEvent(MessageInfo info) {
			posted.add(info.type);
		}
	}

	/**
	 * The same instance is registered and unregistered, since EventBus tracks subscribers by
	 * object.
	 */
	private final Events events = new Events();

	@After
	public void unregister() {
		// Only aCustomMessageReachesThePointParkingOrSystemMessageItNames registers, so the other
		// tests skip the unregister.
		if (EventBus.getDefault().isRegistered(events)) {
			EventBus.getDefault().unregister(events);
		}
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xlv_my_message);
	}

	private static int rows(Activity a) {
		return rows(list(a));
	}

	private static View row(Activity a, int i) {
		return row(list(a), i);
	}

	/** A JPush broadcast as the push service would send it to the app. */
	private static void push(String action, String extra) {
		Intent intent = new Intent(action);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Runs the posted work so that the receiver's effects are visible when push returns.
		idle();
	}

	private static String pushed(String type) {
		// A minimal custom-message payload. Only action_type changes between calls.
		return "{\"action_type\":\"" + type + "\",\"name\":\"n\",\"message\":\"m\"}";
	}

	// ---- jobs ----

	@Test
	public void activitiesComeFirstThenTheMessagesPagedAllLoadedMarkedReadAndAnActivityOpensItsPage() {
		State.User u = loggedIn("13600001401");
		// Nine point messages join the user's three, for 12 in all.
		for (int i = 0; i < 9; i++) {
			u.messages.add(JSONObject.parseObject("{\"messageId\":\"m" + i + "\",\"type\":\"point\",\"content\":\"充值" + i + "\",\"status\":0}"));
		}
		final MessageCenterActivity c = start(MessageCenterActivity.class);
		// 13 rows are the three seeded activities plus the first page of ten messages.
		waitFor(() -> rows(c) == 13);
		assertEquals("新用户停车首单立减5元", text(row(c, 0), R.id.tv_huodong_name));
		// Row 3 is the first message, which is the newest: the system one.
		assertEquals("系统消息:", text(row(c, 3), R.id.tv_my_message_head));
		assertEquals("消费信息:", text(row(c, 4), R.id.tv_my_message_head));
		assertEquals("编辑", text(c, R.id.actionbar_right_button));
		// Two messages are still left on the server, so the footer offers more.
		assertTrue(footerShown(list(c)));

		loadMore(list(c));
		// 15 rows are 3 activities plus all 12 messages, and the footer is gone.
		waitFor(() -> rows(c) == 15);
		assertFalse(footerShown(list(c)));
		waitFor(() -> {
			// Status is read under the server's lock. Loading the pages marks every message read
			// (status 1).
			synchronized (State.current()) {
				return u.messages.stream().allMatch(m -> m.getIntValue("status") == 1);
			}
		});

		// an activity's entry opens its page
		row(c, 1).performClick();
		WebView page = (WebView) next(c, LoadH5Activity.class).findViewById(R.id.wv_load_h5);
		assertEquals(SERVER.hostUrl().replace("/api/v1/", "/files/activity/a02.html"), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void editModeSelectsAndDeletesMessages() {
		final State.User u = loggedIn("13600001403");
		final MessageCenterActivity c = start(MessageCenterActivity.class);
		// Six rows are the three activities plus the new user's three messages.
		waitFor(() -> rows(c) == 6);
		click(c, R.id.actionbar_right_button);
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_bottom_view).getVisibility());
		assertEquals(View.VISIBLE, row(c, 3).findViewById(R.id.cb_my_message_select).getVisibility());
		// Rows 3 and 5 are the system and point messages. The parking message at row 4 stays.
		row(c, 3).performClick();
		row(c, 5).performClick();
		assertEquals("删除(2)", text(c, R.id.tv_delete_all_text));
		click(c, R.id.tv_delete_all_text);
		// Confirms in the dialog that the delete button opened.
		click(ShadowDialog.getLatestDialog(), R.id.sure_text);
		// After the delete, four rows remain: the three activities and the parking message.
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && rows(c) == 4);
		assertEquals(1, u.messages.size());
		assertEquals("parking", u.messages.get(0).getString("type"));
		assertEquals("消费信息:", text(row(c, 3), R.id.tv_my_message_head));
	}

	@Test
	public void aPushWithAnExtraRefreshesTheHomeScreenWhoseUserHasAnAlias() {
		final State.User u = loggedIn("13600001404");
		HomeActivity home = start(HomeActivity.class);
		final TextView balance = (TextView) home.findViewById(R.id.tv_home_balance);
		// The home balance is first shown as 50 from the server.
		waitFor(() -> "50".equals(balance.getText().toString()));
		// The log under the tag jjpush shows that an alias was set for the logged-in user with
		// code 0.
		assertTrue(ShadowLog.getLogsForTag("jjpush").stream().anyMatch(l -> l.msg.endsWith("code==================0")));
		synchronized (State.current()) {
			// Changed under the server's lock, which the server thread also holds.
			u.balance = new BigDecimal("20.50");
		}
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"action_type\":\"user_point_message\"}");
		// The push makes home fetch the balance again, and 20.50 is displayed as 20.5.
		waitFor(() -> "20.5".equals(balance.getText().toString()));
	}

	@Test
	public void aCustomMessageReachesThePointParkingOrSystemMessageItNames() {
		EventBus.getDefault().register(events);
		for (String type : new String[] {"user_point_message", "user_park_message", "user_system_message", "user_unknown_message"}) {
			push(JPushInterface.ACTION_MESSAGE_RECEIVED, pushed(type));
		}
		// The unknown type posts nothing. The three known types post types 1, 2 and 3 in order.
		assertEquals(Arrays.asList(1, 2, 3), posted);
	}

	@Test
	public void anOpenedNotificationShowsTheMessageCentreWhenLoggedInElseTheMap() {
		Application app = RuntimeEnvironment.getApplication();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, pushed("user_system_message"));
		// With no user logged in, opening a notification starts the map.
		assertEquals(MapActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		loggedIn("13600001405");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, pushed("user_system_message"));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
		// The receiver starts the activity from a non-activity context, which Android only allows
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		final MessageCenterActivity c = start(intent, MessageCenterActivity.class);
		waitFor(() -> rows(c) == 6);
	}

	// ---- rules and error paths ----

	@Test
	public void noMessagesAndNoActivitiesShowTheEmptyState() {
		loggedIn("13600001406").messages.clear();
		JSONArray activities = State.current().seed.getJSONArray("activities");
		// A copy of the activities is kept so the finally block can put them back for the other
		// tests.
		JSONArray saved = (JSONArray) activities.clone();
		synchronized (State.current()) {
			activities.clear();
		}
		try {
			final MessageCenterActivity c = start(MessageCenterActivity.class);
			waitFor(() -> c.findViewById(R.id.rl_no_message).getVisibility() == View.VISIBLE);
			assertEquals("您还没有相关消息", text(c, R.id.tv_no_message1));
			// The edit button is hidden when there is nothing to edit.
			assertEquals(View.GONE, c.findViewById(R.id.actionbar_right_button).getVisibility());
			assertEquals(0, rows(c));
		} finally {
			synchronized (State.current()) {
				activities.addAll(saved);
			}
		}
	}

	@Test
	public void deletingNothingOrOnlyActivitiesLeavesTheMessages() {
		final State.User u = loggedIn("13600001407");
		final MessageCenterActivity c = start(MessageCenterActivity.class);
		waitFor(() -> rows(c) == 6);
		click(c, R.id.actionbar_right_button);
		// nothing selected: no confirm dialog
		Dialog wait = ShadowDialog.getLatestDialog();
		click(c, R.id.tv_delete_all_text);
		assertSame(wait, ShadowDialog.getLatestDialog());

		// only an activity selected: nothing is sent, the list reloads without that activity
		row(c, 0).performClick();
		click(c, R.id.tv_delete_all_text);
		click(ShadowDialog.getLatestDialog(), R.id.sure_text);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The list reloads without the selected activity: 2 activities and 3 messages.
		waitFor(() -> !wait.isShowing() && rows(c) == 5);
		// Deleting only an activity sends nothing, so the server still holds all three messages.
		assertEquals(3, u.messages.size());
	}
}
