/*
 * Reads the versionCode of the running app's own package, falling back to 0 when the package
 * manager cannot find it.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用自身的配置信息
 */
public class AppConfigUtil {

	/**
	 * 当前安装的版本号，取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
