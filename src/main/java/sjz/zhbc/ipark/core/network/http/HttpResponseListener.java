package sjz.zhbc.ipark.core.network.http;

/**
 * 网络请求回调的基类型，HttpHelper 在请求线程上调用
 */
public interface HttpResponseListener {

	/** 请求开始 */
	void onStart(int action, String url);

	/** 请求结束 */
	void onFinish(int action);

	/** 请求失败，statusCode 为 HTTP 状态码或 HttpHelper 的失败类型 */
	void onFailure(int action, int statusCode, String content, Throwable error);

	/** 网络状态，isConnected 为 false 表示没有网络 */
	void onNetworkChange(int action, boolean isConnected);
}
