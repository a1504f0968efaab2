/*
 * Requests one page of parking history and passes the reply on to UI observers, keeping the
 * reply's total for getTotalItems. For type 17, buildInfoEntity sends the stored token twice, as
 * data.key and as k, along with paging fields and version "1". success runs the inherited
 * handling, then updates the total from the inherited obj. It notifies with the data object or msg
 * and the parsed code. failure reports Boolean false with the transport status code and leaves the
 * total as it was.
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

public class GetParkHistoryLogic extends BaseLogic {
    private static final String TAG = GetParkHistoryLogic.class.getSimpleName();
    private static GetParkHistoryLogic instance = null;
    private HttpHelper mHttpHelper;
    /**
     * -1 until the first parsed reply; after that it holds that reply's total.
     */
    private int mTotal = -1;

    public GetParkHistoryLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    /**
     * Creates one shared instance on first use and keeps the first caller's Context. A second
     * caller sees the same total.
     */
    public static synchronized GetParkHistoryLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetParkHistoryLogic(context);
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
            // "status" absent reads as false, taking the msg branch.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            // A reply without "total" makes getIntValue return 0, which is stored as the total.
            mTotal = obj.getIntValue("total");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // The total is stored before this branch, so it is updated even when status is
                // false.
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
        // A failure does not touch mTotal, so getTotalItems still returns the previous reply's
        // total.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Type 17 only. The entity must be a GetParkHistoryEntity, or the cast throws
        // ClassCastException.
        if (type == 17) {
            GetParkHistoryEntity lEntity = (GetParkHistoryEntity) entity;
            Map<String, Object> userMap = new HashMap<>();
            // The same token is read twice and sent as both data.key and k, e.g.
            // {"k":"<t>","data":{"key":"<t>"},"pageNum":1,"pageSize":20,"version":"1"}.
            userMap.put("key", AppShare.getInstance(mContext).getString("token", ""));
            Map<String, Object> map = new HashMap<>();
            map.put("k", AppShare.getInstance(mContext).getString("token", ""));
            map.put("data", userMap);
            map.put("pageNum", lEntity.getPageNum());
            map.put("pageSize", lEntity.getPageSize());
            map.put("version", "1");
            params.put("param", JSON.toJSONString(map));
        }
    }
}
