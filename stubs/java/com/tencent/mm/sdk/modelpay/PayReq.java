/*
 * Stand-in for the old WeChat open SDK (billing), which no registry serves in the package and form the app uses.
 * Billing stand-in written from the app's calls: it answers unpaid. By default the WeChat app is not installed,
 * so isWXAppInstalled() and sendReq() answer false and no payment happens. Only a test's own call
 * (WXAPIFactory.setAnswerForTest) can make it act as an installed WeChat that answers a pay request.
 * Here: the pay request the pay screens fill from the server's paymentConfig.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
