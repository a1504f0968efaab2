/*
 * Lets the user top up an account balance. initData subscribes this activity to four HTTP actions
 * through ObserverManager and fires the balance, minimum-recharge and arrears requests, whose
 * replies all return through onReceiverNotify. Typing or tapping a preset fills the amount field,
 * and its TextWatcher limits the value to two decimals and seven integer digits. Tapping a payment
 * row checks the amount against shouldRecharge and requests an order with the chosen payType. The
 * order reply is routed by payType either to charge, which runs the Alipay PayTask on a worker
 * thread and posts to mHandler, or to a WeChat PayReq, whose outcome arrives as a broadcast to
 * mReceiver; onDestroy releases the observers and the receiver.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import sjz.zhbc.ipark.app.ui.util.Arith;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.SpannableUtil;
import sjz.zhbc.ipark.app.ui.util.StringUtils;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.CheckArrearsLogic;
import sjz.zhbc.ipark.logic.GetShouldRechargeLogic;
import sjz.zhbc.ipark.logic.GetUserBalanceLogic;
import sjz.zhbc.ipark.logic.OnlineOrderPayLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.GetUserBalanceEntity;
import sjz.zhbc.ipark.logic.entity.OnlineOrderPayEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * The amount flows from the EditText into mAmount through clickContral, and payType is kept
 * between the order request and its asynchronous reply, so both are set before onReceiverNotify
 * handles ONLINE_ORDER_PAY.
 */
