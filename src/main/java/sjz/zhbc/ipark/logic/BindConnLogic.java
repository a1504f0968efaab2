/*
 * Sends the car-binding request for type 11. buildInfoEntity wraps the car id and the saved token
 * into one "param" JSON string, and success reports the server's msg and numeric code back through
 * ObserverManager. getInstance returns one lazily created shared instance, built from the first
 * context passed in.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.BindCarEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 绑定逻辑控制类
 */
public class BindConnLogic extends BaseLogic {

    /** 日志标识符 */
    private static final String TAG = BindConnLogic.class.getSimpleName();

    /** 单例对象 */
    private static BindConnLogic instance;

    /** 网络请求帮助类 */
    private HttpHelper mHttpHelper;


    /**
     * 对外提供获取实例的接口
     * @param context
     * @return
     */
    public synchronized static BindConnLogic getInstance(Context context) {
        // Later calls ignore their context argument and return the instance built with the first
        // one.
        if (instance == null) {
            instance = new BindConnLogic(context);
        }

        return instance;
    }

    /**
     * 构造函数
     * <p/>
     * 请注意，在初始化的时候在基类中初始化了上下文对象mContext， 在子类中不必初始化该值
     *
     * @param context
     */
    public BindConnLogic(Context context) {
        super(context);

        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        // super.success parses the body into obj. For an empty body it clears obj and has already
        // notified 409, so the null check below skips any further handling.
        super.success(action, statusCode, content);
        if (null != obj) {
            boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
            String code = obj.getString(HTTP_CODE_TAG);
            String msg = obj.getString(HTTP_MSG_TAG);
            if (status) {
                obj.getJSONObject(HTTP_DATA_TAG);
                // Both branches send msg. code must be a numeric string, because Integer.parseInt
                // throws on a missing or non-numeric code.
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    @Override
    protected void failure(int action, int statusCode, String content,
                           Throwable error) {
        // Request failures reach observers as false together with the HTTP status code.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        switch (type) {
            // Only type 11 adds parameters; any other type leaves params empty. The body is one
            // field, "param", holding JSON with k (the token stored under "token"), data
            // containing the car id, pageNum, pageSize and version "1".
            case 11: {
                BindCarEntity lEntity = (BindCarEntity) entity;
                Map<String, Object> userMap = new HashMap<String, Object>();
                userMap.put("id", lEntity.getId());
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("k", AppShare.getInstance(mContext).getString("token", ""));
                map.put("data", userMap);
                map.put("pageNum", "");
                map.put("pageSize", "");
                map.put("version", "1");
                params.put("param", JSON.toJSONString(map));

                break;
            }
        }

    }
}
