/*
 * Stand-in for the iFlytek speech SDK (a speech recogniser, a device and cloud service), which no registry
 * serves in the package and form the app uses. Plain stand-in written from the app's calls: there is no
 * recogniser here, so showing the recogniser dialog reports that through the listener's onError.
 * Here: an error of the recogniser.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	/** No speech recogniser on this device. */
	public static final int ERROR_NO_RECOGNIZER = 21001;

	private final String errorDescription;

	public SpeechError(String errorDescription) {
		super(errorDescription);
		this.errorDescription = errorDescription;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
