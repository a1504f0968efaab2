/*
 * Adds, subtracts and rounds doubles in decimal by passing each one through Double.toString first.
 * The BigDecimal then holds the short printed value, 0.1 rather than its binary expansion, so
 * add(0.1, 0.2) gives 0.3.
 */
package sjz.zhbc.ipark.app.ui.util;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算（BigDecimal），避免 0.1 + 0.2 之类的舍入误差
 */
public class Arith {

	/**
	 * 精确加法
	 */
	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 精确减法
	 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 四舍五入保留 scale 位小数
	 */
	public static double round(double v, int scale) {
		BigDecimal b = new BigDecimal(Double.toString(v));
		// HALF_UP sends ties away from zero: round(2.345, 2) gives 2.35.
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
