/*
 * Builds a token-only request for action 46 and forwards the reply to ObserverManager.
 * buildInfoEntity reads the stored token through AppShare and serializes it with version "1" as
 * "param". success passes the "data" object on a true status or the server's "msg" on a false one,
 * and failure passes Boolean false with the transport flag.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 获取积分数目
 * 
 */
public class GetIntegralLogic extends BaseLogic {
    /** 本类的句柄，单实例 */
    private static GetIntegralLogic instance = null;
    private static final String TAG = GetIntegralLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;

    /**
     * 获取句柄
     * 
     * @param context
     *            上下文
     * @return
     */
    public static synchronized GetIntegralLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetIntegralLogic(context);
        }
        return instance;
    }

    /**
     * 默认构造方法
     * 
     * @param context
     *            上下文
     */
    public GetIntegralLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    /**
     * 网络请求成功
     * 
     * @param action
     *            动作类型
     * @param flag
     *            服务端返回的状态
     * @param entity
     *            服务端返回的实体对象
     */
    protected void success(int action, int flag, String entity) {
        super.success(action, flag, entity);
        if (obj != null) {
            boolean isSuccess = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (isSuccess) {
                JSONObject object = obj.getJSONObject("data");
                // The code must be numeric; a null "code" makes Integer.parseInt throw
                // NumberFormatException.
                ObserverManager.getInstence().notifyUi(action, object, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    /**
     * 网络请求失败
     * 
     * @param action
     *            动作类型
     * @param flag
     *            服务端返回的状态
     * @param entity
     *            服务端返回的实体对象
     * @param error
     *            抛出的异常对象
     */
    protected void failure(int action, int flag, String entity, Throwable error) {
        ObserverManager.getInstence().notifyUi(action, false, flag);
    }

    /**
     * 把用户实体对象封装各参数值
     * 
     * @param params
     *            网络请求的参数集合
     * @param entity
     *            实体对象
     * @param action
     *            判断动作标识
     */
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int action) {
        // entity is not read here, so callers may pass any BaseEntity for action 46.
        if (action == 46) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // The token is read from AppShare with an empty-string default on every build, so a
            // newly stored token is used on the next request without recreating this instance.
            dataMap.put("k", AppShare.getInstance(mContext).getString("token", ""));
            // fastjson leaves out map entries whose value is null unless configured otherwise, so
            // the "data" key is absent from the JSON sent.
            dataMap.put("data", null);
            dataMap.put("version", "1");
            params.put("param", JSON.toJSONString(dataMap));
        }
    }
}
