/*
 * Base pager adapter whose page object is the page View itself. getItemPosition always returns
 * POSITION_NONE, so every notifyDataSetChanged makes the pager destroy and recreate all pages.
 */
package sjz.zhbc.ipark.app.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每页是一个 View 的 PagerAdapter，换数据后所有页都重建；子类给出页数和每页的 View
 */
public abstract class PageViewAdapter extends PagerAdapter {
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check holds because subclasses return from instantiateItem the same view
		// they added.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
