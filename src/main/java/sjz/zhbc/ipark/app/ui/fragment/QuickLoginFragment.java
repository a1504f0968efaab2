/*
 * Runs a login screen where the user signs in with a phone number and an SMS code, hosted by
 * LoginActivity. Every edit or touch on the two inputs calls refreshButton, which sets the clear
 * icons, the code-request label and the submit button from the field contents and focus. Asking
 * for a code sends GET_MSG_CODE through GetMessageCodeLogic and starts a 60-second Timer whose
 * ticks reach the UI through handler; submitting sends LOGIN through LoginLogic. Replies come back
 * in onReceiverNotify through ObserverManager (registered in initData, removed in onDestroyView)
 * and end in a toast, a dialog or HomeActivity. phone_number and reg_code are snapshots of the
 * inputs that refreshButton and sendCode write and LoginSubmit reads.
 */
package sjz.zhbc.ipark.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import java.util.Timer;
import java.util.TimerTask;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.HomeActivity;
import sjz.zhbc.ipark.app.ui.activity.LoginActivity;
import sjz.zhbc.ipark.app.ui.activity.ServiceAgreementActivity;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.logic.GetMessageCodeLogic;
import sjz.zhbc.ipark.logic.LoginLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.common.Actions.HttpAction;
import sjz.zhbc.ipark.logic.entity.GetMsgCodeEntity;
import sjz.zhbc.ipark.logic.entity.LoginEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.ContextKeeper;
import sjz.zhbc.ipark.logic.util.SystemInfos;

/**
 * A single onClick serves all five clickable views, told apart by view id.
 */
public class QuickLoginFragment extends BaseFragment implements OnClickListener {

    @Bind(R.id.tv_quick_get_num)
    TextView tvQuickGetNum;
    @Bind(R.id.et_quick_phone_num)
    EditText etQuickPhoneNum; // 手机号
    @Bind(R.id.et_quick_code)
    EditText etQuickCode; // 验证码
    @Bind(R.id.iv_quick_clear_code)
    ImageView ivQuickClearCode; // 清除code
    @Bind(R.id.iv_quick_clear_phone)
    ImageView ivQuickClearPhone; // 清除手机号
    @Bind(R.id.btn_quick_login_submit)
    Button btnQuickLoginSubmit;  // 提交效验
    @Bind(R.id.tv_quick_protocol)
    TextView tvQuickProtocol; // 协议
    private LoginActivity context;

    /**
     * A new Timer is created by each startCount and is cancelled by handler when the count reaches
     * zero.
     */
    private Timer timer;
    int time = 0;
    /**
     * Seconds left in the countdown; the timer thread posts its current value as the message code,
     * then decrements it.
     */
    int count = 60;
    /**
     * These two snapshots are only as fresh as the last refreshButton or sendCode call.
     */
    private String phone_number;
    private String reg_code;
    /**
     * Shown when a login request goes out and cancelled when the LOGIN reply arrives.
     */
    private ProgressDialogUtil mProgressDialog;
    private String lastNumber = null;
    private int clickType = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout params in the XML are not applied; the view
        // is attached by the caller.
        View view = inflater.inflate(R.layout.fragment_quick_login, null);
        ButterKnife.bind(this, view);

