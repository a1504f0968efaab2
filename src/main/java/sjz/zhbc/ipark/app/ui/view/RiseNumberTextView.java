/*
 * Animates its text from 0 up to a target value. The withNumber overload stores the target and
 * picks whole-number or two-decimal text. setDuration sets the length, 1000 ms by default. start
 * runs a ValueAnimator: each update writes the formatted value, and the end writes the exact
 * target and calls the end listener. Changes to the settings apply at the next start.
 */
package sjz.zhbc.ipark.app.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从 0 滚动到目标值的 TextView：withNumber 设目标值，setDuration 设时长，start 开始。
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {
	private static final int TYPE_INT = 1;
	private static final int TYPE_FLOAT = 2;

	private float number;
	private int numberType = TYPE_INT;
	private long duration = 1000;
	private EndListener mEndListener;
	private ValueAnimator mAnimator;

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void start() {
		// Cancelling an animator that is running fires its onAnimationEnd. The old target is shown
		// and the end listener runs before the new run starts.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0, number);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				showNumber((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 结束时显示准确的目标值
				showNumber(number);
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		mAnimator.start();
	}

	private void showNumber(float value) {
		if (numberType == TYPE_INT) {
			// Whole-number mode truncates, so 99.7 shows as 99 until the end writes 100.
			setText(String.valueOf((int) value));
		} else {
			// Two-decimal mode; 3.14159 shows as 3.14.
			setText(new DecimalFormat("0.00").format(value));
		}
	}

	@Override
	public void withNumber(float number) {
		this.number = number;
		numberType = TYPE_FLOAT;
	}

	@Override
	public void withNumber(int number) {
		this.number = number;
		numberType = TYPE_INT;
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void setOnEndListener(EndListener callback) {
		mEndListener = callback;
	}

	/**
	 * 滚动结束的回调
	 */
	public interface EndListener {
		void onEndFinish();
	}
}
