/*
 * Carousel layout that stacks a pager under a bottom bar holding a title and one dot per item.
 * setSource replaces the data, rebuilds the dots and returns to page 0. Every page selection,
 * whether from a swipe or auto-scroll, runs onPageShown to recolor the dots and ask the subclass
 * for the title. Auto-scroll is a self-reposting Runnable on a main-thread Handler: startScroll
 * arms it after mDelay seconds, pauseScroll and touch-down cancel it, and goOnScroll and touch-up
 * re-arm it after mPeriod seconds if it was started.
 */
package sjz.zhbc.ipark.app.ui.widget.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.widget.PageViewAdapter;

/**
 * 轮播图基类：ViewPager 加底部的标题和指示点，可自动轮播。
 * 子类给出每页的 View 和每页的标题。
 *
 * @param <E> 数据类型
 * @param <T> 子类自身，setSource 返回它以便链式调用
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
	protected Context mContext;
	protected List<E> mDatas = new ArrayList<E>();
	private ViewPager mViewPager;
	private LinearLayout mBottomBar;
	private TextView mTitleView;
	private LinearLayout mIndicatorView;
	private OnItemClickL mOnItemClickL;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 首次滚动前的延时，秒 */
	private long mDelay = 5;
	/** 滚动间隔，秒 */
	private long mPeriod = 5;
	private boolean mIsAutoScrollEnable = true;
	private boolean mIsTitleShow = true;
	/**
	 * True only after startScroll armed scrolling; goOnScroll checks it so resuming never starts
	 * scrolling that was never started or was refused.
	 */
	private boolean mIsScrolling;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (mDatas.size() > 1) {
				// Example with 3 items: page 2 goes to 0 without animation, and the other steps
				// animate forward.
				int next = (mViewPager.getCurrentItem() + 1) % mDatas.size();
				mViewPager.setCurrentItem(next, next != 0);
			}
			// Reposts itself every time, so only removeCallbacks stops it.
			mHandler.postDelayed(this, mPeriod * 1000);
		}
	};

	private final PageViewAdapter mAdapter = new PageViewAdapter() {
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new view is built for each instantiate, and POSITION_NONE from the base adapter
			// forces rebuilding after setSource.
			View itemView = onCreateItemView(position);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickL != null) {
						// position is the page index captured when this view was built.
						mOnItemClickL.onItemClick(position);
					}
				}
			});
			container.addView(itemView);
			return itemView;
		}
	};

	public BaseBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onPageShown(position);
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mBottomBar = new LinearLayout(context);
		mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
		mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
		mBottomBar.setPadding(dp(10), dp(6), dp(10), dp(6));
		// setTitleShow later reapplies or clears this background.
		mBottomBar.setBackgroundColor(getResources().getColor(R.color.widget_banner_title_bg));

		mTitleView = new TextView(context);
		mTitleView.setTextColor(0xFFFFFFFF);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTitleView.setSingleLine(true);
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		// Zero width with weight 1 lets the title fill the leftover space and be ellipsized, while
		// the dots keep their natural width.
		mBottomBar.addView(mTitleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mIndicatorView = new LinearLayout(context);
		mIndicatorView.setOrientation(LinearLayout.HORIZONTAL);
		mBottomBar.addView(mIndicatorView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		barParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(mBottomBar, barParams);
	}

	protected int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** 第 position 页的 View */
	public abstract View onCreateItemView(int position);

	/** 第 position 页显示时设置标题 */
	public abstract void onTitleSelect(TextView tv, int position);

	/** 首次滚动前的延时，秒 */
	public void setDelay(long delay) {
		// Read only by startScroll, so a change takes effect at the next start.
		mDelay = delay;
	}

	/** 滚动间隔，秒 */
	public void setPeriod(long period) {
		// Read each time the task reposts, so a new period applies from the next tick.
		mPeriod = period;
	}

	/** 是否显示标题；不显示时底部只留指示点 */
	public void setTitleShow(boolean isTitleShow) {
		mIsTitleShow = isTitleShow;
		mTitleView.setVisibility(isTitleShow ? VISIBLE : GONE);
		// Without a title the background is cleared and the dots are centered.
		mBottomBar.setBackgroundColor(isTitleShow ? getResources().getColor(R.color.widget_banner_title_bg) : 0);
		mBottomBar.setGravity(isTitleShow ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
	}

	public void setAutoScrollEnable(boolean isAutoScrollEnable) {
		mIsAutoScrollEnable = isAutoScrollEnable;
	}

	/** 设置数据，回到第一页 */
	@SuppressWarnings("unchecked")
	public T setSource(List<E> list) {
		// A non-null list is kept by reference, not copied; null means no pages and no dots.
		mDatas = list == null ? new ArrayList<E>() : list;
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(0, false);
		mIndicatorView.removeAllViews();
		for (int i = 0; i < mDatas.size(); i++) {
			View dot = new View(mContext);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
			dotParams.leftMargin = dp(3);
			dotParams.rightMargin = dp(3);
			mIndicatorView.addView(dot, dotParams);
		}
		// Called directly because setCurrentItem(0) does not report a selection when the pager is
		// already on page 0, so the first dot and title would otherwise not be set.
		onPageShown(0);
		// The unchecked cast relies on T being the subclass itself, as the type bound requires.
		return (T) this;
	}

	private void onPageShown(int position) {
		for (int i = 0; i < mIndicatorView.getChildCount(); i++) {
			mIndicatorView.getChildAt(i).setBackgroundResource(i == position
					? R.drawable.widget_banner_dot_selected : R.drawable.widget_banner_dot_normal);
		}
		// setSource calls this with position 0 even for empty data; the size check skips the title
		// then.
		if (mIsTitleShow && position < mDatas.size()) {
			onTitleSelect(mTitleView, position);
		}
	}

	/** 开始自动滚动：延时 delay 秒后每 period 秒翻一页 */
	public void startScroll() {
		// Any pending task is cleared first, so repeated calls never chain two tasks.
		mHandler.removeCallbacks(mScrollTask);
		mIsScrolling = false;
		// With auto-scroll disabled or fewer than two items, scrolling stays off and mIsScrolling
		// stays false.
		if (!mIsAutoScrollEnable || mDatas.size() < 2) {
			return;
		}
		mIsScrolling = true;
		// Example: delay 5 brings the first page turn 5 s after this call, then one every mPeriod
		// seconds.
		mHandler.postDelayed(mScrollTask, mDelay * 1000);
	}

	/** 暂停自动滚动 */
	public void pauseScroll() {
		// mIsScrolling stays true so that goOnScroll can resume.
		mHandler.removeCallbacks(mScrollTask);
	}

	/** 继续被 pauseScroll 暂停的自动滚动 */
	public void goOnScroll() {
		mHandler.removeCallbacks(mScrollTask);
		if (mIsScrolling) {
			// Resumes with a full period, not the time that was left.
			mHandler.postDelayed(mScrollTask, mPeriod * 1000);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时不自动翻页
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			pauseScroll();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			goOnScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// mIsScrolling is left unchanged, so a later goOnScroll resumes scrolling.
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	public void setOnItemClickL(OnItemClickL onItemClickL) {
		mOnItemClickL = onItemClickL;
	}

	/**
	 * 轮播页点击回调
	 */
	public interface OnItemClickL {
		void onItemClick(int position);
	}
}
