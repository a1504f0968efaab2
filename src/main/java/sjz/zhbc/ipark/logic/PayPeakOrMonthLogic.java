/*
 * Reports a reservation or monthly card payment (type 58) and relays the server's reply.
 * buildInfoEntity collects the order id, amount, pay type, pay time, ppsType and park id, adds the
 * stored token and version "1.8.3", and serializes without circular-reference markers. success
 * forwards data on a true status and msg otherwise, each with the parsed code. failure forwards
 * false with the HTTP status, and no total is kept.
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
import sjz.zhbc.ipark.logic.entity.PayPeakOrMonthEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 约位或月卡支付成功回调函数
 */
public class PayPeakOrMonthLogic extends BaseLogic {
    private static final String TAG = PayPeakOrMonthLogic.class.getSimpleName();

    private static PayPeakOrMonthLogic instance;

    private HttpHelper mHttpHelper;

    /**
     * Lazily creates the single shared instance; later calls return it whatever Context they pass.
     */
    public static synchronized PayPeakOrMonthLogic getInstance(Context context) {
        if (instance == null) {
            instance = new PayPeakOrMonthLogic(context);
        }
        return instance;
    }

    public PayPeakOrMonthLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            // A missing status reads as false, so incomplete replies are treated as rejections.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // getJSONObject returns null when data is absent, and observers then receive null
                // as the payload.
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
        // Only false and the HTTP status reach observers; content and error are not used.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);

    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        switch (type) {
            case 58:
                // Throws ClassCastException if an entity of another class is passed with type 58.
                PayPeakOrMonthEntity pEntity = (PayPeakOrMonthEntity) entity;
                Map<String, Object> userMap = new HashMap<String, Object>();

                userMap.put("orderId", pEntity.getOrderId());
                userMap.put("payMoney", pEntity.getPayMoney());
                userMap.put("payType", pEntity.getPayType());
                userMap.put("payTime", pEntity.getPayTime());
                userMap.put("ppsType", pEntity.getPpsType());
                // ParkId is the only key with a capital first letter; the JSON key is exactly this
                // string.
                userMap.put("ParkId", pEntity.getParkId());
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("k", AppShare.getInstance(mContext).getString("token", ""));
                map.put("data", userMap);
                map.put("version", "1.8.3");
                // DisableCircularReferenceDetect stops fastjson from replacing a repeated object
                // with a $ref reference, so every value is written out in full.
                params.put("param", JSON.toJSONString(map,
                        SerializerFeature.DisableCircularReferenceDetect));
                break;
            default:
                break;
        }

    }

}
