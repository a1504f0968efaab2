/*
 * Builds and posts the download progress notification under one fixed id, and removes
 * notifications by id. Each call to showDownLoadNotification replaces whatever is posted under
 * DOWNLOAD_FLAG, so repeated calls update one entry instead of stacking new ones.
 * closeNotification with DOWNLOAD_FLAG removes it when the download ends.
 */
package sjz.zhbc.ipark.app.ui.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通知栏：新版本下载进度
 */
public class ZwyNotificationsManager {

	/** 下载进度通知的 id */
	public static final int DOWNLOAD_FLAG = 1001;

	/**
	 * Channel id reused by every call; registering the same id again on each call is allowed by
	 * the platform.
	 */
	private static final String DOWNLOAD_CHANNEL_ID = "download";

	/**
	 * 显示（或刷新）下载进度通知
	 *
	 * @param icon 小图标
	 * @param title 标题（下载的文件名）
	 * @param percent 进度 0-100
	 */
	public static void showDownLoadNotification(Context context, int icon, String title, int percent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 8.0 起通知必须属于某个渠道
			nm.createNotificationChannel(new NotificationChannel(DOWNLOAD_CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, DOWNLOAD_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Determinate bar out of 100 with the same percent in the text. Ongoing keeps it from
		// being swiped away, and only-alert-once keeps later updates silent.
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText("已下载" + percent + "%")
				.setProgress(100, percent, false)
				.setOngoing(true)
				.setOnlyAlertOnce(true);
		// Posting again with the same id replaces the earlier progress notification.
		nm.notify(DOWNLOAD_FLAG, builder.build());
	}

	/**
	 * 关闭指定 id 的通知
	 */
	public static void closeNotification(Context context, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}
}
