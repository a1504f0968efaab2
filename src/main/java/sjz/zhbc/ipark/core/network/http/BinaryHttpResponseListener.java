/*
 * Base callback for byte-array responses. It adds success, progress and retry hooks and gives
 * onNetworkChange an empty default, so subclasses need not implement it.
 */
package sjz.zhbc.ipark.core.network.http;

/**
 * 以字节数组接收响应内容的回调
 */
public abstract class BinaryHttpResponseListener implements HttpResponseListener {

	/** 请求成功，content 为完整的响应内容 */
	public abstract void onSuccess(int action, int statusCode, byte[] content);

	/** 读取进度，totalSize 在服务端未给出长度时为 -1 */
	public abstract void onProgress(int bytesWritten, int totalSize);

	/** 重试 */
	public abstract void onRetry(int action);

	@Override
	public void onNetworkChange(int action, boolean isConnected) {
	}
}
