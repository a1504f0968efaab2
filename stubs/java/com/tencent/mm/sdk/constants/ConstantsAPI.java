/*
 * Stand-in for the old WeChat open SDK (billing), which no registry serves in the package and form the app uses.
 * Billing stand-in written from the app's calls: it answers unpaid. The WeChat app is not installed,
 * so isWXAppInstalled() and sendReq() answer false and no payment happens.
 * Here: the request/response type numbers.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	/** Type of a pay request and its response. */
	public static final int COMMAND_PAY_BY_WX = 5;
}
