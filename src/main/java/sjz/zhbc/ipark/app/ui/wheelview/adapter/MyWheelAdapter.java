/*
 * Adapter for WheelView that shows each element's String.valueOf in a single-line, centered
 * TextView of fixed height. Every row is therefore exactly WheelView's mItemHeight, which its
 * sizing and snapping math depend on.
 */
package sjz.zhbc.ipark.app.ui.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.ui.wheelview.widget.WheelView;

/**
 * WheelView 的文字行适配器：每项一行居中文字，行高 WheelView.ITEM_HEIGHT_DP。
 */
public class MyWheelAdapter extends BaseAdapter {
	private Context mContext;
	private List<?> mList = new ArrayList<Object>();

	public MyWheelAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<?> list) {
		// Null becomes an empty list so getCount never fails; a non-null list is kept by
		// reference, not copied.
		mList = list == null ? new ArrayList<Object>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; only its text changes, so it keeps the height set when
		// it was created.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					WheelView.ITEM_HEIGHT_DP, mContext.getResources().getDisplayMetrics());
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		// A null element shows as the text "null".
		textView.setText(String.valueOf(getItem(position)));
		return textView;
	}
}
