package sjz.zhbc.ipark.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import ipark.server.State;
import sjz.zhbc.ipark.app.ui.activity.BindCarActivity;
import sjz.zhbc.ipark.app.ui.activity.BindCarErrorActivity;
import sjz.zhbc.ipark.app.ui.activity.ComplaintActivity;
import sjz.zhbc.ipark.app.ui.activity.ComplaintResultActivity;
import sjz.zhbc.ipark.app.ui.activity.PersonGarageActivity;
import sjz.zhbc.ipark.logic.AddCarLogic;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/** The car jobs: the garage, binding a car on the plate keyboards, the bind error page and the plate complaint. */
public class CarTest extends AppTest {

	// ---- garage ----

	@Test
	public void garageListsOnlyTheUsersOwnCarsAndAddsACar() {
		State.User other = loggedIn("13900001000");
		other.cars.add(car("冀C40003"));
		State.User u = loggedIn("13900001001");
		u.cars.add(car("冀C40001"));
		u.cars.add(car("冀C40002"));
		PersonGarageActivity garage = garage(2);
		assertEquals("冀C40001", rowText(garage, 0));
		assertEquals("冀C40002", rowText(garage, 1));
		garage.findViewById(R.id.btn_add_car).performClick();
		next(garage, BindCarActivity.class);
	}

	@Test
	public void autoPayTogglesOnlyTheTappedCar() {
		State.User u = loggedIn("13900001002");
		u.cars.add(car("冀C41001"));
		u.cars.add(car("冀C41002"));
		PersonGarageActivity garage = garage(2);
		final ImageView icon = (ImageView) row(garage, 1).findViewById(R.id.iv_car_is_select);
		assertEquals(R.drawable.buzidong, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		waitFor(() -> u.cars.get(1).getIntValue("autoPay") == 1);
		assertEquals(0, u.cars.get(0).getIntValue("autoPay"));
		assertEquals(R.drawable.zidong, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void swipingARowOpenUnbindsTheCar() {
		State.User u = loggedIn("13900001003");
		u.cars.add(car("冀C42001"));
		final PersonGarageActivity garage = garage(1);
		ListView list = (ListView) garage.findViewById(R.id.lv_bind_car_list);
		View row = row(garage, 0);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 30, 0));
		View delete = row.findViewById(R.id.tv_car_item_delete);
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_text_one).performClick();
		waitFor(() -> garage.findViewById(R.id.ll_bind_null).getVisibility() == View.VISIBLE);
		assertTrue(u.cars.isEmpty());
	}

	/** The server refuses to unbind a car that owes money or is still in a park; each refusal has its dialog. */
	@Test
	public void owedOrParkedCarIsNotUnbound() {
		State.User u = loggedIn("13900001004");
		u.cars.add(car("冀A6B789")); // 新用户的记录里欠 5 元
		u.cars.add(car("冀C43002"));
		JSONObject parked = new JSONObject();
		parked.put("plateNumber", "冀C43002");
		parked.put("exitTime", "");
		parked.put("lackMoney", "0.00");
		u.records.add(parked);
		PersonGarageActivity garage = garage(2);
		assertEquals("您当前的车辆为欠费状态", unbindRefusal(garage, 0));
		assertEquals("您当前的车辆为在场状态", unbindRefusal(garage, 1));
		assertEquals(2, u.cars.size());
	}

	@Test
	public void hotlineDialogCallsTheHotline() {
		loggedIn("13900001005");
		PersonGarageActivity garage = garage(0);
		garage.findViewById(R.id.iv_person_garage_help).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("呼叫：400-555-0100", ((TextView) dialog.findViewById(R.id.dialog_title_one)).getText().toString());
		dialog.findViewById(R.id.sure_text_one).performClick();
		Intent call = shadowOf(garage).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-555-0100", call.getData().toString());
	}

	// ---- bind a car ----

	@Test
	public void typedPlateIsBoundAndTheGarageRefreshes() {
		State.User u = loggedIn("13900001010");
		final PersonGarageActivity garage = garage(0);
		garage.findViewById(R.id.btn_add_car).performClick();
		final BindCarActivity bind = next(garage, BindCarActivity.class);
		type("冀D1B234");
		bind.findViewById(R.id.add_submit).performClick();
		waitFor(() -> bind.isFinishing() && row(garage, 0) != null);
		assertEquals("冀D1B234", rowText(garage, 0));
		assertEquals("冀D1B234", u.cars.get(0).getString("plateNumber"));
	}

	/** The province keys rebuild the plate as the other keys do, so a province changed last is the one submitted. */
	@Test
	public void provinceChangedLastIsSubmitted() {
		State.User u = loggedIn("13900001011");
		BindCarActivity bind = start(BindCarActivity.class);
		type("冀D22345");
		bind.findViewById(R.id.tv_car_num1).performClick();
		type("京");
		bind.findViewById(R.id.add_submit).performClick();
		waitFor(() -> u.cars.size() == 1);
		assertEquals("京D22345", u.cars.get(0).getString("plateNumber"));
	}

