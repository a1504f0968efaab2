/*
 * Requests one page of parking history using request type 70 and version "1.8.3", and passes the
 * reply on to UI observers. It also records the reply's total for getTotalItems. The request takes
 * the same shape as the type-17 history request: the token as data.key and as k, plus page number
 * and size from a GetParkHistoryEntity. success runs the inherited handling before reading the
 * inherited obj. It then notifies with the data object or msg and the parsed code. failure sends
 * Boolean false with the transport status code.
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
import sjz.zhbc.ipark.logic.entity.GetParkHistoryEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetParkHistoryOldLogic extends BaseLogic {
    private static final String TAG = GetParkHistoryOldLogic.class.getSimpleName();
    private static GetParkHistoryOldLogic instance = null;
    private HttpHelper mHttpHelper;
    /**
     * Holds -1 until a parsed reply sets it from "total".
     */
    private int mTotal = -1;

    public GetParkHistoryOldLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    /**
     * Shared instance made on first use; later Context arguments are ignored.
     */
    public static synchronized GetParkHistoryOldLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetParkHistoryOldLogic(context);
        }
        return instance;
    }

    public int getTotalItems() {
        return mTotal;
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            // getBooleanValue returns false when "status" is missing.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            // getInteger returns an Integer, which is unboxed into the int field that
            // getTotalItems reads.
            mTotal = obj.getInteger("total");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // The parsed code must be numeric; Integer.parseInt throws NumberFormatException
                // otherwise.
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
        // Failure leaves mTotal unchanged and reports Boolean false with the HTTP status code.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Type 70 only; it shares GetParkHistoryEntity with the type-17 request, and a different
        // entity class throws on the cast.
        if (type == 70) {
            GetParkHistoryEntity lEntity = (GetParkHistoryEntity) entity;
            Map<String, Object> userMap = new HashMap<>();

            userMap.put("key", AppShare.getInstance(mContext).getString("token", ""));
            Map<String, Object> map = new HashMap<>();
            map.put("k", AppShare.getInstance(mContext).getString("token", ""));
            map.put("data", userMap);
            map.put("pageNum", lEntity.getPageNum());
            map.put("pageSize", lEntity.getPageSize());
            // A page request then reads, e.g.,
            // {"k":"<t>","data":{"key":"<t>"},"pageNum":2,"pageSize":10,"version":"1.8.3"}.
            map.put("version", "1.8.3");
            params.put("param", JSON.toJSONString(map));
        }
    }
}
