/*
 * Requests one page of parks for two coordinate pairs and passes the reply on to UI observers. It
 * keeps the reply's total for getTotalItems. For type 15, buildInfoEntity puts lng, lat, lng1 and
 * lat1 from a GetParkListEntity under data, with paging fields and version "2". k is sent empty
 * rather than taken from storage. success runs the inherited handling before reading the inherited
 * obj and updating the total. failure sends Boolean false with the transport status code and
 * leaves the total alone.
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
import sjz.zhbc.ipark.logic.entity.GetParkListEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

public class GetParkListLogic extends BaseLogic {
    private static final String TAG = GetParkListLogic.class.getSimpleName();
    private static GetParkListLogic instance = null;
    private HttpHelper mHttpHelper;
    /**
     * -1 until a reply supplies a total.
     */
    private int mTotal = -1;

    public GetParkListLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    /**
     * Creates the shared instance on first use, so every caller of getInstance reads the same
     * total; the first Context is kept.
     */
    public static synchronized GetParkListLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetParkListLogic(context);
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
            // Missing "status" reads as false, sending the reply down the msg branch.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            // A reply without "total" leaves the previous value in place.
            mTotal = totalOr(mTotal);
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // The total is updated before this branch, so a reply with false status can still
                // change it. A non-numeric code throws here.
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
        // Failure neither parses content nor changes mTotal; the payload is Boolean false.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Type 15 only; the entity must be a GetParkListEntity, or the cast throws.
        if (type == 15) {
            GetParkListEntity lEntity = (GetParkListEntity) entity;
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("lng", lEntity.getLng());
            userMap.put("lat", lEntity.getLat());
            userMap.put("lng1", lEntity.getLng1());
            userMap.put("lat1", lEntity.getLat1());
            Map<String, Object> map = new HashMap<>();
            // No stored token is read, so the request carries the same k whatever is saved, e.g.
            // {"k":"","data":{"lng":..,"lat":..,"lng1":..,"lat1":..},"pageNum":1,"pageSize":10,"version":"2"}.
            map.put("k", "");
            map.put("data", userMap);
            map.put("pageNum", lEntity.getPageNum());
            map.put("pageSize", lEntity.getPageSize());
            map.put("version", "2");
            params.put("param", JSON.toJSONString(map));
        }
    }
}
