/*
 * Stand-in for the iFlytek speech SDK (a speech recogniser, a device and cloud service), which no registry
 * serves in the package and form the app uses. Plain stand-in written from the app's calls: there is no
 * recogniser here, so showing the recogniser dialog reports that through the listener's onError.
 * Here: a recognition result (JSON text). None is ever made here.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	public String getResultString() {
		// Always null in this stub; the SDK's result returns the recognised text as JSON.
		return null;
	}
}
