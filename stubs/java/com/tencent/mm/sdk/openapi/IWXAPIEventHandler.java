/*
 * Stand-in for the old WeChat open SDK (billing), which no registry serves in the package and form the app uses.
 * Billing stand-in written from the app's calls: it answers unpaid. By default the WeChat app is not installed,
 * so isWXAppInstalled() and sendReq() answer false and no payment happens. Only a test's own call
 * (WXAPIFactory.setAnswerForTest) can make it act as an installed WeChat that answers a pay request.
 * Here: the callback of the app's WXPayEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
