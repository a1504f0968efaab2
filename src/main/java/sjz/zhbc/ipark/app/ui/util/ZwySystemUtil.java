/*
 * Date and package helpers: comparing days, text for a parking duration, the current time as text,
 * and the versionCode inside an APK file. Time strings use yyyy-MM-dd HH:mm:ss in the default time
 * zone. A new SimpleDateFormat is made on each call.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sjz.zhbc.ipark.logic.util.ContextKeeper;

/**
 * 时间与安装包相关的系统工具
 */
public class ZwySystemUtil {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 两个毫秒时间是否在同一天（本地时区）
	 */
	public static boolean isSameDayOfMillis(long ms1, long ms2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(ms1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(ms2);
		// Equal year and day of year in local time; 23:59 and 00:01 the next day give false.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 停车时长，如“2小时5分钟”；未出场（出场时间为空）时算到现在
	 */
	public static String getTime(String entryTime, String exitTime) {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
		try {
			long begin = sdf.parse(entryTime).getTime();
			long end = TextUtils.isEmpty(exitTime) ? System.currentTimeMillis() : sdf.parse(exitTime).getTime();
			// Negative spans clamp to 0 and leftover seconds are dropped. Entry 10:00:00 and exit
			// 12:05:59 make 125 minutes, shown as 2小时5分钟; 45 minutes shows as 45分钟.
			long minutes = Math.max(0, end - begin) / 60000;
			long hours = minutes / 60;
			minutes = minutes % 60;
			if (hours > 0) {
				return hours + "小时" + minutes + "分钟";
			}
			return minutes + "分钟";
		} catch (ParseException e) {
			e.printStackTrace();
			// A time that does not match the pattern gives an empty string.
			return "";
		}
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowTime() {
		return new SimpleDateFormat(TIME_PATTERN).format(new Date());
	}

	/**
	 * 安装包文件的 versionCode，读不到时为 0
	 */
	public static int getApkVersion(String apkPath) {
		PackageInfo info = ContextKeeper.getInstance().getPackageManager().getPackageArchiveInfo(apkPath, 0);
		// Null info means the file is not a readable package, giving 0.
		return info == null ? 0 : info.versionCode;
	}
}
