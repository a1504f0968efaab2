/*
 * Stand-in for the old WeChat open SDK (billing), which no registry serves in the package and form the app uses.
 * Billing stand-in written from the app's calls: it answers unpaid. By default the WeChat app is not installed,
 * so isWXAppInstalled() and sendReq() answer false and no payment happens. Only a test's own call
 * (setAnswerForTest) can make it act as an installed WeChat: then a pay request is answered the way WeChat
 * answers, by starting the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent call hands the
 * test's error code to onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "stand_in_wxapi_type";
	private static final String EXTRA_ERR_CODE = "stand_in_wxapi_err_code";
	private static final String EXTRA_PREPAY_ID = "stand_in_wxapi_prepay_id";

	private static volatile boolean testInstalled = false;
	private static volatile int testPayErrCode = 0;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Called from field initialisers, before the activity has its base context: only keep the reference.
		return new StandInWXAPI(context);
	}

	/**
	 * For tests only: act as an installed WeChat that answers every pay request with payErrCode
	 * (BaseResp.ErrCode.ERR_OK, ERR_USER_CANCEL, ERR_COMM).
	 */
	public static void setAnswerForTest(boolean installed, int payErrCode) {
		testInstalled = installed;
		testPayErrCode = payErrCode;
	}

	/** For tests only: back to the default answer (WeChat not installed). */
	public static void resetAnswerForTest() {
		testInstalled = false;
		testPayErrCode = 0;
	}

	private static class StandInWXAPI implements IWXAPI {
		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return testInstalled;
		}

		@Override
		public boolean isWXAppInstalled() {
			return testInstalled;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return testInstalled;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!testInstalled || !(req instanceof PayReq)) {
				return false;
			}
			final String pkg = context.getPackageName();
			final Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, testPayErrCode);
			intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
