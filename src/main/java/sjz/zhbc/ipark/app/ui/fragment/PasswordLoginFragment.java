/*
 * Drives the password login screen. It pre-fills the last phone number, keeps the two clear icons
 * and the submit button in step with the phone and password fields, and validates the input before
 * sending a login request. The reply comes back through onReceiverNotify, because initData
 * registers the fragment as an observer for PASS_LOGIN and onDestroyView removes it again. A
 * success opens the home screen and finishes the host activity. Status codes 4, 5 and 8 each open
 * their own dialog, and any other code shows the reply text as a toast.
 */
package sjz.zhbc.ipark.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.activity.ForgetPassActivity1;
import sjz.zhbc.ipark.app.ui.activity.HomeActivity;
import sjz.zhbc.ipark.app.ui.activity.LoginActivity;
import sjz.zhbc.ipark.app.ui.activity.RegisterActivity1;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.logic.PassLoginLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.LoginEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;
import sjz.zhbc.ipark.logic.util.ContextKeeper;
import sjz.zhbc.ipark.logic.util.SystemInfos;

/**
 * 密码登录
 * 
 */
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.et_pass_phone_num)
    EditText etPassPhoneNum;
    @Bind(R.id.et_pass_code)
    EditText etPassCode;
    @Bind(R.id.iv_pass_clear_pass)
    ImageView ivPassClearPass;
    @Bind(R.id.iv_login_pass_clear_phone)
    ImageView ivLoginPassClearPhone; // 清除图标
    @Bind(R.id.iv_pass_watch)
    ImageView ivPassWatch; // 密码可见按钮
    @Bind(R.id.tv_pass_forget_password)
    TextView tvPassForgetPassword; // 忘记密码
    @Bind(R.id.btn_pass_login_submit)
    Button btnPassLoginSubmit; // 完成按钮
    /**
     * Host activity, set in onAttach, where the cast fails if the fragment is attached to any
     * activity other than LoginActivity. initView already reads it, so it must be set before
     * initView runs.
     */
    private LoginActivity context;
    /**
     * Snapshots of both fields taken by refreshButton. LoginSubmit reads these instead of the
     * views; they stay current because every text change and touch calls refreshButton.
     */
    private String phoneNumber;
    private String password;
    private ProgressDialogUtil mProgressDialog;
    /**
     * True while the password is masked; the watch icon flips it after swapping the transformation
     * and icon.
     */
    private boolean isHidden = true;
    private String lastNumber = null;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pass_login, null);
        // Fills the @Bind fields; every later use of a view field depends on this call running
        // first.
        ButterKnife.bind(this, view);

        // 请求提示框
        mProgressDialog = new ProgressDialogUtil(getActivity());
        // 取上一次输入的手机号
        lastNumber = AppShare.getInstance(context).getString("phoneNumber", "");
        if (lastNumber != null) {
            etPassPhoneNum.setText(lastNumber);
        }
        // Listeners are attached only after the saved number is written, so that setText does not
        // reach the watcher. The refreshButton call at the end of setListener brings icons and
        // button in line with the pre-filled text instead.
        setListener();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = (LoginActivity) activity;
    }

    @Override
    protected void initData() {
        // Without this registration the PASS_LOGIN reply would never reach onReceiverNotify, and
        // the progress dialog would stay up.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.PASS_LOGIN, this);
    }

    /**
     * 监听事件
     */
    private void setListener() {
        ivPassClearPass.setOnClickListener(this);
        ivLoginPassClearPhone.setOnClickListener(this);
        ivPassWatch.setOnClickListener(this);
        tvPassForgetPassword.setOnClickListener(this);
        btnPassLoginSubmit.setOnClickListener(this);
        // One watcher serves both fields, since refreshButton recomputes everything from both
        // texts at once.
        etPassPhoneNum.addTextChangedListener(watcher);
        etPassCode.addTextChangedListener(watcher);
        etPassPhoneNum.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Making the password field non-focusable drops its focus, so the phone field is
                // the only focus owner when refreshButton checks hasFocus. The password field
                // stays non-focusable until it is touched itself.
                etPassCode.setFocusable(false);
                etPassPhoneNum.setFocusable(true);
                etPassPhoneNum.setFocusableInTouchMode(true);
                etPassPhoneNum.requestFocus();
                etPassPhoneNum.findFocus();
                refreshButton();
                // Returning false lets the EditText still handle the touch itself, placing the
                // cursor and opening the keyboard.
                return false;
            }

        });
        etPassCode.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mirror of the phone field's handler: only the password field keeps focus, so
                // only its clear icon can show.
                etPassPhoneNum.setFocusable(false);
                etPassCode.setFocusable(true);
                etPassCode.setFocusableInTouchMode(true);
                etPassCode.requestFocus();
                etPassCode.findFocus();
                refreshButton();
                return false;
            }

        });
        refreshButton();
    }

    /**
     * 手机号登录TextWatcher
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
     * 刷新按钮清楚图标的显示
     */
    private void refreshButton() {
        // At most one clear icon is visible: the icon of the focused field, and only when that
        // field has text. For example, with the password focused and holding "abc", the password
        // clear icon shows and the phone clear icon is hidden.
        phoneNumber = etPassPhoneNum.getEditableText().toString();
        password = etPassCode.getEditableText().toString();
        if (etPassCode.hasFocus()) {
            if (password.length() > 0) {
                ivPassClearPass.setVisibility(View.VISIBLE);
            } else if (password.length() == 0) {
                ivPassClearPass.setVisibility(View.GONE);
            }
            ivLoginPassClearPhone.setVisibility(View.GONE);
        } else {
            ivPassClearPass.setVisibility(View.GONE);
        }
        if (etPassPhoneNum.hasFocus()) {
            if (phoneNumber.length() > 0) {
                ivLoginPassClearPhone.setVisibility(View.VISIBLE);
            } else if (phoneNumber.length() == 0) {
                ivLoginPassClearPhone.setVisibility(View.GONE);
            }
            ivPassClearPass.setVisibility(View.GONE);
        } else {
            ivLoginPassClearPhone.setVisibility(View.GONE);
        }
        // Submit is enabled only with a non-empty phone number and at least 6 password characters.
        // For example, "13800000000" with "12345" stays disabled, and adding a sixth character
        // enables it.
        if (!TextUtils.isEmpty(phoneNumber) && password.length() >= 6) {
            btnPassLoginSubmit.setEnabled(true);
        } else {
            btnPassLoginSubmit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 清除手机号按钮
        case R.id.iv_login_pass_clear_phone:
            // Clearing the text fires the watcher, which hides this icon again and disables
            // submit.
            etPassPhoneNum.setText("");
            break;
        // 清除密码按钮
        case R.id.iv_pass_clear_pass:
            etPassCode.setText("");
            break;
        // 密码可见按钮
        case R.id.iv_pass_watch:
            // Switches between plain and masked display, and sets the eye icon to match the new
            // state before isHidden is flipped.
            if (isHidden) {
                // 转换为明文
                etPassCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPassWatch.setImageResource(R.drawable.eye_on);
            } else {
                // 转换为密文
                etPassCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPassWatch.setImageResource(R.drawable.eye_off);
            }
            isHidden = !isHidden;
            etPassCode.postInvalidate();
            // 光标定位到文字最后
            CharSequence charSequence = etPassCode.getText();
            if (charSequence instanceof Spannable) {
                Spannable spanText = (Spannable) charSequence;
                Selection.setSelection(spanText, charSequence.length());
            }
            break;
        // 忘记密码按钮
        case R.id.tv_pass_forget_password:
            Intent intent = new Intent(context, ForgetPassActivity1.class);
            startActivity(intent);
            break;
        // 完成按钮
        case R.id.btn_pass_login_submit:
            // Disabled so repeated taps cannot send a second request; onReceiverNotify re-enables
            // it when the reply arrives. If LoginSubmit rejects the input, no request is sent, and
            // the button stays disabled until the next text change or touch runs refreshButton.
            btnPassLoginSubmit.setEnabled(false);
            LoginSubmit();
            break;
        default:
            break;
        }

    }

    /**
     * 登录入口
     */
    private void LoginSubmit() {
        // Checks run in order and only the first failure is reported as a toast: empty phone, then
        // isMobileNO, then a length under 11, then an empty password. The request is sent only
        // when all of them pass.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(context, "请输入手机账号", Toast.LENGTH_LONG).show();
        } else if (!SystemInfos.isMobileNO(phoneNumber)) {
            Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_LONG).show();
        } else if (phoneNumber.length() < 11) {
            Toast.makeText(context, "手机号长度为11", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            // The waiting dialog is shown before the request is sent and is cancelled in
            // onReceiverNotify.
            mProgressDialog.showWaiteDialog();
            LoginEntity loginEntity = new LoginEntity(phoneNumber, password);
            PassLoginLogic.getInstance(context).doRequest(Actions.HttpAction.PASS_LOGIN, loginEntity, 90);
        }
    }

    /**
     * 自定义提示框
     * 
     * @param id
     */
    private void showDialogView(int id) {
        // Builds one of three two-button dialogs. In each, the confirm button opens another
        // activity and then dismisses the dialog, while cancel only dismisses it. For any other id
        // the dialog is created but never shown.
        final Dialog configDialog = new Dialog(context, R.style.selectorDialog);
        switch (id) {
        // Used for status code 4; its confirm button starts a new LoginActivity.
        case 1:
            configDialog.setContentView(R.layout.normal_dialog_view);
            TextView dialog_title = (TextView) configDialog.findViewById(R.id.dialog_title);
            TextView dialog_message = (TextView) configDialog.findViewById(R.id.dialog_message);
            TextView sure_text = (TextView) configDialog.findViewById(R.id.sure_text);
            TextView cancel_text = (TextView) configDialog.findViewById(R.id.cancel_text);
            cancel_text.setTextColor(getResources().getColor(R.color.color_grey2));

            dialog_title.setText("由于您操作频繁，帐号已被绑定");
            dialog_message.setText("请换其他登录方式");
            sure_text.setText("确定");
            cancel_text.setText("取消");
            sure_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    configDialog.dismiss();

                }
            });
            cancel_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    configDialog.dismiss();
                }
            });
            configDialog.show();
            break;
        // Used for status code 5, with a one-line layout; its confirm button opens
        // ForgetPassActivity1.
        case 2:
            configDialog.setContentView(R.layout.normal_dialog_one_line);
            TextView dialog_title_one = (TextView) configDialog.findViewById(R.id.dialog_title_one);
            TextView sure_text_one = (TextView) configDialog.findViewById(R.id.sure_text_one);
            TextView cancel_text_one = (TextView) configDialog.findViewById(R.id.cancel_text_one);
            cancel_text_one.setTextColor(getResources().getColor(R.color.color_grey2));
            dialog_title_one.setText("您的密码错误,请找回密码");
            sure_text_one.setText("找回密码");
            cancel_text_one.setText("取消");
            sure_text_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ForgetPassActivity1.class);
                    startActivity(intent);
                    configDialog.dismiss();
                }
            });
            cancel_text_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    configDialog.dismiss();
                }
            });
            configDialog.show();
            break;
        // Used for status code 8; its confirm button opens RegisterActivity1.
        case 3:
            configDialog.setContentView(R.layout.normal_dialog_view);
            TextView dialog_title1 = (TextView) configDialog.findViewById(R.id.dialog_title);
            TextView dialog_message1 = (TextView) configDialog.findViewById(R.id.dialog_message);
            TextView sure_text1 = (TextView) configDialog.findViewById(R.id.sure_text);
            TextView cancel_text1 = (TextView) configDialog.findViewById(R.id.cancel_text);
            cancel_text1.setTextColor(getResources().getColor(R.color.color_grey2));
            dialog_title1.setText("您的手机号还没有注册");
            dialog_message1.setText("请先去注册");
            sure_text1.setText("去注册");
            cancel_text1.setText("取消");
            sure_text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RegisterActivity1.class);
                    startActivity(intent);
                    configDialog.dismiss();

                }
            });
            cancel_text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    configDialog.dismiss();
                }
            });
            configDialog.show();

            break;
        default:
            break;
        }

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        // The waiting dialog is cancelled for every action received, before the action is checked.
        mProgressDialog.cancelWaiteDialog();
        if (action == Actions.HttpAction.PASS_LOGIN) {
            btnPassLoginSubmit.setEnabled(true);
            ZwyCommon.hideInputMethod(getActivity());
            // A Boolean reply is not a server answer: false shows the network error toast, and
            // true does nothing further.
            if (obj instanceof Boolean) {
                if (!((Boolean) obj).booleanValue()) {
                    ZwyCommon.showToast(context, getString(R.string.error_network));
                }

            } else {
                // Code 0 is success. Push is resumed if it was stopped, the home screen is opened,
                // and the host activity is finished.
                if (statusCode == 0) {
                    // 恢复极光推送
                    if (JPushInterface.isPushStopped(ContextKeeper.getInstance())) {
                        JPushInterface.resumePush(ContextKeeper.getInstance());
                    }
                    Intent intent = new Intent(context, HomeActivity.class);
                    startActivity(intent);
                    context.finish();
                } else if (statusCode == 4) {
                    showDialogView(1);
                } else if (statusCode == 5) {
                    showDialogView(2);
                } else if (statusCode == 8) {
                    showDialogView(3);
                } else {
                    // For any unmapped code, the reply object's text is shown as it is.
                    ZwyCommon.showToast(context, obj.toString());
                }
            }
        }
    }

    @Override
    public void onNitificationEvent(String sender, Object args) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in initData, so replies arriving after the view is
        // destroyed no longer reach this fragment.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.PASS_LOGIN, this);
    }
}
