/*
 * Wraps Toasts and showing or hiding the soft keyboard. hideInputMethod needs a focused view for
 * its window token and does nothing without one. forceHideInputMethod uses the given EditText's
 * token whether or not it has focus.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 常用界面操作：提示与软键盘。
 */
public class ZwyCommon {

	public static void showToast(Context context, String text) {
		// LENGTH_LONG here; showToastShort uses LENGTH_SHORT.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 收起当前获得焦点控件的软键盘
	 */
	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 让输入框获得焦点并弹出软键盘
	 */
	public static void showInputMethod(Context context, EditText editText) {
		// Both focusable flags are set first so requestFocus succeeds even when the layout turned
		// focus off.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a request, so the system may decline to show the keyboard.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 不论焦点在哪，都收起该输入框的软键盘
	 */
	public static void forceHideInputMethod(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
