package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.imageio.ImageIO;

import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.AboutUsActivity;
import sjz.zhbc.ipark.app.ui.activity.ClipActivity;
import sjz.zhbc.ipark.app.ui.activity.FeedBackActivity;
import sjz.zhbc.ipark.app.ui.activity.GetInvoiceActivity;
import sjz.zhbc.ipark.app.ui.activity.PersonCenterActivity;
import sjz.zhbc.ipark.app.ui.activity.PersonInfoActivity;
import sjz.zhbc.ipark.app.ui.activity.SettingActivity;
import sjz.zhbc.ipark.app.ui.activity.ShareActivity;
import sjz.zhbc.ipark.app.ui.activity.vo.UserVo;
import sjz.zhbc.ipark.app.ui.manager.UpdateManager;
import sjz.zhbc.ipark.app.ui.service.CommonUpdateService;
import sjz.zhbc.ipark.app.ui.wheelview.widget.WheelView;
import sjz.zhbc.ipark.logic.FeedBackLogic;
import sjz.zhbc.ipark.logic.GetBindCarListLogic;
import sjz.zhbc.ipark.logic.GetPersonInfoLogic;
import sjz.zhbc.ipark.logic.GetUserBalanceLogic;
import sjz.zhbc.ipark.logic.PersonInfoLogic;
import sjz.zhbc.ipark.logic.UpPersonInfoLogic;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/** Profile and settings: edit profile, avatar, share, about, feedback, invoice, update check. */
public class ProfileTest extends AppTest {

	@Test
	public void sexAndAgeAreSavedAndShownInThePersonCentre() {
		State.User u = loggedIn("13600008001");
		PersonCenterActivity center = start(PersonCenterActivity.class);
		TextView age = (TextView) center.findViewById(R.id.tv_age);
		waitFor(() -> "80后".equals(age.getText().toString()));
		Intent toInfo = click(center, R.id.iv_change);
		PersonInfoActivity info = next(center, PersonInfoActivity.class);
		pick(info, R.id.rl_sex, 1);
		pick(info, R.id.rl_age, 2);
		info.findViewById(R.id.tv_save).performClick();
		waitFor(info::isFinishing);
		assertEquals(Integer.valueOf(1), u.sex);
		assertEquals("70后", u.age);
		shadowOf(center).receiveResult(toInfo, Activity.RESULT_OK, null);
		waitFor(() -> "70后".equals(age.getText().toString()));
	}

