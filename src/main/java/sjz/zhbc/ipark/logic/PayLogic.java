/*
 * Starts payment of a parking record (type 61) and relays the server's answer. buildInfoEntity
 * maps the entity's shouldPay to "money" and payType to "type", adds parkRecordId, the "android"
 * source and the stored token, and serializes it all under version "V1.0". success forwards the
 * data object or msg with the numeric code, and failure forwards false with the HTTP status.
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
import sjz.zhbc.ipark.logic.entity.PayEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class PayLogic extends BaseLogic {
    private static final String TAG = PayLogic.class.getSimpleName();

    private static PayLogic instance;

    private HttpHelper mHttpHelper;

    /**
     * Returns the first instance ever created; its Context comes from that first call.
     */
    public static synchronized PayLogic getInstance(Context context) {
        if (instance == null) {
            instance = new PayLogic(context);
        }
        return instance;
    }

    public PayLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            // Example: the reply {"status":true,"code":"1","data":{...}} leads to notifyUi(action,
            // data, 1). With status false, the msg string goes out with the same parsed code.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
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
        // Observers see false and the HTTP status; the response body is dropped.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        switch (type) {
            case 61:
                PayEntity pEntity = (PayEntity) entity;
                Map<String, Object> userMap = new HashMap<String, Object>();
                // The keys sent differ from the entity's names: shouldPay goes out as money and
                // payType as type.
                userMap.put("money", pEntity.getShouldPay());
                userMap.put("type", pEntity.getPayType());
                userMap.put("parkRecordId", pEntity.getParkRecordId());
                userMap.put("source", "android");

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("k", AppShare.getInstance(mContext).getString("token", ""));
                map.put("data", userMap);
                map.put("version", "V1.0");
                // DisableCircularReferenceDetect makes fastjson write a repeated object in full
                // instead of as a $ref reference.
                params.put("param", JSON.toJSONString(map,
                        SerializerFeature.DisableCircularReferenceDetect));
                break;
            default:
                break;
        }

    }

}
