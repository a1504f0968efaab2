/*
 * Checks a plate number against a fixed pattern; null gives false.
 */
package sjz.zhbc.ipark.app.ui.util;

import java.util.regex.Pattern;

/**
 * 号码检查
 */
public class PhoneNumberUtil {

	/**
	 * 车牌：省份简称 + 发牌机关字母 + 5 位字母或数字（新能源 6 位），如 冀A12345、冀AD12345
	 */
	private static final Pattern CAR_NUM = Pattern.compile(
			"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}$");

	public static boolean isRightCarNum(String carNum) {
		// matches needs the whole string to fit, so lowercase letters or extra spaces fail.
		return carNum != null && CAR_NUM.matcher(carNum).matches();
	}
}
