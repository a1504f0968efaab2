/*
 * Sends a type-40 request that holds only the stored token and a fixed version string, then passes
 * the reply to UI observers under the caller's action. success runs the inherited handling before
 * reading the inherited obj; a reply that leaves obj null is only logged. A network failure
 * reaches observers as Boolean false with the transport status code.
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

public class GetOnlineOrderLogic extends BaseLogic {
    private static final String TAG = GetOnlineOrderLogic.class.getSimpleName();
    private static GetOnlineOrderLogic instance = null;
    private HttpHelper mHttpHelper;

    /**
     * One shared instance is made on first use. The Context from that call is kept, and later
     * arguments are ignored.
     */
    public static synchronized GetOnlineOrderLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetOnlineOrderLogic(context);
        }
        return instance;
    }

    public GetOnlineOrderLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            // Writes the whole parsed reply to the info log under the tag "test" before branching.
            AppLog.printI("test", "getTotal======" + obj.toString());
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // A missing or non-numeric "code" makes Integer.parseInt throw
                // NumberFormatException before any observer is told.
                ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    @Override
    protected void failure(int action, int statusCode, String content, Throwable error) {
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Only type 40 adds "param". The entity argument is not read, so any entity works here,
        // e.g. {"k":"<token>","version":"1.8.1"}.
        if (type == 40) {
            Map<String, Object> map = new HashMap<>();
            map.put("k", AppShare.getInstance(mContext).getString("token", ""));
            map.put("version", "1.8.1");
            params.put("param", JSON.toJSONString(map));
        }
    }


}
