/*
 * Forwards keyboard hiding to ZwyCommon.hideInputMethod.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.app.Activity;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * 收起软键盘
	 */
	public static void hideInputMethod(Activity activity) {
		ZwyCommon.hideInputMethod(activity);
	}
}
