/*
 * Decodes a photo for upload with a power-of-two sample rate until it fits 480x800, then rotates
 * it upright by its EXIF angle through ImageTools. If decoding fails, rotateImage passes the null
 * through.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 上传用的小图
 */
public class PictureUtil {

	/**
	 * 按 480×800 的范围采样读取图片，并按 EXIF 角度摆正；读不出时为 null
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageTools.calculateInSampleSize(options.outWidth, options.outHeight, 480, 800);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return ImageTools.rotateImage(ImageTools.readPictureDegree(path), bitmap);
	}
}
