/*
 * Decodes image bytes into a Bitmap, returning null early for null or empty input.
 */
package sjz.zhbc.ipark.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Android 相关的转换工具
 */
public class AndroidUtil {

	/**
	 * 字节数组转成 Bitmap，数组为空时返回 null
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		// decodeByteArray itself returns null when the bytes cannot be decoded as an image.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
