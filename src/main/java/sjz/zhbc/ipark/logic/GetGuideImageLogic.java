/*
 * Builds a city-keyed request for action 88 and forwards the reply to ObserverManager. The cityId
 * comes from a GetGuideImageEntity and is wrapped with version "1" as the JSON "param" value. On a
 * true status observers get the reply's "data" object. On a false status they get a null message,
 * since the server's msg is not read there, and on a failed request they get Boolean false with
 * the transport flag.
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
import sjz.zhbc.ipark.logic.entity.GetGuideImageEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * 获取引导推广图
 * 
 */
public class GetGuideImageLogic extends BaseLogic {
    /** 本类的句柄，单实例 */
    private static GetGuideImageLogic instance = null;
    private static final String TAG = GetGuideImageLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;

    /**
     * 获取句柄
     * 
     * @param context
     *            上下文
     * @return
     */
    public static synchronized GetGuideImageLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetGuideImageLogic(context);
        }
        return instance;
    }

    /**
     * 默认构造方法
     * 
     * @param context
     *            上下文
     */
    public GetGuideImageLogic(Context context) {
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
            // fastjson's getBooleanValue reads a missing status as false.
            boolean isSuccess = obj.getBooleanValue("status");
            String code = obj.getString("code");
            if (isSuccess) {
                String msg = obj.getString("msg");
                JSONObject object = obj.getJSONObject("data");
                ObserverManager.getInstence().notifyUi(action, object, Integer.parseInt(code));
            } else {
                // Observers receive null plus the code on a false status, so they must tell
                // outcomes apart by code, not by message text.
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
        // Here flag stands in the code position that success fills from the reply.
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
        // Any other action leaves params unchanged.
        if (action == 88) {
            // The entity must be a GetGuideImageEntity when action is 88, or the cast throws.
            GetGuideImageEntity mEntity = (GetGuideImageEntity) entity;
            Map<String, Object> user = new HashMap<String, Object>();
            user.put("cityId", mEntity.getCityId());
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("data", user);
            dataMap.put("version", "1");
            params.put("param", JSON.toJSONString(dataMap));
        }
    }
}
