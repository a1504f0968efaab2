/*
 * Fetches a page of all activities for request type 51 and relays each reply to UI observers via
 * ObserverManager. buildInfoEntity turns an ActivityEntity's page number and size into one "param"
 * JSON string. success stores the reply's item total for getTotalItems, then sends observers the
 * "data" object, or the "msg" text when status is false, with the parsed code. failure sends false
 * with the HTTP status.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.ActivityEntity;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class AllActivityLogic extends BaseLogic {
    private static final String TAG = AllActivityLogic.class.getSimpleName();
    private static AllActivityLogic instance;
    private HttpHelper mHttpHelper;
    /**
     * -1 means no reply has supplied a total yet; each parsed reply may replace it.
     */
    private int mTotal = -1;

    /**
     * The first call's Context is the one kept. The public constructor can still make separate
     * instances, each with its own total.
     */
    public static synchronized AllActivityLogic getInstance(Context context) {
        if (instance == null) {
            instance = new AllActivityLogic(context);
        }
        return instance;
    }

    public AllActivityLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    public int getTotalItems(){
        return mTotal;
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        // Runs before obj is read; when obj is null only the error is logged, and observers hear
        // nothing.
        super.success(action, statusCode, content);
        if (null != obj) {
            // A missing "status" reads as false and routes the reply to the msg branch.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            // An absent "total" leaves the previous value in place.
            mTotal = totalOr(mTotal);

            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // A missing or non-numeric code makes parseInt throw NumberFormatException before
                // this notification.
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
        // Observers see Boolean false and the HTTP status; content and error are not forwarded.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Types other than 51 leave params unchanged; a non-ActivityEntity input throws
        // ClassCastException at the cast.
        switch (type) {
            case 51:  //请求全部活动
                ActivityEntity mEntity = (ActivityEntity) entity;
                Map<String, Object> userMap = new HashMap<>();
                Map<String, Object> map = new HashMap<>();
                map.put("k", AppShare.getInstance(mContext).getString(
                        "token", ""));
                map.put("data", userMap);
                map.put("pageNum", mEntity.getPageNum());
                map.put("pageSize", mEntity.getPageSize());
                map.put("version", "1.8.1");
                // Example: page 1, size 20 and token "t1" give param with k "t1", empty data,
                // pageNum 1, pageSize 20 and version "1.8.1".
                params.put("param", JSON.toJSONString(map));
                break;
        }
    }
}
