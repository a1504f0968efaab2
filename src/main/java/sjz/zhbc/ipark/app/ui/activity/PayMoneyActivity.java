/*
 * Runs the payment screen for either a parking order or a peak-hour or monthly order, chosen from
 * the jumpFrom extra and kept in fromFlag. On start it loads the user's balance and, for a peak or
 * monthly order, the time left to pay. It preselects balance payment when the balance covers the
 * amount and Alipay otherwise. Pressing pay turns the checked box into payType and sends a pay
 * request. Replies arrive in onReceiverNotify, which either completes a balance payment or passes
 * the returned paymentConfig to the Alipay or WeChat SDK. Results come back through mHandler for
 * Alipay and through the action.pay.* broadcasts, and every success ends in paySuccessAndJump.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.Timer;
import java.util.TimerTask;

import sjz.zhbc.ipark.app.R;
import sjz.zhbc.ipark.app.ui.alipay.PayResult;
import sjz.zhbc.ipark.app.ui.alipay.Result;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.StringUtils;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.util.ZwySystemUtil;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.GetOrderCancelLogic;
import sjz.zhbc.ipark.logic.GetOverplusTimeLogic;
import sjz.zhbc.ipark.logic.GetUserBalanceLogic;
import sjz.zhbc.ipark.logic.PayLogic;
import sjz.zhbc.ipark.logic.PayPeakOrMonthLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.CancelOrderEntity;
import sjz.zhbc.ipark.logic.entity.GetOverplusTimeEntity;
import sjz.zhbc.ipark.logic.entity.PayEntity;
import sjz.zhbc.ipark.logic.entity.PayPeakOrMonthEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * @file PayMoneyActivity.java
 * @brief 停车缴费
 * @details
 * 此文件主实现了停车缴费功能,用户在这里进行支付服务
 */
public class PayMoneyActivity extends BaseActivity {

    // 标明支付的依据
    private String fromFlag;

    /**
     * These fields are package-visible so PayMoneyActivity$$ViewBinder can assign them in bind and
     * null them in unbind.
     */
    @Bind(R.id.tv_parkname)
    TextView tvParkname;
    @Bind(R.id.tv_balance_charge)
    TextView tvBalanceCharge;
    @Bind(R.id.tv_parktime)
    TextView tvParktime;
    @Bind(R.id.tv_needpay)
    TextView tvNeedpay;
    @Bind(R.id.tv_balance)
    TextView tvBalance;
    @Bind(R.id.cb_amountpay)
    CheckBox cbAmountpay;
    @Bind(R.id.rl_amount_payment)
    RelativeLayout rlAmountPayment;
    @Bind(R.id.cb_alipay)
    CheckBox cbAlipay;
    @Bind(R.id.rl_alipay_payment)
    RelativeLayout rlAlipayPayment;
    @Bind(R.id.cb_weixin)
    CheckBox cbWeixin;
    @Bind(R.id.rl_weixin_payment)
    RelativeLayout rlWeixinPayment;
    @Bind(R.id.cb_baidu)
    CheckBox cbBaidu;
    @Bind(R.id.rl_baidu_payment)
    RelativeLayout rlBaiduPayment;
    @Bind(R.id.btn_pay_go)
    Button btnPayGo;

    @Bind(R.id.cb_is_select)
    CheckBox cbServiceAgreement;

    @Bind(R.id.tv_service_agreement)
    TextView tvServiceAgreement;

    // 余额是否足够
    private Boolean isAmountEnoughFlig;

    //ProgressBar
    private ProgressDialogUtil progressDialogUtil;

    // 停车场名称
    private String parkName;
    // 支付的金额
    private String shouldPay;
    // 支付的方式
    private String payType;
    // 在线订单ID
    private String onlineOrderId;

    // 0表示余额 1表示支付宝 2表示微信 3表示百度
    private static final String AMOUNT_PAY = "0";
    /**
     * These codes are sent to the server in the pay entities. Pay() compares payType against the
     * same values to decide which SDK to call.
     */
    private static final String ALI_PAY = "1";
    private static final String WEIXIN_PAY = "2";
    private static final String BAIDU_PAY = "3";

