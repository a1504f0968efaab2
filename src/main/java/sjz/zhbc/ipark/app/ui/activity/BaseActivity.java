/*
 * Base for the app's screens. onCreate registers the activity on the application's stack, fetches
 * the shared UserDataManager and App, then calls initLayout, initView and initData in that order,
 * so subclasses bind views in initLayout before the other two use them. It reports resume and
 * pause to MobclickAgent. As a UiObserver, it turns status 408 into a toast and 910 into a forced
 * re-login dialog.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.App;
import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.manager.UserDataManager;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.observer.UiObserver;
import sjz.zhbc.ipark.logic.util.AppShare;

public abstract class BaseActivity extends AppCompatActivity implements UiObserver{

	protected ActionBar mActionBar;
	public UserDataManager userDataManager;
	protected App mApp;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is set, which is why it comes before initLayout.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with pop in finish and onDestroy, so an activity destroyed without finish (as
		// on recreation) leaves the stack too.
		App.getApplication().push(this);
		// Set before the init hooks run, so subclasses may use them there.
		userDataManager = UserDataManager.getInstance();
		mApp = App.getApplication();
		initLayout();
		initView();
		initData();
	}

    @Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(mApp);
	}

    @Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(mApp);
	}

	@Override
	protected void onDestroy() {
		App.getApplication().pop(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		App.getApplication().pop(this);
		super.finish();
	}

	/**
	 * 初始化布局
	 */
	protected abstract void initLayout();

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * Each call resets the resources' configuration to defaults, such as a font scale of 1, before
	 * returning them, so every resource lookup in a subclass goes through this reset.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics());
		return res;
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		AppLog.printD(BaseActivity.class.getSimpleName(), "action = " + action + ",statusCode = " + statusCode);
		// Any other status code is only logged.
		if(statusCode == 408){//连接超时
			ZwyCommon.showToastShort(this, getString(R.string.network_disconnected));
		}else if(statusCode == 910){
			showReLoginDialog();//强制退出登录
		}
	}

	//tokenId过期 - 跳转到登录页面
	public void showReLoginDialog(){
		dialog = new Dialog(BaseActivity.this, R.style.selectorDialog);
		dialog.setContentView(R.layout.relogin_dialog_view);
		// The dialog cannot be cancelled, so the confirm button is the only way out of it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		View confirm = dialog.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Logout runs first, then three cached profile keys are removed and exitApp is
				// called. Only after that does LoginActivity start with CLEAR_TOP and this
				// activity finish.
				SettingActivity.SettingController.logout(BaseActivity.this);
				AppShare.getInstance(mApp).remove("sex");
				AppShare.getInstance(mApp).remove("age");
				AppShare.getInstance(mApp).remove("imagePath");
				App.getApplication().exitApp();
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				BaseActivity.this.startActivity(intent);
				BaseActivity.this.finish();
			}
		});
		dialog.show();
	}
}