        mProgressDialog = new ProgressDialogUtil(getActivity());
        // context is already set here because onAttach runs before the view is created; the stored
        // number defaults to empty, which leaves the field blank.
        lastNumber = AppShare.getInstance(context).getString("phoneNumber", "");
        if (lastNumber != null) {
            etQuickPhoneNum.setText(lastNumber);
        }
        etQuickCode.setFocusable(true);
        setListener();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // LoginActivity.
        context = (LoginActivity) activity;
    }

    @Override
    protected void initData() {
        // Both actions must be removed again in onDestroyView, or replies would reach a fragment
        // whose views are gone.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_MSG_CODE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.LOGIN, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_MSG_CODE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.LOGIN, this);
    }

    private void setListener() {
        tvQuickGetNum.setOnClickListener(this);
        btnQuickLoginSubmit.setOnClickListener(this);
        tvQuickProtocol.setOnClickListener(this);
        ivQuickClearCode.setOnClickListener(this);
        ivQuickClearPhone.setOnClickListener(this);
        // One shared watcher on both inputs, so an edit in either field re-evaluates every
        // control.
        etQuickPhoneNum.addTextChangedListener(watcher);
        etQuickCode.addTextChangedListener(watcher);
        // setFocusable(false) also clears focus-in-touch-mode, which is why the touched field
        // re-enables both flags. Only one input is focusable at a time, so refreshButton shows at
        // most one clear icon.
        etQuickPhoneNum.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etQuickCode.setFocusable(false);
                etQuickPhoneNum.setFocusable(true);
                etQuickPhoneNum.setFocusableInTouchMode(true);
                etQuickPhoneNum.requestFocus();
                etQuickPhoneNum.findFocus();
                refreshButton();
                // Returning false lets the EditText still handle the touch itself, such as placing
                // the cursor and opening the keyboard.
                return false;
            }
        });
        etQuickCode.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etQuickPhoneNum.setFocusable(false);
                etQuickCode.setFocusable(true);
                etQuickCode.setFocusableInTouchMode(true);
                etQuickCode.requestFocus();
                etQuickCode.findFocus();
                refreshButton();
                return false;
            }
        });
        // Sets the first state of the controls, for example enabling the code request when a
        // stored 11-digit number was prefilled.
        refreshButton();
    }

    // 根据输入内容和焦点刷新清除按钮、获取验证码和登录按钮的状态
    private void refreshButton() {
        phone_number = etQuickPhoneNum.getEditableText().toString();
        reg_code = etQuickCode.getEditableText().toString();
        // The clear icon of the focused field shows only while that field has text; the other
        // field's icon is always hidden. With neither field focused, both icons are hidden.
        if (etQuickCode.hasFocus()) {
            if (reg_code.length() > 0) {
                ivQuickClearCode.setVisibility(View.VISIBLE);
            } else if (reg_code.length() == 0) {
                ivQuickClearCode.setVisibility(View.GONE);
            }
            ivQuickClearPhone.setVisibility(View.GONE);
        } else {
            ivQuickClearCode.setVisibility(View.GONE);
        }
        if (etQuickPhoneNum.hasFocus()) {
            if (phone_number.length() > 0) {
                ivQuickClearPhone.setVisibility(View.VISIBLE);
            } else if (phone_number.length() == 0) {
                ivQuickClearPhone.setVisibility(View.GONE);
            }
            ivQuickClearCode.setVisibility(View.GONE);
        } else {
            ivQuickClearPhone.setVisibility(View.GONE);
        }

        // A code can be requested only with at least 11 characters; for example a 10-character
        // entry keeps the label disabled.
        if (phone_number.length() < 11) {
            tvQuickGetNum.setEnabled(false);
        } else {
            // While the countdown runs the label reads like "42 s", matching neither idle label,
            // so a valid number cannot re-enable the request until the timer finishes.
            if ("获取验证码".equals(tvQuickGetNum.getText().toString())
                    || "重新获取".equals(tvQuickGetNum.getText().toString())) {
                tvQuickGetNum.setEnabled(true);
            } else {
                tvQuickGetNum.setEnabled(false);
            }
        }
        // Login needs at least 11 phone characters and 4 code characters; for example 11 digits
        // plus a 3-character code leaves the button disabled.
        if (phone_number.length() < 11 || reg_code.length() < 4) {
            btnQuickLoginSubmit.setEnabled(false);
        } else {
            btnQuickLoginSubmit.setEnabled(true);

        }
    }

    /**
     * Only onTextChanged does work; the other two callbacks are left empty.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_quick_clear_code: // code
                // Clearing the text fires the watcher, and refreshButton then hides the icon that
                // was just pressed.
                etQuickCode.setText("");
                break;
            case R.id.tv_quick_get_num:// 获取验证码
                sendCode();
                break;
            case R.id.iv_quick_clear_phone: // 手机号
                etQuickPhoneNum.setText("");
                break;
            case R.id.btn_quick_login_submit: // 登录
                // Disabled before validating, to block repeat submissions; it is enabled again by
                // the LOGIN reply, or by the next refreshButton if validation stops the request.
                btnQuickLoginSubmit.setEnabled(false);
                LoginSubmit();
                break;
            case R.id.tv_quick_protocol: // 服务协议
                Intent intent = new Intent(context, ServiceAgreementActivity.class);
                intent.putExtra("LoginActivity", "LoginActivity");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    // 发送验证码
    private void sendCode() {
        // Reads the field directly rather than trusting the snapshot, then validates it with
        // SystemInfos.isMobileNO before any request is made.
        phone_number = etQuickPhoneNum.getEditableText().toString();
        if (!SystemInfos.isMobileNO(phone_number)) {
            Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_LONG).show();
        } else {
            GetMsgCodeEntity getMsgCodeEntity = new GetMsgCodeEntity(phone_number);
            GetMessageCodeLogic.getInstance(context).doRequest(
                    Actions.HttpAction.GET_MSG_CODE, getMsgCodeEntity, 2);
            // The countdown starts as soon as the request is issued, without waiting for the
            // reply, so it runs even if the server later reports an error.
            startCount();
        }
    }

    // 登录校验
    private void LoginSubmit() {
        // Relies on the snapshots from the last refreshButton; the checks run in order and the
        // first failure shows its toast and stops the request.
        if (TextUtils.isEmpty(phone_number)) {
            Toast.makeText(context, "请输入手机账号", Toast.LENGTH_LONG).show();
        } else if (!SystemInfos.isMobileNO(phone_number)) {
            Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_LONG).show();
        } else if (phone_number.length() < 11) {
            Toast.makeText(context, "手机号长度为11", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(reg_code)) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
        } else {
            // The wait dialog stays up until onReceiverNotify receives the LOGIN reply.
            mProgressDialog.showWaiteDialog();
            LoginEntity loginEntity = new LoginEntity(phone_number, reg_code);
            LoginLogic.getInstance(context).doRequest(Actions.HttpAction.LOGIN, loginEntity, 0);
        }

    }

    // 倒计时
    public void startCount() {
        // Resets to 60 and schedules on a new Timer, so each successful code request restarts a
        // full countdown.
        count = 60;
        timer = new Timer();
        // With no delay and a 1000 ms period, ticks post 60 at once, then 59, down to 1 over the
        // next 59 seconds, and the tick that posts 0 at the 60-second mark ends the countdown.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask 运行在子线程，通过 Handler 回到主线程更新界面
                handler.sendEmptyMessage(count--);

            }
        }, 0, 1000);
    }

    /**
     * A Handler built with no Looper argument delivers to the Looper of the thread that creates
     * the fragment, which is where the label updates run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 0 is the final tick: the label switches to the retry text, which
            // refreshButton treats as requestable again.
            if (msg.what == 0) {
                tvQuickGetNum.setText("重新获取");
                tvQuickGetNum.setEnabled(true);
                // Stops the periodic task so no further ticks are posted.
                timer.cancel();
            } else {
                tvQuickGetNum.setText((msg.what + " s"));
                tvQuickGetNum.setEnabled(false);
            }
        }
    };

    /**
     * 显示弹出框
     */
    private void showDialog() {
        // Shows a one-button notice whose confirm button only dismisses it.
        final Dialog configDialog = new Dialog(context, R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view_one_button);

        TextView tv_dialog_title = (TextView) configDialog.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = (TextView) configDialog.findViewById(R.id.tv_dialog_message);
        tv_dialog_title.setText("由于您操作频繁，此手机号");
        tv_dialog_message.setText("已被绑定");

        TextView dialog_sure_text = (TextView) configDialog.findViewById(R.id.dialog_sure_text);
        dialog_sure_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                configDialog.dismiss();
            }
        });
        configDialog.show();
    }

    /**
     * 显示弹出框
     */
    private void showDialogView(int type) {
        // Builds a two-button dialog for a server status: type 2 offers a call and type 3 sends
        // the user to password login; any other type shows the layout with only the cancel button
        // wired.
        final Dialog configDialog = new Dialog(context, R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view);

        TextView dialog_title = (TextView) configDialog.findViewById(R.id.dialog_title);
        final TextView dialog_message = (TextView) configDialog.findViewById(R.id.dialog_message);
        TextView sure_text = (TextView) configDialog.findViewById(R.id.sure_text);
        TextView cancel_text = (TextView) configDialog.findViewById(R.id.cancel_text);
        cancel_text.setTextColor(getResources().getColor(R.color.color_grey2));
        switch (type) {
            case 2:
                dialog_title.setText("您当前系统有问题，请联系我们");
                dialog_message.setText("400-000-0001");
                cancel_text.setText("取消");
                sure_text.setText("呼叫");
                sure_text.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The action string is the platform call action, which places the call
                        // directly; the number is taken from the message view the dialog displays.
                        Intent intent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + dialog_message.getText().toString()));
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                dialog_title.setText("由于您操作频繁，帐号已被锁定");
                dialog_message.setText("请换其他登录方式");
                cancel_text.setText("取消");
                sure_text.setText("确定");
                sure_text.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Opens a new LoginActivity with extra "type" set to "passwordLogin", then
                        // finishes the current host so only the new screen remains.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("type", "passwordLogin");
                        startActivity(intent);
                        configDialog.dismiss();
                        getActivity().finish();
                    }
                });
                break;

            default:
                break;
        }

        cancel_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                configDialog.dismiss();
            }
        });

        configDialog.show();
    }

    /**
     * 显示弹出框
     */
    private void showDialog1() {
        // Same layout as type 2 of showDialogView; the call button builds its tel: URI from the
        // literal in its own listener rather than from the message view.
        final Dialog configDialog = new Dialog(context, R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view);

        TextView dialog_title = (TextView) configDialog.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) configDialog.findViewById(R.id.dialog_message);
        dialog_title.setText("您当前系统有问题，请联系我们");
        dialog_message.setText("400-000-0002");

        TextView sure_text = (TextView) configDialog.findViewById(R.id.sure_text);
        sure_text.setText("呼叫");
        TextView cancel_text = (TextView) configDialog.findViewById(R.id.cancel_text);
        cancel_text.setTextColor(getResources().getColor(R.color.color_grey2));
        cancel_text.setText("取消");
        sure_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + "400-000-0001"));
                startActivity(intent);
            }
        });
        cancel_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                configDialog.dismiss();
            }
        });

        configDialog.show();
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        if (action == HttpAction.GET_MSG_CODE) {
            // A Boolean reply signals transport success or failure: false shows the network error
            // toast and true shows nothing.
            if (obj instanceof Boolean) {
                if (!(Boolean) obj) {
                    ZwyCommon.showToast(context, getString(R.string.error_network));
                }
            } else {
                // Status 0 means the code was sent and shows nothing; 10 opens the account-locked
                // dialog, 9 the system-problem dialog, and any other code shows the reply text.
                if (statusCode != 0) {
                    if (statusCode == 10) { // 帐号锁定
                        showDialogView(3);
                    } else if (statusCode == 9) { // 系统问题
                        showDialogView(2);
                    } else {
                        ZwyCommon.showToast(context, obj.toString());
                    }
                }
            }
        }
        if (action == HttpAction.LOGIN) {
            // The wait dialog, submit button and keyboard are reset first, whatever the outcome of
            // the reply.
            mProgressDialog.cancelWaiteDialog();
            btnQuickLoginSubmit.setEnabled(true);
            ZwyCommon.hideInputMethod(getActivity());
            if (obj instanceof Boolean) {
                if (!(Boolean) obj) {
                    ZwyCommon.showToast(context, getString(R.string.error_network));
                }
            } else {

                if (statusCode == 0) {
                    // After a successful login, push delivery is resumed if it had been stopped,
                    // using the application-wide context.
                    if (JPushInterface.isPushStopped(ContextKeeper.getInstance())) {
                        JPushInterface.resumePush(ContextKeeper.getInstance());
                    }
                    Intent intent = new Intent(context, HomeActivity.class);
                    startActivity(intent);
                    // Finishing the host activity removes the login screen, so Back from
                    // HomeActivity does not return to it.
                    getActivity().finish();
                } else {
                    ZwyCommon.showToast(context, obj.toString());
                }
            }
        }
    }

    /**
     * These three callbacks do nothing for this fragment.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onNitificationEvent(String type, Object object) {
    }

}
