/*
 * Shared base for the park-search lists. Rows are built in code as a two-line layout and bound
 * from JSON objects with "name" and "district". Subclasses only override formatName to change how
 * the name is shown. The caller supplies rows with setData and the typed text with setSearchText.
 */
package sjz.zhbc.ipark.app.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import sjz.zhbc.ipark.app.R;

/**
 * 停车场搜索页的列表适配器：每行是一个输入提示(Tip)的 JSON，显示名称(name)和区县(district)。
 * 子类 ParkSearchHistoryAdapterNew 显示搜索历史，ParkSearchListAdapterNew 显示输入提示。
 */
public abstract class ParkSearchAdapterNew extends BaseListAdapter<Object, ParkSearchAdapterNew.Holder> {
	protected String mSearchText = "";

	public ParkSearchAdapterNew(Context context) {
		super(context);
	}

	/** 当前输入的文字 */
	public void setSearchText(String searchText) {
		// Null becomes an empty string, so formatName implementations can trim it without a null
		// check.
		mSearchText = searchText == null ? "" : searchText;
	}

	/** 替换全部行 */
	public void setData(JSONArray data) {
		// The given array itself becomes the adapter's list, with no copy made; a null array gives
		// an empty list.
		mList = data == null ? new JSONArray() : data;
		// setSearchText does not redraw rows; this notify (or another one) shows them with the
		// current text, so set the text before the data.
		notifyDataSetChanged();
	}

	@Override
	protected Holder onCreateViewHolder(ViewGroup parent) {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(15);
		row.setPadding(padding, dp(10), padding, dp(10));
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		TextView name = new TextView(mContext);
		name.setTextColor(mContext.getResources().getColor(R.color.widget_text_main));
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		name.setSingleLine(true);
		row.addView(name);

		TextView district = new TextView(mContext);
		district.setTextColor(mContext.getResources().getColor(R.color.widget_text_hint));
		district.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		district.setSingleLine(true);
		row.addView(district);
		return new Holder(row, name, district);
	}

	@Override
	protected void onBindViewHolder(Holder holder, Object item, int position) {
		// Every item must be a JSONObject; any other type throws ClassCastException here.
		JSONObject tip = (JSONObject) item;
		String name = tip.getString("name");
		// A missing name becomes an empty string before formatName sees it.
		holder.tvName.setText(formatName(name == null ? "" : name));
		holder.tvDistrict.setText(tip.getString("district"));
	}

	/** 名称的显示文字 */
	protected CharSequence formatName(String name) {
		return name;
	}

	protected int dp(int value) {
		// Converts dp to pixels and truncates: dp(15) is 30 at density 2 and 22 at density 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	public static class Holder extends BaseListAdapter.ViewHolder {
		TextView tvName;
		TextView tvDistrict;

		Holder(View itemView, TextView tvName, TextView tvDistrict) {
			super(itemView);
			this.tvName = tvName;
			this.tvDistrict = tvDistrict;
		}
	}
}
