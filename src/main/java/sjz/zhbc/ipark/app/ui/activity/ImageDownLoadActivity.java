/*
 * Downloads a test image on a button press and shows it: onClick asks ImageDownLoadLogic for
 * TEST_LOAD_IMAGE, and the bytes come back through onReceiverNotify, where they are decoded to a
 * Bitmap and set on the ImageView. The observer is added in initData and removed in onDestroy, so
 * results are received over the activity's whole lifetime, including while it is paused.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.core.util.AndroidUtil;
import sjz.zhbc.ipark.logic.ImageDownLoadLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * 图片查看
 */
public class ImageDownLoadActivity extends BaseActivity implements android.view.View.OnClickListener {
	private static final String TAG = ImageDownLoadActivity.class
			.getSimpleName();

	private Button mButton;
	private ImageView mImage;
	private Bitmap mBitmap;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_imagedownload);
	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.TEST_LOAD_IMAGE, this);
	}

	@Override
	protected void initView() {
		mButton = (Button) findViewById(R.id.button);
		mImage = (ImageView) findViewById(R.id.image);
		mButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.TEST_LOAD_IMAGE, this);
	}

	@Override
	public void onClick(View v) {
		if (mButton == v) {
			ImageDownLoadLogic.getInstance(this).downLoadImage(Actions.HttpAction.TEST_LOAD_IMAGE);
		}

	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// The cast assumes the payload is a byte array; any other object throws
		// ClassCastException.
		byte[] b = (byte[]) obj;
		mBitmap = AndroidUtil.Bytes2Bimap(b);
		mImage.setImageBitmap(mBitmap);
	}

}
