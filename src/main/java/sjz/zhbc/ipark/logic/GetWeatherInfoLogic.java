/*
 * For request type 84, builds a request whose "param" JSON holds only a data object with a fixed
 * cityid of "40". Unlike the other logic classes, it sends no token and no version. Replies follow
 * the shared pattern. After the base success handling, a true status notifies observers with the
 * data object and a false one with msg, both with code as an int. failure notifies with false and
 * the HTTP status.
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

/**
 * 获取天气信息
 */
public class GetWeatherInfoLogic extends BaseLogic {

    private static final String TAG = GetWeatherInfoLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;
    private static GetWeatherInfoLogic instance;

    public static synchronized GetWeatherInfoLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetWeatherInfoLogic(context);
        }
        return instance;
    }

    public GetWeatherInfoLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        // A null obj means no notification at all; observers waiting on this action receive
        // nothing, and only an error is logged.
        if (obj != null) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg,  Integer.parseInt(code));
            }
        } else
            AppLog.printE(TAG, "解析JSON数据有误！");
    }

    @Override
    protected void failure(int action, int statusCode, String content, Throwable error) {
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity,
                                   int type) {
        // The entity is not read here, so callers may pass any BaseEntity for this type.
        if(type == 84){
            Map<String, Object> userMap = new HashMap<String, Object>();
            userMap.put("cityid", "40");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("data", userMap);
            params.put("param", JSON.toJSONString(map));
        }
    }
}
