/*
 * Shows the about screen. BaseActivity's onCreate calls initLayout, which binds the action bar,
 * version and phone views, and then initData fills in the version text. Tapping the phone line
 * opens a one-line dialog: its confirm button places a call and its cancel button closes the
 * dialog.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mVerSion;
	private TextView tvPhone;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_about_us);
		 mActionBar = (ActionBar) findViewById(R.id.action_about_us);
		mVerSion = (TextView) findViewById(R.id.tv_version);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mActionBar.setTitle(getString(R.string.about_us));
		tvPhone.setOnClickListener(this);
		
	}
	/**
	 * Looks up this package's versionName. If the lookup fails it returns null, which initData
	 * shows as the text "null".
	 */
	public String getVersionname(){
		String versionName = null;
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		mVerSion.setText("版本:  " + getVersionname());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			// A new dialog is built on every tap. It is final so that the cancel listener can
			// dismiss it.
			final Dialog configDialog1 = new Dialog(AboutUsActivity.this, R.style.selectorDialog);
			configDialog1.setContentView(R.layout.normal_dialog_one_line);
			TextView dialog_title = (TextView) configDialog1.findViewById(R.id.dialog_title_one);
			TextView sure_text = (TextView) configDialog1.findViewById(R.id.sure_text_one);
			TextView cancel_text = (TextView) configDialog1.findViewById(R.id.cancel_text_one);
			cancel_text.setTextColor(getResources().getColor(R.color.color_grey2));
			dialog_title.setText("呼叫：400-000-0000");
			cancel_text.setText("取消");
			sure_text.setText("呼叫");
			sure_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ACTION_CALL dials at once rather than opening the dialer, and Android allows
					// it only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
					startActivity(intent);
				}
			});
			cancel_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					configDialog1.dismiss();
				}
			});
			configDialog1.show();
			break;
		default:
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
		// super.onResume runs BaseActivity's report, which uses the application context, before
		// this line reports with the activity.
		MobclickAgent.onResume(this);  
	}

}