	/** Picking another sex and then the first one again saves the first one (the later pick counts). */
	@Test
	public void theLastPickIsWhatIsSaved() {
		State.User u = loggedIn("13600008003");
		UserVo vo = new UserVo();
		vo.sex = 0;
		vo.age = "80后";
		PersonInfoActivity info = start(new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class)
				.putExtra("userVo", vo), PersonInfoActivity.class);
		pick(info, R.id.rl_sex, 1);
		pick(info, R.id.rl_age, 2);
		pick(info, R.id.rl_sex, 0);
		info.findViewById(R.id.tv_save).performClick();
		waitFor(info::isFinishing);
		assertEquals(Integer.valueOf(0), u.sex);
		assertEquals("70后", u.age);
	}

	@Test
	public void newAvatarFromTheGalleryIsCroppedUploadedAndShownInThePersonCentre() throws Exception {
		State.User u = loggedIn("13600008002");
		PersonCenterActivity center = start(PersonCenterActivity.class);
		waitFor(() -> AppShare.getInstance(center).getString("age", "").length() > 0);
		Intent toInfo = click(center, R.id.iv_change);
		PersonInfoActivity info = next(center, PersonInfoActivity.class);
		info.findViewById(R.id.rl_icon).performClick();
		Intent pick = click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums), info);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery hands back a media-store Uri of a picture on the phone.
		File picture = new File(info.getFilesDir(), "photo.png");
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", picture);
		mediaStoreHolds(picture);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent toClip = shadowOf(info).peekNextStartedActivity();
		ClipActivity clip = next(info, ClipActivity.class);
		clip.findViewById(R.id.rl_bottom).performClick();
		waitFor(clip::isFinishing);
		shadowOf(info).receiveResult(toClip, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		assertTrue(info.findViewById(R.id.tv_save).isEnabled());
		info.findViewById(R.id.tv_save).performClick();
		waitFor(info::isFinishing);
		assertNotNull(u.photo);
		assertTrue(State.current().files.get(Uri.parse(u.photo).getPath()).length > 0);
		shadowOf(center).receiveResult(toInfo, Activity.RESULT_OK, null);
		waitFor(() -> u.photo.equals(AppShare.getInstance(center).getString("imagePath", "")));
	}

	@Test
	public void settingsShareOffersTheSystemChooser() {
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_share);
		ShareActivity share = next(setting, ShareActivity.class);
		Intent chooser = click(share, R.id.btn_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.app_name)));
	}

	@Test
	public void aboutShowsTheVersionAndCallsTheHotline() {
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_about_us);
		AboutUsActivity about = next(setting, AboutUsActivity.class);
		assertEquals("版本:  1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.tv_phone).performClick();
		Intent call = click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_text_one), about);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void feedbackIsKeptByTheServer() {
		loggedIn("13600008004");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_feedback);
		FeedBackActivity feedback = next(setting, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜间停车优惠");
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(feedback.getString(R.string.submit_success)));
		waitFor(feedback::isFinishing);
		List<com.alibaba.fastjson.JSONObject> kept = State.current().suggestions;
		assertEquals("希望增加夜间停车优惠", kept.get(kept.size() - 1).getString("description"));
	}

	@Test
	public void feedbackRefusesEmptyAndEmojiText() {
		FeedBackActivity feedback = start(FeedBackActivity.class);
		EditText text = (EditText) feedback.findViewById(R.id.et_feedback_content);
		text.setText("   ");
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		text.setText("很好用\uD83D\uDE00");
		feedback.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("不能提交表情符号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invoiceEntryOpensFromThePersonCentre() {
		loggedIn("13600008006");
		PersonCenterActivity center = start(PersonCenterActivity.class);
		click(center, R.id.rl_invoce);
		GetInvoiceActivity invoice = next(center, GetInvoiceActivity.class);
		assertTrue(texts(invoice.getWindow().getDecorView()).contains(invoice.getString(R.string.get_invoice_desc)));
	}

	@Test
	public void updateCheckOffersTheNewerVersionAndDownloadsIt() {
		State.setAppVersion("2");
		SettingActivity setting = checkForUpdate();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure_text) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 48 * 1024);
	}

	@Test
	public void updateCheckSaysLatestWhenTheServerHasNoNewerVersion() {
		State.setAppVersion("1");
		try {
			SettingActivity setting = checkForUpdate();
			waitFor(() -> ShadowDialog.getLatestDialog() != null
					&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前已是最新版本"));
			assertTrue(shadowOf(setting).peekNextStartedActivity() == null);
		} finally {
			State.setAppVersion("2");
		}
	}

	/** Settings with the update service up (as the system would bind it), then "检查更新" tapped. */
	private static SettingActivity checkForUpdate() {
		CommonUpdateService service = Robolectric.setupService(CommonUpdateService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), CommonUpdateService.class), service.onBind(null));
		SettingActivity setting = start(SettingActivity.class);
		setting.findViewById(R.id.rl_detection_update).performClick();
		return setting;
	}

	/** Clicks a view of the screen and returns the intent it started (not taken off the list). */
	private static Intent click(Activity activity, int id) {
		return click(activity.findViewById(id), activity);
	}

	private static Intent click(View view, Activity activity) {
		view.performClick();
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/** Opens the picker of a row, turns its wheel to the given line and confirms. */
	private static void pick(Activity activity, int row, int line) {
		activity.findViewById(row).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView<?>) popup.findViewById(R.id.wv_view)).setSelection(line);
		popup.findViewById(R.id.tv_Ok).performClick();
	}

	/** The phone's media store, answering the picture's file path for any image Uri. */
	private static void mediaStoreHolds(final File picture) {
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override public boolean onCreate() { return true; }
			@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				cursor.addRow(new Object[] {picture.getPath()});
				return cursor;
			}
			@Override public String getType(Uri uri) { return "image/png"; }
			@Override public Uri insert(Uri uri, ContentValues values) { return null; }
			@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
			@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}
}
