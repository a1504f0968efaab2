/*
 * Requests a time value for one order and passes the reply on to UI observers. For type 59,
 * buildInfoEntity takes the order id from a GetOverplusTimeEntity and nests it under data with the
 * stored token and version "1.8.3". It serializes with circular-reference detection switched off.
 * success reads the inherited obj after the inherited handling. It then notifies with the data
 * object or msg and the parsed code. failure sends Boolean false with the transport status code.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.GetOverplusTimeEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetOverplusTimeLogic extends BaseLogic {
    private static final String TAG = GetOverplusTimeLogic.class.getSimpleName();
    private static GetOverplusTimeLogic instance = null;
    private HttpHelper mHttpHelper;

    /**
     * Creates the shared instance on first use and keeps the Context from that call.
     */
    public static synchronized GetOverplusTimeLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetOverplusTimeLogic(context);
        }
        return instance;
    }

    public GetOverplusTimeLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            // A missing "status" counts as false and leads to the msg branch.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // "code" must be a numeric string, or Integer.parseInt throws before observers are
                // told.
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
        // No body is parsed on failure; the payload is Boolean false with the HTTP status code.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Only type 59 is handled; the entity must be a GetOverplusTimeEntity.
        if (type == 59) {
            GetOverplusTimeEntity pEntity = (GetOverplusTimeEntity) entity;
            Map<String, Object> userMap = new HashMap<>();
            // The key is "OrderId" with a capital O, unlike the "orderId" key used by the order
            // cancel and details requests.
            userMap.put("OrderId", pEntity.getOrderId());
            Map<String, Object> map = new HashMap<>();
            map.put("k", AppShare.getInstance(mContext).getString("token", ""));
            map.put("data", userMap);
            map.put("version", "1.8.3");
            // With DisableCircularReferenceDetect, fastjson writes an object that appears more
            // than once in full each time instead of as a "$ref" pointer. e.g.
            // {"k":"<token>","data":{"OrderId":7},"version":"1.8.3"}.
            params.put("param", JSON.toJSONString(map, SerializerFeature.DisableCircularReferenceDetect));
        }
    }
}
