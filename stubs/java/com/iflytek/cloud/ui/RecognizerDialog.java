/*
 * Stand-in for the iFlytek speech SDK (a speech recogniser, a device and cloud service), which no registry
 * serves in the package and form the app uses. Plain stand-in written from the app's calls: there is no
 * recogniser here, so showing the recogniser dialog reports that through the listener's onError.
 * Here: the recogniser dialog. Creating it answers the InitListener with SpeechError.ERROR_NO_RECOGNIZER;
 * show() answers the listener's onError; both on the main looper. Nothing is shown.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {
	private static final String NO_RECOGNIZER = "本机没有语音识别服务";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, final InitListener initListener) {
		if (initListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(SpeechError.ERROR_NO_RECOGNIZER);
				}
			});
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * The key and value are dropped in this stub, while the SDK's dialog uses its parameters to
	 * set up recognition.
	 */
	public void setParameter(String key, String value) {
	}

	public void show() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(new SpeechError(NO_RECOGNIZER));
				}
			}
		});
	}

	/**
	 * Does nothing in this stub; the SDK's cancel() stops a recognition that is running.
	 */
	public void cancel() {
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
