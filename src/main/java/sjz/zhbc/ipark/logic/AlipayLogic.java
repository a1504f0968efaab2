/*
 * Sends a payment request for an id and amount as request type 43 and hands the server's reply to
 * UI observers through ObserverManager. buildInfoEntity packs the stored token, id, money and a
 * fixed source into one "param" JSON string. success notifies observers with the "data" object and
 * the parsed code. failure notifies them with false and the HTTP status.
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
import sjz.zhbc.ipark.logic.entity.FetchEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class AlipayLogic extends BaseLogic {
    private static final String TAG = AlipayLogic.class.getSimpleName();

    private static AlipayLogic instance;
    private HttpHelper     mHttpHelper;

    /**
     * One shared instance is created lazily under the class lock; only the first call's Context is
     * used.
     */
    public static synchronized AlipayLogic getInstance(Context context) {
        if (instance == null) {
            instance = new AlipayLogic(context);
        }
        return instance;
    }

    public AlipayLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }


    @Override
    protected void success(int action, int statusCode, String content) {
        // Runs before obj is checked; a null obj only logs the error, with no observer notified.
        super.success(action, statusCode, content);
        if (null != obj) {
            // Stays null unless status is true, so observers of a failed reply receive null data
            // with the code rather than the msg text.
            JSONObject data = null;
            boolean status = obj.getBooleanValue("status");
            // code must parse as an int below; a missing or non-numeric value throws
            // NumberFormatException, and no observer is told.
            String code = obj.getString("code");
            obj.getString("msg");
            if (status) {
                data = obj.getJSONObject("data");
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
        // Only false and the HTTP status reach observers; content and error are dropped.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Only type 43 builds params, and it needs a FetchEntity, or the cast throws
        // ClassCastException.
        switch (type) {
            case  43://阿里支付
                FetchEntity lEntity = (FetchEntity) entity;
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("id", lEntity.getId());
                userMap.put("money", lEntity.getMoney());
                userMap.put("source", "app");

                Map<String, Object> map = new HashMap<>();
                map.put("k", AppShare.getInstance(mContext).getString("token", ""));
                map.put("data", userMap);
                map.put("pageNum", "");
                map.put("pageSize", "");
                map.put("version", "1");
                // Example: id 8, money 5 and token "t1" give param with k "t1", data {id 8, money
                // 5, source "app"}, empty pageNum and pageSize, and version "1".
                params.put("param", JSON.toJSONString(map));

                break;
        }
    }
}
