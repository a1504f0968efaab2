/*
 * Stand-in for the iFlytek speech SDK (a speech recogniser, a device and cloud service), which no registry
 * serves in the package and form the app uses. Plain stand-in written from the app's calls: there is no
 * recogniser here, so showing the recogniser dialog reports that through the listener's onError.
 * Here: the answer to creating the recogniser.
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
