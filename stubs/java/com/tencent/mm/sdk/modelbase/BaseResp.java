/*
 * Stand-in for the old WeChat open SDK (billing), which no registry serves in the package and form the app uses.
 * Billing stand-in written from the app's calls: it answers unpaid. The WeChat app is not installed,
 * so isWXAppInstalled() and sendReq() answer false and no payment happens.
 * Here: the base of an answer from WeChat, handed to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/**
	 * Only two codes are listed in this stub; the SDK's ErrCode also has others, such as ERR_COMM
	 * (-1) and ERR_AUTH_DENIED (-4).
	 */
	public static final class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	public abstract int getType();
}
