/*
 * Keeps app settings in one private SharedPreferences file: the update record sent by the server,
 * a pending-update flag, and whether the guide has been seen. Methods that take a Context go
 * through its application context. The parameterless ones use ContextKeeper.getInstance(), so that
 * instance must be ready before they are called. Writes use apply, which returns before the data
 * reaches disk.
 */
package sjz.zhbc.ipark.app.ui.manager;

import android.content.Context;
import android.content.SharedPreferences;

import sjz.zhbc.ipark.app.ui.util.AppConfigUtil;
import sjz.zhbc.ipark.app.ui.util.Element;
import sjz.zhbc.ipark.logic.util.ContextKeeper;

/**
 * 应用设置：版本更新信息、是否已看过引导页。无 Context 参数的方法使用 ContextKeeper。
 */
public class ZwyPreferenceManager {

	private static final String PREFERENCE_NAME = "zwy_preference";

	private static final String KEY_GUIDE_FLAG = "guide_flag";
	private static final String KEY_UPDATE_FLAG = "update_flag";
	private static final String KEY_UPDATE_CONTENT = "update_content";
	private static final String KEY_UPDATE_URL = "update_url";
	private static final String KEY_UPDATE_MUST = "update_is_must";
	private static final String KEY_UPDATE_VERSION = "update_version";
	private static final String KEY_UPDATE_ACTIVE = "update_is_active";

	private static SharedPreferences getPreferences(Context context) {
		// The application context makes every caller open the same file, whichever Activity or
		// Service it passes in.
		return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 当前安装的版本号
	 */
	public static int getVersionCode() {
		return AppConfigUtil.getVersionCode(ContextKeeper.getInstance());
	}

	/**
	 * 保存服务端返回的更新信息
	 */
	public static void setUpdatePath(Context context, Element element) {
		// All five fields go in one editor, so a reader sees either the old record or the whole
		// new one, never a mix.
		getPreferences(context).edit()
				.putString(KEY_UPDATE_CONTENT, element.content)
				.putString(KEY_UPDATE_URL, element.url)
				.putInt(KEY_UPDATE_MUST, element.isMustUpdate)
				.putInt(KEY_UPDATE_VERSION, element.version)
				.putInt(KEY_UPDATE_ACTIVE, element.isActive)
				.apply();
	}

	/**
	 * 读取保存的更新信息；没有时 url 为 "error"
	 */
	public static Element getUpdatepath(Context context) {
		SharedPreferences sp = getPreferences(context);
		// Defaults when nothing is stored are content null, url "error" and 0 for the three int
		// fields. Callers can compare url with "error" to tell whether a record exists.
		Element element = new Element();
		element.content = sp.getString(KEY_UPDATE_CONTENT, null);
		element.url = sp.getString(KEY_UPDATE_URL, "error");
		element.isMustUpdate = sp.getInt(KEY_UPDATE_MUST, 0);
		element.version = sp.getInt(KEY_UPDATE_VERSION, 0);
		element.isActive = sp.getInt(KEY_UPDATE_ACTIVE, 0);
		return element;
	}

	public static void setUpdateFlag(Context context, boolean flag) {
		// Read back by isUpdateFlag, which gives false when the flag was never written.
		getPreferences(context).edit().putBoolean(KEY_UPDATE_FLAG, flag).apply();
	}

	public static boolean isUpdateFlag(Context context) {
		return getPreferences(context).getBoolean(KEY_UPDATE_FLAG, false);
	}

	/**
	 * 是否已看过引导页
	 */
	public static boolean getGuideFlag() {
		return getPreferences(ContextKeeper.getInstance()).getBoolean(KEY_GUIDE_FLAG, false);
	}

	/**
	 * 引导页看完后由 GuideActivity 设置
	 */
	public static void setGuideFlag(boolean flag) {
		getPreferences(ContextKeeper.getInstance()).edit().putBoolean(KEY_GUIDE_FLAG, flag).apply();
	}
}
