/*
 * Suggestion list that highlights the typed text inside each name.
 */
package sjz.zhbc.ipark.app.ui.adapter;

import android.content.Context;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.SpannableUtil;

/**
 * 输入提示的列表适配器：名称中与输入文字相同的部分高亮。
 */
public class ParkSearchListAdapterNew extends ParkSearchAdapterNew {

	public ParkSearchListAdapterNew(Context context) {
		super(context);
	}

	@Override
	protected CharSequence formatName(String name) {
		String searchText = mSearchText.trim();
		// The match uses the trimmed text and is case-sensitive: typing " park " highlights "park"
		// in "City park" but nothing in "City Park".
		if (searchText.length() == 0 || !name.contains(searchText)) {
			return name;
		}
		return SpannableUtil.hightLightText(mContext, mContext.getResources().getColor(R.color.widget_highlight),
				searchText, name);
	}
}
