/*
 * History list that shows names unchanged, using the base adapter's rows and binding.
 */
package sjz.zhbc.ipark.app.ui.adapter;

import android.content.Context;

/**
 * 搜索历史的列表适配器（输入框为空时显示）。
 */
public class ParkSearchHistoryAdapterNew extends ParkSearchAdapterNew {

	public ParkSearchHistoryAdapterNew(Context context) {
		super(context);
	}
}
