/*
 * Pager over a caller-supplied list of page views, with optional timed auto-advance. A click
 * callback reports the page index and a target screen name, chosen by whether the page's pay-out
 * view is visible. The same View objects serve as pages, so instantiateItem detaches each from any
 * earlier parent before adding it. A main-thread Handler runs mPlayTask, which reposts itself;
 * touches, playOrNot and detaching cancel or restart it.
 */
package sjz.zhbc.ipark.app.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.R;

/**
 * 首页欠费/在场车辆的轮播：每页是一张 activity_home_park_item 卡片。
 * 点击卡片时，显示“去缴费(出场)”的卡片跳 ParkingHistoryDetailActivity，显示“去缴费(在场)”的跳 ParkingPayActivity。
 */
public class HomeActivityParkViewpager extends ViewPager {
	private final List<View> mViews = new ArrayList<View>();
	private OnViewClickListener mViewClickListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAutoPlay;
	private long mIntervalMillis;

	private final Runnable mPlayTask = new Runnable() {
		@Override
		public void run() {
			// With one page or none there is nothing to advance to, but the task still reposts
			// while autoplay is on.
			if (mAutoPlay && mViews.size() > 1) {
				int next = (getCurrentItem() + 1) % mViews.size();
				// Wrapping from the last page back to 0 jumps without animation; every other step
				// animates.
				setCurrentItem(next, next != 0);
			}
			schedule();
		}
	};

	private final PageViewAdapter mAdapter = new PageViewAdapter() {
		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			// A page can still sit in a container from an earlier instantiate, and a view with a
			// parent cannot be added again, so it is removed first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}
	};

	public HomeActivityParkViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(mAdapter);
	}

	public void setViewClickListener(OnViewClickListener listener) {
		mViewClickListener = listener;
	}

	/** 首次设置页面 */
	public void initDatas(List<View> views) {
		setNewDatas(views);
	}

	/** 替换全部页面 */
	public void setNewDatas(List<View> views) {
		mViews.clear();
		// Pages are copied into mViews, so later changes to the caller's list don't affect the
		// pager.
		mViews.addAll(views);
		for (int i = 0; i < mViews.size(); i++) {
			// Each listener captures its index and view at this call; new positions need another
			// setNewDatas.
			final int position = i;
			final View page = mViews.get(i);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewClickListener != null) {
						// The target is read at click time, so visibility changes made after setup
						// still count.
						mViewClickListener.onViewClick(position, getJumpActivity(page));
					}
				}
			});
		}
		mAdapter.notifyDataSetChanged();
		// Keeps the current index valid when the new list is shorter.
		if (getCurrentItem() >= mViews.size()) {
			setCurrentItem(0, false);
		}
	}

	private String getJumpActivity(View page) {
		View payOut = page.findViewById(R.id.tv_go_pay_out);
		// A missing or non-visible pay-out view falls back to ParkingPayActivity.
		if (payOut != null && payOut.getVisibility() == View.VISIBLE) {
			return "ParkingHistoryDetailActivity";
		}
		return "ParkingPayActivity";
	}

	/**
	 * 是否自动轮播
	 *
	 * @param autoPlay 是否自动播放
	 * @param interval 间隔，秒
	 */
	public void playOrNot(boolean autoPlay, int interval) {
		mAutoPlay = autoPlay;
		// Example: interval 3 becomes 3000 ms; 0 or less disables scheduling even when autoPlay is
		// true.
		mIntervalMillis = interval * 1000L;
		// Removed first so that repeated calls never leave two chained tasks.
		mHandler.removeCallbacks(mPlayTask);
		schedule();
	}

	private void schedule() {
		if (mAutoPlay && mIntervalMillis > 0) {
			mHandler.postDelayed(mPlayTask, mIntervalMillis);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不定时取最高的卡片高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Each attached page is measured with unlimited height; for example, pages of 200
				// and 260 px make the pager exactly 260 px tall.
				child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停轮播，松开后重新计时
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mPlayTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Removed and then scheduled again, so a full interval restarts from the release.
			mHandler.removeCallbacks(mPlayTask);
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-posting task once the view leaves the window.
		mHandler.removeCallbacks(mPlayTask);
		super.onDetachedFromWindow();
	}

	/**
	 * 卡片点击回调
	 */
	public interface OnViewClickListener {
		/**
		 * @param position     卡片位置
		 * @param jumpActivity 要打开的页面："ParkingPayActivity" 或 "ParkingHistoryDetailActivity"
		 */
		void onViewClick(int position, String jumpActivity);
	}
}
