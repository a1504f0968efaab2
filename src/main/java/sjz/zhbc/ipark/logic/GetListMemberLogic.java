/*
 * Builds a token-only request for action 85 and forwards the reply to ObserverManager. In success,
 * a true status whose reply lacks a "data" object sends the server's msg instead, so observers get
 * a JSONObject only when data is present. False statuses send msg, and failed requests send
 * Boolean false with the transport flag.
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
 * 获取成员列表
 * 
 */
public class GetListMemberLogic extends BaseLogic {
    /** 本类的句柄，单实例 */
    private static GetListMemberLogic instance = null;
    private static final String TAG = GetListMemberLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;

    /**
     * 获取句柄
     * 
     * @param context
     *            上下文
     * @return
     */
    public static synchronized GetListMemberLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetListMemberLogic(context);
        }
        return instance;
    }

    /**
     * 默认构造方法
     * 
     * @param context
     *            上下文
     */
    public GetListMemberLogic(Context context) {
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
                // getJSONObject returns null when "data" is absent or JSON null, as in
                // {"status":true,"code":"0"}, and observers then get the msg string instead.
                if (object == null) {
                    ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
                } else {
                    ObserverManager.getInstence().notifyUi(action, object, Integer.parseInt(code));
                }
            } else {
                // A false status also sends msg, so a String payload alone does not show whether
                // the status was true.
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
        // Transport failures send Boolean false with the flag in the code position.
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
        // Any other action leaves params unchanged; entity is not read.
        if (action == 85) {
            // The empty map serializes as {}, so "data" is present but empty in the request,
            // unlike a null value, which fastjson would omit.
            Map<String, Object> user = new HashMap<String, Object>();
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("k", AppShare.getInstance(mContext).getString("token", ""));
            dataMap.put("data", user);
            dataMap.put("version", "1.0");
            params.put("param", JSON.toJSONString(dataMap));
        }

    }
}
