/*
 * Sends a payment request with an id and total_fee for request type 35 and passes the server's
 * reply to UI observers through ObserverManager. buildInfoEntity builds one "param" JSON string
 * holding the stored token, the payment fields and a fixed version. success notifies with the
 * "data" object and the parsed code, failure with false and the HTTP status. Both callbacks also
 * write debug lines under the "test" log tag.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;
import android.util.Log;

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

public class BaiDuLogic extends BaseLogic {
    private static final String TAG = BaiDuLogic.class.getSimpleName();

    private static BaiDuLogic instance;
    private HttpHelper mHttpHelper;

    /**
     * Lazily creates one shared instance under the class lock; the Context from the first call is
     * kept.
     */
    public static synchronized BaiDuLogic getInstance(Context context) {
        if (instance == null) {
            instance = new BaiDuLogic(context);
        }
        return instance;
    }

    public BaiDuLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }


    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        // Logged before obj is checked, so it appears even when the reply could not be parsed.
        Log.i("test", "BaDui=============success");
        if (null != obj) {
            // Left null on a false or missing status, so observers then get null data with the
            // code, not the msg text.
            JSONObject data = null;
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            obj.getString("msg");
            if (status) {
                data = obj.getJSONObject("data");
                // A missing or non-numeric code makes parseInt throw NumberFormatException, and no
                // observer is told.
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
        Log.i("test", "fetch=============failure");
        // Observers receive Boolean false and the HTTP status; content and error are dropped.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Only type 35 builds params; the entity must be a BaiDuEntity, or the cast throws
        // ClassCastException.
        switch (type) {
            case 35://百度支付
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
                // total_fee 100, source "app"}, empty paging fields and version "1".
                params.put("param", JSON.toJSONString(map));

                break;
        }
    }
}
