/*
 * Reads and writes the app's private preferences file through one shared instance built on the
 * application context. Each put opens an editor and applies it asynchronously, so later gets see
 * the value at once while the disk write finishes afterwards. Each get returns the given default
 * when the key is absent.
 */
package sjz.zhbc.ipark.logic.util;

import android.content.Context;
import android.content.SharedPreferences;

import sjz.zhbc.ipark.logic.common.Constants;

/**
 * SharedPreferences 存取（token、userId 等）
 */
public class AppShare {

	private static AppShare instance;

	private final Context mContext;
	private final SharedPreferences mPreferences;

	/**
	 * 保存的是 ApplicationContext，传入 Activity 不会被持有
	 */
	public static synchronized AppShare getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context, as when a new Application object replaces the old one,
		// rebuilds the instance. This keeps it from serving the preferences of a context that is
		// no longer current.
		if (instance == null || instance.mContext != appContext) {
			instance = new AppShare(appContext);
		}
		return instance;
	}

	private AppShare(Context context) {
		mContext = context;
		mPreferences = context.getSharedPreferences(Constants.ShareKey.SPREF_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBooleanValue(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putIntValue(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void putLongValue(String key, long value) {
		mPreferences.edit().putLong(key, value).apply();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).apply();
	}
}