public class RechargeCenterActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ProgressDialogUtil progressDialogUtil;
	private ImageView mClear, mSelect;
	private RelativeLayout rAlipy, rWeiXin, rBaiDu;
	private EditText mRecharge;
	/**
	 * Set just before each order request; onReceiverNotify reads it to decide how to launch the
	 * payment, so it holds the most recently tapped method.
	 */
	private String payType;
	/**
	 * Minimum recharge as the server's string; it stays null until GET_SHOULD_RECHAGGE succeeds,
	 * and while it is null checkAmount skips the minimum check.
	 */
	private String shouldRecharge;
	private TextView mBalance, m100, m200, m500, mIsArrears, mService;
	/**
	 * Copy of the amount field, refreshed on every text change by clickContral; the payment
	 * buttons validate and send this value.
	 */
	private String mAmount;
	private LinearLayout llButtonStyle1,llButtonStyle2;
	/**
	 * Agreement checkbox state; it starts true, and while it is false the three payment rows are
	 * disabled and the second button layout is shown.
	 */
	boolean isAgree=true;
	/**
	 * Codes sent as payType; onClick assigns the same literal values, and onReceiverNotify
	 * compares the reply against these constants.
	 */
	private static final String ALI_PAY = "1";
	private static final String WEIXIN_PAY = "2";
	private static final String BAIDU_PAY = "3";

	/**
	 * Created with the activity as context; onCreate registers the app id before any PayReq is
	 * sent through it.
	 */
	final IWXAPI mWXAPI = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWXAPI.registerApp("YOUR_WECHAT_APP_ID");
		// These actions carry the WeChat payment outcome, which arrives as a broadcast rather than
		// through mHandler; the receiver is unregistered in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("action.pay.success");
		mFilter.addAction("action.pay.error");
		mFilter.addAction("action.pay.cancle");
		registerReceiver(mReceiver, mFilter);
	};

	@Override
	protected void initLayout() {
		progressDialogUtil = new ProgressDialogUtil(this);
		setContentView(R.layout.activity_recharge_center);
		mActionBar = (ActionBar) findViewById(R.id.action_rechargecenter);
		// Back hides the soft keyboard before finishing.
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZwyCommon.hideInputMethod(RechargeCenterActivity.this);
				finish();
			}
		});
		mActionBar.setTitle("充值中心");

		// Opens RechargeRecordActivity and tags the source as RechargeCenter in the extras.
		mActionBar.setRightBtn("记录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("from", "RechargeCenter");
				Intent intent = new Intent(RechargeCenterActivity.this, RechargeRecordActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initView() {
		context = this;
		mBalance = (TextView) findViewById(R.id.tv_balance);

		m100 = (TextView) findViewById(R.id.tv_100);
		m200 = (TextView) findViewById(R.id.tv_200);
		m500 = (TextView) findViewById(R.id.tv_500);
		mIsArrears = (TextView) findViewById(R.id.tv_is_arrears);
		mService = (TextView) findViewById(R.id.tv_service_agreement);

		mRecharge = (EditText) findViewById(R.id.et_recharge_amount);
		rAlipy = (RelativeLayout) findViewById(R.id.rl_alipay_payment);
		rWeiXin = (RelativeLayout) findViewById(R.id.rl_weixin_payment);
		rBaiDu = (RelativeLayout) findViewById(R.id.rl_baidu_payment);
		llButtonStyle1 = (LinearLayout) findViewById(R.id.ll_recharge_button1);
		llButtonStyle2 = (LinearLayout) findViewById(R.id.ll_recharge_button2);
		
		mClear = (ImageView) findViewById(R.id.iv_clear);
		mSelect = (ImageView) findViewById(R.id.iv_is_select);
		
		
		m100.setOnClickListener(this);
		m200.setOnClickListener(this);
		m500.setOnClickListener(this);
		mClear.setOnClickListener(this);
		rAlipy.setOnClickListener(this);
		rWeiXin.setOnClickListener(this);
		rBaiDu.setOnClickListener(this);

		mSelect.setOnClickListener(this);
		mService.setOnClickListener(this);
		// Normalises the amount as it is typed. Each setText here re-enters onTextChanged, so a
		// corrected value goes through these checks again; beforeString holds the text as it was
		// before the latest edit, so an over-long entry can be rolled back.
		mRecharge.addTextChangedListener(new TextWatcher() {
			String beforeString=null;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs first, so mAmount and the preset highlights follow the raw new text.
				clickContral();
				if (s.toString().contains(".")) {
					// Keeps at most two decimals: for "12.345" the dot is at index 2 and 6-1-2 = 3
					// > 2, so the text is cut at index 5 to "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						mRecharge.setText(s);
						mRecharge.setSelection(s.length());
					}
				}
				// A lone dot becomes "0." and the cursor goes after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					mRecharge.setText(s);
					mRecharge.setSelection(2);
				}

				// A leading zero may be followed only by a dot: "05" is cut back to "0" while
				// "0.5" passes; return skips the length checks because the text was just replaced.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						mRecharge.setText(s.subSequence(0, 1));
						mRecharge.setSelection(1);
						return;
					}
				}
				// Caps the integer part at seven digits: "12345678", or "12345678.5" with its dot
				// at index 8, restores beforeString.
				if (!s.toString().contains(".")&&s.toString().trim().length()>7){
					if(beforeString!=null&&!beforeString.isEmpty())
					mRecharge.setText(beforeString);
				}else if (s.toString().contains(".")&&s.toString().trim().indexOf(".")>7){
					if(beforeString!=null&&!beforeString.isEmpty())
					mRecharge.setText(beforeString);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Records the text before each change so onTextChanged can restore it.
				beforeString=s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void initData() {
		// Subscriptions must exist before the requests below fire, since their replies reach
		// onReceiverNotify only through ObserverManager.
		ObserverManager.getInstence().addObserver(Actions.HttpAction.ONLINE_ORDER_PAY, this);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_USER_BALANCE, this);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.GET_SHOULD_RECHAGGE, this);
		ObserverManager.getInstence().addObserver(Actions.HttpAction.CHECK_ARREARS, this);
		// One waiting dialog is shown for all three requests below.
		progressDialogUtil.showWaiteDialog();
		getUserBalance();
		getShouldRecharge();
		checkArrears();
	}

	/**
	 * Handles the WeChat payment result broadcasts. Success refreshes the balance and arrears and
	 * clears the field, which through the TextWatcher also hides the clear icon and deselects the
	 * presets.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.pay.success")) { // 充值成功，刷新余额
				getUserBalance();
				checkArrears();
				mRecharge.setText("");
				Toast.makeText(RechargeCenterActivity.this, "支付成功", Toast.LENGTH_LONG).show();
			} else if (action.equals("action.pay.error")) {
				ZwyCommon.hideInputMethod(RechargeCenterActivity.this);
				Toast.makeText(RechargeCenterActivity.this, "支付发生错误", Toast.LENGTH_LONG).show();
			} else if (action.equals("action.pay.cancle")) {
				ZwyCommon.hideInputMethod(RechargeCenterActivity.this);
				Toast.makeText(RechargeCenterActivity.this, "取消支付", Toast.LENGTH_LONG).show();
			}
		}

	};

	// 获取订单
	private void getRechargeOrder(String mAmount, String payType) {
		// Sends the stored token, the amount string as typed, the payment code and the stored
		// userId, with the other three fields null; the reply comes back under ONLINE_ORDER_PAY.
		OnlineOrderPayEntity oEntity = new OnlineOrderPayEntity(
				AppShare.getInstance(context).getString("token", ""), mAmount, null, null, null, payType,
				AppShare.getInstance(this).getString("userId", ""));
		OnlineOrderPayLogic.getInstance(context).doRequest(Actions.HttpAction.ONLINE_ORDER_PAY, oEntity, 41);
	}

	// 检查是否有欠费
	private void checkArrears() {
		// The reply, under CHECK_ARREARS, shows or hides the arrears notice.
		CheckArrearsLogic.getInstance(this).doRequest(Actions.HttpAction.CHECK_ARREARS, null, 65);
	}

	// 获取应充值余额
	private void getShouldRecharge() {
		// The reply sets shouldRecharge and the field hint.
		GetShouldRechargeLogic.getInstance(this).doRequest(Actions.HttpAction.GET_SHOULD_RECHAGGE, null, 64);
	}

	// 获取余额
	public void getUserBalance() {

		// Token-only request; the reply caches the balance in AppShare under key amount and shows
		// it in mBalance.
		GetUserBalanceEntity getUserBalanceEntity = new GetUserBalanceEntity(
				AppShare.getInstance(this).getString("token", ""));

		GetUserBalanceLogic.getInstance(this).doRequest(Actions.HttpAction.GET_USER_BALANCE, getUserBalanceEntity, 10);

	}

	/**
	 * Keeps mAmount and the UI in step with the field. The clear icon shows only when there is
	 * text, and a preset stays highlighted only when the text equals exactly 100, 200 or 500, so
	 * typing "100.5" deselects 100.
	 */
	private void clickContral() {
		mAmount = mRecharge.getEditableText().toString();
		if (mAmount.length() > 0) {
			mClear.setVisibility(View.VISIBLE);
		} else if (mAmount.length() == 0) {
			m100.setSelected(false);
			m200.setSelected(false);
			m500.setSelected(false);
			mClear.setVisibility(View.GONE);
		}
		if (!"".equals(mAmount) && !mAmount.equals("100") && !mAmount.equals("200") && !mAmount.equals("500")) {
			m100.setSelected(false);
			m200.setSelected(false);
			m500.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Each payment row checks mAmount first; only when it passes are payType, the progress
		// dialog and the order request set off, so a rejected amount leaves payType unchanged.
		switch (v.getId()) {
		case R.id.rl_alipay_payment:
			if (checkAmount(mAmount)) {
				payType = "1";
				progressDialogUtil.showWaiteDialog("交易正在进行");
				getRechargeOrder(mAmount, payType);
			}
			break;
		case R.id.rl_weixin_payment:
			if (checkAmount(mAmount)) {
				payType = "2";
				progressDialogUtil.showWaiteDialog("交易正在进行");
				getRechargeOrder(mAmount, payType);
			}
			break;
		case R.id.rl_baidu_payment:
			if (checkAmount(mAmount)) {
				payType = "3";
				progressDialogUtil.showWaiteDialog("交易正在进行");
				getRechargeOrder(mAmount, payType);
			}
			break;
		case R.id.tv_service_agreement:// 服务协议
			Intent intent = new Intent(this, ServiceAgreementActivity.class);
			intent.putExtra("RechargeCenterActivity", RechargeCenterActivity.class.getSimpleName());
			startActivity(intent);
			break;
		// Drawables and button layouts are switched from the old isAgree value, then the flipped
		// value decides whether the payment rows are clickable; from true, a tap shows the
		// unchecked image, shows layout 2 and disables payment.
		case R.id.iv_is_select:// 选择按钮事件
			if(isAgree){
				mSelect.setBackground(getResources().getDrawable(R.drawable.moren_weixuan));
				llButtonStyle1.setVisibility(View.GONE);
				llButtonStyle2.setVisibility(View.VISIBLE);
			}else{
				mSelect.setBackground(getResources().getDrawable(R.drawable.moren));
				llButtonStyle1.setVisibility(View.VISIBLE);
				llButtonStyle2.setVisibility(View.GONE);
			}
			isAgree=!isAgree;
			if(isAgree){
				rAlipy.setEnabled(true);
				rWeiXin.setEnabled(true);
				rBaiDu.setEnabled(true);
			}else{
				rAlipy.setEnabled(false);
				rWeiXin.setEnabled(false);
				rBaiDu.setEnabled(false);
			}
			break;

		// Each preset highlights only itself; setText runs the TextWatcher, which sets mAmount to
		// the preset and keeps the highlight because the text matches exactly.
		case R.id.tv_100:
			m200.setSelected(false);
			m500.setSelected(false);
			m100.setSelected(true);
			mRecharge.setText("100");
			break;
		case R.id.tv_200:
			m100.setSelected(false);
			m500.setSelected(false);
			m200.setSelected(true);
			mRecharge.setText("200");
			break;
		case R.id.tv_500:
			m100.setSelected(false);
			m200.setSelected(false);
			m500.setSelected(true);
			mRecharge.setText("500");
			break;
		// Clearing runs clickContral, which hides this icon and deselects every preset.
		case R.id.iv_clear:
			mRecharge.setText("");
			break;
		default:
			break;
		}
	}

	// 判断是否大于应充值的余额
	public boolean checkAmount(String Amount) {
		// True only when the amount is non-empty, is not one of the listed zero spellings and is
		// not below shouldRecharge. With shouldRecharge "50", "30" gives Arith.sub(30, 50) = -20 <
		// 0, so the dialog shows and false returns; "50" gives 0 and passes.
		boolean flag = false;

		if (TextUtils.isEmpty(Amount) || Amount.equals("0") || Amount.equals("0.0") || Amount.equals("0.00") || Amount.equals("0.")) {
			ZwyCommon.showToastShort(mApp, "充值金额有误,请重新输入");
		}
		else if (shouldRecharge != null && Arith.sub(Double.valueOf(mAmount), Double.valueOf(shouldRecharge)) < 0) {
			showIOSDialog(this, shouldRecharge);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Static, so it needs only a Context; the message shows the required minimum and the confirm
	 * text just dismisses the dialog.
	 */
	public static void showIOSDialog(Context context, String amount) {
		final Dialog dialog = new Dialog(context, R.style.selectorDialog);
		View dialog_view = LayoutInflater.from(context).inflate(R.layout.iosdialog, null);
		TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);
		TextView dialog_message = (TextView) dialog_view.findViewById(R.id.dialog_message);
		TextView sure_text = (TextView) dialog_view.findViewById(R.id.sure_text);
		dialog_title.setText("提示");
		dialog_message.setText("请输入至少" + amount + "元");
		dialog.setContentView(dialog_view);
		dialog.show();
		sure_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Values of Message.what for mHandler; SDK_PAY_FLAG carries the Alipay result string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	public void charge(final String payInfo) {// 充值
		// PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and hands
		// the raw result string to mHandler.
		Runnable payRunnable = new Runnable() {// 充值线程

			@Override
			public void run() {
				PayTask alipay = new PayTask(RechargeCenterActivity.this);// 得到充值任务
				String result = alipay.pay(payInfo);// 调用支付宝支付，得到返回结果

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
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and may update views.
	 */
	private Handler mHandler = new Handler() {// 显示充值结果
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				AppLog.printI("BaseLogic", "返回码" + resultStatus);

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Balance and arrears are refreshed only when Result reports a valid
					// signature, though the success toast shows in either case.
					Result result = new Result((String) msg.obj);
					result.parseResult();
					ZwyCommon.showToast(mApp, "支付成功");
					if(result.getisSignOk()){
						getUserBalance();
						checkArrears();
						mRecharge.setText("");
					}
					
				}// "8000"代表支付结果还在等待确认
				else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(RechargeCenterActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				}
				else {
					// 其他状态按取消支付处理
					Toast.makeText(RechargeCenterActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(RechargeCenterActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// Every reply cancels the dialog, so after initData it closes on the first of the three
		// replies rather than the last.
		progressDialogUtil.cancelWaiteDialog();
		if (action == Actions.HttpAction.ONLINE_ORDER_PAY) { // 获取订单
			// Code 0 means obj holds a JSON body; 9999 means obj holds a message shown as a toast;
			// other codes do nothing.
			if (statusCode == 0) {
				// paymentConfig holds the SDK parameters: an order string for Alipay, or the
				// WeChat request fields read below.
				JSONObject payInfo = JSONObject.parseObject(obj.toString()).getJSONObject("paymentConfig");

				if (payType.equals(ALI_PAY)) {
					String order = payInfo.getString("order");
					// 支付宝充值
					charge(order);
				} else if (payType.equals(WEIXIN_PAY)) {
					// Either failed check stops here without sending a request.
					if (!mWXAPI.isWXAppInstalled()) {
						ZwyCommon.showToastShort(mApp, "没有安装微信");
					} else if (!mWXAPI.isWXAppSupportAPI()) {
						ZwyCommon.showToastShort(mApp, "当前版本不支持微信支付功能");
					} else {
						PayReq req = new PayReq();
						req.appId = payInfo.getString("appid");
						req.partnerId = payInfo.getString("partnerid");// 微信支付分配的商户号
						req.prepayId = payInfo.getString("prepayid");// 微信返回的支付交易会话ID
						req.timeStamp = payInfo.getString("timestamp");// 时间戳
						req.sign = payInfo.getString("sign");// 签名
						req.nonceStr = payInfo.getString("noncestr");// 随机字符串
						req.packageValue = payInfo.getString("package"); // 扩展字段

						mWXAPI.sendReq(req);
					}
				}
			} else if (statusCode == 9999) {
				ZwyCommon.showToastShort(context, obj.toString());
			}
		} else if (action == Actions.HttpAction.GET_USER_BALANCE) {// 获取余额logic
			if (statusCode == 0) {
				String amount = JSON.parseObject(obj.toString()).getString("money");
				// The balance is cached, read back and shown only when the stored value is
				// non-empty, formatted by formatMoney after the currency sign.
				AppShare.getInstance(this).putStringValue("amount", amount);
				if (!"".equals(AppShare.getInstance(this).getString("amount", ""))) {
					mBalance.setText("￥"+StringUtils.formatMoney(amount));
				}
			} else if (statusCode == 9999) {
				ZwyCommon.showToast(this, obj.toString());
			}
		} else if (action == Actions.HttpAction.GET_SHOULD_RECHAGGE) {
			if (statusCode == 0) {
				// Kept for checkAmount; the hint shows the amount highlighted in red within the
				// prompt.
				shouldRecharge = JSON.parseObject(obj.toString()).getString("money");
				String mHint = "请输入至少" + shouldRecharge + "元";
				mRecharge.setHint(SpannableUtil.hightLightText(mApp,
						getResources().getColor(R.color.color_myred), shouldRecharge, mHint));
			} else if (statusCode == 9999) {
				ZwyCommon.showToastShort(mApp, obj.toString());
			}
		} else if (action == Actions.HttpAction.CHECK_ARREARS) {
			if (statusCode == 0) {
				String arrearsMoney = JSON.parseObject(obj.toString()).getString("money");
				// Any positive arrears shows the notice, and zero or less hides it, so a refresh
				// after payment can clear it.
				if (Double.valueOf(arrearsMoney) > 0) {
					mIsArrears.setVisibility(View.VISIBLE);
				} else {
					mIsArrears.setVisibility(View.GONE);
				}
			} else if (statusCode == 9999) {
				ZwyCommon.showToastShort(mApp, obj.toString());
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registrations in onCreate and initData, so neither the receiver nor
		// ObserverManager calls into a destroyed activity.
		unregisterReceiver(mReceiver);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.ONLINE_ORDER_PAY, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_USER_BALANCE, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.GET_SHOULD_RECHAGGE, this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.CHECK_ARREARS, this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking, paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
