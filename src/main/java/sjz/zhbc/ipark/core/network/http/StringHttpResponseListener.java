package sjz.zhbc.ipark.core.network.http;

/**
 * 以字符串接收响应内容的回调
 */
public abstract class StringHttpResponseListener implements HttpResponseListener {

	/** 请求成功，content 为解码后的响应内容 */
	public abstract void onSuccess(int action, int statusCode, String content);
}
