/*
 * Fetches a page of activity items for request type 50 and relays each reply to UI observers via
 * ObserverManager. buildInfoEntity packs the page request into one "param" JSON string. success
 * hands observers the "data" object or the "msg" text, each with the parsed code, and keeps the
 * item total that getTotalItems returns. failure sends false with the HTTP status.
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

public class ActivityLogic extends BaseLogic {
    private static final String TAG = ActivityLogic.class.getSimpleName();
    private static ActivityLogic instance;
    private HttpHelper mHttpHelper;
    /**
     * Item total from the latest reply; it is -1 until a reply has set it.
     */
    private int mTotal = -1;

    /**
     * Lazily builds one shared instance under the class lock; the Context from the first call is
     * the one kept, and later arguments are ignored.
     */
    public static synchronized ActivityLogic getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityLogic(context);
        }
        return instance;
    }

    public ActivityLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    public int getTotalItems(){
        return mTotal;
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        // Must run first, since the inherited obj is checked only after it; a null obj only logs
        // the error, and no observer is told.
        super.success(action, statusCode, content);
        if (null != obj) {
            // getBooleanValue yields false when "status" is missing, so such replies take the msg
            // branch.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            // getInteger returns null when "total" is absent, so the last known total is kept then.
            mTotal = totalOr(mTotal);

            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // A missing or non-numeric code makes parseInt throw NumberFormatException before
                // observers are told.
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
        // Sends Boolean false and the HTTP status; content and error are not passed on.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Only type 50 builds params; any other type leaves the map unchanged.
        switch (type) {
            case 50://获取活动资讯
                ActivityEntity mEntity = (ActivityEntity) entity;
                Map<String, Object> userMap = new HashMap<>();
                Map<String, Object> map = new HashMap<>();
                map.put("k", AppShare.getInstance(mContext).getString(
                        "token", ""));
                map.put("data", userMap);
                map.put("pageNum", mEntity.getPageNum());
                map.put("pageSize", mEntity.getPageSize());
                map.put("version", "1.8.1");
                // Example: token "t1", page 2 and size 10 give param with k "t1", empty data,
                // pageNum 2, pageSize 10 and version "1.8.1"; with no stored token, k is an empty
                // string.
                params.put("param", JSON.toJSONString(map));
                break;
        }
    }
}
