/*
 * Builds the request for action 2 from a phone number in a GetMsgCodeEntity and forwards the reply
 * to ObserverManager. Unlike a data query, success always reports the server's "msg" string with
 * the parsed code, whether the status is true or false, so observers tell the outcomes apart by
 * code. A failed request reports Boolean false with the transport flag.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.GetMsgCodeEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * 获取短信验证码
 * 
 */
public class GetMessageCodeLogic extends BaseLogic {
    /** 本类的句柄，单实例 */
    private static GetMessageCodeLogic instance = null;
    private static final String TAG = GetMessageCodeLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;

    /**
     * 获取句柄
     * 
     * @param context
     *            上下文
     * @return
     */
    public static synchronized GetMessageCodeLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetMessageCodeLogic(context);
        }
        return instance;
    }

    /**
     * 默认构造方法
     * 
     * @param context
     *            上下文
     */
    public GetMessageCodeLogic(Context context) {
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
            // A missing "status" reads as false, sending the reply to the error branch.
            boolean isSuccess = obj.getBooleanValue("status");
            String code = obj.getString("code");
            if (isSuccess) {
                String msg = obj.getString("msg");
                obj.getJSONObject("data");
                // A code such as "0" becomes 0; a null or non-numeric code throws
                // NumberFormatException before notifyUi.
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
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
        // Boolean false here is the only non-String payload this class sends.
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
        if (action == 2) {
            // The entity must be a GetMsgCodeEntity for action 2, or the cast throws
            // ClassCastException.
            GetMsgCodeEntity mEntity = (GetMsgCodeEntity) entity;
            Map<String, Object> user = new HashMap<String, Object>();
            // A null phone number is dropped from the JSON, as fastjson skips null map values by
            // default.
            user.put("phoneNumber", mEntity.getPhoneNumber());
            user.put("reg/modifyPW", "reg/modifyPW");
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("data", user);
            dataMap.put("version", "2");
            params.put("param", JSON.toJSONString(dataMap));
        }
    }
}
