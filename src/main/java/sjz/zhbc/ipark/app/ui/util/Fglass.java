/*
 * Makes a frosted-glass background. blur draws fromView into a bitmap shrunk by scaleFactor, runs
 * a horizontal and then a vertical box-mean pass over it, and sets the result as toView's
 * background. Shrinking first cuts the pixel count by the square of scaleFactor. The drawable is
 * then stretched back over toView, which softens it further.
 */
package sjz.zhbc.ipark.app.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 毛玻璃效果：把 fromView 的画面缩小、模糊后设为 toView 的背景
 */
public class Fglass {

	/**
	 * @param fromView 被模糊的背景视图
	 * @param toView 使用模糊图作背景的视图
	 * @param radius 模糊半径（缩小后的像素）
	 * @param scaleFactor 缩小倍数，越大越快越糊
	 * @param width 画面宽
	 * @param height 画面高
	 */
	public static void blur(View fromView, View toView, float radius, float scaleFactor, int width, int height) {
		// Each side is kept at least 1 pixel; width 1080 with scaleFactor 8 gives 135.
		int w = Math.max(1, (int) (width / scaleFactor));
		int h = Math.max(1, (int) (height / scaleFactor));
		Bitmap overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Scaling the canvas fits fromView's full-size drawing into the small bitmap.
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		fromView.draw(canvas);
		// Radius counts pixels of the small bitmap and is at least 1.
		boxBlur(overlay, Math.max(1, (int) radius));
		toView.setBackground(new BitmapDrawable(toView.getResources(), overlay));
	}

	/**
	 * 横、竖各一遍均值模糊
	 */
	private static void boxBlur(Bitmap bitmap, int r) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// The first pass writes into tmp and the second reads tmp back into pix. Two 1-D means in
		// a row equal a square box mean.
		blurPass(pix, tmp, w, h, r, true);
		blurPass(tmp, pix, w, h, r, false);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
	}

	private static void blurPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clamped at the edges, so n shrinks there: with r 2 the first pixel
				// averages 3 samples instead of 5.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = horizontal ? src[line * w + k] : src[k * w + line];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Each channel, alpha included, is averaged on its own with integer division; >>>
				// keeps alpha unsigned.
				int out = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
				if (horizontal) {
					dst[line * w + i] = out;
				} else {
					dst[i * w + line] = out;
				}
			}
		}
	}
}
