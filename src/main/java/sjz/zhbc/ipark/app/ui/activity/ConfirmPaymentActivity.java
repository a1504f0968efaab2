/*
 * Collects a top-up amount and a payment channel, asks the server for a payment configuration, and
 * hands that configuration to the Alipay or WeChat SDK. The entered text must parse and be at
 * least the money extra before the ONLINE_ORDER_PAY request is sent with the chosen type. The
 * reply arrives in onReceiverNotify, which reads its paymentConfig object. Alipay results come
 * back on a worker thread and are posted to mHandler, while WeChat outcomes arrive as broadcasts
 * caught by mReceiver. Both success paths set isPaySuccess and show a dialog whose dismissal then
 * opens WalletActivity.
 */
package sjz.zhbc.ipark.app.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.OnlineOrderPayLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.OnlineOrderPayEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class ConfirmPaymentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the raw Alipay result string;
	 * SDK_CHECK_FLAG only appends msg.obj to a toast and is never sent by this class.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	private EditText etNeedpay;                                  //输入的充值金额
	private Button btnPayGo;                                     //确认支付按钮
	private LinearLayout llPaymentMothod;                        //支付方式
	private RelativeLayout rlAlipay, rlWeiXin, rlBaiDu;          //支付宝、微信、百度     布局对象
	private CheckBox cbAlipay, cbWeiXin, cbBaiDu;                //复选框
	private ProgressDialogUtil progressDialogUtil;       		 // 进度条工具类
	/**
	 * All but type are filled from intent extras in onCreate; onClick sets type to "1", "2" or "3"
	 * for Alipay, WeChat or the third row before the request, and money is the minimum the input
	 * must reach.
	 */
	private String userId, money, carNum, phoneNumber, passcode, type;
	private String inputContent;                                 //输入的金额

	/**
	 * Set only on a confirmed payment; the dismiss listener in showDialog reads it to decide
	 * whether to move on to WalletActivity.
	 */
	private boolean isPaySuccess;//是否充值成功
	// IWXAPI 是第三方app和微信通信的openapi接口
	final IWXAPI mWXAPI = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWXAPI.registerApp("YOUR_WECHAT_APP_ID");

		// Listens for the three WeChat outcome broadcasts; this registration is paired with
		// unregisterReceiver in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("action.pay.success");
		mFilter.addAction("action.pay.error");
		mFilter.addAction("action.pay.cancle");
		registerReceiver(mReceiver, mFilter);

		Intent intent1 = getIntent();
		// getExtras() is dereferenced directly, so the starting intent must carry a bundle; a
		// missing key leaves its field null, and a null userId makes the pay button do nothing.
		userId = intent1.getExtras().getString("userId");
		money = intent1.getExtras().getString("money");
		carNum = intent1.getExtras().getString("carNum");
		phoneNumber = intent1.getExtras().getString("phoneNumber");
		passcode = intent1.getExtras().getString("passcode");


		// etNeedpay is only assigned in initView, so initView must already have run here; the
		// money part of the hint is drawn in the red color.
		String hintText = "请输入至少" + money + "元";
		etNeedpay.setHint(SpannableUtil.hightLightText(mApp,
				getResources().getColor(R.color.color_myred), money, hintText));

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_confirm_payment);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Hides the soft keyboard every time the screen comes back to the front, so the amount
		// field does not pop it up on return.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	protected void initData() {
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.ONLINE_ORDER_PAY, this);
	}

	@Override
	protected void initView() {
		progressDialogUtil = new ProgressDialogUtil(this);
		mActionBar = (ActionBar) findViewById(R.id.action_confirm_payment);
		mActionBar.setBackAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionBar.setTitle(getString(R.string.confirm_pay));

		etNeedpay = (EditText) findViewById(R.id.et_needpay);
		btnPayGo = (Button) findViewById(R.id.btn_pay_go);
		llPaymentMothod = (LinearLayout) findViewById(R.id.ll_payment_mothod);
		rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay_payment);
		rlWeiXin = (RelativeLayout) findViewById(R.id.rl_weixin_payment);
		rlBaiDu = (RelativeLayout) findViewById(R.id.rl_baidu_payment);
		cbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
		cbWeiXin = (CheckBox) findViewById(R.id.cb_weixin);
		cbBaiDu = (CheckBox) findViewById(R.id.cb_baidu);

		rlAlipay.setOnClickListener(this);
		rlWeiXin.setOnClickListener(this);
		rlBaiDu.setOnClickListener(this);
		btnPayGo.setOnClickListener(this);
		etNeedpay.addTextChangedListener(watcher);
		
		//设置支付宝默认为选中状态！
		cbAlipay.setChecked(true);
		// Stays disabled until refreshButton sees non-empty text in the amount field.
		btnPayGo.setEnabled(false);
	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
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
	 * Caches the raw text in inputContent for onClick to parse; any non-empty text, even "abc",
	 * enables the button, so the number itself is only checked at submit time.
	 */
	private void refreshButton() {

		inputContent = etNeedpay.getText().toString();
		if ("".equals(inputContent)) {
			btnPayGo.setEnabled(false);
		} else {
			btnPayGo.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three rows act as a radio group: tapping one checks its box and clears the other
		// two.
		case R.id.rl_alipay_payment:
			cbAlipay.setChecked(true);
			cbWeiXin.setChecked(false);
			cbBaiDu.setChecked(false);
			break;
		case R.id.rl_weixin_payment:
			cbAlipay.setChecked(false);
			cbWeiXin.setChecked(true);
			cbBaiDu.setChecked(false);
			break;
		case R.id.rl_baidu_payment:
			cbAlipay.setChecked(false);
			cbWeiXin.setChecked(false);
			cbBaiDu.setChecked(true);
			break;
		case R.id.btn_pay_go:
			if (userId != null) {
				
			// Alipay is checked by default and every row click leaves exactly one box checked, so
			// one of these branches normally sets type.
			if (cbAlipay.isChecked()) {
				// 支付宝
				type = String.valueOf(1);
			} else if (cbWeiXin.isChecked()) {
				// 微信
				type = String.valueOf(2);
			} else if (cbBaiDu.isChecked()) {
				// 百度钱包
				type = String.valueOf(3);
			}

			// 如果输入的金额小于欠费金额则不能提交。
				double inputAmount;
				try {
					// Unparsable text such as "12a" shows an input-error toast and breaks out of
					// the switch without sending a request.
					inputAmount = Double.valueOf(inputContent);
				} catch (NumberFormatException e) {
					ZwyCommon.showToastShort(mApp, getString(R.string.input_error));
					break;
				}
				// Arith.sub compares the input with money: with money "20", an input of "15" gives
				// -5 and opens the minimum-amount dialog, while "20" or "25" goes on to the
				// request.
				if (Arith.sub(inputAmount,
						Double.valueOf(money)) < 0) {
					RechargeCenterActivity.showIOSDialog(this, money);
				} else {

					progressDialogUtil.showWaiteDialog("交易正在进行");
					// The original input text, not the parsed double, is sent as the amount,
					// together with the saved token (empty if none), the passcode and the chosen
					// type.
					OnlineOrderPayEntity oEntity = new OnlineOrderPayEntity(
							AppShare.getInstance(mApp).getString("token", ""),
							inputContent, passcode, phoneNumber, carNum, type,
							userId);
					OnlineOrderPayLogic.getInstance(mApp).doRequest(
							Actions.HttpAction.ONLINE_ORDER_PAY, oEntity,
							41);
				}
			}
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstence().deleteObserver(
				Actions.HttpAction.ONLINE_ORDER_PAY, this);
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		
		// Every notification closes the wait dialog, whatever its action or status code.
		progressDialogUtil.cancelWaiteDialog();
		
		if (action == Actions.HttpAction.ONLINE_ORDER_PAY) {
			if (statusCode == 0) {
				
				// obj must be a JSON string holding a paymentConfig object; type still holds the
				// channel chosen when the request was sent.
				JSONObject payInfo = JSONObject.parseObject(
						obj.toString()).getJSONObject(
						"paymentConfig");
						
				if (type.equals(String.valueOf(1))) {// 支付宝！
					String order = payInfo.getString("order");
					// Alipay needs only the order string; the SDK call itself runs off the main
					// thread in charge.
					charge(order);
				} else if (type.equals(String.valueOf(2))) {// 微信
					// The WeChat client must be installed and support the API before a request is
					// sent; otherwise only a toast appears.
					if (!mWXAPI.isWXAppInstalled()) {
						ZwyCommon.showToastShort(mApp,
								getString(R.string.wx_not_install));
					} else if (!mWXAPI.isWXAppSupportAPI()) {
						ZwyCommon.showToastShort(mApp,
								getString(R.string.not_support_wx));
					} else {
						// Every PayReq field is copied from the matching paymentConfig key; the
						// outcome comes back later as a broadcast to mReceiver.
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
				// Only status 9999 shows the failure dialog; any other non-zero code leaves the
				// user with just the closed wait dialog.
				showDialog(R.drawable.shibaibiaoqing, getString(R.string.pay_fail));
			}
		}
	}
	
	/**
	 * Shows an icon and text in a dialog that closes itself after 1.5 s, or earlier on an outside
	 * touch; on dismissal it opens WalletActivity and finishes only if isPaySuccess was set before
	 * the call.
	 */
	private void showDialog(int resId, String text) {
		final Dialog dialog = new Dialog(this, R.style.myStyleDialog);
		dialog.setContentView(R.layout.submit_success_19);
		ImageView ivImage = (ImageView) dialog.findViewById(R.id.iv_image);
		TextView tvText = (TextView) dialog.findViewById(R.id.tv_text);
		ivImage.setImageResource(resId);
		tvText.setText(text);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(isPaySuccess){
					Intent intent=new Intent(ConfirmPaymentActivity.this,WalletActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1500);
				dialog.dismiss();
			}
		}).start();
	}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void charge(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its
		// result string is passed back to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ConfirmPaymentActivity.this);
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
	 * Created as a field on the activity's main thread, so messages posted from the pay thread are
	 * handled there, where the dialogs and toasts below may be shown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// A 9000 status alone is not enough: success is shown only when Result also
					// reports a valid signature, and otherwise nothing is shown.
					Result result = new Result((String) msg.obj);
					result.parseResult();
					if (result.getisSignOk()) {
						isPaySuccess = true;
						showDialog(R.drawable.chongzhichenggong,
								getString(R.string.pay_success));
					}
					
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 8000 gets its own message; every other status, including an empty one, is
					// reported as cancelled.
					ZwyCommon.showToast(mApp,
							getString(R.string.pay_confirm));
				} else {
					ZwyCommon.showToast(mApp, getString(R.string.pay_cancle));
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				ZwyCommon.showToast(
						mApp,
						getString(R.string.check_result)
								+ msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	/*
	 * 定义广播接收者 处理支付结果
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.pay.success")) {
				// Same as the Alipay success path: the flag is set first so that the dialog's
				// dismissal opens WalletActivity.
				isPaySuccess = true;
				showDialog(R.drawable.chongzhichenggong,
						getString(R.string.pay_success));
			} else if (action.equals("action.pay.error")) {
				ZwyCommon.showToastShort(mApp, getString(R.string.pay_error));
			} else if (action.equals("action.pay.cancle")) {
				ZwyCommon.showToastShort(mApp, getString(R.string.pay_cancle));
			}
		}
	};
	
	 @Override
	protected void onPause() {
		 super.onPause();
		 MobclickAgent.onPause(this);
	}
}
