/*
 * Intro page with one start button; tapping it records that the guide was seen, opens the login
 * page and finishes itself.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Intent;
import android.view.View;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.manager.ZwyPreferenceManager;

/**
 * 首次启动（或升级后）的引导页：看完后记下引导标记，进入登录页。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_guide_start).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_start:
			ZwyPreferenceManager.setGuideFlag(true);
			startActivity(new Intent(this, LoginActivity.class));
			// Finishing removes this page from the back stack, so Back from the login page doesn't
			// return here.
			finish();
			break;
		}
	}
}
