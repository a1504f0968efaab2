/*
 * On Lollipop and later, makes the status bar transparent and lets the layout draw underneath it.
 * It then pushes a chosen view down by the status bar height so the bar does not cover it. A tag
 * marks the view once it has been shifted, so a repeated call does not add the margin twice.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import sjz.zhbc.ipark.app.R;

/**
 * 沉浸式状态栏：状态栏透明，页面顶部的图片延伸到状态栏下方
 */
public class StatusBarUtil {

	/**
	 * 状态栏透明，并把 needOffsetView 下移一个状态栏的高度（只下移一次）
	 */
	public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag must be cleared and the bar-background flag set for
		// setStatusBarColor to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// LAYOUT_FULLSCREEN lets content start at the top edge, behind the status bar.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
		if (needOffsetView != null) {
			Object haveSetOffset = needOffsetView.getTag(R.id.statusbarutil_offset_tag);
			if (haveSetOffset != null && (Boolean) haveSetOffset) {
				return;
			}
			ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
			// Only views with margin params get shifted, but the tag is set either way, so other
			// views are not tried again.
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.topMargin += getStatusBarHeight(activity);
				needOffsetView.setLayoutParams(mlp);
			}
			needOffsetView.setTag(R.id.statusbarutil_offset_tag, true);
		}
	}

	private static int getStatusBarHeight(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Looks up the platform dimension; 0 when it is missing, which leaves the margin as it
		// was.
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
