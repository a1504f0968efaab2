/*
 * Hosts the login screen as two tabs, quick login and password login, each a fragment in
 * fl_login_view. onCreate picks the starting tab from the intent's type extra, and tab clicks go
 * through onClick into showFragment, which hides both fragments and shows or adds the chosen one
 * in a single transaction. onCreate uses views that initLayout binds through ButterKnife.bind, so
 * they must already be bound when it reaches them.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.App;
import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.fragment.PasswordLoginFragment;
import sjz.zhbc.ipark.app.ui.fragment.QuickLoginFragment;
import sjz.zhbc.ipark.app.ui.view.ActionBar;

/**
 * 登陆页面
 */
@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    @Bind(R.id.tv_quick_login)
    TextView tvQuickLogin;
    @Bind(R.id.tv_quick_login_view)
    TextView tvQuickLoginView;
    @Bind(R.id.tv_pass_login)
    TextView tvPassLogin;
    @Bind(R.id.tv_pass_login_view)
    TextView tvPassLoginView;
    private QuickLoginFragment quickLoginFragment;
    private PasswordLoginFragment passwordLoginFragment;
    /**
     * Value of the type extra; only passwordLogin selects the password tab, and anything else
     * gives quick login.
     */
    private String type = null;
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        intent = getIntent();
        // getExtras() returns null when the intent has no extras, so the chained call can throw;
        // the catch treats that like a missing type and falls back to quick login.
        try {
            type = intent.getExtras().getString("type");
        } catch (Exception e) {
            type = null;
        }

        if ("passwordLogin".equals(type)) {
            showFragment(1);
        } else {
            showFragment(0);
        }

        tvQuickLogin.setOnClickListener(this);
        tvPassLogin.setOnClickListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_login);
        mActionBar = (ActionBar) findViewById(R.id.action_login);
        mActionBar.setBackActInvisible();
        mActionBar.setTitle("登录");
        // Register opens RegisterActivity1 on top of this screen without finishing it.
        mActionBar.setRightBtn("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity1.class);
                startActivity(intent);
            }
        });
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);//友盟
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 捕获返回键
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, it also calls the application's exitApp.
        App.getApplication().exitApp();
    }

    // 定义一个显示Fragment的方法
    private void showFragment(int index) {
        // 开启Fragment事务
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fields are null but the FragmentManager may still hold the
        // fragments, so looking them up by tag first avoids adding a second copy.
        if (quickLoginFragment == null) {
            quickLoginFragment = (QuickLoginFragment) fm.findFragmentByTag("quickLogin");
        }
        if (passwordLoginFragment == null) {
            passwordLoginFragment = (PasswordLoginFragment) fm.findFragmentByTag("passwordLogin");
        }
        // The transaction is committed with commitAllowingStateLoss, so switching tabs works even
        // after state is saved, but such a change can be lost when the activity is restored.
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding both first leaves only the chosen fragment visible.
        hideFragment(ft);
        switch (index) {
            case 0:
                // The selected tab gets color_002f7b and a visible indicator, and the other gets
                // color_333333 with its indicator INVISIBLE, which still keeps its space in the
                // layout.
                tvPassLogin.setTextColor(getResources().getColor(R.color.color_333333));
                tvQuickLogin.setTextColor(getResources().getColor(R.color.color_002f7b));
                tvQuickLoginView.setVisibility(View.VISIBLE);
                tvPassLoginView.setVisibility(View.INVISIBLE);
                if (quickLoginFragment != null) {
                    ft.show(quickLoginFragment);
                } else {
                    // Created on first selection and tagged, so later lookups by tag find it.
                    quickLoginFragment = new QuickLoginFragment();
                    ft.add(R.id.fl_login_view, quickLoginFragment, "quickLogin");
                }
                break;
            case 1:
                tvQuickLogin.setTextColor(getResources().getColor(R.color.color_333333));
                tvPassLogin.setTextColor(getResources().getColor(R.color.color_002f7b));
                tvQuickLoginView.setVisibility(View.INVISIBLE);
                tvPassLoginView.setVisibility(View.VISIBLE);
                if (passwordLoginFragment != null) {
                    ft.show(passwordLoginFragment);
                } else {
                    passwordLoginFragment = new PasswordLoginFragment();
                    ft.add(R.id.fl_login_view, passwordLoginFragment, "passwordLogin");
                }
                break;
        }
        // 一定要记得提交事务
        ft.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction ft) {
        if (quickLoginFragment != null) {
            ft.hide(quickLoginFragment);
        }
        if (passwordLoginFragment != null) {
            ft.hide(passwordLoginFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two tab labels have this listener, so the default branch catches nothing else
        // in practice.
        switch (v.getId()) {
            // 快捷登录
            case R.id.tv_quick_login:
                showFragment(0);
                break;
            case R.id.tv_pass_login:
                showFragment(1);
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
}
