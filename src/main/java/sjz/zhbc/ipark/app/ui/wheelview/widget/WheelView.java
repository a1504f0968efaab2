/*
 * A vertical list measured to exactly wheelSize rows, padded above and below with blank rows so
 * that any data row can sit in the middle. With that padding, the first visible position always
 * equals the data index of the middle row. When scrolling stops, onScrollStateChanged snaps to a
 * row boundary and then reports that index through onSelected. Each scroll frame restyles the
 * child nearest the center as selected. setWheelAdapter, setWheelSize and setWheelData all rebuild
 * the padding and reattach the adapter through refresh.
 */
package sjz.zhbc.ipark.app.ui.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.ui.wheelview.adapter.MyWheelAdapter;

/**
 * 滚轮选择器：一次显示 wheelSize（奇数）行，中间一行是选中项，停下时对齐到整行并回调选中项。
 *
 * @param <T> 数据类型
 */
public class WheelView<T> extends ListView implements AbsListView.OnScrollListener {
	/** 行高(dp) */
	public static final int ITEM_HEIGHT_DP = 45;
	/** 未选中项的字号(sp) */
	private static final int TEXT_SIZE = 16;

	/** 外观：Holo 在选中行上下画两条线 */
	public enum Skin {
		Common, Holo
	}

	/**
	 * 颜色、字号和透明度
	 */
	public static class WheelViewStyle {
		public int backgroundColor = Color.TRANSPARENT;
		public int holoBorderColor = Color.LTGRAY;
		public int textColor = Color.GRAY;
		public int selectedTextColor = Color.BLACK;
		/** 选中项字号(sp)，不大于 0 时用普通字号乘以 selectedTextZoom */
		public int selectedTextSize = 0;
		/** 未选中项的透明度 */
		public float textAlpha = 1f;
		public float selectedTextZoom = 1f;
	}

	/**
	 * 选中项变化的回调
	 */
	public interface OnWheelItemSelectedListener<T> {
		void onItemSelected(int position, T t);
	}

