/*
 * Builds a request for action 47 that carries a city name and the stored token, and forwards the
 * reply to ObserverManager. A true status passes the reply's "data" object to observers. A false
 * status passes a null message with the parsed code, and a failed request passes Boolean false
 * with the transport flag. The shared instance comes from getInstance.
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
import sjz.zhbc.ipark.logic.entity.GetLimitMessageEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 获取城市限行信息
 * 
 */
public class GetLimitMessageLogic extends BaseLogic {
    /** 本类的句柄，单实例 */
    private static GetLimitMessageLogic instance = null;
    private static final String TAG = GetLimitMessageLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;

    /**
     * 获取句柄
     * 
     * @param context
     *            上下文
     * @return
     */
    public static synchronized GetLimitMessageLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetLimitMessageLogic(context);
        }
        return instance;
    }

    /**
     * 默认构造方法
     * 
     * @param context
     *            上下文
     */
    public GetLimitMessageLogic(Context context) {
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
        // With obj null no observer is told anything; only an error is logged.
        if (obj != null) {
            boolean isSuccess = obj.getBooleanValue("status");
            String code = obj.getString("code");
            if (isSuccess) {
                String msg = obj.getString("msg");
                JSONObject object = obj.getJSONObject("data");
                ObserverManager.getInstence().notifyUi(action, object, Integer.parseInt(code));
            } else {
                // A false status hands observers null, not the server's msg, so only the code
                // tells them why.
                String msg = null;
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
        // error and entity are not passed on; observers see only false and the flag.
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
        if (action == 47) {
            // The cast needs a GetLimitMessageEntity whenever action is 47.
            GetLimitMessageEntity mEntity = (GetLimitMessageEntity) entity;
            Map<String, Object> user = new HashMap<String, Object>();
            // A null cityName would be dropped from the JSON, since fastjson skips null map values
            // by default.
            user.put("cityName", mEntity.getCityName());
            Map<String, Object> dataMap = new HashMap<String, Object>();
            // The token is reread from AppShare with an empty-string default on each build.
            dataMap.put("k", AppShare.getInstance(mContext).getString("token", ""));
            dataMap.put("data", user);
            dataMap.put("version", "1");
            params.put("param", JSON.toJSONString(dataMap));
        }
    }
}
