/*
 * Keeps the application context in a static field and builds directory paths from it. init must
 * run before any getter, because the getters dereference the field and throw NullPointerException
 * while it is unset.
 */
package sjz.zhbc.ipark.logic.util;

import android.content.Context;

import java.io.File;

/**
 * 保存全局 Context；由 App.onCreate 最先设置
 */
public class ContextKeeper {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getInstance() {
		return sContext;
	}

	/**
	 * 外部存储上本应用的目录（下载安装包等），带末尾分隔符
	 */
	public static String getSDCardPath() {
		File dir = sContext.getExternalFilesDir(null);
		// When external storage is unavailable, the path falls back to the internal files
		// directory.
		if (dir == null) {
			dir = sContext.getFilesDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 本应用的数据目录，带末尾分隔符
	 */
	public static String getDataPath() {
		return sContext.getFilesDir().getAbsolutePath() + File.separator;
	}
}
