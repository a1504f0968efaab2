/*
 * Extends a list so that dragging down past the top grows a header row and dragging up past the
 * bottom grows a footer row. On release, each row can start a refresh or load-more callback. Touch
 * moves call updateHeaderHeight or updateFooterHeight, which resize the rows and change hint
 * states. The release branch decides whether to start an action, then hands the current height to
 * a shared Scroller that computeScroll replays frame by frame into the row sizes. mPullRefreshing
 * and mPullLoading stay true until the owner calls stopRefresh or stopLoadMore, and they block a
 * second start meanwhile.
 */
package sjz.zhbc.ipark.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import sjz.zhbc.ipark.app.R;

/**
 * 带下拉刷新和加载更多的 ListView。
 * 位置 0 固定是下拉刷新的头部行（外观用 RefreshHeader），最后一行是加载更多的 XListViewFooter。
 * 下拉超过头部高度松手即刷新；底部行可见时点击它或上拉松手即加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Tells computeScroll whether the Scroller's current value is a header height or a footer
	 * bottom margin; mScrollBack holds one of these two.
	 */
	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	/** 上拉超过该距离(dp)松手即加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/** 手指移动距离与头部/底部伸展距离之比 */
	private final static float OFFSET_RADIO = 1.8f;
	/** 头部内容高度(dp) */
	private final static int HEADER_HEIGHT = 60;

	/**
	 * Raw screen Y of the previous touch event; -1 means no gesture is being tracked, and every
	 * action other than down or move resets it to -1.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderContainer;
	private RefreshHeader mRefreshHeader;
	private TextView mHeaderHintView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private final static int HEADER_IDLE = 0;
	private final static int HEADER_PULLING = 1;
	private final static int HEADER_READY = 2;
	private int mHeaderState = HEADER_IDLE;

	// 底部
	private XListViewFooter mFooterView;
	private boolean mPullLoading;
	/**
	 * Row count reported by the last onScroll, header and footer rows included, so mTotalItemCount
	 * - 1 is the footer's position.
	 */
	private int mTotalItemCount;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	/**
	 * Builds the header container at height 0 with its content pinned to the bottom, so growing
	 * the container reveals the header from its lower edge upward. The content is fixed at
	 * HEADER_HEIGHT dp; only the container's height ever changes.
	 */
	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registered through super because this class's own setOnScrollListener only stores the
		// caller's listener, and onScroll must keep updating mTotalItemCount.
		super.setOnScrollListener(this);

		mHeaderViewHeight = dp(HEADER_HEIGHT);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mRefreshHeader = new RefreshHeader(context);
		mHeaderHintView = (TextView) mRefreshHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderContainer.addView(mRefreshHeader, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header view, so list position 0 is always this row and data
		// rows start at 1.
		addHeaderView(mHeaderContainer, null, false);

		mFooterView = new XListViewFooter(context);
		// The footer starts hidden, so startLoadMore does nothing until setPullLoadEnable(true) or
		// showFooterView is called.
		mFooterView.hide();
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部行最后加入，保证它排在所有数据行之后
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses a header that is pulled open right now; a running refresh is not ended.
			setHeaderVisibleHeight(0);
		}
	}

	/** 是否允许加载更多：允许时显示底部行，否则隐藏 */
	public void setPullLoadEnable(boolean enable) {
		if (enable) {
			// Clears any unfinished load so the footer can start a new one.
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	public void hideFooterView() {
		mFooterView.hide();
	}

	public void showFooterView() {
		mFooterView.show();
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mRefreshHeader.onUIRefreshComplete(null);
			// Runs after the flag is cleared, so the header animates all the way to 0 instead of
			// stopping at full header height.
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void invokeOnScrolling() {
		// Only listeners that also implement OnXScrollListener get the extra callback during
		// header drags and spring-backs.
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	private int getHeaderVisibleHeight() {
		// The container's layout height is the visible header height and the single record of how
		// far the header is pulled.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamped so that pushing the finger back above the top cannot give a negative layout
		// height.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	// RefreshHeader 的 PtrUIHandler 方法不用 frame 参数，这里直接传 null
	private void updateHeaderHeight(float delta) {
		// delta is already divided by OFFSET_RADIO; for example, a 36 px finger move becomes 20 px
		// of header growth.
		int height = (int) delta + getHeaderVisibleHeight();
		setHeaderVisibleHeight(height);
		// While refreshing, the height still follows the finger, but the hint and state stay
		// frozen.
		if (!mPullRefreshing) {
			// Example: 60 dp at density 2 gives 120 px, so a height of 121 switches to READY and
			// release will start a refresh.
			if (height > mHeaderViewHeight) {
				// 超过头部高度：松开刷新
				if (mHeaderState != HEADER_READY) {
					mHeaderState = HEADER_READY;
					mHeaderHintView.setText(R.string.xlistview_header_hint_release);
				}
			} else if (height > 0 && mHeaderState != HEADER_PULLING) {
				// 下拉中：下拉刷新
				mHeaderState = HEADER_PULLING;
				mRefreshHeader.onUIRefreshPrepare(null);
			}
		}
		// Keeps the list at its top so the growing header stays in view.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			mHeaderState = HEADER_IDLE;
			mRefreshHeader.onUIReset(null);
			return;
		}
		// 刷新中且头部没有完全显示时不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		// Example: refreshing at height 200 with a full height of 120 animates down to 120;
		// outside a refresh the target is always 0.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void startRefresh() {
		mPullRefreshing = true;
		// Back to IDLE so that, after the header closes and is pulled again, updateHeaderHeight
		// can move it to PULLING and READY.
		mHeaderState = HEADER_IDLE;
		mRefreshHeader.onUIRefreshBegin(null);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void updateFooterHeight(float delta) {
		// The bottom margin is the footer's pull distance; callers pass -deltaY / OFFSET_RADIO, so
		// upward finger motion makes it grow.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			// Example: at density 2 the threshold is 100 px, so a margin of 101 shows the ready
			// hint and release will load more.
			if (height > dp(PULL_LOAD_MORE_DELTA)) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		// setBottomMargin ignores negative values, so the margin keeps its previous value in that
		// case.
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Refuses a second load while one is running, while the footer is hidden, and while a
		// refresh is in progress.
		if (mPullLoading || mFooterView.isHidden() || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last Y when no down event was recorded, so the first move yields a delta of 0
		// instead of a jump measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header has priority: it stretches when the first visible row is the header
				// and it is already open or the finger moves down. Otherwise the footer stretches
				// when it is shown, the footer is the last visible row, and it is already pulled
				// or the finger moves up.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
					// 第一行可见，下拉伸展头部
					updateHeaderHeight(deltaY / OFFSET_RADIO);
					// Fires only for header drags; footer drags do not call it.
					invokeOnScrolling();
				} else if (!mFooterView.isHidden() && getLastVisiblePosition() == mTotalItemCount - 1
						&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
					// 最后一行可见，上拉伸展底部
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			default:
				// Up, cancel and every other non-move action end the gesture and settle both rows.
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					// Releasing past full header height starts a refresh; resetHeaderHeight then
					// springs back to full height or to 0.
					if (mEnablePullRefresh && !mPullRefreshing
							&& getHeaderVisibleHeight() > mHeaderViewHeight) {
						startRefresh();
					}
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == mTotalItemCount - 1) {
					// Releasing with the footer past PULL_LOAD_MORE_DELTA dp starts loading, and
					// then the margin animates back to 0.
					if (mFooterView.getBottomMargin() > dp(PULL_LOAD_MORE_DELTA)) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// The list still gets every event, so normal scrolling continues alongside the stretching.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
				// Reaching 0 outside a refresh returns the header to its idle look.
				if (mScroller.getCurrY() == 0 && !mPullRefreshing) {
					mHeaderState = HEADER_IDLE;
					mRefreshHeader.onUIReset(null);
				}
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			// Asks for another frame so computeScroll runs again until the Scroller finishes.
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 滚动监听；头部或底部回弹时另外回调 onXScrolling
	 */
	public interface OnXScrollListener extends OnScrollListener {
		void onXScrolling(View view);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
