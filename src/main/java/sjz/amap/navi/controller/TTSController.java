/*
 * Speaks navigation prompts aloud through the platform TextToSpeech engine, using one lazily
 * created instance for the whole process. Callers take the instance with getInstance, call init to
 * start the engine, and register it as a navigation listener. The engine reports back through
 * onInit, and playText only speaks after a successful onInit. destroy shuts the engine down and
 * clears the instance, so the next getInstance builds a fresh one.
 */
package sjz.amap.navi.controller;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.amap.api.navi.AMapNaviListener;

import java.util.Locale;

/**
 * 导航语音播报：注册为导航监听，把导航给出的提示文字用系统的 TextToSpeech 读出来。
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {
	private static TTSController ttsManager;

	private final Context mContext;
	private TextToSpeech mTts;
	/**
	 * Set only by a successful onInit; text passed to playText before then is dropped, not queued.
	 */
	private boolean isReady = false;

	private TTSController(Context context) {
		Context app = context.getApplicationContext();
		// Keeps the application context when one is available, so the shared instance doesn't hold
		// an Activity.
		mContext = app != null ? app : context;
	}

	public static TTSController getInstance(Context context) {
		if (ttsManager == null) {
			ttsManager = new TTSController(context);
		}
		return ttsManager;
	}

	public void init() {
		// Repeat calls reuse the existing engine; onInit fires again only for a new one.
		if (mTts == null) {
			mTts = new TextToSpeech(mContext, this);
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS && mTts != null) {
			mTts.setLanguage(Locale.CHINA);
			isReady = true;
		}
	}

	/**
	 * 播放提示文字
	 */
	public void playText(String text) {
		if (isReady && mTts != null && !TextUtils.isEmpty(text)) {
			// QUEUE_ADD appends after whatever is being spoken, so back-to-back prompts play in
			// order; the utterance id is the text's hash code.
			mTts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
		}
	}

	public void stopSpeaking() {
		if (mTts != null) {
			mTts.stop();
		}
	}

	public void destroy() {
		stopSpeaking();
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
		isReady = false;
		ttsManager = null;
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		playText("路径计算失败，请检查起点和终点");
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		playText(text);
	}

	@Override
	public void onArriveDestination() {
	}
}
