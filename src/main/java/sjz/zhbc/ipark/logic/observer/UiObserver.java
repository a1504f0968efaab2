package sjz.zhbc.ipark.logic.observer;

/**
 * 界面观察者，在主线程上收到请求结果
 */
public interface UiObserver {

	/**
	 * @param action     事件类型
	 * @param obj        结果数据（JSONObject、String、Boolean 等）
	 * @param statusCode 状态码
	 */
	void onReceiverNotify(int action, Object obj, int statusCode);
}