	private int mItemHeight;
	private int mWheelSize = 3;
	private Skin mSkin = Skin.Common;
	private WheelViewStyle mStyle = new WheelViewStyle();
	private MyWheelAdapter mAdapter;
	private List<T> mList = new ArrayList<T>();
	private OnWheelItemSelectedListener<T> mListener;
	/**
	 * -1 means nothing has been reported; it is reset when data changes, so the same index can
	 * fire the listener again.
	 */
	private int mSelection = -1;
	/**
	 * Records every pad view created, so refresh can remove them before adding a new set.
	 */
	private final List<View> mPadViews = new ArrayList<View>();
	private final Paint mBorderPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				getResources().getDisplayMetrics());
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setDivider(null);
		setDividerHeight(0);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		super.setOnScrollListener(this);
		// mItemHeight / 45 truncates to the density scale, giving a line about 1 dp thick and
		// never thinner than 1 px.
		mBorderPaint.setStrokeWidth(Math.max(1, mItemHeight / 45));
	}

	public void setWheelAdapter(MyWheelAdapter adapter) {
		mAdapter = adapter;
		refresh();
	}

	/** 显示的行数，取奇数 */
	public void setWheelSize(int wheelSize) {
		// Even sizes are raised by one, for example 4 becomes 5, so there is always a single
		// middle row.
		mWheelSize = wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize;
		refresh();
		requestLayout();
	}

	public void setSkin(Skin skin) {
		mSkin = skin;
		invalidate();
	}

	public void setWheelData(List<T> list) {
		mList = list == null ? new ArrayList<T>() : list;
		mSelection = -1;
		refresh();
	}

	public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
		mListener = listener;
	}

	public void setStyle(WheelViewStyle style) {
		mStyle = style;
		setBackgroundColor(style.backgroundColor);
		refreshVisibleItems();
		invalidate();
	}

	/** 选中第 index 项并回调 */
	@Override
	public void setSelection(int index) {
		// Indexes outside the data, including every index when the data is empty, are ignored.
		if (index < 0 || index >= mList.size()) {
			return;
		}
		// 上方有 wheelSize/2 个空行，所以第 index 项在中间时首行正是位置 index
		super.setSelection(index);
		onSelected(index);
	}

	/** 上下各补 wheelSize/2 个空行，使首项和末项也能停在中间 */
	private void refresh() {
		if (mAdapter == null) {
			return;
		}
		// The adapter is detached first because header and footer views are changed next.
		setAdapter(null);
		for (View pad : mPadViews) {
			removeHeaderView(pad);
			removeFooterView(pad);
		}
		mPadViews.clear();
		// Example: wheelSize 5 gives 2 blank rows above and 2 below, so list position 2 is data
		// index 0.
		int pad = mWheelSize / 2;
		for (int i = 0; i < pad; i++) {
			addHeaderView(createPadView(), null, false);
		}
		for (int i = 0; i < pad; i++) {
			addFooterView(createPadView(), null, false);
		}
		// The same list object is passed, so the adapter and mList share it.
		mAdapter.setData(mList);
		setAdapter(mAdapter);
	}

	private View createPadView() {
		View view = new View(getContext());
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
		mPadViews.add(view);
		return view;
	}

	private void onSelected(int index) {
		// Repeats are dropped so a snap that lands on the same row does not call the listener
		// again.
		if (index == mSelection) {
			return;
		}
		mSelection = index;
		refreshVisibleItems();
		if (mListener != null && index >= 0 && index < mList.size()) {
			mListener.onItemSelected(index, mList.get(index));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to rows times row height whatever the parent asks; the width
		// follows the parent.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize, MeasureSpec.EXACTLY));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSkin == Skin.Holo) {
			mBorderPaint.setColor(mStyle.holoBorderColor);
			// Example: wheelSize 3 with 90 px rows draws lines at y=90 and y=180, around the
			// middle row.
			float top = mItemHeight * (mWheelSize / 2);
			float bottom = top + mItemHeight;
			canvas.drawLine(0, top, getWidth(), top, mBorderPaint);
			canvas.drawLine(0, bottom, getWidth(), bottom, mBorderPaint);
		}
	}

	/** 离中线最近的一行用选中样式，其余用普通样式 */
	private void refreshVisibleItems() {
		int center = getHeight() / 2;
		int nearest = -1;
		int nearestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Distance from each child's center to the view's center; pad rows are plain Views,
			// and the instanceof check skips them.
			int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
			if (child instanceof TextView && distance < nearestDistance) {
				nearestDistance = distance;
				nearest = i;
			}
		}
		float normalSize = TEXT_SIZE;
		// Example: selectedTextSize 0 with selectedTextZoom 1.2 gives 19.2 sp.
		float selectedSize = mStyle.selectedTextSize > 0 ? mStyle.selectedTextSize : TEXT_SIZE * mStyle.selectedTextZoom;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof TextView)) {
				continue;
			}
			TextView textView = (TextView) child;
			boolean selected = i == nearest;
			textView.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
			float size = selected ? selectedSize : normalSize;
			// Compares in pixels and sets the size only when it differs, so it is not reset on
			// every scroll frame.
			if (textView.getTextSize() != TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
					getResources().getDisplayMetrics())) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			textView.setAlpha(selected ? 1f : mStyle.textAlpha);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		View first = getChildAt(0);
		if (first == null) {
			return;
		}
		// top is 0 or negative and measures how far the first child is scrolled above the top
		// edge.
		int top = first.getTop();
		// Already aligned, so the row is reported now; a snap that follows ends in another idle
		// state that lands here.
		if (top == 0) {
			onSelected(getFirstVisiblePosition());
		} else if (-top < mItemHeight / 2) {
			// 对齐到整行，停下后再回调
			smoothScrollBy(top, 100);
		} else {
			// Example with 90 px rows: top -60 is more than half hidden, so scrolling by 30 brings
			// the next row to the top; top -30 scrolls by -30 back to this row.
			smoothScrollBy(mItemHeight + top, 100);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Restyles every frame so the highlight follows the center while dragging.
		refreshVisibleItems();
	}
}
