/*
 * Requests the details of one order and passes the reply on to UI observers. For type 55,
 * buildInfoEntity reads the id from a GetOrderListDetailsEntity and sends it as "orderId" with the
 * stored token and version "2". success reads the inherited obj only after the inherited handling
 * has run. It then notifies with the data object or the msg, plus the server's code. failure
 * notifies with Boolean false and the transport status code.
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
import sjz.zhbc.ipark.logic.entity.GetOrderListDetailsEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetOrderListDetailsLogic extends BaseLogic {

    private static final String TAG = GetOrderListDetailsLogic.class.getSimpleName();
    private static GetOrderListDetailsLogic instance = null;
    private HttpHelper mHttpHelper;

    /**
     * Shared instance made on first use; the first Context passed in is kept.
     */
    public static synchronized GetOrderListDetailsLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetOrderListDetailsLogic(context);
        }
        return instance;
    }

    public GetOrderListDetailsLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            // getBooleanValue turns an absent "status" into false.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // Integer.parseInt needs a numeric "code"; an absent code gives null and throws
                // NumberFormatException. data may be null if the reply has no "data".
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
        // Failures skip parsing; observers see Boolean false and the transport status code.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Only type 55 writes "param"; a different entity class under this type makes the cast
        // throw.
        if (type == 55) {
            GetOrderListDetailsEntity lEntity = (GetOrderListDetailsEntity) entity;
            Map<String, Object> userMap = new HashMap<>();
            // The entity's getId value is sent under the key "orderId", e.g.
            // {"k":"<token>","data":{"orderId":42},"version":"2"}.
            userMap.put("orderId", lEntity.getId());
            Map<String, Object> map = new HashMap<>();
            map.put("k", AppShare.getInstance(mContext).getString("token", ""));
            map.put("data", userMap);
            map.put("version", "2");
            params.put("param", JSON.toJSONString(map));
        }
    }
}
