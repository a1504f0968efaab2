/*
 * Computes the great-circle distance between two latitude/longitude points and turns a metre value
 * into display text.
 */
package sjz.zhbc.ipark.app.ui.util;

/**
 * 地图距离工具
 */
public class AMapUtil {

	/** 地球半径（米） */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 两点间的球面距离（米），参数为纬度、经度（度）
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: a and b are the latitude and longitude differences in radians, and s
		// is the central angle in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * 距离（米）的显示文字：不足 1000 米显示“xx米”，否则显示“x.x公里”
	 */
	public static String formatDistance(double distance) {
		// Below 1000 the value is truncated, so 999.9 shows as 999米; 1234 shows as 1.2公里.
		if (distance < 1000) {
			return (int) distance + "米";
		}
		return String.format(java.util.Locale.CHINA, "%.1f公里", distance / 1000);
	}
}
