/*
 * Settings screen where each row opens another screen, the update row starts and binds a
 * background update service that runs a check, and one button acts as login or logout depending on
 * whether a userId is stored. A click that opens a screen is let through once, then blocked until
 * the next onResume clears the isMoreClick guard. Confirming logout clears profile keys, opens the
 * login screen in a fresh task and finishes this screen. SettingController then drops the stored
 * credentials and stops push.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.service.CommonUpdateService;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.core.util.AppUtil;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.ContextKeeper;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up in initView and wired by setListener; every row and the button land in onClick,
     * which tells them apart by view id.
     */
    private RelativeLayout rlShare, rlFeedback, rlAboutUs, rlDetectionUpdate,
            rlOfflineMap;

    private Button buttonLogout;

    private Context context;
    private CommonUpdateService commonUpdateService;
    /**
     * Set only by DetectionUpdate; onDestroy unbinds it when non-null, so a screen on which the
     * update row was never tapped has nothing to unbind.
     */
    private ServiceConnection conn;

    /**
     * Set when onClick starts a screen and cleared in onResume, so a second tap before this screen
     * returns to the foreground does not launch a second copy.
     */
    private boolean isMoreClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // refreshLoginButton dereferences buttonLogout, so initView must already have found the
        // button by the time super.onCreate returns.
        refreshLoginButton();
    }

    @Override
    protected void onDestroy() {
        if (conn != null) {
            this.unbindService(conn);
        }
        super.onDestroy();
    }

    private void setListener() {
        rlShare.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlDetectionUpdate.setOnClickListener(this);
        rlOfflineMap.setOnClickListener(this);
        buttonLogout.setOnClickListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_setting);
        mActionBar = (ActionBar) findViewById(R.id.action_setting);
        mActionBar.setBackAction(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mActionBar.setTitle(getString(R.string.setting));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        context = this;
        rlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
        rlDetectionUpdate = (RelativeLayout) findViewById(R.id.rl_detection_update);
        rlOfflineMap = (RelativeLayout) findViewById(R.id.rl_offline_map);
        rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rlShare = (RelativeLayout) findViewById(R.id.rl_share);
        buttonLogout = (Button) findViewById(R.id.btn_logout);
        setListener();
    }

    @Override
    public void onClick(View v) {
        // Stays null for the update row and for logout while logged in, because those act here
        // instead of opening a screen; the launch block below then does nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_share:
                intent = new Intent(SettingActivity.this, ShareActivity.class);
                break;
            case R.id.rl_offline_map:
                intent = new Intent(SettingActivity.this,
                        OfflineMapActivity.class);
                break;
            case R.id.rl_feedback:
                intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                break;
            case R.id.rl_about_us:
                intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                break;
            case R.id.rl_detection_update:
                DetectionUpdate();
                break;
            case R.id.btn_logout:
                // A logged-in user is asked to confirm logout; otherwise the same button opens the
                // login screen.
                if (userDataManager.isLogin()) {
                    quiteDialog();
                } else {
                    intent = new Intent(SettingActivity.this, LoginActivity.class);
                }
                break;
        }

        if (intent != null && !isMoreClick) {
            isMoreClick = true;
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Returning from a launched screen re-enables clicks, and the label is recomputed because
        // a login or logout there may have changed the stored userId.
        isMoreClick = false;
        if (userDataManager.isTokenError) {
            refreshLoginButton();
        }
        refreshLoginButton();
    }

    private void DetectionUpdate() {
        // Called again on each tap of the update row, replacing conn with a new connection object.
        Intent service = new Intent(context, CommonUpdateService.class);
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The check starts as soon as the connection is made; the cast expects the
                // service's binder to be a CommonUpdateBinder.
                CommonUpdateService.CommonUpdateBinder commonUpdateBinder = (CommonUpdateService.CommonUpdateBinder) service;
                commonUpdateService = commonUpdateBinder.getService();
                commonUpdateService.checkUpdate(context, true);
            }
        };
        // bindService below passes flags 0, without BIND_AUTO_CREATE, so it only connects to a
        // service that is already running; starting it first when it is not running is what lets
        // the connection, and so the check, happen.
        if (!AppUtil
                .isServiceRunning(context, CommonUpdateService.class.getName())) {
            context.startService(service);
        }
        context.bindService(service, conn, 0);
    }

    private void quiteDialog() {
        // The dialog is built anew on each logout tap from logout_dialog, whose sure_text and
        // cancel_text views are looked up by id.
        final Dialog configDialog = new Dialog(SettingActivity.this,
                R.style.selectorDialog);
        configDialog.setContentView(R.layout.logout_dialog);
        TextView sure_text = (TextView) configDialog
                .findViewById(R.id.sure_text);

        sure_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // SettingController.logout, which removes userId, token and password, runs last,
                // after the login screen is started and this activity is finished.
                doClearPersonInfo();
                AppShare.getInstance(mApp).putIntValue("isClick", -1);
                userDataManager.isTokenError = false;
                refreshLoginButton();
                configDialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the current task, so pressing back on
                // the login screen cannot return to the screens of the logged-in session.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                SettingController.logout(SettingActivity.this);
            }
        });

        TextView cancel_text = (TextView) configDialog
                .findViewById(R.id.cancel_text);
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                configDialog.dismiss();
            }
        });
        configDialog.show();
    }

    private void doClearPersonInfo() {
        AppShare.getInstance(mApp).remove("sex");
        AppShare.getInstance(mApp).remove("age");
        AppShare.getInstance(mApp).remove("imagePath");
    }

    private void refreshLoginButton() {
        // The label follows the stored userId, not userDataManager.isLogin(): any non-empty id
        // shows logout, and an empty or absent one shows login.
        if (!"".equals(AppShare.getInstance(mApp).getString("userId", ""))) {
            buttonLogout.setText(getString(R.string.logout));
        } else {
            buttonLogout.setText(getString(R.string.login));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 注销逻辑
     */
    public static class SettingController {

        /**
         * Static so any Activity can call it; push is stopped only when JPush reports it running,
         * and the three credential keys are removed from AppShare.
         */
        public static void logout(Activity activity) {
            if (!JPushInterface.isPushStopped(ContextKeeper.getInstance())) {
                JPushInterface.stopPush(ContextKeeper.getInstance());
            }
            AppShare.getInstance(activity).remove("userId");
            AppShare.getInstance(activity).remove("token");
            AppShare.getInstance(activity).remove("password");
            SharedPreferences spInfoLocalTime = activity.getSharedPreferences(
                    "spInfoLocalTime", Activity.MODE_PRIVATE);
            // commit writes synchronously, so INFO_TIME is gone from the spInfoLocalTime file
            // before logout returns.
            spInfoLocalTime.edit().remove("INFO_TIME").commit();
        }

    }

}
