/*
 * Validates mainland mobile numbers; for example, 13900060001 passes and 12345678901 fails on its
 * second digit.
 */
package sjz.zhbc.ipark.logic.util;

import java.util.regex.Pattern;

/**
 * 系统信息与格式校验
 */
public class SystemInfos {

	/** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
