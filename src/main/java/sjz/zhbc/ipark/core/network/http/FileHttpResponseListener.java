package sjz.zhbc.ipark.core.network.http;

import java.io.File;

/**
 * 把响应内容写入文件的回调
 */
public abstract class FileHttpResponseListener implements HttpResponseListener {

	/** 保存响应内容的文件 */
	public abstract File getFile();

	/** 写入进度 */
	public abstract void onProgress(int bytesWritten, int totalSize);

	/** 文件写入完成 */
	public abstract void onSuccess(int statusCode);

	/** 文件写入完成 */
	public abstract void onSuccess(int statusCode, File file);

	/** 文件写入失败 */
	public abstract void onFailure(int statusCode, String msg, Throwable e);
}
