/*
 * Wallet screen that shows the user's balance and lets them top it up through Alipay or WeChat
 * Pay. initData requests the balance and a minimum recharge amount, and onReceiverNotify fills the
 * views with the replies. The amount comes from whichever preset or custom field has focus when
 * the recharge button is pressed. showPayWay then asks for a payment method and requests a server
 * order, whose paymentConfig is handed to the chosen SDK. Alipay results come back through
 * mHandler; WeChat results come back as broadcasts to mReceiver.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.alipay.PayResult;
import sjz.zhbc.ipark.app.ui.alipay.Result;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.StatusBarUtil;
import sjz.zhbc.ipark.app.ui.util.StringUtils;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.logic.GetShouldRechargeLogic;
import sjz.zhbc.ipark.logic.GetUserBalanceLogic;
import sjz.zhbc.ipark.logic.OnlineOrderPayLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.OnlineOrderPayEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class WalletActivity extends BaseActivity {

    @Bind(R.id.tv_balance)
    TextView tvBalance;
    @Bind(R.id.btn_recharge)
    Button btnRecharge;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.tv_replace_pay)
    TextView tvReplacePay;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.view_need_offset)
    CoordinatorLayout viewNeedOffset;
    @Bind(R.id.rl_root)
    RelativeLayout rlRoot;
    @Bind(R.id.et_25)
    EditText et25;
    @Bind(R.id.et_50)
    EditText et50;
    @Bind(R.id.et_other_money)
    EditText etOtherMoney;
    @Bind(R.id.et_100)
    EditText et100;
    @Bind(R.id.et_150)
    EditText et150;
    @Bind(R.id.et_300)
    EditText et300;
    @Bind(R.id.et_500)
    EditText et500;
    @Bind(R.id.rl_replace_pay_item)
    RelativeLayout rlReplacePayItem;

    /**
     * One bottom-sheet dialog, created in initData, is reused for every payment-method prompt.
     */
    private Dialog mDialog;
    private ProgressDialogUtil mDialogUtil;

    /**
     * shouldRecharge holds the minimum amount from GET_SHOULD_RECHAGGE, and mHint is the hint
     * built from it, restored whenever the custom field loses focus.
     */
    private String shouldRecharge;
    /**
     * payType is set by the dialog buttons in showPayWay just before the order request and read
     * back in onReceiverNotify. It therefore must be assigned before any ONLINE_ORDER_PAY reply
     * arrives.
     */
    private String payType;
    private String mHint;
    /**
     * mInputMoney mirrors the trimmed custom-amount text and is refreshed on every edit.
     * mRechargeMoney is the amount chosen on the last recharge press.
     */
    private String mInputMoney;
    private String mRechargeMoney;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * These values are sent as the payType of the order request and compared against payType when
     * the reply is handled.
     */
    private static final String ALI_PAY = "1";
    private static final String WEIXIN_PAY = "2";
    final IWXAPI mWXAPI = WXAPIFactory.createWXAPI(this, null);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        // The receiver is registered here and only unregistered in onDestroy. WeChat result
        // broadcasts are therefore handled even while the screen is paused.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.pay.success");
        mFilter.addAction("action.pay.error");
        mFilter.addAction("action.pay.cancle");
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTranslucentForImageView(this, viewNeedOffset);
        // With TYPE_NULL the preset fields can take focus without opening a keyboard. Their focus
        // state is what marks a preset amount as selected.
        et25.setInputType(InputType.TYPE_NULL);
        et50.setInputType(InputType.TYPE_NULL);
        et100.setInputType(InputType.TYPE_NULL);
        et150.setInputType(InputType.TYPE_NULL);
        et300.setInputType(InputType.TYPE_NULL);
        et500.setInputType(InputType.TYPE_NULL);
        // Losing focus clears the custom text and restores the minimum-amount hint. Tapping a
        // preset therefore discards any typed amount.
        etOtherMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etOtherMoney.setHint("");
                } else {
                    ZwyCommon.forceHideInputMethod(WalletActivity.this, etOtherMoney);
                    etOtherMoney.setText("");
                    etOtherMoney.setHint(mHint);
                }
            }
        });

        etOtherMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refresButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Enables recharge when the custom field has text or any preset field is focused, and disables
     * it otherwise. It runs only on text changes, so a focus change alone does not re-evaluate the
     * button.
     */
    private void refresButton() {
        mInputMoney = etOtherMoney.getEditableText().toString().trim();
        if (TextUtils.isEmpty(mInputMoney) && !et25.hasFocus() && !et50.hasFocus()
                && !et100.hasFocus() && !et150.hasFocus() && !et300.hasFocus() && !et500.hasFocus()) {
            btnRecharge.setEnabled(false);
        } else {
            btnRecharge.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // ONLINE_ORDER_PAY is observed only between onResume and onPause, while the balance and
        // minimum-amount observers stay for the whole lifetime.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.ONLINE_ORDER_PAY,this);
        InputMethodManager imm =
                (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void initData() {

        // Observers are added before the two requests go out, so their replies reach
        // onReceiverNotify.
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_USER_BALANCE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_SHOULD_RECHAGGE, this);
        mDialog = new Dialog(this, R.style.ActionSheet);
        mDialogUtil = new ProgressDialogUtil(this);
        // The spinner is closed by the first reply of any action, since onReceiverNotify cancels
        // it unconditionally.
        mDialogUtil.showWaiteDialog();
        getUserBalance();
        getShouldRecharge();
    }

    public void getUserBalance() {
        GetUserBalanceLogic.getInstance(this).doRequest(Actions.HttpAction.GET_USER_BALANCE, null, 10);
    }

    /**
     * Parses with Double.valueOf: "25" gives true, while "0", "-5" and "abc" give false, the last
     * through the caught NumberFormatException. Null is never passed, because the caller checks
     * TextUtils.isEmpty first.
     */
    private static boolean isPositiveAmount(String amount) {
        try {
            return Double.valueOf(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void getShouldRecharge() {
        GetShouldRechargeLogic.getInstance(this).doRequest(Actions.HttpAction.GET_SHOULD_RECHAGGE, null, 64);
    }

    private void getRechargeOrder(String amount, String payType) {
        // Token and userId come from AppShare and fall back to empty strings when absent. The
        // three null arguments are left unset for a recharge order.
        OnlineOrderPayEntity oEntity = new OnlineOrderPayEntity(AppShare.getInstance(mApp).getString("token", ""), amount, null, null, null, payType, AppShare.getInstance(this).getString("userId", ""));
        OnlineOrderPayLogic.getInstance(mApp).doRequest(Actions.HttpAction.ONLINE_ORDER_PAY, oEntity, 41);
    }

    @OnClick({R.id.btn_back, R.id.rl_replace_pay_item, R.id.tv_replace_pay, R.id.btn_recharge})
    public void onClick(View view) {
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_replace_pay:
                bundle = new Bundle();
                bundle.putString("from", "RechargeCenter");
                Intent Intent2 = new Intent(this, RechargeRecordActivity.class);
                Intent2.putExtras(bundle);
                startActivity(Intent2);
                break;
            case R.id.rl_replace_pay_item:

                Intent ReplacePayActivity = new Intent(this, ReplacePayActivity.class);
                startActivity(ReplacePayActivity);

                break;
            case R.id.btn_recharge:
                // The first focused field wins, in the order 25, 50, 100, 150, 300, 500, then
                // custom. If none has focus, mRechargeMoney keeps its value from the previous
                // press (null on the first press).
                if (et25.hasFocus()) {
                    mRechargeMoney = getString(R.string.ershiwu);
                } else if (et50.hasFocus()) {
                    mRechargeMoney = getString(R.string.wushi);
                } else if (et100.hasFocus()) {
                    mRechargeMoney = getString(R.string.yibai);
                } else if (et150.hasFocus()) {
                    mRechargeMoney = getString(R.string.yibaiwushi);
                } else if (et300.hasFocus()) {
                    mRechargeMoney = getString(R.string.sanbai);
                } else if (et500.hasFocus()) {
                    mRechargeMoney = getString(R.string.wubai);
                } else if (etOtherMoney.hasFocus()) {
                    mRechargeMoney = mInputMoney;
                }

                // For example, a custom entry of "0" passes the empty check but fails
                // isPositiveAmount, so the input_error toast is shown instead of the dialog.
                if (!TextUtils.isEmpty(mRechargeMoney) && isPositiveAmount(mRechargeMoney)) {
                    showPayWay(mRechargeMoney);
                } else {
                    ZwyCommon.showToastShort(mApp, getString(R.string.input_error));

                }
                break;
        }
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        // Every reply closes the waiting dialog, whether it came from the initial loads or from an
        // order request.
        mDialogUtil.cancelWaiteDialog();
        if (action == Actions.HttpAction.ONLINE_ORDER_PAY) {
            if (statusCode == 0) {
                // Only paymentConfig is read from the order reply. Its fields depend on the
                // payType chosen in showPayWay.
                JSONObject payInfo = JSONObject.parseObject(obj.toString()).getJSONObject("paymentConfig");
                if (payType.equals(ALI_PAY)) {
                    final String order = payInfo.getString("order");
                    charge(order);
                } else if (payType.equals(WEIXIN_PAY)) {

                    // The app must be installed and must support the payment API before a PayReq
                    // is sent. Otherwise only a toast is shown.
                    if (!mWXAPI.isWXAppInstalled()) {
                        ZwyCommon.showToastShort(mApp,getString(R.string.wx_not_install));
                    } else if (!mWXAPI.isWXAppSupportAPI()) {
                        ZwyCommon.showToastShort(mApp,getString(R.string.not_support_wx));
                    } else {
                        // All PayReq fields are copied verbatim from paymentConfig. The outcome
                        // returns later as an action.pay.* broadcast to mReceiver.
                        PayReq req = new PayReq();
                        req.appId = payInfo.getString("appid");
                        req.partnerId = payInfo.getString("partnerid");
                        req.prepayId = payInfo.getString("prepayid");
                        req.timeStamp = payInfo.getString("timestamp");
                        req.sign = payInfo.getString("sign");
                        req.nonceStr = payInfo.getString("noncestr");
                        req.packageValue = payInfo.getString("package");
                        mWXAPI.sendReq(req);

                    }
                }


            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        } else if (action == Actions.HttpAction.GET_USER_BALANCE) {
            if (statusCode == 0) {
                JSONObject data = JSON.parseObject(obj.toString());
                // The balance text is only updated when the reply contains money. Otherwise the
                // previous text stays.
                if (data.containsKey("money")) {

                    tvBalance.setText(StringUtils.formatMoney(data.getString("money")));
                }
            } else if (statusCode == 9999) {
                ZwyCommon.showToast(this, obj.toString());
            }
        } else if (action == Actions.HttpAction.GET_SHOULD_RECHAGGE) {
            if (statusCode == 0) {
                shouldRecharge = JSON.parseObject(obj.toString()).getString("money");
                // The hint reads "please enter at least N yuan", with N taken from the reply's
                // money value.
                mHint = "请输入至少" + shouldRecharge + "元";
                etOtherMoney.setHint(mHint);
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread. Its raw
     * result string is passed to mHandler as an SDK_PAY_FLAG message.
     */
    public void charge(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(WalletActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The handler is created during field initialization, so it runs on the thread that constructs
     * the activity. This lets the payment thread's result drive toasts and activity starts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus "9000" means the payment succeeded
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Result resultInfo = new Result((String) msg.obj);
                        resultInfo.parseResult();
                        ZwyCommon.showToast(mApp, getString(R.string.pay_success));
                        // The success toast appears for any 9000 status. The balance refresh and
                        // success screen follow only when Result reports the signature as valid.
                        if (resultInfo.getisSignOk()) {
                            getUserBalance();
                            startActivity(new Intent(mApp, PaySuccessActivityNew.class).putExtra("enterType", "WalletActivity"));
                        }
                    } else {
                        // "8000" means the result is still waiting for confirmation
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ZwyCommon.showToast(mApp, getString(R.string.pay_confirm));

                        } else {
                            // any other value is treated as cancelled or failed
                            ZwyCommon.showToast(mApp, getString(R.string.recharge_cancle));

                        }

                    }

                    break;
                }
                // Shows the check_result text followed by the message's string payload.
                case SDK_CHECK_FLAG: {
                    ZwyCommon.showToast(mApp, getString(R.string.check_result) + (String) msg.obj);
                    break;
                }
                default:
                    break;
            }
        }


    };
    /**
     * Turns the three payment broadcasts into a balance refresh plus success screen, an error
     * toast, or a cancel toast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.pay.success")) {
                getUserBalance();
                // The new Handler is bound to the thread running onReceive. The success screen
                // starts 300 ms after the balance request has been sent.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(new Intent(mApp, PaySuccessActivityNew.class).putExtra("enterType", "WalletActivity"));
                    }
                }, 300);

            } else if (action.equals("action.pay.error")) {
                ZwyCommon.showToastShort(mApp, getString(R.string.pay_error));
            } else if (action.equals("action.pay.cancle")) {
                ZwyCommon.showToastShort(mApp, getString(R.string.recharge_cancle));
            }
        }
    };

    /**
     * Rebuilds the dialog content on each call, so the listeners capture the current money value.
     * The dialog is then shown full width at the bottom of the screen.
     */
    private void showPayWay(final String money) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.wallet_recharge_dialog, null);

        final TextView tvWXPay = (TextView) layout.findViewById(R.id.tv_wxpay);
        final TextView tvAliPay = (TextView) layout.findViewById(R.id.tv_alipay);
        final TextView tvCancle = (TextView) layout.findViewById(R.id.tv_cancle);

        tvWXPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each pay button closes the sheet, shows a "transaction in progress" spinner, and
                // records payType before requesting the order.
                mDialog.dismiss();
                mDialogUtil.showWaiteDialog("交易正在进行...");
                payType = WEIXIN_PAY;
                getRechargeOrder(money, payType);
            }
        });
        tvAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mDialogUtil.showWaiteDialog("交易正在进行...");
                payType = ALI_PAY;
                getRechargeOrder(money, payType);
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });


        // Removing the decor padding and using MATCH_PARENT width lets the sheet span the screen
        // edge to edge.
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lParams = window.getAttributes();
        lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lParams.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(lParams);
        mDialog.setContentView(layout);

        // The isShowing check stops a second show() while the sheet is already visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Shows a standalone dialog with the given image resource and text, closable by an outside
     * touch. It uses no instance state, so any Context can call it.
     */
    public static void showPayDialog(Context context, int resId, String text) {
        final Dialog dialog = new Dialog(context, R.style.myStyleDialog);
        dialog.setContentView(R.layout.submit_success_19);
        ImageView ivImage = (ImageView) dialog.findViewById(R.id.iv_image);
        TextView tvText = (TextView) dialog.findViewById(R.id.tv_text);
        ivImage.setImageResource(resId);
        tvText.setText(text);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        new Thread(new Runnable() {
            public void run() {
                SystemClock.sleep(1500);
                dialog.dismiss();
            }
        }).start();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        // Stops order-reply delivery while the screen is not in the foreground.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.ONLINE_ORDER_PAY,this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lifetime observers from initData, the order observer, and the receiver from onCreate
        // are all released here.
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_USER_BALANCE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_SHOULD_RECHAGGE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.ONLINE_ORDER_PAY,this);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}
