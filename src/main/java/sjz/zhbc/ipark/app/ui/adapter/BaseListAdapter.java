/*
 * Generic ListView adapter that holds rows in mList and does view recycling once for all
 * subclasses. getView creates a row through onCreateViewHolder only when no view is offered for
 * reuse, and stores the holder in the row's tag. It then always calls onBindViewHolder with the
 * row's item.
 */
package sjz.zhbc.ipark.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 mList，子类建行的 ViewHolder 并填数据，行的复用在这里完成。
 *
 * @param <T> 行数据类型
 * @param <H> 行的 ViewHolder
 */
public abstract class BaseListAdapter<T, H extends BaseListAdapter.ViewHolder> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the data changes.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			holder = onCreateViewHolder(parent);
			convertView = holder.itemView;
			convertView.setTag(holder);
		} else {
			// Relies on the tag set when the row was created; a subclass that replaces the root
			// view's tag breaks this cast.
			holder = (H) convertView.getTag();
		}
		onBindViewHolder(holder, getItem(position), position);
		return convertView;
	}

	/** 新建一行 */
	protected abstract H onCreateViewHolder(ViewGroup parent);

	/** 把第 position 行的数据填进行 */
	protected abstract void onBindViewHolder(H holder, T item, int position);

	/**
	 * 一行的控件
	 */
	public static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}
}
