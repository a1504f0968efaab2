/*
 * Resets the password for a phone number passed in by the launching intent: the user types a
 * received verification code and a new password, and the screen submits them through the
 * forget-password logic. A Timer posts the remaining seconds to a Handler, which relabels the
 * get-code view and re-enables it when the count reaches zero. refreshButton recomputes clear-icon
 * visibility and the enabled state of the get-code view and submit button after every edit, every
 * touch on a field, and once at setup. Both requests answer asynchronously through
 * onReceiverNotify. The screen registers for those answers in initData and unregisters in
 * onDestroy. A successful reset shows a dialog that closes itself after 1.5 seconds and then opens
 * the login screen.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.ForgetPasswordLogic;
import sjz.zhbc.ipark.logic.GetMessageCodeLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.ForgetPasswordEntity;
import sjz.zhbc.ipark.logic.entity.GetMsgCodeEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {
    private Button btnForgetPass2Submit;
    private EditText etForgetPassCode;
    private EditText etForgetPassPassword;
    private ImageView ivForgetPassClear;
    private ImageView ivForgetPassClearCode;
    private ImageView ivForgetPassWatch;
    private TextView tvForgetPassGetNum;
    private Context context;
    /**
     * Snapshots of the field text taken by refreshButton; ForgetPassword submits these snapshots
     * rather than reading the fields again, and the password snapshot is already lowercased.
     */
    String forgetPassCode;
    String forgetPassPass;
    String forgetPassPhoneNum;
    /**
     * Seconds left in the countdown; the timer thread decrements it and the handler only receives
     * copies of its value.
     */
    int count = 60;
    private Timer timer;
    private ProgressDialogUtil progressDialogUtil;
    private int clickFlag = 0;
    /**
     * True while the password is masked; each tap on the eye icon flips it together with the
     * transformation method and icon.
     */
    private boolean isHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launching intent must carry extras, since getExtras() returns null without them; a
        // missing or empty phone number keeps the get-code view disabled in refreshButton.
        forgetPassPhoneNum = intent.getExtras().getString("forgetPassPhoneNum");
        // The countdown starts as soon as the screen opens, so the get-code view shows seconds
        // instead of an idle label and stays disabled until it reaches zero.
        startCount();
        // Uses the view fields, so they must already be bound before this call or it throws a
        // NullPointerException.
        setListener();
        progressDialogUtil = new ProgressDialogUtil(this);
    }

    private void setListener() {
        tvForgetPassGetNum.setOnClickListener(this);
        ivForgetPassClear.setOnClickListener(this);
        ivForgetPassWatch.setOnClickListener(this);
        ivForgetPassClearCode.setOnClickListener(this);
        btnForgetPass2Submit.setOnClickListener(this);

        etForgetPassCode.addTextChangedListener(watcher);
        etForgetPassPassword.addTextChangedListener(watcher);
        // Taking focus away from the other field means only the touched field can show its clear
        // icon; returning false lets the EditText still handle the touch itself for the cursor and
        // keyboard.
        etForgetPassCode.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etForgetPassPassword.setFocusable(false);
                etForgetPassCode.setFocusable(true);
                etForgetPassCode.setFocusableInTouchMode(true);
                etForgetPassCode.requestFocus();
                etForgetPassCode.findFocus();
                refreshButton();
                return false;
            }
        });
        etForgetPassPassword.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etForgetPassCode.setFocusable(false);
                etForgetPassPassword.setFocusable(true);
                etForgetPassPassword.setFocusableInTouchMode(true);
                etForgetPassPassword.requestFocus();
                etForgetPassPassword.findFocus();
                refreshButton();
                return false;
            }
        });
        refreshButton();
    }

    /**
     * Shared by both fields, so any edit in either one re-runs refreshButton.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A clear icon shows only for the focused field and only while that field is non-empty; the
     * icon of the other field is always hidden.
     */
    private void refreshButton() {
        forgetPassCode = etForgetPassCode.getEditableText().toString();
        // Lowercased with Locale.CHINA, so a typed "Abc123" is checked and submitted as "abc123".
        forgetPassPass = etForgetPassPassword.getEditableText().toString().toLowerCase(Locale.CHINA);
        if (etForgetPassPassword.hasFocus()) {
            if (forgetPassPass.length() > 0) {
                ivForgetPassClear.setVisibility(View.VISIBLE);
            } else if (forgetPassPass.length() == 0) {
                ivForgetPassClear.setVisibility(View.GONE);
            }
            ivForgetPassClearCode.setVisibility(View.GONE);
        } else {
            ivForgetPassClear.setVisibility(View.GONE);
        }
        if (etForgetPassCode.hasFocus()) {
            if (forgetPassCode.length() > 0) {
                ivForgetPassClearCode.setVisibility(View.VISIBLE);
            } else if (forgetPassCode.length() == 0) {
                ivForgetPassClearCode.setVisibility(View.GONE);
            }
            ivForgetPassClear.setVisibility(View.GONE);
        } else {
            ivForgetPassClearCode.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(forgetPassPhoneNum)) {
            tvForgetPassGetNum.setEnabled(false);
        } else {
            // The label text tells idle from counting down: only the two idle labels enable the
            // view, while a countdown label such as "42秒" keeps it disabled.
            if ("获取验证码".equals(tvForgetPassGetNum.getText().toString()) || "重新获取".equals(tvForgetPassGetNum.getText().toString())) {
                tvForgetPassGetNum.setEnabled(true);
            } else {
                tvForgetPassGetNum.setEnabled(false);
            }
        }
        // Submit needs at least 4 code characters and 6 password characters; for example, code
        // "123" with password "abcdef" leaves it disabled.
        if (forgetPassCode.length() >= 4 && forgetPassPass.length() >= 6) {
            btnForgetPass2Submit.setEnabled(true);
        } else {
            btnForgetPass2Submit.setEnabled(false);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_forget_password);
        mActionBar = (ActionBar) findViewById(R.id.action_forget_password);
        mActionBar.setBackAction(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mActionBar.setTitle("忘记密码");

    }

    @Override
    protected void initData() {
        // Subscribes this screen to both request results, which arrive in onReceiverNotify.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MSG_CODE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.FORGET_PASSWORD, this);
    }

    @Override
    protected void initView() {
        context = this;
        ivForgetPassClearCode = (ImageView) findViewById(R.id.iv_forget_pass_clear_code);
        tvForgetPassGetNum = (TextView) findViewById(R.id.tv_forget_pass_get_num);
        etForgetPassCode = (EditText) findViewById(R.id.et_forget_pass_code);
        etForgetPassPassword = (EditText) findViewById(R.id.et_forget_pass_password);
        ivForgetPassClear = (ImageView) findViewById(R.id.iv_forget_pass_clear);
        ivForgetPassWatch = (ImageView) findViewById(R.id.iv_forget_pass_watch);
        btnForgetPass2Submit = (Button) findViewById(R.id.btn_forget_pass2_submit);

    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, and
     * label changes from timer ticks run there. msg.what carries the seconds left; zero restores
     * the retry label, enables the view and stops the timer.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tvForgetPassGetNum.setText("重新获取");
                tvForgetPassGetNum.setEnabled(true);
                timer.cancel();
            } else {
                tvForgetPassGetNum.setText(msg.what + "秒");
                tvForgetPassGetNum.setEnabled(false);
            }
        }
    };


    /**
     * Schedules ticks with no delay and a 1000 ms period, sending 60, 59, … down to 0, which gives
     * a countdown of about 60 seconds.
     */
    public void startCount() {
        count = 60;
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The post-decrement sends the current value first, so the first message shows 60.
                handler.sendEmptyMessage(count--);
            }
        }, 0, 1000);
    }

    /**
     * Requests a new code for the stored phone number, then restarts the countdown, whose first
     * tick disables the get-code view again.
     */
    private void sendCode() {
        clickFlag = 1;
        GetMsgCodeEntity getMsgCodeEntity = new GetMsgCodeEntity(forgetPassPhoneNum);
        GetMessageCodeLogic.getInstance(this).doRequest(Actions.HttpAction.GET_MSG_CODE, getMsgCodeEntity, 2);
        startCount();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so that it no longer posts ticks to the handler once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.FORGET_PASSWORD, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MSG_CODE, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pass_get_num:
                sendCode();
                break;
            case R.id.iv_forget_pass_clear_code:
                etForgetPassCode.setText("");
                break;
            case R.id.iv_forget_pass_clear:
                etForgetPassPassword.setText("");
                break;
            case R.id.iv_forget_pass_watch:
                if (isHidden) {
                    // Shows the password as plain text; the else branch masks it again.
                    etForgetPassPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ivForgetPassWatch.setImageResource(R.drawable.eye_on);
                } else {
                    etForgetPassPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivForgetPassWatch.setImageResource(R.drawable.eye_off);
                }
                isHidden = !isHidden;
                etForgetPassPassword.postInvalidate();
                // Switching the transformation can move the cursor, so the selection is placed
                // back at the end of the text.
                CharSequence charSequence = etForgetPassPassword.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.btn_forget_pass2_submit:
                ForgetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: empty code, then empty password, then a password shorter than 6
     * characters. Each failure shows a toast and sends nothing. On success it sends the request
     * and shows a wait dialog, which onReceiverNotify closes when the result arrives.
     */
    private void ForgetPassword() {
        clickFlag = 2;
        if (TextUtils.isEmpty(forgetPassCode)) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(forgetPassPass)) {
            Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
        } else if (forgetPassPass.length() < 6) {
            Toast.makeText(context, "密码长度为6～16位", Toast.LENGTH_LONG).show();
        } else {
            ForgetPasswordEntity forgetPasswordEntity = new ForgetPasswordEntity(forgetPassPhoneNum, forgetPassCode, forgetPassPass);
            ForgetPasswordLogic.getInstance(this).doRequest(Actions.HttpAction.FORGET_PASSWORD, forgetPasswordEntity, 3);
            progressDialogUtil.showWaiteDialog("正在提交，请稍后");
        }
    }

    /**
     * Type 1 offers a call button, type 2 is a one-button notice, and type 3 is the self-closing
     * success dialog; any other value shows nothing.
     */
    private void showDialogView(int type) {
        switch (type) {
            //系统问题
            case 1:
                final Dialog configDialog1 = new Dialog(this, R.style.selectorDialog);
                configDialog1.setContentView(R.layout.normal_dialog_view);

                TextView dialog_title = (TextView) configDialog1.findViewById(R.id.dialog_title);
                final TextView dialog_message = (TextView) configDialog1.findViewById(R.id.dialog_message);
                TextView sure_text = (TextView) configDialog1.findViewById(R.id.sure_text);
                TextView cancel_text = (TextView) configDialog1.findViewById(R.id.cancel_text);
                cancel_text.setTextColor(getResources().getColor(R.color.color_grey2));
                dialog_title.setText("您当前系统有问题，请联系我们");
                dialog_message.setText("400-000-0001");
                cancel_text.setText("取消");
                sure_text.setText("呼叫");
                sure_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Dials whatever number the message view currently shows.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialog_message.getText().toString()));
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
            //手机号被绑定
            case 2:
                final Dialog configDialog = new Dialog(this, R.style.selectorDialog);
                configDialog.setContentView(R.layout.normal_dialog_view_one_button);
                TextView tv_dialog_title = (TextView) configDialog.findViewById(R.id.tv_dialog_title);
                TextView tv_dialog_message = (TextView) configDialog.findViewById(R.id.tv_dialog_message);
                tv_dialog_title.setText("由于您操作频繁，此手机号");
                tv_dialog_message.setText("已被绑定");
                TextView dialog_sure_text = (TextView) configDialog.findViewById(R.id.dialog_sure_text);
                dialog_sure_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        configDialog.dismiss();
                    }
                });
                configDialog.show();
                break;
            // 修改成功，稍后自动关闭并回到登录页
            case 3:
                final Dialog dialog = new Dialog(this, R.style.myStyleDialog);
                dialog.setContentView(R.layout.submit_success_19);
                ImageView iv_image = (ImageView) dialog.findViewById(R.id.iv_image);
                TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
                iv_image.setImageResource(R.drawable.chongzhichenggong);
                tv_text.setText("修改成功");
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // Fires however the dialog closes, whether by a tap outside or by the timed
                // dismiss below. It opens the login screen with type "passwordLogin" and finishes
                // this screen.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        Intent intent = new Intent(ForgetPassActivity.this, LoginActivity.class);
                        intent.putExtra("type", "passwordLogin");
                        startActivity(intent);
                        finish();
                    }
                });
                // Keeps the success dialog on screen for 1500 ms, then dismisses it, which
                // triggers the navigation above.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1500);
                        dialog.dismiss();
                    }
                }).start();
                break;
        }
    }

    /**
     * A Boolean payload is the transport outcome: false shows a network error toast and true does
     * nothing. Any other payload is routed by statusCode, and an unmatched code shows the
     * payload's text as a toast.
     */
    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        if (action == Actions.HttpAction.GET_MSG_CODE) {
            if (obj instanceof Boolean) {
                if (!(Boolean) obj) {
                    ZwyCommon.showToast(this, getString(R.string.error_network));
                }
            } else {
                // For a code request, status 10 opens dialog type 2 and status 9 opens dialog type
                // 1.
                if (statusCode == 10) {
                    showDialogView(2);
                } else if (statusCode == 9) {
                    showDialogView(1);
                } else {
                    ZwyCommon.showToast(context, obj.toString());
                }
            }
        }
        if (action == Actions.HttpAction.FORGET_PASSWORD) {
            // Closes the wait dialog from ForgetPassword before any branch runs, so a failure
            // never leaves it on screen.
            progressDialogUtil.cancelWaiteDialog();
            if (obj instanceof Boolean) {
                if (!(Boolean) obj) {
                    ZwyCommon.showToast(this, getString(R.string.error_network));
                }
            } else {
                // Status 0 shows the success dialog, which then leads to the login screen.
                if (statusCode == 0) {
                    showDialogView(3);
                } else if (statusCode == 9) {
                    showDialogView(1);
                } else {
                    ZwyCommon.showToast(this, obj.toString());
                }
            }
        }
    }

    //友盟页面统计
    @Override
    protected void onPause() {
        // Ends analytics page tracking for this screen; it is paired with the onResume call below.
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics page tracking each time the screen comes to the foreground.
        MobclickAgent.onResume(this);

    }
}
