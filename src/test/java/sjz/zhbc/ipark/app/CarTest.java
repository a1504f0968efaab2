/*
 * Drives the garage, bind, bind-error and complaint screens and checks both the widgets and the
 * user's cars, records and appeals held in State. Each test logs a fresh user in and seeds cars or
 * records straight into that user's State entry. It then starts a screen and acts on it with
 * clicks, typed plates and raw touch events. Server replies come back asynchronously, so every
 * check that depends on them sits behind a waitFor condition. The private helpers at the end find
 * the car list and its rows by view id, and unbindRefusal runs the confirm-then-refusal dialog
 * pair that one test uses twice.
 */
package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.BindCarActivity;
import sjz.zhbc.ipark.app.ui.activity.BindCarErrorActivity;
import sjz.zhbc.ipark.app.ui.activity.ComplaintActivity;
import sjz.zhbc.ipark.app.ui.activity.ComplaintResultActivity;
import sjz.zhbc.ipark.app.ui.activity.PersonGarageActivity;

/** The car jobs: the garage, binding a car on the plate keyboards, the bind error page and the plate complaint. */
public class CarTest extends AppTest {

	// ---- garage ----

	@Test
	public void garageListsTheCarsTogglesAutoPayOfTheTappedOneAndCallsTheHotline() {
		State.User u = loggedIn("13900001002");
		car(u, "冀C41001");
		car(u, "冀C41002");
		PersonGarageActivity garage = garage(2);
		assertEquals("冀C41001", rowText(garage, 0));
		assertEquals("冀C41002", rowText(garage, 1));
		// The icon is identified by the drawable resource the shadow says it was created from,
		// because a Drawable carries no id of its own.
		final ImageView icon = (ImageView) row(garage, 1).findViewById(R.id.iv_car_is_select);
		assertEquals(R.drawable.buzidong, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		// The toggle is answered by the server, so the test polls the stored car instead of the
		// view. Car 0 still at 0 shows that only the tapped row changed, and the icon swaps to
		// zidong only after that reply.
		waitFor(() -> u.cars.get(1).getIntValue("autoPay") == 1);
		assertEquals(0, u.cars.get(0).getIntValue("autoPay"));
		assertEquals(R.drawable.zidong, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The help icon raises a one-button dialog whose title carries the hotline. Confirming it
		// must start an ACTION_CALL whose tel: URI uses the same number.
		click(garage, R.id.iv_person_garage_help);
		Dialog dialog = dialog(R.id.dialog_title_one, "呼叫：400-555-0100");
		click(dialog, R.id.sure_text_one);
		Intent call = started(garage, null);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-555-0100", call.getData().toString());
	}

	@Test
	public void swipingARowOpenUnbindsTheCar() {
		State.User u = loggedIn("13900001003");
		car(u, "冀C42001");
		final PersonGarageActivity garage = garage(1);
		ListView list = list(garage);
		View row = row(garage, 0);
		long t = SystemClock.uptimeMillis();
		// A hand-built swipe inside the first row: down at x 250, a move to 150 and up at 150, all
		// at y 30. That is a 100 px leftward drag over 100 ms. Afterwards the row must be scrolled
		// by exactly the delete view's width, which shows it opened fully to reveal that view.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 30, 0));
		View delete = row.findViewById(R.id.tv_car_item_delete);
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		// Delete asks for confirmation first. Once the server has removed the only car, the
		// empty-garage panel ll_bind_null becomes visible in place of the list.
		click(ShadowDialog.getLatestDialog(), R.id.sure_text_one);
		waitFor(() -> garage.findViewById(R.id.ll_bind_null).getVisibility() == View.VISIBLE);
		assertTrue(u.cars.isEmpty());
	}

	/** The server refuses to unbind a car that owes money or is still in a park; each refusal has its dialog. */
	@Test
	public void owedOrParkedCarIsNotUnbound() {
		State.User u = loggedIn("13900001004");
		car(u, "冀A6B789"); // 新用户的记录里欠 5 元
		car(u, "冀C43002");
		// A record with an empty exitTime and no arrears marks the second car as still inside a
		// park. The two refusals therefore differ in cause: debt for row 0, presence in a park for
		// row 1.
		JSONObject parked = new JSONObject();
		parked.put("plateNumber", "冀C43002");
		parked.put("exitTime", "");
		parked.put("lackMoney", "0.00");
		u.records.add(parked);
		PersonGarageActivity garage = garage(2);
		assertEquals("您当前的车辆为欠费状态", unbindRefusal(garage, 0));
		assertEquals("您当前的车辆为在场状态", unbindRefusal(garage, 1));
		// Both cars are still stored, so neither refusal removed anything on the server.
		assertEquals(2, u.cars.size());
	}

	// ---- bind a car ----

	@Test
	public void typedPlateIsBoundAndTheGarageRefreshes() {
		State.User u = loggedIn("13900001010");
		final PersonGarageActivity garage = garage(0);
		// The garage starts empty, so row 0 can only be the newly bound plate.
		click(garage, R.id.btn_add_car);
		final BindCarActivity bind = next(garage, BindCarActivity.class);
		plate("冀D1B234");
		click(bind, R.id.add_submit);
		// The bind screen finishes itself once the server accepts the plate. After returning to
		// the garage, it must reload its own list for row 0 to show the plate.
		waitFor(bind::isFinishing);
		back(null);
		assertEquals("冀D1B234", rowText(garage, 0));
		assertEquals("冀D1B234", u.cars.get(0).getString("plateNumber"));
	}

	/** The province keys rebuild the plate as the other keys do, so a province changed last is the one submitted. */
	@Test
	public void provinceChangedLastIsSubmitted() {
		State.User u = loggedIn("13900001011");
		BindCarActivity bind = start(BindCarActivity.class);
		plate("冀D22345");
		// Tapping the first plate cell reopens the province keyboard and only the province is
		// typed. The submitted plate must keep the other six characters and take the new province.
		click(bind, R.id.tv_car_num1);
		plate("京");
		click(bind, R.id.add_submit);
		waitFor(() -> u.cars.size() == 1);
		assertEquals("京D22345", u.cars.get(0).getString("plateNumber"));
	}

	@Test
	public void emptyOrWronglyFormedPlateIsNotSent() {
		State.User u = loggedIn("13900001012");
		BindCarActivity bind = start(BindCarActivity.class);
		// Submit is enabled even while nothing is typed, so validation happens on tap and reports
		// through toasts.
		assertTrue(bind.findViewById(R.id.add_submit).isEnabled());
		click(bind, R.id.add_submit);
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		// This plate has a digit where the other tests' plates have a letter, so it fails the
		// format check. The empty car list shows that neither attempt reached the server.
		plate("冀123456");
		click(bind, R.id.add_submit);
		assertEquals("请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
		assertTrue(u.cars.isEmpty());
	}

	@Test
	public void plateAlreadyAddedGivesTheDialog() {
		State.User u = loggedIn("13900001013");
		car(u, "冀D33345");
		final BindCarActivity bind = start(BindCarActivity.class);
		plate("冀D33345");
		click(bind, R.id.add_submit);
		// A duplicate plate for the same user gets a dialog instead of a second car. After the
		// dialog is dismissed, the screen stays open with submit enabled so the plate can be
		// edited and sent again.
		click(dialog(R.id.tv_dialog_title, "该车辆已添加"), R.id.dialog_sure_text);
		assertTrue(bind.findViewById(R.id.add_submit).isEnabled());
		assertFalse(bind.isFinishing());
		assertEquals(1, u.cars.size());
	}

	/** A plate another user holds is refused; the error page leads to a new try or to the complaint for that plate. */
	@Test
	public void plateHeldByAnotherUserOpensTheErrorPage() {
		// The first user holds the plate. Logging a second user in switches the session, so the
		// bind is attempted by someone else.
		car(loggedIn("13900001014"), "冀D44345");
		State.User u = loggedIn("13900001015");
		final BindCarActivity bind = start(BindCarActivity.class);
		plate("冀D44345");
		click(bind, R.id.add_submit);
		// The same error intent starts two separate error screens, so each exit button is tested
		// on a fresh instance.
		Intent error = started(bind, BindCarErrorActivity.class);
		assertTrue(u.cars.isEmpty());
		BindCarErrorActivity again = start(error, BindCarErrorActivity.class);
		click(again, R.id.tv_add_car_again);
		next(again, BindCarActivity.class);
		BindCarErrorActivity complain = start(error, BindCarErrorActivity.class);
		click(complain, R.id.tv_add_car_complaint);
		// The complaint screen receives the refused plate through the plate_number extra.
		assertEquals("冀D44345", next(complain, ComplaintActivity.class).getIntent().getStringExtra("plate_number"));
	}

	// ---- complaint ----

	@Test
	public void complaintUploadsBothPhotosWithThePlate() throws Exception {
		State.User u = loggedIn("13900001020");
		final ComplaintActivity complaint = start(new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class)
				.putExtra("plate_number", "冀D55345"), ComplaintActivity.class);
		// A real PNG is written to external storage and registered through gallery(). The Uri it
		// returns is later handed back as the album pick for the ID card.
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/id.png");
		picture.getParentFile().mkdirs();
		// A blank 40x30 RGB image is enough, because the final checks only need non-empty uploaded
		// bytes.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		Uri idCard = gallery(picture);
		// 行驶证：拍照，相机把照片写到 EXTRA_OUTPUT（系统已把 file:// 换成媒体库的 content Uri）
		click(complaint, R.id.fl_phone_jiashi);
		click(popup(), R.id.photograph);
		Intent camera = started(complaint, null);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the camera: it writes a PNG to the file behind the EXTRA_OUTPUT Uri, then
		// returns RESULT_OK with that same Uri.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", Media.file(output));
		shadowOf(complaint).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(output));
		// 行驶证再选一张，身份证仍空：不能提交
		click(complaint, R.id.fl_phone_jiashi);
		click(popup(), R.id.albums);
		shadowOf(complaint).receiveResult(started(complaint, null), Activity.RESULT_OK, new Intent().setData(output));
		assertFalse(complaint.findViewById(R.id.btn_complaint_submit).isEnabled());
		// 身份证：相册，选中的是媒体库里的一张图
		click(complaint, R.id.fl_phone_shenfen);
		click(popup(), R.id.albums);
		shadowOf(complaint).receiveResult(started(complaint, null), Activity.RESULT_OK, new Intent().setData(idCard));
		assertNotNull(((ImageView) complaint.findViewById(R.id.iv_photo_jiashi)).getDrawable());
		assertNotNull(((ImageView) complaint.findViewById(R.id.iv_photo_shenfen)).getDrawable());
		// Submit becomes enabled only once both image views hold drawables.
		assertTrue(complaint.findViewById(R.id.btn_complaint_submit).isEnabled());
		click(complaint, R.id.btn_complaint_submit);
		ComplaintResultActivity result = next(complaint, ComplaintResultActivity.class);
		// The newest appeal is the last in the list. It must carry the user's phone, the plate
		// from the intent extra, and two keys into State files whose stored bytes are non-empty,
		// showing that both photos were uploaded.
		JSONObject appeal = State.current().appeals.get(State.current().appeals.size() - 1);
		assertEquals(u.phone, appeal.getString("phoneNumber"));
		assertEquals("冀D55345", appeal.getString("plateNumber"));
		assertTrue(State.current().files.get(appeal.getString("cardImg")).length > 0);
		assertTrue(State.current().files.get(appeal.getString("driverImg")).length > 0);
		// The result screen's button leads back to the garage.
		click(result, R.id.btn_complaint_result);
		next(result, PersonGarageActivity.class);
	}

	// ---- helpers ----

	/** The garage of the logged-in user, once its list shows that many cars. */
	private static PersonGarageActivity garage(final int cars) {
		final PersonGarageActivity garage = start(PersonGarageActivity.class);
		// With zero cars there are no rows to count, so the visible empty panel is what signals
		// that the screen is ready.
		waitFor(() -> cars == 0 ? garage.findViewById(R.id.ll_bind_null).getVisibility() == View.VISIBLE
				: rows(list(garage)) == cars);
		return garage;
	}

	private static ListView list(Activity garage) {
		return (ListView) garage.findViewById(R.id.lv_bind_car_list);
	}

	private static View row(Activity garage, int i) {
		return row(list(garage), i);
	}

	private static String rowText(Activity garage, int i) {
		return text(row(garage, i), R.id.tv_bind_car_num);
	}

	/** Taps 解绑 on a row, confirms, and returns the title of the refusal dialog. */
	private static String unbindRefusal(Activity garage, int i) {
		row(garage, i).findViewById(R.id.tv_car_item_delete).performClick();
		final Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm, R.id.sure_text_one);
		// The refusal follows a server call, so the test waits for a dialog newer than the
		// confirmation. The title-view check makes sure the latest dialog is one whose title can
		// be read.
		waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
		Dialog refusal = ShadowDialog.getLatestDialog();
		// text() looks views up under a View, so the dialog's decor view is passed.
		String title = text(refusal.getWindow().getDecorView(), R.id.tv_dialog_title);
		click(refusal, R.id.dialog_sure_text);
		return title;
	}
}
