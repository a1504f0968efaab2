/*
 * Shows the add-car failure screen with two choices: retrying the add or filing a complaint for
 * the plate. onCreate reads the plate_number extra and wires both views, so they must already be
 * bound by ButterKnife.bind in initLayout. Retry opens BindCarActivity without extras, and
 * complaint passes plate_number on to ComplaintActivity. Both close this screen so back does not
 * return to it.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

public class BindCarErrorActivity extends BaseActivity implements OnClickListener{

	@Bind(R.id.tv_add_car_complaint)
	TextView tvAddCarCmplaint;
	@Bind(R.id.tv_add_car_again)
	TextView tvAddCarAgain;

	private String plate_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra gives null when the extra is absent, and that null is passed on
		// unchanged.
		plate_number = getIntent().getStringExtra("plate_number");
		tvAddCarAgain.setOnClickListener(this);
		tvAddCarCmplaint.setOnClickListener(this);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_bind_car_error);
		mActionBar = (ActionBar) findViewById(R.id.action_bind_car_error);
		mActionBar.setBackAction(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BindCarErrorActivity.this.finish();
			}
		});
		mActionBar.setTitle("添加失败");
		// Must follow setContentView, since the binder looks the views up in the content view.
		ButterKnife.bind(this);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_add_car_again://重新添加
				Intent intent = new Intent(this,BindCarActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.tv_add_car_complaint:
				Intent intent1 = new Intent(this,ComplaintActivity.class);
				intent1.putExtra("plate_number", plate_number);
				startActivity(intent1);
				finish();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
