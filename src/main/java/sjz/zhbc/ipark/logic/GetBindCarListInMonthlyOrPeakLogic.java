/*
 * Requests a list of bound cars and passes the reply to observers. For action 57, buildInfoEntity
 * sends only the stored token, an empty "data" and blank paging. success forwards the "data"
 * object on success and Boolean false otherwise, and failure sends false with the HTTP status.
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
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetBindCarListInMonthlyOrPeakLogic extends BaseLogic {

    private static final String TAG = GetBindCarListInMonthlyOrPeakLogic.class.getSimpleName();

    private static GetBindCarListInMonthlyOrPeakLogic instance;

    private HttpHelper mHttpHelper;

    /**
     * Creates the shared instance lazily on the first call and keeps that first Context.
     */
    public static synchronized GetBindCarListInMonthlyOrPeakLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetBindCarListInMonthlyOrPeakLogic(context);
        }
        return instance;
    }

    public GetBindCarListInMonthlyOrPeakLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        // obj is read only after the parent call. A null obj is only logged and no observer is
        // notified.
        super.success(action, statusCode, content);
        boolean flag;
        String code;
        if (obj != null) {
            flag = obj.getBooleanValue("status");
            code = obj.getString("code");
            String msg = obj.getString("msg");
            if (flag) {
                JSONObject data = obj.getJSONObject("data");
                // Observers get a JSONObject here, and Boolean false from the other branch or from
                // failure. code must be numeric or parseInt throws.
                ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, flag, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    @Override
    protected void failure(int action, int statusCode, String content, Throwable error) {
        Log.i("test", "loginlogic+-----failure");
        // 当数据异步或网络错误时，返回false
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> map, BaseEntity entity, int action) {
        // The entity argument is never read, so the token is the only part of the payload that
        // changes between calls. Other actions leave map unchanged.
        if (action == 57) {
            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("k", AppShare.getInstance(mContext).getString("token", ""));
            map1.put("data", "");
            map1.put("pageNum", "");
            map1.put("pageSize", "");
            map1.put("version", "1");

            // The map holds only strings, so plain serialization produces no "$ref" references.
            String result = JSON.toJSONString(map1);

            map.put("param", result);
        }
    }
}
