/*
 * Loads image files at reduced size, reads the EXIF rotation, rotates and scales bitmaps, and
 * writes PNG files. PictureUtil reuses calculateInSampleSize and chains decode, readPictureDegree
 * and rotateImage.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、旋转、缩放与保存
 */
public class ImageTools {

	/**
	 * 按 w×h 的范围采样读取图片文件，读不出时为 null
	 */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels. The second
		// decode reads pixels at the computed sample size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, w, h);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 2 的幂的采样率，使采样后的宽高不超过要求
	 */
	static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// The rate doubles until both sides fit. For 4000x3000 within 480x800 it ends at 16,
		// because 4000/8 is still 500.
		while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 读取照片 EXIF 中的旋转角度（0/90/180/270）
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Flipped and other orientation values, and any IOException, give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 旋转图片；bitmap 为 null 时返回 null
	 */
	public static Bitmap rotateImage(int degree, Bitmap bitmap) {
		// Degree 0 returns the same bitmap object. Any other angle builds a new, filtered bitmap
		// and leaves the input as it was.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 按比例缩小到 reqWidth×reqHeight 以内（不放大）
	 */
	public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The smaller ratio keeps the aspect ratio: 2000x1000 into 1000x1000 gives 0.5, so
		// 1000x500. A ratio of 1 or more returns the input unchanged.
		float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
	}

	/**
	 * 以 PNG 保存到指定路径，目录不存在时先建目录
	 */
	public static void savePhotoToSDCard(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		// The parent is null for a bare file name, and then no directory is made.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect. Write failures are printed and
			// swallowed, and the caller gets no signal.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
