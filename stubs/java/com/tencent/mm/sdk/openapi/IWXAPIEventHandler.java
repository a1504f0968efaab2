/*
 * Stand-in for the old WeChat open SDK (billing), which no registry serves in the package and form the app uses.
 * Billing stand-in written from the app's calls: it answers unpaid. The WeChat app is not installed,
 * so isWXAppInstalled() and sendReq() answer false and no payment happens.
 * Here: the callback of the app's WXPayEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	/**
	 * Only onResp is declared in this stub; the SDK's handler also declares onReq, for requests
	 * that WeChat sends to the app.
	 */
	void onResp(BaseResp resp);
}
