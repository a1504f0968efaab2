/*
 * Bound service that drives the app update flow. checkUpdate hands myHandler to UpdateManager on a
 * background thread, and myHandler turns message codes into toasts and dialogs on the main thread.
 * A found update opens a dialog whose confirm button downloads the APK with xUtils, shows progress
 * in a notification and opens the package installer on success. Code 9001 instead offers to
 * install the file already stored at the download path. Every dialog is built on the context that
 * checkUpdate stores, so checkUpdate must run before any code that shows one. One OnUpdateListener
 * can be told of finish, confirm and cancel.
 */
package sjz.zhbc.ipark.app.ui.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import sjz.zhbc.ipark.app.App;
import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.listener.OnUpdateListener;
import sjz.zhbc.ipark.app.ui.manager.UpdateManager;
import sjz.zhbc.ipark.app.ui.manager.ZwyNotificationsManager;
import sjz.zhbc.ipark.app.ui.manager.ZwyPreferenceManager;
import sjz.zhbc.ipark.app.ui.util.Element;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.logic.util.ContextKeeper;

/**
 * 普通版本的更新服务
 * 
 */
public class CommonUpdateService extends Service {
	/**
	 * Set by checkUpdate and used to build every dialog and inflate its view; it is null until
	 * then.
	 */
	private Context context;
	private Dialog updateDialog;
	private Dialog noUpdateDialog;
	private Dialog progressDialog;
	private Dialog installDialog;
	/**
	 * The current download, kept so that a later confirm can cancel it before starting again.
	 */
	private HttpHandler<File> handler;
	/**
	 * Read once at class load; file paths append download_name directly, so the directory string
	 * must end with a separator.
	 */
	public static final String download_path = ContextKeeper.getSDCardPath();
	public static final String download_name = "update.apk";
	public static boolean isDownloading = false;
	/**
	 * When false, codes 7000 and 9001 still close the progress dialog and notify the listener but
	 * open no dialog.
	 */
	private boolean canOpenDialog = true;
	/**
	 * A single slot: addOnUpdateListener replaces any earlier listener.
	 */
	private OnUpdateListener onUpdateListener;
	boolean auto_download_flag;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder that only hands back this instance, so clients call the
		// service's methods directly.
		return new CommonUpdateBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public class CommonUpdateBinder extends Binder {
		public CommonUpdateService getService() {
			return CommonUpdateService.this;
		}
	}


	public void checkUpdate(final Context context, final boolean isUser) {
		this.context = context;
		new Thread() {
			public void run() {
				// Reset on every check, which undoes any earlier setCanOpenDialog(false).
				canOpenDialog = true;
				UpdateManager manager = UpdateManager.getInstance(context, myHandler, isUser);
				manager.update(isUser);
			}
		}.start();
	}
	
