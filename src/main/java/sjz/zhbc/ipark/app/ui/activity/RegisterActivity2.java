/*
 * Runs the second registration step. The phone number comes in from the launching intent, the user
 * enters an SMS verification code and a password, and the screen can request a new code and submit
 * the registration. A one-second Timer drives a countdown on the get-code label through a
 * main-thread Handler. After each edit or touch, refreshButton recomputes which clear icon shows
 * and whether the get-code label and the submit button are enabled. Results arrive later in
 * onReceiverNotify for the two actions registered in initData and removed in onDestroy, and the
 * status value there chooses between navigation, dialogs and toasts.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.GetMessageCodeLogic;
import sjz.zhbc.ipark.logic.RegisterLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetMsgCodeEntity;
import sjz.zhbc.ipark.logic.entity.RegisterEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

public class RegisterActivity2 extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_register2_get_num)
    TextView tvRegister2GetNum;
    @Bind(R.id.et_register2_code)
    EditText etRegister2Code;
    @Bind(R.id.et_register2_password)
    EditText etRegister2Password;
    @Bind(R.id.iv_register2_clear)
    ImageView ivRegister2Clear;
    @Bind(R.id.iv_register2_clear_code)
    ImageView ivRegister2ClearCode;
    @Bind(R.id.iv_register2_watch)
    ImageView ivRegister2Watch;
    @Bind(R.id.btn_register2_submit)
    Button btnRegister2Submit;
    /*
     * 上下文
     */
    private Context context;
    /*
     * 注册短信验证码
     */
    private String registerCode;

    /*
     * 注册密码
     */
    private String registerPass;

    /*
     * 注册电话
     */
    private String registerPhoneNum;

    /**
     * Created in onCreate and shown by registerSubmit; the REGISTER branch of onReceiverNotify
     * cancels it whatever the outcome.
     */
    private ProgressDialogUtil progressDialogUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // refreshButton keeps the get-code label disabled while this value is null or empty.
        registerPhoneNum = intent.getExtras().getString("registerPhoneNum");
        // The countdown starts as soon as the screen opens, so the get-code label shows the
        // remaining seconds and stays disabled until the count reaches 0.
        startCount();
        // setListener uses the fields bound by ButterKnife in initLayout, so that binding must
        // already have run by the time super.onCreate returns.
        setListener();
        progressDialogUtil = new ProgressDialogUtil(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_register2);
        mActionBar = (ActionBar) findViewById(R.id.action_register2);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity2.this.finish();
            }
        });
        mActionBar.setTitle("注册");
        // Binding has to follow setContentView because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        context = this;
    }

    @Override
    protected void initData() {
        // Both registrations are removed again in onDestroy; results for these two actions are
        // delivered to onReceiverNotify.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MSG_CODE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.REGISTER, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MSG_CODE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.REGISTER, this);
    }

    /**
     * 初始化监听
     */
    private void setListener() {
        tvRegister2GetNum.setOnClickListener(this);
        ivRegister2Clear.setOnClickListener(this);
        ivRegister2Watch.setOnClickListener(this);
        btnRegister2Submit.setOnClickListener(this);
        etRegister2Code.addTextChangedListener(watcher);
        etRegister2Password.addTextChangedListener(watcher);
        ivRegister2ClearCode.setOnClickListener(this);
        // Touching a field makes the other field non-focusable and moves focus here before calling
        // refreshButton, so the icon logic sees the new focus. Returning false lets the EditText
        // still handle the touch itself.
        etRegister2Password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etRegister2Code.setFocusable(false);
                etRegister2Password.setFocusable(true);
                etRegister2Password.setFocusableInTouchMode(true);
                etRegister2Password.requestFocus();
                etRegister2Password.findFocus();
                refreshButton();
                return false;
            }
        });
        // Same focus hand-over as the password listener, in the other direction.
        etRegister2Code.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etRegister2Password.setFocusable(false);
                etRegister2Code.setFocusable(true);
                etRegister2Code.setFocusableInTouchMode(true);
                etRegister2Code.requestFocus();
                etRegister2Code.findFocus();
                refreshButton();
                return false;
            }
        });
        // Runs once up front so icons and enabled states match the fields before any input
        // arrives.
        refreshButton();
    }

    /*
     * 对键盘监听
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Both fields share this watcher, so each character change reruns the whole state
            // calculation.
            refreshButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 刷新确定按钮是否可用
     */
    private void refreshButton() {

        registerCode = etRegister2Code.getEditableText().toString();
        // The password is lower-cased before it is stored, so the value sent by registerSubmit is
        // always lower case; for example, typing AbC123 stores abc123.
        registerPass = etRegister2Password.getEditableText().toString().toLowerCase(Locale.CHINA);

        // At most one clear icon is visible: the one for the focused field, and only while that
        // field holds text.
        if (etRegister2Code.hasFocus()) {
            if (registerCode.length() > 0) {
                ivRegister2ClearCode.setVisibility(View.VISIBLE);
            } else if (registerCode.length() == 0) {
                ivRegister2ClearCode.setVisibility(View.GONE);
            }
            ivRegister2Clear.setVisibility(View.GONE);
        } else {
            ivRegister2ClearCode.setVisibility(View.GONE);
        }
        if (etRegister2Password.hasFocus()) {
            if (registerPass.length() > 0) {
                ivRegister2Clear.setVisibility(View.VISIBLE);
            } else if (registerPass.length() == 0) {
                ivRegister2Clear.setVisibility(View.GONE);
            }
            ivRegister2ClearCode.setVisibility(View.GONE);
        } else {
            ivRegister2Clear.setVisibility(View.GONE);
        }

        // The label is clickable only when a phone number exists and its text is one of the two
        // idle labels. During the countdown its text is a seconds value, so it stays disabled.
        if (TextUtils.isEmpty(registerPhoneNum)) {
            tvRegister2GetNum.setEnabled(false);
        } else if (("获取验证码".equals(tvRegister2GetNum.getText().toString())
                || "重新获取".equals(tvRegister2GetNum.getText().toString()))) {
            tvRegister2GetNum.setEnabled(true);
        } else {
            tvRegister2GetNum.setEnabled(false);
        }

        // Submit needs at least 4 code characters and 6 password characters. For example, code
        // 1234 with password abcdef enables it, while a 5-character password keeps it disabled.
        if (registerCode.length() >= 4 && registerPass.length() >= 6) {
            btnRegister2Submit.setEnabled(true);
        } else {
            btnRegister2Submit.setEnabled(false);
        }
    }

    /*
     * 提交注册信息
     */
    private void registerSubmit() {
        // Sends the values last captured by refreshButton rather than reading the fields again.
        progressDialogUtil.showWaiteDialog();
        RegisterEntity registerEntity = new RegisterEntity(registerPhoneNum, registerCode, registerPass);
        RegisterLogic.getInstance(context).doRequest(Actions.HttpAction.REGISTER, registerEntity, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register2_get_num:
                sendCode();
                break;
            case R.id.iv_register2_clear_code:
                etRegister2Code.setText("");
                break;
            case R.id.iv_register2_clear:
                etRegister2Password.setText("");
                break;
            case R.id.iv_register2_watch:
                // isHidden starts true, so the first tap shows the password in plain text with the
                // open-eye icon, and each later tap switches back and forth.
                if (isHidden) {
                    etRegister2Password
                            .setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivRegister2Watch.setImageResource(R.drawable.eye_on);
                } else {
                    etRegister2Password
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivRegister2Watch.setImageResource(R.drawable.eye_off);
                }
                isHidden = !isHidden;
                etRegister2Password.postInvalidate();
                // Puts the cursor back at the end of the text after the display mode changes.
                CharSequence t = etRegister2Password.getText();
                if (t instanceof Spannable) {
                    Spannable spanText = (Spannable) t;
                    Selection.setSelection(spanText, t.length());
                }
                break;
            case R.id.btn_register2_submit:
                registerSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Requests a new SMS code for the stored number and restarts the 60-second countdown at once,
     * without waiting for the GET_MSG_CODE result.
     */
    private void sendCode() {
        GetMsgCodeEntity getMsgCodeEntity = new GetMsgCodeEntity(registerPhoneNum);
        GetMessageCodeLogic.getInstance(this).doRequest(Actions.HttpAction.GET_MSG_CODE, getMsgCodeEntity, 2);
        startCount();

    }

    /*
         * 计时
         */
    int count = 60;

    /**
     * Runs a task every 1000 ms starting immediately. Each run posts the current count and then
     * decrements it, so the handler receives 60, 59 and so on down to 0 over about 60 seconds. The
     * value travels in Message.what because the label may only be changed on the main thread.
     */
    public void startCount() {
        count = 60;
        // Each call creates a new Timer; the handler cancels the one stored here when the count
        // reaches 0.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //发送剩余秒数
                handler.sendEmptyMessage(count--);

            }
        }, 0, 1000);
    }

    private Timer timer;

    /*
     * 处理验证码按钮倒计时
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Count 0 ends the countdown: the label switches to the retry text and becomes
            // clickable again, and the timer is cancelled so no negative values follow.
            if (msg.what == 0) {
                tvRegister2GetNum.setText("重新获取");
                tvRegister2GetNum.setEnabled(true);
                timer.cancel();
            } else {
                // Any other value shows the remaining seconds (a message of 45 displays 45秒) and
                // keeps the label disabled.
                tvRegister2GetNum.setText(msg.what + "秒");
                tvRegister2GetNum.setEnabled(false);
            }
        }
    };
    /**
     * True while the password is masked; the eye icon's click handler reads it and flips it.
     */
    private boolean isHidden = true;

    /*
     * 普通弹窗
     */
    private void showDialogView() {
        // Two-button dialog shown for status 9. Its confirm action starts ACTION_CALL to the
        // displayed number, which on Android requires the call-phone permission.
        final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view);

        TextView dialog_title = (TextView) configDialog
                .findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) configDialog
                .findViewById(R.id.dialog_message);
        TextView sure_text = (TextView) configDialog
                .findViewById(R.id.sure_text);
        TextView cancel_text = (TextView) configDialog
                .findViewById(R.id.cancel_text);
        cancel_text.setTextColor(getResources().getColor(R.color.color_grey2));

        dialog_title.setText("您当前系统有问题，请联系我们");
        dialog_message.setText("400-555-0100");
        cancel_text.setText("取消");
        sure_text.setText("呼叫");

        sure_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-555-0100"));
                startActivity(intent);
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                configDialog.dismiss();
            }
        });
        configDialog.show();
    }

    /*
     * 单按钮提示弹窗
     */
    private void showDialog() {
        // One-button notice shown for status 10 of GET_MSG_CODE; its only button dismisses it.
        final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view_one_button);
        TextView tv_dialog_title = (TextView) configDialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = (TextView) configDialog.findViewById(R.id.tv_dialog_message);
        tv_dialog_title.setText("由于您操作频繁，此手机号");
        tv_dialog_message.setText("已被绑定");

        TextView dialog_sure_text = (TextView) configDialog.findViewById(R.id.dialog_sure_text);
        dialog_sure_text.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                configDialog.dismiss();
            }
        });
        configDialog.show();
    }


    @Override
    public void onReceiverNotify(int action, Object data, int status) {
        super.onReceiverNotify(action, data, status);
        if (action == Actions.HttpAction.GET_MSG_CODE) {
            // A Boolean carries the network outcome: false shows the network error toast and true
            // shows nothing. Any other data is handled by status.
            if (data instanceof Boolean) {
                Boolean isNetOk = (Boolean) data;
                if (!isNetOk) {
                    ZwyCommon.showToast(context, getString(R.string.error_network));
                }
            } else {
                // Status 0 needs no action here because sendCode already restarted the countdown.
                // Statuses 10 and 9 open the dialogs, and any other status shows the data's text
                // as a toast.
                if (status == 0) {
                } else if (status == 10) {
                    showDialog();
                } else if (status == 9) {
                    showDialogView();
                } else {
                    ZwyCommon.showToast(context, data.toString());
                }
            }
        } else if (action == Actions.HttpAction.REGISTER) {
            // The wait dialog and the keyboard are dismissed first, so every REGISTER outcome,
            // including a network failure, releases the screen.
            progressDialogUtil.cancelWaiteDialog();
            ZwyCommon.hideInputMethod(this);
            if (data instanceof Boolean) {
                Boolean isNetOk = (Boolean) data;
                if (!isNetOk) {
                    ZwyCommon.showToast(context, getString(R.string.error_network));
                }
            } else {
                // Status 0 opens HomeActivity without finishing this activity.
                if (status == 0) {
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                } else if (status == 9) {
                    showDialogView();
                } else {
                    ZwyCommon.showToast(this, data.toString());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume so the analytics library can time this
        // page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }
}
