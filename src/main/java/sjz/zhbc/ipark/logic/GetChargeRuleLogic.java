/*
 * Builds a per-park query for action 91 and passes its reply to observers through ObserverManager.
 * buildInfoEntity reads parkId from a GetChargeRuleEntity and serializes it with version "1" into
 * the single "param" value. success reports a true status with the reply's "data" object and a
 * false one with its "msg", each with the parsed code. failure reports Boolean false with the
 * transport flag.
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
import sjz.zhbc.ipark.logic.entity.GetChargeRuleEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * 获取充电规则
 * 
 */
public class GetChargeRuleLogic extends BaseLogic {
    /** 本类的句柄，单实例 */
    private static GetChargeRuleLogic instance = null;
    private static final String TAG = GetChargeRuleLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;

    /**
     * 获取句柄
     * 
     * @param context
     *            上下文
     * @return
     */
    public static synchronized GetChargeRuleLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetChargeRuleLogic(context);
        }
        return instance;
    }

    /**
     * 默认构造方法
     * 
     * @param context
     *            上下文
     */
    public GetChargeRuleLogic(Context context) {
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
        // Nothing is sent to observers when obj is null; the error is only logged.
        if (obj != null) {
            boolean isSuccess = obj.getBooleanValue("status");
            String code = obj.getString("code");
            if (isSuccess) {
                String msg = obj.getString("msg");
                JSONObject object = obj.getJSONObject("data");
                // Integer.parseInt turns a code such as "0" into 0, and throws on a null or
                // non-numeric code before notifyUi runs.
                ObserverManager.getInstence().notifyUi(action, object, Integer.parseInt(code));
            } else {
                String msg = obj.getString("msg");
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
        // Other actions leave params unchanged.
        if (action == 91) {
            // Callers must pass a GetChargeRuleEntity with action 91, or the cast throws
            // ClassCastException.
            GetChargeRuleEntity mEntity = (GetChargeRuleEntity) entity;
            Map<String, Object> user = new HashMap<String, Object>();
            user.put("parkId", mEntity.getParkId());
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("data", user);
            dataMap.put("version", "1");
            // The nested map becomes the "data" object of the JSON string, giving
            // {"data":{"parkId":...},"version":"1"}, with key order set by HashMap.
            params.put("param", JSON.toJSONString(dataMap));
        }
    }
}
