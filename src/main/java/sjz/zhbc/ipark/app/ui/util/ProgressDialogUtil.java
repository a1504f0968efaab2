/*
 * Holds one non-cancelable ProgressDialog per instance, created on the first show and reused
 * afterwards. A second show only replaces the message, and cancel dismisses it if it is visible.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框：请求期间显示一个不可取消的“请稍候”对话框。
 */
public class ProgressDialogUtil {

	private Context mContext;
	private ProgressDialog mDialog;

	public ProgressDialogUtil(Context context) {
		this.mContext = context;
	}

	public void showWaiteDialog() {
		showWaiteDialog("正在加载，请稍候...");
	}

	public void showWaiteDialog(String message) {
		// 页面已结束时不再弹出，避免窗口已失效的异常
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.setMessage(message);
		// The isShowing check lets a call that only updates the message skip a second show.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void cancelWaiteDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
