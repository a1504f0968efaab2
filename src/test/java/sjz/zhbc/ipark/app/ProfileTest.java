/*
 * Drives the profile and settings screens against the local server and checks what State keeps.
 * Profile edits are made through wheel pickers, and the avatar comes from a gallery result and a
 * crop, with the upload ending up in State.files. The tests also cover sharing, about, feedback,
 * the invoice entry and the update check, for which CommonUpdateService is bound by hand. A screen
 * opened by another is reached by taking the started intent and starting it. back(intent) then
 * returns to the caller so it can refresh.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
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
import sjz.zhbc.ipark.app.ui.service.CommonUpdateService;
import sjz.zhbc.ipark.app.ui.wheelview.widget.WheelView;

/** Profile and settings: edit profile, avatar, share, about, feedback, invoice, update check. */
public class ProfileTest extends AppTest {

	@Test
	public void sexAndAgeAreSavedAndShownInThePersonCentre() {
		State.User u = loggedIn("13600008001");
		PersonCenterActivity center = start(PersonCenterActivity.class);
		// The person centre loads the profile first. This user starts as 80后.
		waitFor(() -> "80后".equals(text(center, R.id.tv_age)));
		click(center, R.id.iv_change);
		Intent toInfo = started(center, PersonInfoActivity.class);
		PersonInfoActivity info = start(toInfo, PersonInfoActivity.class);
		pick(info, R.id.rl_sex, 1);
		pick(info, R.id.rl_age, 2);
		click(info, R.id.tv_save);
		waitFor(info::isFinishing);
		assertEquals(Integer.valueOf(1), u.sex);
		assertEquals("70后", u.age);
		back(toInfo);
		// Returning to the person centre makes it reload and show the new age.
		waitFor(() -> "70后".equals(text(center, R.id.tv_age)));
	}