    /**
     * msg.what tags that mHandler switches on. The Alipay worker thread posts SDK_PAY_FLAG
     * together with the raw result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Drives the once-per-second countdown. Each startCount creates a new one, and the handler
     * cancels it when the posted value reaches 0.
     */
    private Timer timer;  //定时器
    private Context context;
    private String jumpFrom;
    /**
     * OrderId, ppsType, payMoney and ParkId are filled only in the peak or monthly flow (fromFlag
     * "1"). A ppsType of "0" selects the peak-hour wording and jump target, and "1" selects the
     * monthly one.
     */
    private String OrderId;
    private String ppsType;
    private String payMoney;
    private String ParkId;

    /**
     * Created during field initialisation with this activity as its context, which happens before
     * onCreate runs. onCreate then registers it with an app id.
     */
    final IWXAPI mWXAPI = WXAPIFactory.createWXAPI(PayMoneyActivity.this, null);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fromFlag is set before super.onCreate so it is ready for initLayout, initData and
        // initView, which all branch on it. An absent or empty extra means a parking payment
        // ("0"), and "peakOrMonthPay" means a peak or monthly order ("1").
        jumpFrom = getIntent().getStringExtra("jumpFrom");
        if (jumpFrom == null || jumpFrom.equals("")) {
            fromFlag = "0";
        } else if (jumpFrom != null && jumpFrom.equals("peakOrMonthPay")) {
            fromFlag = "1";
        }
        super.onCreate(savedInstanceState);
        mWXAPI.registerApp("YOUR_WX_APP_ID");
        //注册广播接收器
        IntentFilter mFilter = new IntentFilter();
        // The three actions report how a payment ended outside this screen: success, error or
        // cancel.
        mFilter.addAction("action.pay.success");
        mFilter.addAction("action.pay.error");
        mFilter.addAction("action.pay.cancle");
        // Registered here and unregistered in onDestroy, so these broadcasts still arrive while
        // the screen is paused, unlike the request replies.
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void initLayout() {
        // Each flow uses its own layout. Whichever one is set must contain every id the binder
        // requires, because ButterKnife.bind runs immediately after.
        if (fromFlag.equals("0")) {
            setContentView(R.layout.activity_parking_pay);
        } else if (fromFlag.equals("1")) {
            setContentView(R.layout.activity_parking_pay_from_peak_or_month);
        }
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        if (fromFlag.equals("0")) {
            onlineOrderId = getIntent().getStringExtra("onlineOrderId");
            parkName = getIntent().getStringExtra("parkName");
            tvParkname.setText(parkName);
            shouldPay = getIntent().getStringExtra("shouldPay");
            tvNeedpay.setText(shouldPay + "元");
        } else if (fromFlag.equals("1")) {
            OrderId = getIntent().getStringExtra("OrderId");
            payMoney = getIntent().getStringExtra("payMoney");
            ppsType = getIntent().getStringExtra("ppsType");
            ParkId = getIntent().getStringExtra("ParkId");
            parkName = getIntent().getStringExtra("parkName");

            tvNeedpay.setText(payMoney);

            // setFlags replaces the paint flags with UNDERLINE_TEXT_FLAG alone, which underlines
            // the agreement link text.
            tvServiceAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        //获取余额
        if (fromFlag.equals("0")) {
            // Both flows need the balance to preselect a payment method. Only the peak or monthly
            // flow also fetches the remaining time, and that value later gates the pay button.
            getUserBalance();
        } else if (fromFlag.equals("1")) {
            getUserBalance();
            getOverplusTime();
        }
    }

    /**
     * Shows the wait dialog. onReceiverNotify cancels it for any reply, whether it succeeded or
     * failed.
     */
    private void getUserBalance() {
        progressDialogUtil.showWaiteDialog();
        GetUserBalanceLogic.getInstance(context).doRequest(
                Actions.HttpAction.GET_USER_BALANCE, null, 10);
    }

    /**
     * Pays the parking order onlineOrderId with the chosen method. The reply arrives under TOPAY
     * and, on status 0, is handed to Pay().
     */
    private void toPay1(String payType) {
        progressDialogUtil.showWaiteDialog();
        PayEntity payEntity = new PayEntity(onlineOrderId, payType);
        PayLogic.getInstance(mApp).doRequest(Actions.HttpAction.TOPAY, payEntity,
                61);
    }

    /**
     * Pays a peak or monthly order, sending the order id, amount, method, current time, ppsType
     * and park id. A 9999 reply carries a message that onReceiverNotify checks for expiry or
     * already-paid text.
     */
    private void toPay2(String payType) {
        progressDialogUtil.showWaiteDialog();
        PayPeakOrMonthEntity payPeakOrMonthEntity = new PayPeakOrMonthEntity(OrderId, payMoney, payType,
                ZwySystemUtil.getNowTime(), ppsType, ParkId);
        PayPeakOrMonthLogic.getInstance(mApp).doRequest(Actions.HttpAction.PAY_PEAK_OR_MONTH, payPeakOrMonthEntity,
                58);
    }

    /**
     * Asks how long is left to pay this order, without showing the wait dialog. The reply sets
     * countdown and starts the timer.
     */
    private void getOverplusTime() {
        GetOverplusTimeEntity getOverplusTimeEntity = new GetOverplusTimeEntity(OrderId);
        GetOverplusTimeLogic.getInstance(context).doRequest(
                Actions.HttpAction.GET_PEAK_OR_MONTHLY_OVERPLUS_TIME, getOverplusTimeEntity,
                59);
    }

    @Override
    protected void initView() {
        context = this;
        // getUserBalance and the reply handlers use context and progressDialogUtil. These
        // assignments must therefore happen before initData sends any request.
        progressDialogUtil = new ProgressDialogUtil(PayMoneyActivity.this);
        // 获取ActionBar
        mActionBar = (ActionBar) findViewById(R.id.action_parking_pay);
        mActionBar.setBackAction(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PayMoneyActivity.this.finish();
            }
        });

