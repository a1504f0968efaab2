/*
 * Stand-in for the iFlytek speech SDK (a speech recogniser, a device and cloud service), which no registry
 * serves in the package and form the app uses. Plain stand-in written from the app's calls: there is no
 * recogniser here, so showing the recogniser dialog reports that through the listener's onError.
 * Here: the recogniser dialog's callbacks.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
