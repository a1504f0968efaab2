/*
 * Share screen with one button that sends a plain-text recommendation through the system share
 * chooser.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Intent;
import android.view.View;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

/**
 * 分享应用：通过系统的分享选择器把推荐语发给好友。
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_share);
		mActionBar = (ActionBar) findViewById(R.id.action_share);
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setTitle(getString(R.string.share_page_title));
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// share_page_text is a format string; the app name fills its placeholder.
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_page_text, getString(R.string.app_name)));
			// createChooser always shows the picker, even when the user has a remembered default
			// app.
			startActivity(Intent.createChooser(intent, getString(R.string.share_page_chooser)));
			break;
		}
	}
}
