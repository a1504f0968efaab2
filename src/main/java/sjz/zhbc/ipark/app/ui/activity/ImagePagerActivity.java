/*
 * Full-screen viewer for one image whose address arrives in the "image_urls" extra and is loaded
 * through the shared ImageLoaderManager; tapping the image closes the page.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.manager.ImageLoaderManager;

/**
 * 看大图：全屏显示 image_urls 传入的图片，点击关闭。
 */
public class ImagePagerActivity extends BaseActivity {

	private ImageView ivImage;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_image_pager);
	}

	@Override
	protected void initView() {
		ivImage = (ImageView) findViewById(R.id.iv_image_pager);
		ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// The extra is read as a single string, despite the plural key name.
		String url = getIntent().getStringExtra("image_urls");
		ImageLoaderManager.getInstance().displayImage(url, ivImage);
	}
}
