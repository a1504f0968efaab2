/*
 * Watches touches in dispatchTouchEvent, drags a row sideways with scrollTo, and snaps it open or
 * shut with an animation when the finger lifts. mOpenPosition is the shared state. setOpenPosition
 * animates the visible rows toward it, SlideAdapter applies it to rows as they are bound, and the
 * data observer clears it. Rows move by their own scroll offset, so a row's layout must reach past
 * the list's right edge for the delete control to come into view.
 */
package sjz.zhbc.ipark.app.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import sjz.zhbc.ipark.app.R;

/**
 * 行可左滑露出删除按钮的 ListView：行布局的最右侧、屏幕之外放 id 为 tv_car_item_delete 的控件，
 * 左滑时整行横向滚动把它露出来。同一时间只有一行打开；右滑或按到别的行时收起。
 */
public class SlideListView extends ListView {
	/**
	 * Minimum finger travel, from the system configuration, before a move counts as a drag.
	 */
	private int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * Adapter position and row view under the finger at ACTION_DOWN, or INVALID_POSITION and null
	 * over empty space.
	 */
	private int mTouchPosition = INVALID_POSITION;
	private int mOpenPosition = INVALID_POSITION;
	/**
	 * Set once a horizontal drag is recognised; while true, moves and the final up are consumed
	 * here.
	 */
	private boolean mSliding;
	private View mTouchRow;
	/**
	 * The row's scroll at touch-down, so a drag on an open row continues from its open offset.
	 */
	private int mDownScrollX;
	private ListAdapter mInnerAdapter;
	// 数据变化后行的位置会变，收起打开的行
	private final DataSetObserver mResetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mOpenPosition = INVALID_POSITION;
		}

		@Override
		public void onInvalidated() {
			mOpenPosition = INVALID_POSITION;
		}
	};

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter starts with every row closed.
		mOpenPosition = INVALID_POSITION;
		// The observer moves from the old adapter to the new one, so the old adapter no longer
		// resets state.
		if (mInnerAdapter != null) {
			mInnerAdapter.unregisterDataSetObserver(mResetObserver);
		}
		mInnerAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mResetObserver);
		}
		// ListView is handed the wrapper, not the caller's adapter.
		super.setAdapter(adapter == null ? null : new SlideAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSliding = false;
				mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
				// The child index is the position minus the first visible position.
				mTouchRow = mTouchPosition == INVALID_POSITION ? null : getChildAt(mTouchPosition - getFirstVisiblePosition());
				// 按到别的行，先收起已打开的行
				if (mOpenPosition != INVALID_POSITION && mTouchPosition != mOpenPosition) {
					// Touching a different row, or empty space, shuts the open row.
					setOpenPosition(INVALID_POSITION);
				}
				mDownScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// A drag starts only on a row with a delete control that has width, with movement
				// past the slop and more horizontal than vertical. With slop 16, dx 30 and dy 10
				// start it; dx 30 and dy 40 leave it to list scrolling.
				if (!mSliding && mTouchRow != null && getDeleteWidth(mTouchRow) > 0
						&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					// 横向滑动：取消行内的按下与点击
					mSliding = true;
					// A copy sent through normal dispatch as ACTION_CANCEL clears the row's
					// pressed state and pending click. The copy is recycled afterwards.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (mSliding) {
					// 行跟着手指移动，最多露出整个删除按钮
					int scrollX = (int) (mDownScrollX - dx);
					mTouchRow.scrollTo(Math.max(0, Math.min(scrollX, getDeleteWidth(mTouchRow))), 0);
					// Consuming the move keeps the list itself from scrolling.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSliding) {
					mSliding = false;
					// 露出超过一半就打开，否则收起
					boolean open = mTouchRow.getScrollX() > getDeleteWidth(mTouchRow) / 2;
					setOpenPosition(open ? mTouchPosition : INVALID_POSITION);
					// The up is consumed, so the row does not register a click.
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setOpenPosition(int position) {
		mOpenPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			// Child i is at position first+i. Only the open row targets its delete width, and the
			// rest go to 0. Rows already in place get no animation.
			int target = getFirstVisiblePosition() + i == mOpenPosition ? getDeleteWidth(row) : 0;
			if (row.getScrollX() != target) {
				// ObjectAnimator drives the scrollX property through setScrollX over 200 ms.
				ObjectAnimator.ofInt(row, "scrollX", target).setDuration(200).start();
			}
		}
	}

	/** 行内删除按钮的宽度，它排在行的最右侧、屏幕之外 */
	private int getDeleteWidth(View row) {
		View delete = row.findViewById(R.id.tv_car_item_delete);
		if (delete == null) {
			return 0;
		}
		// The measured width is used once the control has been laid out. Before that, a fixed
		// layout-params width is used, otherwise 0, which keeps the row from being dragged.
		if (delete.getWidth() > 0) {
			return delete.getWidth();
		}
		ViewGroup.LayoutParams lp = delete.getLayoutParams();
		return lp != null && lp.width > 0 ? lp.width : 0;
	}

	/**
	 * 包一层调用方的适配器，取行时按打开状态显示或隐藏删除按钮；数据变化直接通知到原适配器的观察者。
	 */
	private class SlideAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;

		SlideAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows come from the caller's adapter, and only their scroll offset is changed here.
			View row = mAdapter.getView(position, convertView, parent);
			// 复用的行按打开状态摆好
			row.scrollTo(position == mOpenPosition ? getDeleteWidth(row) : 0, 0);
			return row;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers that ListView registers on the wrapper go straight to the caller's
			// adapter. The wrapper never calls notifyDataSetChanged itself.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
