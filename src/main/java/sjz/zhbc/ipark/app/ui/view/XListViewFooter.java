/*
 * Footer row for XListView: a centered spinner and hint text inside an inner content layout, whose
 * bottom margin serves as the pull distance. setState switches the spinner and text among normal,
 * ready and loading. hide and show toggle only the inner content and record the choice in mHidden,
 * which the list checks.
 */
package sjz.zhbc.ipark.app.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import sjz.zhbc.ipark.app.R;

/**
 * XListView 底部的加载更多行：普通、松开载入、加载中三种状态，可整体隐藏。
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private LinearLayout mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	private boolean mHidden;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		int padding = dp(12);
		mContentView.setPadding(0, padding, 0, padding);

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
		progressParams.rightMargin = dp(8);
		mContentView.addView(mProgressBar, progressParams);

		mHintView = new TextView(context);
		mHintView.setTextColor(getResources().getColor(R.color.widget_text_hint));
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setText(R.string.widget_xlistview_footer_normal);
		mContentView.addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Any value other than LOADING or READY falls back to the normal look.
	 */
	public void setState(int state) {
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.widget_xlistview_footer_loading);
		} else if (state == STATE_READY) {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText(R.string.widget_xlistview_footer_ready);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText(R.string.widget_xlistview_footer_normal);
		}
	}

	/** 上拉时底部留出的高度 */
	public void setBottomMargin(int height) {
		// Negative heights are dropped and the previous margin stays, so the margin never goes
		// below 0.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	public void hide() {
		mHidden = true;
		// Only the inner content disappears; the outer row stays in the list, so the footer's
		// position does not change.
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		mHidden = false;
		mContentView.setVisibility(View.VISIBLE);
	}

	public boolean isHidden() {
		return mHidden;
	}
}
