/*
 * Requests the details of one park and passes the reply on to UI observers. For type 16,
 * buildInfoEntity reads the id from a GetParkListDetailsEntity and sends it as "parkId" with the
 * stored token and version "2". success runs the inherited handling, then reads the inherited obj.
 * It notifies with the data object or the msg, together with the server's numeric code. failure
 * sends Boolean false with the transport status code.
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
import sjz.zhbc.ipark.logic.entity.GetParkListDetailsEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetParkListDetailsLogic extends BaseLogic {

    private static final String TAG = GetParkListDetailsLogic.class.getSimpleName();
    private static GetParkListDetailsLogic instance = null;
    private HttpHelper mHttpHelper;

    /**
     * Creates the shared instance on first use and keeps the first Context.
     */
    public static synchronized GetParkListDetailsLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetParkListDetailsLogic(context);
        }
        return instance;
    }

    public GetParkListDetailsLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            // A reply without "status" is treated as false.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // "code" must be a numeric string; null or text makes Integer.parseInt throw. data
                // is null if the reply has no "data".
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
        // Failure does not parse content; observers get Boolean false and the HTTP status code.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Only type 16 fills "param"; the entity must be a GetParkListDetailsEntity.
        if (type == 16) {
            GetParkListDetailsEntity lEntity = (GetParkListDetailsEntity) entity;
            Map<String, Object> userMap = new HashMap<>();

            // The entity's getId value becomes data.parkId, e.g.
            // {"k":"<token>","data":{"parkId":5},"version":"2"}.
            userMap.put("parkId", lEntity.getId());
            Map<String, Object> map = new HashMap<>();
            map.put("k", AppShare.getInstance(mContext).getString("token", ""));
            map.put("data", userMap);
            map.put("version", "2");
            params.put("param", JSON.toJSONString(map));
        }
    }
}