	@Test
	public void emptyOrWronglyFormedPlateIsNotSent() {
		State.User u = loggedIn("13900001012");
		View submit = start(BindCarActivity.class).findViewById(R.id.add_submit);
		assertTrue(submit.isEnabled());
		submit.performClick();
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		type("冀123456");
		submit.performClick();
		assertEquals("请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
		idle();
		assertTrue(u.cars.isEmpty());
	}

	@Test
	public void plateAlreadyAddedGivesTheDialog() {
		State.User u = loggedIn("13900001013");
		u.cars.add(car("冀D33345"));
		final BindCarActivity bind = start(BindCarActivity.class);
		type("冀D33345");
		bind.findViewById(R.id.add_submit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("该车辆已添加", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_sure_text).performClick();
		assertTrue(bind.findViewById(R.id.add_submit).isEnabled());
		assertFalse(bind.isFinishing());
		assertEquals(1, u.cars.size());
	}

	/** A plate another user holds is refused; the error page leads to a new try or to the complaint for that plate. */
	@Test
	public void plateHeldByAnotherUserOpensTheErrorPage() {
		loggedIn("13900001014").cars.add(car("冀D44345"));
		State.User u = loggedIn("13900001015");
		final BindCarActivity bind = start(BindCarActivity.class);
		type("冀D44345");
		bind.findViewById(R.id.add_submit).performClick();
		waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
		Intent error = shadowOf(bind).getNextStartedActivity();
		assertEquals(BindCarErrorActivity.class.getName(), error.getComponent().getClassName());
		assertTrue(u.cars.isEmpty());
		BindCarErrorActivity again = start(error, BindCarErrorActivity.class);
		again.findViewById(R.id.tv_add_car_again).performClick();
		next(again, BindCarActivity.class);
		BindCarErrorActivity complain = start(error, BindCarErrorActivity.class);
		complain.findViewById(R.id.tv_add_car_complaint).performClick();
		assertEquals("冀D44345", next(complain, ComplaintActivity.class).getIntent().getStringExtra("plate_number"));
	}

	// ---- complaint ----

	@Test
	public void complaintUploadsBothPhotosWithThePlate() throws Exception {
		State.User u = loggedIn("13900001020");
		final ComplaintActivity complaint = start(new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class)
				.putExtra("plate_number", "冀D55345"), ComplaintActivity.class);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// 行驶证：拍照，相机把照片写到 EXTRA_OUTPUT（系统已把 file:// 换成媒体库的 content Uri）
		complaint.findViewById(R.id.fl_phone_jiashi).performClick();
		popup().findViewById(R.id.photograph).performClick();
		Intent camera = shadowOf(complaint).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", Media.files.get((int) ContentUris.parseId(output)));
		shadowOf(complaint).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(output));
		// 身份证：相册，选中的是媒体库里的一张图
		complaint.findViewById(R.id.fl_phone_shenfen).performClick();
		popup().findViewById(R.id.albums).performClick();
		Intent pick = shadowOf(complaint).getNextStartedActivity();
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/id.png");
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(complaint).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Media.scan(picture)));
		assertNotNull(((ImageView) complaint.findViewById(R.id.iv_photo_jiashi)).getDrawable());
		assertNotNull(((ImageView) complaint.findViewById(R.id.iv_photo_shenfen)).getDrawable());
		View submit = complaint.findViewById(R.id.btn_complaint_submit);
		assertTrue(submit.isEnabled());
		submit.performClick();
		waitFor(() -> shadowOf(complaint).peekNextStartedActivity() != null);
		ComplaintResultActivity result = next(complaint, ComplaintResultActivity.class);
		JSONObject appeal = State.current().appeals.get(State.current().appeals.size() - 1);
		assertEquals(u.phone, appeal.getString("phoneNumber"));
		assertEquals("冀D55345", appeal.getString("plateNumber"));
		assertTrue(State.current().files.get(appeal.getString("cardImg")).length > 0);
		assertTrue(State.current().files.get(appeal.getString("driverImg")).length > 0);
		result.findViewById(R.id.btn_complaint_result).performClick();
		next(result, PersonGarageActivity.class);
	}

	// ---- helpers ----

	/** The phone's media store: scanning a file gives it a content Uri, which resolves back to that file. */
	public static class Media extends ContentProvider {
		static final List<File> files = new ArrayList<>();

		static Uri scan(File file) {
			files.add(file);
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { files.get((int) ContentUris.parseId(uri)).getPath() });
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

	private static JSONObject car(String plate) {
		JSONObject c = new JSONObject(true);
		c.put("carId", "t" + plate.hashCode());
		c.put("plateNumber", plate);
		c.put("isBingding", 0);
		c.put("isBind", 1);
		c.put("d", 0);
		c.put("autoPay", 0);
		return c;
	}

	/** The garage of the logged-in user, once its list shows that many cars. */
	private static PersonGarageActivity garage(final int cars) {
		final PersonGarageActivity garage = start(PersonGarageActivity.class);
		final ListView list = (ListView) garage.findViewById(R.id.lv_bind_car_list);
		waitFor(() -> cars == 0 ? garage.findViewById(R.id.ll_bind_null).getVisibility() == View.VISIBLE
				: list.getChildCount() == cars);
		return garage;
	}

	private static View row(Activity garage, int i) {
		return ((ListView) garage.findViewById(R.id.lv_bind_car_list)).getChildAt(i);
	}

	private static String rowText(Activity garage, int i) {
		return ((TextView) row(garage, i).findViewById(R.id.tv_bind_car_num)).getText().toString();
	}

	/** Taps 解绑 on a row, confirms, and returns the title of the refusal dialog. */
	private static String unbindRefusal(Activity garage, int i) {
		row(garage, i).findViewById(R.id.tv_car_item_delete).performClick();
		final Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sure_text_one).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null);
		Dialog refusal = ShadowDialog.getLatestDialog();
		String title = ((TextView) refusal.findViewById(R.id.tv_dialog_title)).getText().toString();
		refusal.findViewById(R.id.dialog_sure_text).performClick();
		return title;
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Types the characters on the keyboard popup that is showing (province, then letters). */
	private static void type(String plate) {
		idle();
		for (char ch : plate.toCharArray()) {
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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
