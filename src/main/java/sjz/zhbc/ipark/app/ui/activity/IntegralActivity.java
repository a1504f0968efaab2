/*
 * Shows the user's points: initData registers for GET_INTEGRAL with ObserverManager and sends the
 * request at once, and onReceiverNotify writes the result into tvPersonIntegral. The registration
 * lasts until onDestroy.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.GetIntegralLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * 积分页面
 */
public class IntegralActivity extends BaseActivity {
	private TextView tvPersonIntegral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_integral);
		mActionBar = (ActionBar) findViewById(R.id.action_integral);
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntegralActivity.this.finish();
			}
		});
		mActionBar.setTitle("积分");
	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.GET_INTEGRAL, this);
		// The request goes out after registration, so the response has an observer to reach.
		getIntegral();
	}

	private void getIntegral() {
		GetIntegralLogic.getInstance(this).doRequest(
				Actions.HttpAction.GET_INTEGRAL, null, 46);
	}

	@Override
	protected void initView() {
		tvPersonIntegral = (TextView) findViewById(R.id.tv_person_integral);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.GET_INTEGRAL, this);
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		if (action == Actions.HttpAction.GET_INTEGRAL) {
			if (statusCode == 0) {
				// obj is parsed as a JSON object and its integral field shown as text; for
				// example, a body of {"integral":"120"} displays 120.
				JSONObject data = JSON.parseObject(obj.toString());
				tvPersonIntegral.setText(data.getString("integral"));
			} else if (statusCode == 408) {
				ZwyCommon.showToast(this, getString(R.string.error_network));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session end, paired with the onResume call.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