	/** Picking another sex and then the first one again saves the first one (the later pick counts). */
	@Test
	public void theLastPickIsWhatIsSaved() {
		State.User u = loggedIn("13600008003");
		UserVo vo = new UserVo();
		vo.sex = 0;
		vo.age = "80后";
		// Passing a UserVo as the userVo extra opens the edit screen without going through the
		// person centre.
		PersonInfoActivity info = start(new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class)
				.putExtra("userVo", vo), PersonInfoActivity.class);
		pick(info, R.id.rl_sex, 1);
		pick(info, R.id.rl_age, 2);
		pick(info, R.id.rl_sex, 0);
		click(info, R.id.tv_save);
		waitFor(info::isFinishing);
		assertEquals(Integer.valueOf(0), u.sex);
		assertEquals("70后", u.age);
	}

	@Test
	public void newAvatarFromTheGalleryIsCroppedUploadedAndShownInThePersonCentre() throws Exception {
		State.User u = loggedIn("13600008002");
		PersonCenterActivity center = start(PersonCenterActivity.class);
		// Waits until the person centre has stored the profile in preferences before opening the
		// edit screen.
		waitFor(() -> share().getString("age", "").length() > 0);
		click(center, R.id.iv_change);
		Intent toInfo = started(center, PersonInfoActivity.class);
		PersonInfoActivity info = start(toInfo, PersonInfoActivity.class);
		click(info, R.id.rl_icon);
		click(popup(), R.id.albums);
		// A null class accepts whatever activity was started. Here it is the gallery pick intent.
		Intent pick = started(info, null);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery hands back a media-store Uri of a picture on the phone.
		File picture = new File(info.getFilesDir(), "photo.png");
		// A real 320×240 PNG written with ImageIO gives the crop screen an image it can decode.
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Delivers the gallery's answer as a result to the pick request, with the picture's
		// media-store Uri as data.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery(picture)));
		Intent toClip = started(info, ClipActivity.class);
		ClipActivity clip = start(toClip, ClipActivity.class);
		// Confirming the crop finishes ClipActivity. back(toClip) then returns its result to the
		// edit screen.
		click(clip, R.id.rl_bottom);
		waitFor(clip::isFinishing);
		back(toClip);
		// Save is only enabled once a new avatar is waiting.
		assertTrue(info.findViewById(R.id.tv_save).isEnabled());
		click(info, R.id.tv_save);
		waitFor(info::isFinishing);
		assertNotNull(u.photo);
		// The server keeps the upload under the path of the photo URL it stored, and the file is
		// not empty.
		assertTrue(State.current().files.get(android.net.Uri.parse(u.photo).getPath()).length > 0);
		back(toInfo);
		// The person centre stores the new photo URL in preferences under imagePath.
		waitFor(() -> u.photo.equals(share().getString("imagePath", "")));
	}

	@Test
	public void settingsShareOffersTheSystemChooser() {
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_share);
		ShareActivity share = next(setting, ShareActivity.class);
		click(share, R.id.btn_share);
		Intent chooser = started(share, null);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent, whose text includes the app name.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.app_name)));
	}

	@Test
	public void aboutShowsTheVersionAndCallsTheHotline() {
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_about_us);
		AboutUsActivity about = next(setting, AboutUsActivity.class);
		assertEquals("版本:  1.0", text(about, R.id.tv_version));
		click(about, R.id.tv_phone);
		// Confirms the call dialog. Only after that is the ACTION_CALL intent started.
		click(ShadowDialog.getLatestDialog(), R.id.sure_text_one);
		Intent call = started(about, null);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void feedbackIsKeptByTheServer() {
		loggedIn("13600008004");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_feedback);
		FeedBackActivity feedback = next(setting, FeedBackActivity.class);
		type(feedback, R.id.et_feedback_content, "希望增加夜间停车优惠");
		click(feedback, R.id.btn_feedback_submit);
		// A success dialog shows first, and then the screen finishes.
		waitFor(() -> dialogTexts().contains(feedback.getString(R.string.submit_success)));
		waitFor(feedback::isFinishing);
		List<com.alibaba.fastjson.JSONObject> kept = State.current().suggestions;
		assertEquals("希望增加夜间停车优惠", kept.get(kept.size() - 1).getString("description"));
	}

	@Test
	public void feedbackRefusesEmptyAndEmojiText() {
		FeedBackActivity feedback = start(FeedBackActivity.class);
		// Text made only of spaces counts as empty.
		type(feedback, R.id.et_feedback_content, "   ");
		click(feedback, R.id.btn_feedback_submit);
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		// The escaped surrogate pair is refused with the emoji message.
		type(feedback, R.id.et_feedback_content, "很好用\uD83D\uDE00");
		click(feedback, R.id.btn_feedback_submit);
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
		// The server reports version 2, which is newer than the app's 1.0 shown on the about
		// screen.
		State.setAppVersion("2");
		SettingActivity setting = checkForUpdate();
		// Confirms the update dialog, which starts the download.
		click(dialog(R.id.sure_text, null), R.id.sure_text);
		Intent install = started(setting, null);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded package file, which is larger than 48 KiB.
		assertTrue(new File(install.getData().getPath()).length() > 48 * 1024);
	}

	@Test
	public void updateCheckSaysLatestWhenTheServerHasNoNewerVersion() {
		State.setAppVersion("1");
		try {
			SettingActivity setting = checkForUpdate();
			waitFor(() -> dialogTexts().contains("当前已是最新版本"));
			assertTrue(shadowOf(setting).peekNextStartedActivity() == null);
		} finally {
			// Set back to 2 even when an assertion fails, so the other update test sees a newer
			// version.
			State.setAppVersion("2");
		}
	}

	/** Settings with the update service up (as the system would bind it), then "检查更新" tapped. */
	private static SettingActivity checkForUpdate() {
		// Robolectric creates the service. The application shadow then returns its binder to any
		// bindService for that component, so settings connects to this instance.
		CommonUpdateService service = Robolectric.setupService(CommonUpdateService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), CommonUpdateService.class), service.onBind(null));
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_detection_update);
		return setting;
	}

	/** Opens the picker of a row, turns its wheel to the given line and confirms. */
	private static void pick(Activity activity, int row, int line) {
		click(activity, row);
		View popup = popup();
		((WheelView<?>) popup.findViewById(R.id.wv_view)).setSelection(line);
		click(popup, R.id.tv_Ok);
	}
}
