/*
 * Sends an order-cancel request carrying the order id from a CancelOrderEntity, then passes the
 * reply to UI observers. buildInfoEntity fills "param" only for type 81. success lets the
 * inherited handling run first and then branches on the inherited obj's status. ObserverManager
 * gets the reply's data object, its msg, or, after a network failure, Boolean false, always under
 * the caller's action.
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
import sjz.zhbc.ipark.logic.entity.CancelOrderEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetOrderCancelLogic extends BaseLogic {
    private static final String TAG = GetOrderCancelLogic.class.getSimpleName();
    private static GetOrderCancelLogic instance = null;
    private HttpHelper mHttpHelper;

    /**
     * Creates the shared instance on first use; the first caller's Context is the one kept.
     */
    public static synchronized GetOrderCancelLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetOrderCancelLogic(context);
        }
        return instance;
    }

    public GetOrderCancelLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            // A missing "status" reads as false, so the reply is routed to the msg branch.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
            } else {
                // On a false status, observers get the server's msg, or null if it is missing,
                // with the same parsed code; a non-numeric code throws first.
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    @Override
    protected void failure(int action, int statusCode, String content, Throwable error) {
        // The payload is Boolean false and the code is the HTTP status code, not one from the
        // body.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Type 81 only. The entity must be a CancelOrderEntity or the cast throws. The order id is
        // nested under data, e.g. {"k":"<token>","data":{"orderId":123},"version":"2"}.
        if (type == 81) {
            CancelOrderEntity lEntity = (CancelOrderEntity) entity;
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("orderId", lEntity.getOrderId());
            Map<String, Object> map = new HashMap<>();
            // The token goes in as stored, with an empty string when none is saved; the request is
            // built either way.
            map.put("k", AppShare.getInstance(mContext).getString("token", ""));
            map.put("data", userMap);
            map.put("version", "2");
            params.put("param", JSON.toJSONString(map));
        }
    }
}
