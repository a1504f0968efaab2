/*
 * Pager that shows one image per entry, reading each address from the entry's activityImg field.
 * setImageUris rebuilds the address list, and because the base adapter returns POSITION_NONE,
 * every page is recreated with a new ImageView.
 */
package sjz.zhbc.ipark.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * 地图页活动弹窗里的图片翻页：每个活动一页，显示它的 activityImg。
 */
public class MyViewPager extends ViewPager {
	private final List<String> mUris = new ArrayList<String>();

	private final PageViewAdapter mAdapter = new PageViewAdapter() {
		@Override
		public int getCount() {
			return mUris.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each call creates a new view; pages are never reused, and
			// PageViewAdapter.destroyItem removes them.
			container.addView(imageView, new LayoutParams());
			ImageLoaderManager.getInstance().displayImage(mUris.get(position), imageView);
			return imageView;
		}
	};

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(mAdapter);
	}

	/** 设置活动列表，图片地址取 activityImg */
	public void setImageUris(List<CommonDataInfo> list) {
		mUris.clear();
		// A null list clears all pages.
		if (list != null) {
			for (CommonDataInfo info : list) {
				mUris.add(info.getString("activityImg"));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
