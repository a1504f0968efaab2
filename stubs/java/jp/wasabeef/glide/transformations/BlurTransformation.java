/*
 * Small working replacement for glide-transformations' BlurTransformation, which no registry serves for
 * Glide 3 in the form the app uses. Written from the app's calls: new BlurTransformation(Context, radius)
 * passed to Glide 3.7's bitmapTransform. It blurs for real: three passes of a box blur of the given radius
 * (close to a Gaussian blur) over each colour channel, horizontally and vertically.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
	private static final int PASSES = 3;

	private final int radius;

	public BlurTransformation(Context context, int radius) {
		super(context);
		// A radius below 1 becomes 1, and the blur runs in plain Java on the CPU, where the
		// library blurs with RenderScript.
		this.radius = Math.max(1, radius);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int w = toTransform.getWidth();
		int h = toTransform.getHeight();
		int[] pixels = new int[w * h];
		toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pixels, tmp, w, h, radius, true);
			boxBlur(tmp, pixels, w, h, radius, false);
		}
		Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/** One box-blur pass along rows (horizontal) or columns, with a sliding window clamped at the edges. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int window = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int base = horizontal ? line * w : line;
			long a = 0, rr = 0, g = 0, b = 0;
			for (int k = -r; k <= r; k++) {
				int p = src[base + clamp(k, len) * step];
				a += p >>> 24;
				rr += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[base + i * step] = (int) (a / window) << 24 | (int) (rr / window) << 16
						| (int) (g / window) << 8 | (int) (b / window);
				int out = src[base + clamp(i - r, len) * step];
				int in = src[base + clamp(i + r + 1, len) * step];
				a += (in >>> 24) - (out >>> 24);
				rr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	@Override
	public String getId() {
		// The id holds only the radius in this stub; the library's id also names its sampling
		// factor.
		return "BlurTransformation(radius=" + radius + ")";
	}
}
