/*
 * Builds the request for shared-ticket lookups and turns the server's reply into an observer
 * notification. buildInfoEntity fills params only for request type 36. It packs the stored token,
 * the entity's share flag and a version into one JSON string under "param". After the HTTP call,
 * success lets the base class run first, then reads status, code and msg from obj and notifies
 * observers with either the data object or the message. failure notifies with false and the HTTP
 * status.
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
import sjz.zhbc.ipark.logic.entity.GetShareTicketEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 查询分享获取的停车券
 */
public class GetShareTicketLogic extends BaseLogic {

    private static final String TAG = GetShareTicketLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;
    private static GetShareTicketLogic instance;

    /**
     * Lazily creates one shared instance; the context from the first call is kept and contexts
     * passed on later calls are ignored.
     */
    public static synchronized GetShareTicketLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetShareTicketLogic(context);
        }
        return instance;
    }

    public GetShareTicketLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        Log.i("test","share---------success");
        // obj is read only after the base call above; when it is null, observers are not notified
        // and only an error is logged.
        if (obj != null) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // The code text becomes the notification code, so "200" in the reply is passed on
                // as 200.
                ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg,  Integer.parseInt(code));
            }
        } else
            AppLog.printE(TAG, "解析JSON数据有误！");
    }

    @Override
    protected void failure(int action, int statusCode, String content, Throwable error) {
        Log.i("test","share---------fail");
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity,
                                   int type) {
        if(type == 36){
            GetShareTicketEntity lEntity = (GetShareTicketEntity) entity;
            Map<String, Object> userMap = new HashMap<String, Object>();
            // Concatenating with an empty string sends the flag as text, for example "true",
            // rather than as a JSON boolean.
            userMap.put("isShare",lEntity.isShare()+"");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("k", AppShare.getInstance(mContext).getString("token",""));
            map.put("data", userMap);
            map.put("version","2");//版本号
            params.put("param", JSON.toJSONString(map));
        }
    }
}
