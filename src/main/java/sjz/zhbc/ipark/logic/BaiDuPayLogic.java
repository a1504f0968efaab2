/*
 * Sends a payment request with an id and total_fee for request type 45 and relays the server's
 * reply to UI observers through ObserverManager. buildInfoEntity packs the stored token, the
 * payment fields, empty paging fields and version "1" into one "param" JSON string. success
 * notifies with the "data" object and the parsed code, failure with false and the HTTP status.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaiDuEntity;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class BaiDuPayLogic extends BaseLogic {
    private static final String TAG = BaiDuPayLogic.class.getSimpleName();

    private static BaiDuPayLogic instance;
    private HttpHelper mHttpHelper;

    /**
     * Lazily creates one shared instance under the class lock; the first Context passed is the one
     * kept.
     */
    public static synchronized BaiDuPayLogic getInstance(Context context) {
        if (instance == null) {
            instance = new BaiDuPayLogic(context);
        }
        return instance;
    }

    public BaiDuPayLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }


    @Override
    protected void success(int action, int statusCode, String content) {
        // Runs before obj is read; a null obj leads only to the error log, with no observer
        // notified.
        super.success(action, statusCode, content);
        if (null != obj) {
            // Stays null when status is false or missing, so observers then receive null data with
            // the code.
            JSONObject data = null;
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            obj.getString("msg");
            if (status) {
                data = obj.getJSONObject("data");
                // A missing or non-numeric code makes parseInt throw NumberFormatException before
                // notification.
                ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    @Override
    protected void failure(int action, int statusCode, String content, Throwable error) {
        // content and error are not passed on; observers see only false and the HTTP status.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Only type 45 builds params; the entity must be a BaiDuEntity, or the cast throws
        // ClassCastException.
        switch (type) {
            case 45://百度支付
                BaiDuEntity lEntity = (BaiDuEntity) entity;
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("id", lEntity.getId());
                userMap.put("total_fee", lEntity.getTotal_fee());
                userMap.put("source", "app");

                Map<String, Object> map = new HashMap<>();
                map.put("k", AppShare.getInstance(mContext).getString("token", ""));
                map.put("data", userMap);
                map.put("pageNum", "");
                map.put("pageSize", "");
                map.put("version", "1");
                // Example: id 3, total_fee 100 and token "t1" give param with k "t1", data {id 3,
                // total_fee 100, source "app"}, empty pageNum and pageSize, and version "1".
                params.put("param", JSON.toJSONString(map));

                break;
        }
    }
}
