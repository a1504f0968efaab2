/*
 * Handles complaint responses by overriding onSuccess directly instead of success. It first lets
 * the base class parse the body into obj, then forwards msg and the integer code to observers.
 * buildInfoEntity adds nothing, so a doRequest with the complaint type posts no parameters.
 * Failures reach observers as false with the HTTP status.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.common.Constants;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.ComplaintEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 投诉逻辑控制类
 */
public class ComplaintLogic extends BaseLogic {

    /** 日志标识符 */
    public static final String TAG = ComplaintLogic.class.getSimpleName();

    /** 单例对象 */
    public static ComplaintLogic instance;

    /**
     * 对外提供获取实例的接口
     * @param context
     * @return
     */
    public synchronized static ComplaintLogic getInstance(Context context) {
        // Lazily creates the shared instance. The field is public and static, so other code can
        // also read or set it directly.
        if (instance == null) {
            instance = new ComplaintLogic(context);
        }

        return instance;
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public ComplaintLogic(Context context) {
        super(context);
        // Replaces the HttpHelper the base constructor created with a new one on the same context.
        // mContext receives the value super already stored.
        mContext = context;
        mHttpHelper = new HttpHelper(mContext);
    }

    @Override
    protected void failure(int action, int statusCode, String content,
                           Throwable error) {
        // Observers receive false and the HTTP status code for this action.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
    }

    @Override
    public void onFinish(int action) {
    }

    /**
     * Passes request errors to failure so observers are notified.
     */
    @Override
    public void onFailure(int action, int statusCode, String content, Throwable error) {
        failure(action, statusCode, content, error);
    }

    @Override
    public void onSuccess(int action, int statusCode, String content) {
        // super.onSuccess runs the base success, which parses obj or, for an empty body, clears it
        // and notifies 409. obj below therefore belongs to this response or is null.
        super.onSuccess(action, statusCode, content);
        if (null != obj) {
            boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
            String code = obj.getString(HTTP_CODE_TAG);
            String msg = obj.getString(HTTP_MSG_TAG);
            if (status) {
                obj.getJSONObject(HTTP_DATA_TAG);
                // Both branches send msg with the code. A missing or non-numeric code makes
                // Integer.parseInt throw.
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    public void submitImage(int action, ComplaintEntity entity, int key) {
        String infoUrl = Constants.UrlConstant.COMPLAINT;
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("plateNumber", entity.getPlateNumber());

        Map<String, Object> map = new HashMap<>();
        map.put("k", AppShare.getInstance(mContext).getString("token", ""));
        map.put("data", userMap);
        map.put("version", "2");
    }
}