	public void setCanOpenDialog(boolean flag){
		canOpenDialog = flag;
	}
	/**
	 * The Handler is built with the service and without a Looper argument, so it handles messages
	 * on the main thread. Codes 1000, 2000 and 3000 only toast. Code 4000 shows the checking
	 * dialog, and 5000 and 8000 close it and toast. Code 6000 shows the no-update dialog, and 7000
	 * and 9001 open the update and install dialogs.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Toast.makeText(ContextKeeper.getInstance(), "开始下载", Toast.LENGTH_LONG).show();
				break;
			case 2000:
				Toast.makeText(ContextKeeper.getInstance(), "下载完成", Toast.LENGTH_LONG).show();
				break;
			case 3000:
				Toast.makeText(ContextKeeper.getInstance(), "下载失败,请稍后重试", Toast.LENGTH_LONG)
						.show();
				break;
			case 4000:
				// A new progress dialog replaces the field on every 4000; the later codes close it
				// through this field.
				progressDialog = new Dialog(context, R.style.selectorDialog);
				progressDialog.setContentView(R.layout.check_update_dialog);
				TextView message = (TextView) progressDialog.findViewById(R.id.message);
				message.setText("正在检查更新...");
				// A failing show is caught so that the handler keeps processing messages.
				if (!progressDialog.isShowing())
					
					try {
						progressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
			case 5000:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				Toast.makeText(ContextKeeper.getInstance(), "暂无版本信息,请稍后重试", Toast.LENGTH_LONG)
						.show();
				break;
			case 6000:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				// Any no-update dialog still open is dismissed first; if it still shows afterwards
				// because dismiss threw, the handler returns instead of stacking a second one.
				if (noUpdateDialog != null && noUpdateDialog.isShowing()) {
					try {
						noUpdateDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(noUpdateDialog != null && noUpdateDialog.isShowing())
					return;
				showNoUpdateDialog();
				break;
			case 7000:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (onUpdateListener != null)
					onUpdateListener.onUpdateFinished();
				// The listener is told about finish whether or not a dialog may open; only the
				// dialog itself depends on canOpenDialog.
				if (canOpenDialog) {
					if (updateDialog != null && updateDialog.isShowing()) {
						try {
							updateDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(updateDialog != null && updateDialog.isShowing())
						return; 
					// The sender must put a non-null Boolean in msg.obj, because it is unboxed
					// when passed on.
					Boolean isUser = (Boolean) msg.obj;
					// The update details come from preferences, not from the message, so they must
					// be stored before 7000 arrives.
					showUpdate(ZwyPreferenceManager.getUpdatepath(CommonUpdateService.this),
							isUser);
				}
				break;
			case 8000:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				Toast.makeText(ContextKeeper.getInstance(), getResources().getString(R.string.error_network), Toast.LENGTH_LONG)
				.show();
				break;
			case 9001:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (onUpdateListener != null)
					onUpdateListener.onUpdateFinished();
				if (canOpenDialog) {
					if (installDialog != null && installDialog.isShowing()) {
						try {
							installDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(installDialog != null && installDialog.isShowing())
						return; 
					Boolean isUser = (Boolean) msg.obj;
					showInstallDialog(isUser);
				}	
				break;
			}
		}

		private void showNoUpdateDialog() {
			noUpdateDialog = new Dialog(context,R.style.selectorDialog);
			View dialog_view = LayoutInflater.from(context).inflate(R.layout.get_update, null);
			noUpdateDialog.setCancelable(true);
			noUpdateDialog.setContentView(dialog_view);
			try {
				noUpdateDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The two-second wait runs on its own thread so the main thread is not
					// blocked; dismiss is then called from that thread.
					SystemClock.sleep(2000);
					noUpdateDialog.dismiss();
				}
			}).start();

		}
	};
	
	/**
	 * Offers to install the package already saved at download_path plus download_name.
	 */
	public void showInstallDialog(boolean isUser) {
		final Element element=ZwyPreferenceManager.getUpdatepath(this);
		// Nothing is shown unless the stored element has a URL that is neither null nor the
		// literal string error.
		if (element != null && element.url != null && !"error".equals(element.url)) {
			installDialog = new Dialog(context, R.style.selectorDialog);
			View dialog_view = LayoutInflater.from(context).inflate(R.layout.update_dialog_view,
					null);
			TextView cancel_text = (TextView) dialog_view.findViewById(R.id.cancel_text);
			TextView sure_text = (TextView) dialog_view.findViewById(R.id.sure_text);
			// setCancelable(false) stops the back key and outside touches from closing the dialog.
			if (element.isMustUpdate == 1) {// 必须升级
				installDialog.setCancelable(false);
			} 
			installDialog.setContentView(dialog_view);
			// Runs on every dismiss, including the button dismissals below, so a cancel click
			// reaches onUpdateCancil twice and a confirm click reaches onUpdateConfirm and then
			// onUpdateCancil.
			installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (onUpdateListener != null)
						onUpdateListener.onUpdateCancil();
				}
			});
			try {
				installDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cancel_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (onUpdateListener != null)
						onUpdateListener.onUpdateCancil();
					installDialog.dismiss();
					// Cancelling a must-update exits the app whatever isUser is.
					if (element.isMustUpdate == 1) {// 必须升级
						App.getApplication().exitApp();
					}
				}
			});
			sure_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (onUpdateListener != null)
						onUpdateListener.onUpdateConfirm();
					// The click runs on the main thread, so this Handler posts there; the install
					// starts 3000 ms later, after the dialog has already been dismissed.
					new Handler() {
					}.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 不添加权限会报错
							File f = new File(download_path + download_name);
							// The installer is opened only if the path is an existing regular
							// file; otherwise a toast reports it.
							if ((f.exists() && f.isFile())) {
								intent.setAction(Intent.ACTION_VIEW);
								String type = "application/vnd.android.package-archive";
								intent.setDataAndType(Uri.fromFile(f), type);
								startActivity(intent);
							} else {
								ZwyCommon.showToast(ContextKeeper.getInstance(), "安装包已损坏");
							}
						}
					}, 3000);
					installDialog.dismiss();
					// On confirm, a must-update exits only for a check the user did not start; for
					// example, isMustUpdate 1 with isUser true leaves the app running.
					if (element.isMustUpdate == 1 && !isUser) {// 必须升级
						App.getApplication().exitApp();
					}
				}
			});
			}
	}

	/**
	 * Shows the update-available dialog, whose confirm starts the download; it returns at once
	 * when the update flag in preferences is off.
	 */
	private void showUpdate(final Element element, boolean isUser) {
		if (!ZwyPreferenceManager.isUpdateFlag(this)) {
			return;
		}
		if (element != null && element.url != null && !"error".equals(element.url)) {
			String app_des = element.content;
			if (app_des != null && !app_des.equals("kong")) {
			}
			updateDialog = new Dialog(context, R.style.selectorDialog);
			View dialog_view = LayoutInflater.from(context).inflate(R.layout.update_dialog_view,
					null);
			TextView cancel_text = (TextView) dialog_view.findViewById(R.id.cancel_text);
			TextView sure_text = (TextView) dialog_view.findViewById(R.id.sure_text);
			if (element.isMustUpdate == 1) {// 必须升级
				updateDialog.setCancelable(false);
			} 
			updateDialog.setContentView(dialog_view);
			updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					if (onUpdateListener != null)
						onUpdateListener.onUpdateCancil();
				}
			});
			try {
				updateDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			cancel_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (onUpdateListener != null)
						onUpdateListener.onUpdateCancil();
					updateDialog.dismiss();
					if (element.isMustUpdate == 1) {// 必须升级
						App.getApplication().exitApp();
					}
				}
			});
			sure_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (onUpdateListener != null)
						onUpdateListener.onUpdateConfirm();
					// Any earlier download is cancelled and its file deleted, so the resumable
					// download below starts from an empty file.
					if (handler != null && !handler.isCancelled())
						handler.cancel();
					// This path equals download_path plus download_name, which the install dialog
					// reads, so the two must change together.
					File f = new File(ContextKeeper.getSDCardPath() + "update.apk");
					if (f.exists())
						f.delete();
					myHandler.sendEmptyMessage(1000);
					download(element.url, ContextKeeper.getSDCardPath() + "update.apk");
					updateDialog.dismiss();
					
					if (element.isMustUpdate == 1 && !isUser) {// 必须升级
						App.getApplication().exitApp();
					}
				}
			});
		}

	}



	/**
	 * 下载APK
	 * 
	 * @param url
	 *            apk的下载地址
	 * @param file
	 *            保存路径
	 */
	private void download(String url, final String file) {
		HttpUtils http = new HttpUtils();

		// The true argument asks xUtils to resume a partial file; the returned handler is stored
		// for the cancel check on the next confirm.
		handler = http.download(url, file, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

				// The multiplication comes before the division to keep integer precision: 512 of
				// 2048 bytes gives 51200 / 2048 = 25.
				int progress = (int) (current * 100 / total);
				ZwyNotificationsManager.showDownLoadNotification(CommonUpdateService.this, R.drawable.logo_icon, download_name, progress);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// On success the installer opens on the file directly, without going through the
				// install dialog.
				myHandler.sendEmptyMessage(2000);
				ZwyNotificationsManager.closeNotification(CommonUpdateService.this, ZwyNotificationsManager.DOWNLOAD_FLAG);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 不添加权限会报错
				intent.setAction(Intent.ACTION_VIEW);
				String type = "application/vnd.android.package-archive";
				intent.setDataAndType(Uri.fromFile(new File(ContextKeeper.getSDCardPath()
						+ "update.apk")), type);
				startActivity(intent);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the user only gets a toast and the progress notification is closed.
				myHandler.sendEmptyMessage(3000);
				ZwyNotificationsManager.closeNotification(CommonUpdateService.this, ZwyNotificationsManager.DOWNLOAD_FLAG);
			}

		});
	}

	public void addOnUpdateListener(OnUpdateListener onUpdateListener) {
		this.onUpdateListener = onUpdateListener;
	}

	/**
	 * After removal, dialogs and downloads still run; only the callbacks stop.
	 */
	public void removeOnUpdateListener() {
		onUpdateListener = null;
	}
}
