/*
 * Checked exception that carries only a message string, passed straight to Exception.
 */
package sjz.zhbc.ipark.core.network.http;

/**
 * 网络请求出错时交给回调的异常
 */
public class AppException extends Exception {

	public AppException(String msg) {
		super(msg);
	}
}
