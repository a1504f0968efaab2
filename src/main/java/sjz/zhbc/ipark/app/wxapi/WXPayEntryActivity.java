/*
 * Receives the WeChat payment result, turns it into one of three broadcasts that stay inside this
 * app, and then closes. Both onCreate and onNewIntent pass the launching intent to the WeChat API
 * object, which calls onResp back with the result. If the object cannot handle an intent, the
 * activity ends at once.
 */
package sjz.zhbc.ipark.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付完成后由微信打开，把结果以广播发给支付页面
 * （action.pay.success / action.pay.error / action.pay.cancle），然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created once in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having
	 * already run.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent() calls return this newer intent instead of the one that first
		// started the activity.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses produce a broadcast; any other response type skips this block and
		// just closes the activity.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String action;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				action = "action.pay.success";
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				action = "action.pay.cancle";
			} else {
				// Every code other than OK and user cancel lands here, so any failure reason is
				// reported as an error.
				action = "action.pay.error";
			}
			// setPackage limits delivery to receivers in this app's own package.
			sendBroadcast(new Intent(action).setPackage(getPackageName()));
		}
		// Runs for every response, pay or not, so the activity never stays open after a result.
		finish();
	}
}
