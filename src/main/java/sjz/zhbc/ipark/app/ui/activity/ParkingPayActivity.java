/*
 * Shows the bill for one parking record and takes payment for it from the wallet balance, Alipay
 * or WeChat. initData registers for two HTTP actions and requests the record detail.
 * onReceiverNotify then fills the screen, computes totalMoney and picks a default payment method
 * from the cached balance. The pay button sends a TOPAY request; its reply either starts the
 * Alipay SDK on a worker thread, sends a WeChat PayReq, or, for balance payment, succeeds at once.
 * Every success path sets isPaySuccess and calls doSuccessJump, whether it comes through mHandler,
 * the broadcasts registered in onCreate, or the reply itself.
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
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import sjz.zhbc.ipark.app.ui.util.Arith;
import sjz.zhbc.ipark.app.ui.util.ProgressDialogUtil;
import sjz.zhbc.ipark.app.ui.util.ZwyCommon;
import sjz.zhbc.ipark.app.ui.util.ZwySystemUtil;
import sjz.zhbc.ipark.app.ui.view.ActionBar;
import sjz.zhbc.ipark.logic.GetUserBalanceLogic;
import sjz.zhbc.ipark.logic.ParkingHistoryDetailLogic;
import sjz.zhbc.ipark.logic.PayLogic;
import sjz.zhbc.ipark.logic.common.Actions;
import sjz.zhbc.ipark.logic.entity.ParkingHistoryDetailEntity;
import sjz.zhbc.ipark.logic.entity.PayEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class ParkingPayActivity extends BaseActivity {

	/**
	 * Sent as the payType of a PayEntity. The TOPAY reply branch compares payType against these
	 * codes to decide how to finish the payment.
	 */
	private static final String ALI_PAY = "1";
	private static final String WEIXIN_PAY = "2";
	private static final String AMOUNT_PAY = "4";
	/**
	 * Message.what values that mHandler switches on.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	final IWXAPI mWXAPI = WXAPIFactory.createWXAPI(this, null);
	@Bind(R.id.btn_pay_go)
	Button btnPayGo;
	@Bind(R.id.tv_park_name)
	TextView tvParkName;
	@Bind(R.id.tv_platenumber)
	TextView tvPlatenumber;
	@Bind(R.id.tv_in_time)
	TextView tvInTime;
	@Bind(R.id.tv_park_time)
	TextView tvParkTime;
	@Bind(R.id.tv_paid)
	TextView tvPaid;
	@Bind(R.id.tv_need_pay)
	TextView tvNeedPay;
	@Bind(R.id.tv_pl)
	TextView tvPl;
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
	@Bind(R.id.tv_discount)
	TextView tvDiscount;
	private ProgressDialogUtil mProgressDialog;
	/**
	 * Set only when the pay button is pressed and read again when the TOPAY reply arrives, so it
	 * must not change between the two.
	 */
	private String payType;
	/**
	 * Set just before doSuccessJump. The dismiss listener in showDialog reads it to decide whether
	 * to return a result and finish.
	 */
	private boolean isPaySuccess;
	private String parkRecordId;
	/**
	 * Filled from the detail reply and passed unchanged to toPay; it is null until that reply
	 * arrives.
	 */
	private String shouldPay;
	private String type;
	/**
	 * Row index from the launching intent, -1 if absent. It is forwarded only when type matches
	 * ParkingHistoryActivity.
	 */
	private int position;
	private String lackMoney;
	/**
	 * Sum of lackMoney, paidMoney and agioMoney from the detail reply, formatted by
	 * ParkingHistoryDetailActivity.doubleTrans and forwarded on success.
	 */
	private String totalMoney;

	/**
	 * The Handler is created with the activity, so the Alipay result that charge posts from its
	 * worker thread is handled on the thread that owns the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// Only the "9000" status goes on to check the signed result. Success also needs
				// getisSignOk; if that is false, nothing is shown.
				if (TextUtils.equals(resultStatus, "9000")) {
					Result result = new Result((String) msg.obj);
					result.parseResult();
					if (result.getisSignOk()) {
						isPaySuccess = true;
						doSuccessJump();
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ZwyCommon.showToast(mApp,getString(R.string.pay_confirm));
				} else {
					ZwyCommon.showToast(mApp,getString(R.string.pay_cancle));
				}
				break;
			case SDK_CHECK_FLAG:
				// Appends msg.obj to the check_result text. charge only ever sends SDK_PAY_FLAG.
				ZwyCommon.showToast(mApp,getString(R.string.check_result) + msg.obj);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Receives payment outcomes as broadcasts carrying the three actions registered in onCreate.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("action.pay.success")) {
                isPaySuccess = true;
                // Waits 300 ms before doSuccessJump, using a Handler bound to the thread that runs
                // onReceive.
                new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						doSuccessJump();
						
					}
				}, 300);
            } else if (action.equals("action.pay.error")) {
                ZwyCommon.showToastShort(mApp, getString(R.string.pay_error));
            } else if (action.equals("action.pay.cancle")) {
            	ZwyCommon.showToastShort(mApp, getString(R.string.pay_cancle));
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the app id with the WeChat API object before any sendReq is made.
		mWXAPI.registerApp("YOUR_WX_APP_ID");
		IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.pay.success");
        mFilter.addAction("action.pay.error");
        mFilter.addAction("action.pay.cancle");
        // Registered here and unregistered in onDestroy, so broadcasts still arrive while the
        // activity is paused.
        registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_parking_pay);
		ButterKnife.bind(this);
	}

	@Override
	protected void initView() {
		mProgressDialog = new ProgressDialogUtil(this);
		mActionBar = (ActionBar) findViewById(R.id.action_parking_pay);
		mActionBar.setBackAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mActionBar.setTitle(getString(R.string.Parking_pay));
	}
	
	@Override
    protected void onResume() {
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
        // Hides any soft keyboard left open for this window each time the screen resumes.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); 
    }

	@Override
	protected void initData() {
	
		// Both observers are added before the first request, so its reply reaches
		// onReceiverNotify. onDestroy removes the same two.
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.PARKING_HISTORY_DETAIL, this);
		ObserverManager.getInstence().addObserver(
				Actions.HttpAction.TOPAY, this);
		mProgressDialog.showWaiteDialog();
		// type names the launching screen's class. doSuccessJump and showDialog compare it with
		// class simple names.
		type = getIntent().getStringExtra("type");
		position = getIntent().getIntExtra("position", -1);
		parkRecordId =  getIntent().getStringExtra("parkRecordId");
		getParkingHistoryDetail(parkRecordId);
	}
	private void getUserBalance() {
		mProgressDialog.showWaiteDialog();
		GetUserBalanceLogic.getInstance(mApp).doRequest(
				Actions.HttpAction.GET_USER_BALANCE, null,
				10);
	}
	private void getParkingHistoryDetail(String parkRecordId) {
		mProgressDialog.showWaiteDialog();
		ParkingHistoryDetailEntity parkingHistoryDetailEntity = new ParkingHistoryDetailEntity(parkRecordId);
		ParkingHistoryDetailLogic.getInstance(this).doRequest(Actions.HttpAction.PARKING_HISTORY_DETAIL, parkingHistoryDetailEntity, 66);
	}

	private void toPay(String payType , String shouldPay , String parkRecordId) {
		mProgressDialog.showWaiteDialog(getString(R.string.pay_loading));
		PayEntity payEntity = new PayEntity(shouldPay, payType, parkRecordId);
		PayLogic.getInstance(mApp).doRequest(Actions.HttpAction.TOPAY, payEntity, 61);
	}

	@Override
	public void onReceiverNotify(int action, Object obj, int statusCode) {
		super.onReceiverNotify(action, obj, statusCode);
		// Runs for every registered action and cancels the wait dialog first, whatever the status.
		mProgressDialog.cancelWaiteDialog();
		if (action == Actions.HttpAction.PARKING_HISTORY_DETAIL) {
			if (statusCode == 0) {
				
				// Parses the reply text as JSON and reads the record from its ParkRecordVO object.
				JSONObject info = JSON.parseObject(obj.toString()).getJSONObject("ParkRecordVO");
				
				tvParkName.setText(info.getString("parkName"));
				final String plateNumber = info.getString("plateNumber");
				final String in_time = info.getString("entryTime");
				final String out_time = info.getString("exitTime");
				tvInTime.setText(in_time);
				tvParkTime.setText(ZwySystemUtil.getTime(in_time,
						out_time));
				// Inserts a middle dot after the first two characters, so "AB1234" becomes
				// "AB·1234".
				tvPlatenumber.setText(plateNumber.substring(0, 2) + "·"
						+ plateNumber.substring(2, plateNumber.length()));
				String shouldPay = info.getString("shouldPay");
				String paidMoney = info.getString("paidMoney");
				String agioMoney = info.getString("agioMoney");
				lackMoney = info.getString("lackMoney");
				this.shouldPay = shouldPay;
				
				// Parses the amounts as doubles and sums them with Arith. For example, lackMoney
				// "5", paidMoney "3" and agioMoney "2" give 10 before doubleTrans formats it.
				totalMoney = ParkingHistoryDetailActivity.doubleTrans(Arith.add(Arith.add(Double.valueOf(lackMoney), Double.valueOf(paidMoney)), Double.valueOf(agioMoney)));
				tvPaid.setText(paidMoney + "元");
				tvDiscount.setText(agioMoney + "元");
				tvNeedPay.setText(lackMoney + "元");
				
				// Reads the balance from the shared store under "balance". An empty value skips
				// method selection and the balance label, and no checkbox is checked here.
				String userBalance = AppShare.getInstance(mApp).getString("balance", "");
				if (!"".equals(userBalance)) {
					// A balance of 12.5 against lackMoney 10 gives 2.5, so wallet payment is
					// enabled and checked. A balance of 8 gives -2, so Alipay is checked and the
					// wallet row is greyed out and disabled.
					if (Arith.sub(Double.valueOf(userBalance),
							Double.valueOf(lackMoney)) >= 0) {
						cbAmountpay.setEnabled(true);
						cbAmountpay.setChecked(true);
						rlAmountPayment.setEnabled(true);
						tvPl.setTextColor(getResources().getColorStateList(
								R.color.color_333333));
						tvBalance.setTextColor(getResources()
								.getColorStateList(R.color.color_333333));
					} else {
						cbAlipay.setChecked(true);
						cbAmountpay.setEnabled(false);
						rlAmountPayment.setEnabled(false);
						tvPl.setTextColor(getResources().getColorStateList(
								R.color.color_999));
						tvBalance.setTextColor(getResources()
								.getColorStateList(R.color.color_999));
					}
					tvBalance.setText("¥" + userBalance);
				}
				// Enabled here once the detail has been shown.
				btnPayGo.setEnabled(true);

			} else if (statusCode == 9999) {
				// On status 9999 the reply text itself is shown as the message.
				ZwyCommon.showToastShort(mApp,obj.toString());
			}
		} else if (action == Actions.HttpAction.TOPAY) {
			if (statusCode == 0) {
				JSONObject payInfo = JSON.parseObject(obj.toString()).getJSONObject("paymentConfig");
				// payType is the value chosen in onClick when this request was sent.
				if (payType.equals(ALI_PAY)) {
					String order = payInfo.getString("order");
					// Hands the order string to charge, which runs the SDK off the main thread.
					charge(order);
				} else if (payType.equals(WEIXIN_PAY)) {
					// Checks that WeChat is installed and supports the API before building the
					// request. Each failure only shows a toast.
					if (!mWXAPI.isWXAppInstalled()) {
						ZwyCommon.showToastShort(mApp, getString(R.string.wx_not_install));
					} else if (!mWXAPI.isWXAppSupportAPI()) {
						ZwyCommon.showToastShort(mApp, getString(R.string.not_support_wx));
					} else {
						// Copies the PayReq fields one to one from the paymentConfig keys.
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
				} else if(payType.equals(AMOUNT_PAY)) {
					// Balance payment has no client step, so a successful TOPAY reply counts as
					// paid.
					isPaySuccess = true;
					doSuccessJump();
				}

			} else if (statusCode == 9999) {
				// isPaySuccess is still false here, so dismissing this dialog only closes it.
				showDialog(R.drawable.shibaibiaoqing,getString(R.string.pay_fail));
			}
		}

	}
	
	/**
	 * Opens PaySuccessActivityNew with the record marked fully paid (lackMoney "0", orderState
	 * "1") and finishes this screen. position is added only when type matches
	 * ParkingHistoryActivity.
	 */
	private void doSuccessJump() {
		Intent intent = new Intent(mApp,PaySuccessActivityNew.class);
		if (TextUtils.equals(type, ParkingHistoryActivity.class.getSimpleName())) {
			intent.putExtra("position", position);
		}
		intent.putExtra("type", type);
		intent.putExtra("lackMoney", "0");
		intent.putExtra("orderState", "1");
		intent.putExtra("totalMoney", totalMoney);
		intent.putExtra("enterType", "ParkingPayActivity");
		startActivity(intent);
		finish();
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and passes its
	 * result string back through mHandler as SDK_PAY_FLAG.
	 */
	public void charge(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ParkingPayActivity.this);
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
	 * The three rows act as a radio group through controlChenked. The pay button reads the boxes
	 * in order: Alipay first, then WeChat. Anything else, including no box checked, becomes
	 * AMOUNT_PAY.
	 */
	@OnClick({R.id.btn_pay_go, R.id.rl_weixin_payment,
			R.id.rl_alipay_payment, R.id.rl_amount_payment })
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.rl_weixin_payment:
			controlChenked(cbWeixin, cbAlipay,cbAmountpay);
			break;
		case R.id.rl_alipay_payment:
			controlChenked(cbAlipay, cbAmountpay, cbWeixin);
			break;
		case R.id.btn_pay_go:
			if (cbAlipay.isChecked()) {
				payType = ALI_PAY;
			} else if (cbWeixin.isChecked()) {
				payType = WEIXIN_PAY;
			} else {
				payType = AMOUNT_PAY;
			}
			toPay(payType,shouldPay,parkRecordId);
			break;
		case R.id.rl_amount_payment:
			controlChenked(cbAmountpay, cbAlipay, cbWeixin);
			break;
		}
	}

	/**
	 * Shows an image and a text in a dialog that closes after 1.5 seconds or on a touch outside
	 * it.
	 */
	private void showDialog(int resId,String text) {
		final Dialog dialog = new Dialog(this,R.style.myStyleDialog);
		dialog.setContentView(R.layout.submit_success_19);
		ImageView ivImage = (ImageView) dialog.findViewById(R.id.iv_image);
		TextView tvText = (TextView) dialog.findViewById(R.id.tv_text);
		ivImage.setImageResource(resId);
		tvText.setText(text);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// When isPaySuccess is set and type matches ParkingHistoryActivity or
		// ParkingHistoryDetailActivity, dismissing returns RESULT_OK with the paid values. With
		// isPaySuccess set, the screen then finishes; otherwise dismissing only closes the dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(isPaySuccess) {
					if (TextUtils.equals(type, ParkingHistoryActivity.class.getSimpleName())) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("position", position);
						bundle.putString("lackMoney", "0");
						bundle.putString("orderState", "1");
						bundle.putString("totalMoney", totalMoney);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
					} else if(TextUtils.equals(type, ParkingHistoryDetailActivity.class.getSimpleName())){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("type", type);
						bundle.putString("lackMoney", "0");
						bundle.putString("orderState", "1");
						bundle.putString("totalMoney", totalMoney);
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
					}
					finish();
				}
				
			}
		});
		// A background thread sleeps 1500 ms and then dismisses the dialog.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SystemClock.sleep(1500);
				dialog.dismiss();

			}
		}).start();

	}

	/**
	 * Checks the first box and clears the other two, so only one method stays selected.
	 */
	private void controlChenked(CheckBox checkBox, CheckBox unCheckBox1,
			CheckBox unCheckBox2) {
		checkBox.setChecked(true);
		unCheckBox1.setChecked(false);
		unCheckBox2.setChecked(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the two observers added in initData and the receiver registered in onCreate.
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.PARKING_HISTORY_DETAIL,this);
		ObserverManager.getInstence().deleteObserver(Actions.HttpAction.TOPAY,this);
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
