/*
 * Runs the first step of password recovery: the user enters a phone number, and a valid number is
 * sent as a forget-password request through ForgetPasswordLogic. A TextWatcher calls refreshButton
 * on every edit, which toggles the clear icon and enables submit only from 11 characters on. The
 * reply arrives in onReceiverNotify, which this activity gets only between onResume and onPause,
 * where it registers with ObserverManager. Success opens ForgetPassActivity with the number, some
 * status codes open a dialog built by showDialogView, and other codes show the returned text as a
 * toast.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.ForgetPasswordLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.ForgetPasswordEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.SystemInfos;

/**
 * 找回密码页面
 * <功能详细描述> 找回密码逻辑
 */
public class ForgetPassActivity1 extends BaseActivity {
    /**
     * Holds this activity itself and is used as the context for the logic singleton, toasts and
     * intents.
     */
    private Context context;
    /**
     * Waiting dialog shown when a request is sent and cancelled when its FORGET_PASSWORD result
     * arrives.
     */
    private ProgressDialogUtil mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mProgressDialog = new ProgressDialogUtil(this);
        // setListener dereferences the @Bind fields, so it must run after initLayout's
        // ButterKnife.bind; with unbound fields it throws NullPointerException.
        setListener();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_forget_pass1);
        mActionBar = (ActionBar) findViewById(R.id.action_forget_pass1);
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ForgetPassActivity1.this.finish();
            }
        });
        mActionBar.setTitle("找回密码");
        // Binding comes after setContentView because the views exist only once the layout is
        // inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {

    }

    @Bind(R.id.et_forget_pass_phone) EditText etForgetPassPhone;
    @Bind(R.id.btn_forget_pass1_submit) Button btnForgetPass1Submit;
    @Bind(R.id.iv_forget_clear_phone) ImageView ivForgetClearPhone;
    /**
     * Latest text read by refreshButton; the click handler reads the field again into its own
     * local variable.
     */
    private String forgetPassPhoneNum;

    /**
     *  页面设置
     */
    private void setListener() {
        /**
         *      下一步
         */
        btnForgetPass1Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text at click time rather than the value cached by refreshButton.
                String forgetPassPhoneNum = etForgetPassPhone.getText().toString();

                // Checks run in order, empty input and then SystemInfos.isMobileNO, each with its
                // own toast; only a number passing both reaches the network.
                if (TextUtils.isEmpty(forgetPassPhoneNum)) {
                    Toast.makeText(ForgetPassActivity1.this, "请输入手机号", Toast.LENGTH_LONG).show();
                } else if (!SystemInfos.isMobileNO(forgetPassPhoneNum)) {
                    Toast.makeText(ForgetPassActivity1.this, "请输入正确手机号", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog stays up until onReceiverNotify cancels it, so it depends on a
                    // FORGET_PASSWORD notification coming back.
                    mProgressDialog.showWaiteDialog();
                    // 请求网络数据
                    ForgetPasswordEntity forgetPasswordEntity = new ForgetPasswordEntity(forgetPassPhoneNum, "", "");
                    // Only the phone number comes from the user at this step; the result is
                    // delivered later to onReceiverNotify, not returned here.
                    ForgetPasswordLogic.getInstance(context).doRequest(Actions.HttpAction.FORGET_PASSWORD, forgetPasswordEntity, 3);
                }
            }
        });

        // From here on every edit re-runs refreshButton through the watcher.
        etForgetPassPhone.addTextChangedListener(watcher);

        ivForgetClearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, so refreshButton then hides this icon and
                // disables the submit button.
                etForgetPassPhone.setText("");
            }
        });

        etForgetPassPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the clear icon only when there is text; losing focus always
                // hides it, though the next edit runs refreshButton, which can show it again.
                if (hasFocus) {
                    if (etForgetPassPhone.getEditableText().toString().length() > 0) {
                        ivForgetClearPhone.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivForgetClearPhone.setVisibility(View.GONE);
                }
            }
        });

        // Initial pass so the button and icon match the field before any edit; an empty field
        // starts with the button disabled and the icon gone.
        refreshButton();
    }

    /**
     * Only onTextChanged does work; it runs once the text has changed, so refreshButton reads the
     * new content.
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
     *  设置按钮状态
     */
    private void refreshButton() {
        // The button gate checks length only: ten characters keep it disabled, eleven or more
        // enable it, and the click handler then checks the format with isMobileNO.
        forgetPassPhoneNum = etForgetPassPhone.getEditableText().toString();
        if (forgetPassPhoneNum.length() > 0) {
            ivForgetClearPhone.setVisibility(View.VISIBLE);
        } else if (forgetPassPhoneNum.length() == 0) {
            ivForgetClearPhone.setVisibility(View.GONE);
        }

        // 手机号是否输入正确
        if (forgetPassPhoneNum.length() < 11) {
            btnForgetPass1Submit.setEnabled(false);
        } else {
            btnForgetPass1Submit.setEnabled(true);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        // Analytics session start, paired with the onPause call.
        MobclickAgent.onResume(this);//友盟
        super.onResume();
        // Registering here and removing in onPause means a response that arrives while the screen
        // is paused is not delivered to this activity.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.FORGET_PASSWORD, this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.FORGET_PASSWORD, this);
    }

    /**
     *    显示错误码代码块
     */
    private void showDialogView(int type) {
        // Builds a two-button dialog from normal_dialog_view; types 1 to 3 set the texts and the
        // confirm action, and cancel always just dismisses. Any other type keeps the layout's own
        // texts and gives the confirm button no listener.
        final Dialog configDialog = new Dialog(ForgetPassActivity1.this, R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view);
        TextView dialog_title = (TextView) configDialog.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) configDialog.findViewById(R.id.dialog_message);
        TextView sure_text = (TextView) configDialog.findViewById(R.id.sure_text);
        TextView cancel_text = (TextView) configDialog.findViewById(R.id.cancel_text);
        cancel_text.setTextColor(getResources().getColor(R.color.color_grey2));

        switch (type) {
            case 1:
                dialog_title.setText("您的手机号还没有注册");
                dialog_message.setText("请先去注册");
                cancel_text.setText("取消");
                sure_text.setText("去注册");
                sure_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Opens registration and finishes this screen, so back does not return to
                        // recovery.
                        Intent intent = new Intent(ForgetPassActivity1.this, RegisterActivity1.class);
                        ForgetPassActivity1.this.startActivity(intent);
                        configDialog.dismiss();
                        ForgetPassActivity1.this.finish();
                    }
                });
                break;
            case 2:
                dialog_title.setText("您当前系统有问题，请联系我们");
                dialog_message.setText("400-555-0100");
                cancel_text.setText("取消");
                sure_text.setText("呼叫");
                sure_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // ACTION_CALL places the call directly, and Android requires the
                        // CALL_PHONE permission for it; this path does not dismiss the dialog.
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:400-555-0100"));
                        ForgetPassActivity1.this.startActivity(intent);
                    }
                });
                break;
            case 3:
                dialog_title.setText("由于您操作频繁，帐号已被锁定");
                dialog_message.setText("请换其他登录方式");
                cancel_text.setText("取消");
                sure_text.setText("确定");
                sure_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Sends the user to LoginActivity and finishes this screen.
                        Intent intent = new Intent(ForgetPassActivity1.this, LoginActivity.class);
                        ForgetPassActivity1.this.startActivity(intent);
                        configDialog.dismiss();
                        ForgetPassActivity1.this.finish();
                    }
                });
                break;
        }

        cancel_text.setOnClickListener(new View.OnClickListener() {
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
        if (action == Actions.HttpAction.FORGET_PASSWORD) {
            // Runs for every FORGET_PASSWORD result before any branch, so the waiting dialog and
            // soft keyboard are gone whichever branch follows.
            mProgressDialog.cancelWaiteDialog();
            ZwyCommon.hideInputMethod(this);
            // A Boolean payload reports the request outcome rather than a server reply: false
            // shows the network error toast, true returns with nothing shown, and statusCode is
            // not looked at.
            if (obj instanceof Boolean) {
                boolean isok = (Boolean)obj;
                if(!isok) {
                    ZwyCommon.showToast(context, getString(R.string.error_network));
                }
                return;
            }
            // Status mapping: 0 opens the next step, 8, 9 and 10 open dialog types 1, 2 and 3, 3
            // does nothing, and any other code shows obj's text as a toast.
            if (statusCode == 0) {
                Intent intent = new Intent(context, ForgetPassActivity.class);
                // Passes the field's current text, which is the submitted number unless the user
                // edited it while waiting.
                intent.putExtra("forgetPassPhoneNum", etForgetPassPhone.getText().toString());
                startActivity(intent);
            } else if (statusCode == 8) {
                showDialogView(1);
            } else if (statusCode == 9) {
                showDialogView(2);
            } else if (statusCode == 3) {

            } else if (statusCode == 10) {
                showDialogView(3);
            } else {
                // Needs a non-null obj; a null payload with an unlisted code throws
                // NullPointerException.
                ZwyCommon.showToast(context, obj.toString());
            }
        }
    }
}