        if (fromFlag.equals("0")) {
            mActionBar.setTitle("停车缴费");
        } else if (fromFlag.equals("1")) {
            mActionBar.setTitle("支付订单");
        }
    }


    /**
     * The activity observes the five request actions only between onResume and onPause. Replies
     * that arrive outside that window are not handled here.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_USER_BALANCE, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.TOPAY, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.PAY_PEAK_OR_MONTH, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_PEAK_OR_MONTHLY_OVERPLUS_TIME, this);
        ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_ORDER_CANCEL, this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_USER_BALANCE, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.TOPAY, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.PAY_PEAK_OR_MONTH, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_PEAK_OR_MONTHLY_OVERPLUS_TIME, this);
        ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_ORDER_CANCEL, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Success leaves through paySuccessAndJump and error closes the screen. Cancel only shows a
     * toast and leaves the user on this page, where they can pay again.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.pay.success")) {
                Toast.makeText(mApp, "支付成功", Toast.LENGTH_LONG).show();
                paySuccessAndJump();
            } else if (action.equals("action.pay.error")) {
                ZwyCommon.hideInputMethod(PayMoneyActivity.this);
                Toast.makeText(mApp, "支付发生错误", Toast.LENGTH_LONG).show();
                finish();
            } else if (action.equals("action.pay.cancle")) {
                ZwyCommon.hideInputMethod(PayMoneyActivity.this);
                Toast.makeText(mApp, "取消支付", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Seconds left to pay. It stays -1 until the remaining-time reply arrives, and both the
     * agreement box and the peak or monthly pay path require a value above 0.
     */
    long countdown = -1;


    /**
     * Fires at once and then every 1000 ms on the timer thread. Each tick posts the current value
     * and then decrements it, so a start of 3 posts 3, 2, 1, 0.
     */
    public void startCount() {
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage((int) countdown--);

            }
        }, 0, 1000);
    }

    /**
     * Created during activity construction, so it handles messages on that thread and may update
     * tvParkname. On 0 it cancels the timer. countdown has already dropped to -1 by then, so later
     * pay presses lead to the timeout dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                timer.cancel();
                tvParkname.setText("请在" + StringUtils.intToHms(msg.what) + "内完成付款,晚了就没有车位咯!");
            } else {
                tvParkname.setText("请在" + StringUtils.intToHms(msg.what) + "内完成付款,晚了就没有车位咯!");
            }
        }
    };

    @Override
    public void onReceiverNotify(int action, Object obj, int statusCode) {
        super.onReceiverNotify(action, obj, statusCode);
        progressDialogUtil.cancelWaiteDialog();
        if (action == Actions.HttpAction.GET_USER_BALANCE) {
            if (statusCode == 0) {
                // The balance is compared with shouldPay in the parking flow and with payMoney
                // otherwise. For example, a balance of 20.5 against "15" checks the balance box
                // and marks that row selectable. A balance of 10 checks Alipay instead and leaves
                // the balance row ignoring taps.
                float userBalance = JSON.parseObject(obj.toString()).getFloat("money");
                if (userBalance >= Float.parseFloat(fromFlag.equals("0") ? shouldPay : payMoney)) {
                    cbAmountpay.setChecked(true);
                    isAmountEnoughFlig = true;
                    tvBalance.setText("￥" + userBalance);
                } else {
                    cbAlipay.setChecked(true);
                    isAmountEnoughFlig = false;
                    tvBalance.setText("￥" + userBalance);
                }

            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(context, "请求余额失败");
                finish();
            }
        } else if (action == Actions.HttpAction.GET_PEAK_OR_MONTHLY_OVERPLUS_TIME) {
            if (statusCode == 0) {
                // The countdown text is split on colons, and the first field times 60 is added to
                // the second. For example, "05:30" gives 330 seconds.
                String[] arr = JSON.parseObject(obj.toString()).getString("countdown").split(":");
                countdown = Integer.parseInt(arr[0]) * 60 + Integer.parseInt(arr[1]);
                // A non-positive remainder becomes 1, so the timer posts 1 and then 0 and stops.
                // The pay button is enabled only when time is left and the agreement box is
                // already checked.
                if (countdown <= 0) {
                    countdown = 1;
                } else if (cbServiceAgreement.isChecked()) {
                    btnPayGo.setEnabled(true);
                }
                startCount();
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        } else if (action == Actions.HttpAction.TOPAY) {
            if (statusCode == 0) {
                Pay(obj);
            } else if (statusCode == 9999) {
                ZwyCommon.showToastShort(mApp, obj.toString());
            }
        } else if (action == Actions.HttpAction.PAY_PEAK_OR_MONTH) {
            if (statusCode == 0) {
                Pay(obj);

            } else if (statusCode == 9999) {
                // The server message prefix is matched here. Expiry returns the user to date
                // selection, and already-paid sends them to the order list. Any other 9999 message
                // is not shown.
                if (obj.toString().startsWith("您购买的日期为")) {
                    if (ppsType.equals("0")) {
                        cancelDialog("您选择的错峰日期已过期", "0");
                    } else if (ppsType.equals("1")) {
                        cancelDialog("您选择的包月日期已过期", "0");
                    }
                }

                if (obj.toString().startsWith("该订单已在其他终端支付")) {
                    cancelDialog("该订单已在其他终端支付!", "3");
                }
            }
        } else if (action == Actions.HttpAction.GET_ORDER_CANCEL) {
            if (statusCode == 0) {
                // Only the timeout dialog sends a cancel request. A successful cancel returns the
                // user to choose dates again.
                overTimeJumpBack(ppsType);
            }
        }
    }

    /**
     * 处理微信支付,支付宝支付,余额支付
     *
     * @param obj
     */
    private void Pay(Object obj) {
        // paymentConfig is read before the method check, so the reply must be a JSON object even
        // for a balance payment. A balance payment is treated as complete as soon as status 0
        // arrives.
        JSONObject payInfo = JSON.parseObject(obj.toString()).getJSONObject("paymentConfig");
        // payType is the value set on the most recent pay-button press, not something echoed back
        // by the server.
        if (payType.equals(ALI_PAY)) {
            //支付宝支付
            String order = payInfo.getString("order");
            charge(order);
        } else if (payType.equals(WEIXIN_PAY)) {
            //微信支付
            if (!mWXAPI.isWXAppInstalled()) {
                ZwyCommon.showToastShort(mApp, "您还未安装微信");
            } else if (!mWXAPI.isWXAppSupportAPI()) {
                ZwyCommon.showToastShort(mApp, "当前版本不支持微信支付功能");
            } else {
                // The request fields are copied one by one from paymentConfig. sendReq gives no
                // result here; the outcome is handled by mReceiver through the action.pay.*
                // broadcasts.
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
        } else if (payType.equals(AMOUNT_PAY)) {
            //余额支付
            paySuccessAndJump();
        }
    }

    /**
     * 显示无网络对话框
     */
    private void showNoNetDialog() {
        // The dialog dismisses itself two seconds after it is shown, without any user action.
        final Dialog dialog = new Dialog(this, R.style.selectorDialog);
        dialog.setContentView(R.layout.dialog_nonet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                SystemClock.sleep(2000);
                dialog.dismiss();
            }
        }).start();
    }

    //*******************支付宝支付需用的类************************//

    public void charge(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow finishes, so it runs on its own thread. The raw
        // result string is then handed to mHandler on the activity's thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayMoneyActivity.this);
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

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // Only resultStatus decides what happens next. On 9000 a success toast is
                    // shown and the screen is left at once.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //支付宝支付封装的验签对象
                        Result resultObj = new Result((String) msg.obj);
                        resultObj.parseResult();
                        ZwyCommon.showToast(mApp, "支付成功");
                        paySuccessAndJump();
                        if (resultObj.getisSignOk()) {
                            // 验签成功
                        }

                    } else {
                        // 判断resultStatus 为非“9000"则代表可能支付失败
                        // “8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending result only shows a toast and leaves the screen open,
                            // without jumping anywhere.
                            ZwyCommon.showToastShort(mApp, "支付结果确认中...");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mApp, "取消支付", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case SDK_CHECK_FLAG:
                    Toast.makeText(mApp, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.rl_alipay_payment, R.id.rl_weixin_payment, R.id.rl_baidu_payment,
            R.id.btn_pay_go, R.id.rl_amount_payment, R.id.cb_is_select, R.id.tv_service_agreement})
    public void onClick(View view) {
        // Each of the three method rows makes its own box the only checked one of the four. The
        // balance row does this only when isAmountEnoughFlig is TRUE, and Boolean.TRUE.equals
        // treats the still-null flag (balance not yet loaded) as false.
        switch (view.getId()) {
            case R.id.rl_alipay_payment:
                controlChenked(cbAlipay, cbAmountpay, cbWeixin, cbBaidu);
                break;

            case R.id.rl_weixin_payment:
                controlChenked(cbWeixin, cbAlipay, cbAmountpay, cbBaidu);
                break;

            case R.id.rl_baidu_payment:
                controlChenked(cbBaidu, cbAlipay, cbWeixin, cbAmountpay);
                break;

            case R.id.btn_pay_go:
                // When several boxes are checked, cbBaidu wins, then cbAlipay, then cbWeixin.
                // Balance is used when none of them is checked.
                if (cbServiceAgreement.isChecked()) {
                    if (cbBaidu.isChecked()) {
                        payType = BAIDU_PAY;
                    } else if (cbAlipay.isChecked()) {
                        payType = ALI_PAY;
                    } else if (cbWeixin.isChecked()) {
                        payType = WEIXIN_PAY;
                    } else {
                        payType = AMOUNT_PAY;
                    }
                    if (fromFlag.equals("0")) {
                        toPay1(payType);
                    } else if (fromFlag.equals("1")) {
                        // A value of 0 or less means the time has run out. That covers both -1
                        // before the remaining-time reply and -1 after expiry, and the dialog's
                        // button then cancels the order.
                        if (countdown > 0) {
                            toPay2(payType);
                        } else {
                            cancelDialog("支付超时，订单已失效", "1");
                        }
                    }
                } else {
                    ZwyCommon.showToast(mApp, "请选中支付协议上的勾选按钮");
                }

                break;
            case R.id.rl_amount_payment:
                if (Boolean.TRUE.equals(isAmountEnoughFlig)) {
                    controlChenked(cbAmountpay, cbAlipay, cbWeixin, cbBaidu);
                }
                break;

            case R.id.cb_is_select:
                // The box has already toggled when this runs. A check is kept only while countdown
                // is above 0; otherwise the box is reset and the pay button disabled.
                if (cbServiceAgreement.isChecked() && countdown > 0) {
                    cbServiceAgreement.setChecked(true);
                    btnPayGo.setEnabled(true);
                } else {
                    cbServiceAgreement.setChecked(false);
                    btnPayGo.setEnabled(false);
                }
                break;

            case R.id.tv_service_agreement:
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                intent.putExtra("PayMoneyActivity", PayMoneyActivity.class.getSimpleName());
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * With type "3" the dialog uses confirm wording and leads to the order list. With "0" it
     * returns to date selection. Any other type, such as "1" from the timeout, first sends a
     * cancel request, and the user returns only when GET_ORDER_CANCEL succeeds.
     */
    private void cancelDialog(String title, final String type) {
        final Dialog configDialog = new Dialog(PayMoneyActivity.this, R.style.selectorDialog);
        configDialog.setContentView(R.layout.normal_dialog_view);
        TextView dialog_title = (TextView) configDialog.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) configDialog.findViewById(R.id.dialog_message);
        dialog_title.setText(title);
        dialog_title.setTextSize(15);
        if (type != null && type.equals("3")) {
            dialog_message.setText("提示");
        } else {
            dialog_message.setText("请重新选择日期");
        }
        TextView sure_text = (TextView) configDialog.findViewById(R.id.sure_text);
        View line = (View) configDialog.findViewById(R.id.view_line);
        if (type != null && type.equals("3")) {
            sure_text.setText("确定");
        } else {
            sure_text.setText("知道了");
        }
        line.setVisibility(View.GONE);
        sure_text.setTextColor(getResources().getColor(R.color.color_grey2));
        TextView cancel_text = (TextView) configDialog.findViewById(R.id.cancel_text);
        cancel_text.setVisibility(View.GONE);
        sure_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                configDialog.dismiss();
                if (type.equals("0")) {
                    overTimeJumpBack(ppsType);
                } else if (type.equals("3")) {
                    orderPaiedJumpBack(ppsType);
                } else {
                    cancelOrder(OrderId);
                }

            }
        });
        configDialog.show();
    }

    /**
     * Sent without the wait dialog. The reply is handled in onReceiverNotify under
     * GET_ORDER_CANCEL.
     */
    private void cancelOrder(String orderId) {
        CancelOrderEntity cancelOrderEntity = new CancelOrderEntity(orderId);
        GetOrderCancelLogic.getInstance(this).doRequest(sjz.zhbc.ipark.logic.common.Actions.HttpAction.GET_ORDER_CANCEL, cancelOrderEntity, 81);
    }

    /**
     * Checks the first box and clears the other three. Callers pass all four method boxes once
     * each, so exactly one stays selected.
     */
    private void controlChenked(CheckBox checkBox, CheckBox unCheckBox1, CheckBox unCheckBox2, CheckBox unCheckBox3) {
        checkBox.setChecked(true);
        unCheckBox1.setChecked(false);
        unCheckBox2.setChecked(false);
        unCheckBox3.setChecked(false);
    }

    /**
     * Only the peak or monthly flow opens the success screen, passing ppsType and OrderId. The
     * parking flow just closes.
     */
    private void paySuccessAndJump() {
        if (fromFlag.equals("1")) {
            finish();
            Intent intent = new Intent(context, PaySuccessActivity.class);
            intent.putExtra("ppsType", ppsType);
            intent.putExtra("orderId", OrderId);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * ppsType "0" goes back to the peak-hour time picker, and any other value goes to the monthly
     * chooser. Both receive ParkId and parkName.
     */
    private void overTimeJumpBack(String ppsType) {
        Intent intent = null;
        if (ppsType.equals("0")) {
            intent = new Intent(context, PeakPickTimeActivity.class);
        } else {
            intent = new Intent(context, MonthChooseTimeActivity.class);
        }
        intent.putExtra("parkId", ParkId);
        intent.putExtra("name", parkName);
        startActivity(intent);
        finish();
    }

    /**
     * toWhere copies ppsType when it is "0" or "1". Any other value starts the list without that
     * extra.
     */
    private void orderPaiedJumpBack(String ppsType) {
        Intent intent = new Intent(context, PeakOrMonthlyParkListActivity.class);
        if (ppsType.equals("0")) {
            intent.putExtra("toWhere", "0");
        } else if (ppsType.equals("1")) {
            intent.putExtra("toWhere", "1");
        }
        startActivity(intent);
        finish();
    }
}
