/*
 * Stand-in for the Alipay SDK (billing), which no registry serves in the package and form the app uses.
 * Billing stand-in written from the app's calls: it answers unpaid. pay() returns a cancelled result
 * (resultStatus 6001) in the "key={value};" form that the app's own alipay.PayResult parses. Only a test's
 * own call (setResultForTest) can make it return another result string.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static final String CANCELLED_RESULT = "resultStatus={6001};memo={用户中途取消};result={}";

	private static volatile String testResult = null;

	public PayTask(Activity activity) {
	}

	/** Called by the app on a worker thread with the order string; returns the raw result string. */
	public String pay(String orderInfo) {
		// Returns at once without showing Alipay's payment screen, which the real pay() opens and
		// waits on.
		String result = testResult;
		return result != null ? result : CANCELLED_RESULT;
	}

	/** For tests only: the raw result string every later pay() returns; null restores the cancelled result. */
	public static void setResultForTest(String result) {
		testResult = result;
	}
}
