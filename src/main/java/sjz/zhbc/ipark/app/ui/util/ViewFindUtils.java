/*
 * findViewById cast to the caller's expected type; a mismatch throws ClassCastException where the
 * result is used.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.view.View;

/**
 * 在指定的根视图中查找控件
 */
public class ViewFindUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, int id) {
		return (T) view.findViewById(id);
	}
}
