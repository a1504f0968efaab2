/*
 * Banner subclass that turns each ImageVo into a center-cropped image page loaded through
 * ImageLoaderManager, with the item's type as its title. It supplies only the page and title
 * hooks; paging, dots and auto-scroll come from BaseBanner.
 */
package sjz.zhbc.ipark.app.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sjz.zhbc.ipark.app.ui.activity.vo.ImageVo;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;
import sjz.zhbc.ipark.app.ui.widget.banner.widget.Banner.base.BaseBanner;

/**
 * 图片轮播：每页一张 ImageVo.imageUrl 的图片（可为 "drawable://" 资源），标题为 ImageVo.type。
 */
public class SimpleImageBanner extends BaseBanner<ImageVo, SimpleImageBanner> {

	public SimpleImageBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param list 图片
	 * @param tag  调用页面的标记，只作区分
	 */
	public SimpleImageBanner setSource(List<ImageVo> list, String tag) {
		// The tag argument is not used; this behaves exactly like setSource(list).
		return setSource(list);
	}

	@Override
	public View onCreateItemView(int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The pager builds pages as it needs them, so each image loads when its page is first
		// instantiated.
		ImageLoaderManager.getInstance().displayImage(mDatas.get(position).imageUrl, imageView);
		return imageView;
	}

	@Override
	public void onTitleSelect(TextView tv, int position) {
		tv.setText(mDatas.get(position).type);
	}
}
