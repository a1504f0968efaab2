/*
 * Builds a title bar in code as a FrameLayout with children placed by gravity. A back icon sits at
 * the start, the title in the centre, and a text button at the end with a red dot view near its
 * top corner. The button and dot start hidden. setRightBtn or getRightBtn shows the button, and
 * callers show the dot themselves through getRightBtnUnreadRedPoint. The dot is placed against the
 * bar's edges, not against the button.
 */
package sjz.zhbc.ipark.app.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sjz.zhbc.ipark.app.R;

/**
 * 页面标题栏：左侧返回，中间标题，右侧文字按钮（id 为 actionbar_right_button）及其未读红点。
 */
public class ActionBar extends FrameLayout {
	private ImageView mBackView;
	private TextView mTitleView;
	private TextView mRightBtn;
	private View mRedPoint;

	public ActionBar(Context context, AttributeSet attrs) {
		// Children are added here, during construction, so any children declared in XML are added
		// after them and draw on top.
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setMinimumHeight(dp(48));
		// A background from XML attributes is kept; the default colour applies only when none was
		// set.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.widget_actionbar_bg));
		}

		// 返回
		mBackView = new ImageView(context);
		mBackView.setImageResource(R.drawable.widget_actionbar_back);
		mBackView.setScaleType(ImageView.ScaleType.CENTER);
		addView(mBackView, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

		// 标题
		mTitleView = new TextView(context);
		mTitleView.setTextColor(getResources().getColor(R.color.widget_actionbar_title));
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setSingleLine(true);
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		mTitleView.setGravity(Gravity.CENTER);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// 88dp on both sides keeps the title clear of the 48dp back icon and the right button.
		// Equal margins keep it centred, and long titles end in an ellipsis.
		titleParams.leftMargin = dp(88);
		titleParams.rightMargin = dp(88);
		addView(mTitleView, titleParams);

		// 右侧按钮，默认隐藏
		mRightBtn = new TextView(context);
		// The fixed id lets other code reach the button through findViewById.
		mRightBtn.setId(R.id.actionbar_right_button);
		mRightBtn.setTextColor(getResources().getColor(R.color.widget_actionbar_right));
		mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mRightBtn.setGravity(Gravity.CENTER);
		mRightBtn.setPadding(dp(12), 0, dp(12), 0);
		mRightBtn.setMinimumHeight(dp(48));
		mRightBtn.setVisibility(View.GONE);
		addView(mRightBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.END | Gravity.CENTER_VERTICAL));

		// 右侧按钮右上角的未读红点，默认隐藏
		mRedPoint = new View(context);
		mRedPoint.setBackgroundResource(R.drawable.widget_red_point);
		mRedPoint.setVisibility(View.GONE);
		// 10dp from the top and 6dp from the end of the bar, which falls over the top right of the
		// end-aligned button.
		LayoutParams pointParams = new LayoutParams(dp(8), dp(8), Gravity.END | Gravity.TOP);
		pointParams.topMargin = dp(10);
		pointParams.rightMargin = dp(6);
		addView(mRedPoint, pointParams);
	}

	private int dp(int value) {
		// Converts dp to pixels for this screen and truncates; 48dp at density 2.75 is 132.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	public void setBackAction(View.OnClickListener listener) {
		mBackView.setVisibility(View.VISIBLE);
		mBackView.setOnClickListener(listener);
	}

	public void setBackActInvisible() {
		// An invisible view takes no clicks; setBackAction makes it visible again.
		mBackView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示右侧按钮并设置文字；listener 为 null 时只改文字，保留原来的点击事件。
	 */
	public void setRightBtn(String text, View.OnClickListener listener) {
		mRightBtn.setText(text);
		mRightBtn.setVisibility(View.VISIBLE);
		if (listener != null) {
			mRightBtn.setOnClickListener(listener);
		}
	}

	public void hideRightBtn() {
		// The dot goes with the button so it is not left showing on its own.
		mRightBtn.setVisibility(View.GONE);
		mRedPoint.setVisibility(View.GONE);
	}

	/**
	 * 显示右侧按钮并返回它。
	 */
	public View getRightBtn() {
		// This getter also makes the button visible.
		mRightBtn.setVisibility(View.VISIBLE);
		return mRightBtn;
	}

	/**
	 * 右侧按钮的未读红点。
	 */
	public View getRightBtnUnreadRedPoint() {
		return mRedPoint;
	}
}
