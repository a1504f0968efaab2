/*
 * Downloads an image as raw bytes and passes them to observers. Unlike the BaseLogic classes, it
 * acts as its own binary response listener. downLoadImage issues a GET to a fixed URL with this
 * object as the callback. onSuccess forwards the byte array and HTTP status under the caller's
 * action. The start, finish, retry, progress and failure callbacks do nothing, so failures reach
 * no observer.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import sjz.zhbc.ipark.core.network.http.BinaryHttpResponseListener;
import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * 图片下载逻辑实现类
 */
public class ImageDownLoadLogic extends BinaryHttpResponseListener {
    private static final String TAG = ImageDownLoadLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;
    private static ImageDownLoadLogic instance;

    public static synchronized ImageDownLoadLogic getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownLoadLogic(context);
        }
        return instance;
    }

    public ImageDownLoadLogic(Context context) {
        mHttpHelper = new HttpHelper(context);
    }

    /**
     * The action passed here comes back in the callbacks and tags the notification.
     */
    public void downLoadImage(int action) {
        String ImageLoadUrl = "http://photocdn.sohu.com/20111123/Img326603573.jpg";
        mHttpHelper.doGet(action, ImageLoadUrl, this);
    }

    @Override
    public void onStart(int action, String url) {
    }

    @Override
    public void onFinish(int action) {
    }

    @Override
    public void onRetry(int action) {
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
    }

    @Override
    public void onSuccess(int action, int statusCode, byte[] content) {
        AppLog.printI(TAG, content.toString());
        ObserverManager.getInstence().notifyUi(action, content, statusCode);
    }

    @Override
    public void onFailure(int action, int statusCode, String content, Throwable error) {
    }
}
