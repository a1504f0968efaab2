/*
 * Submits a plate number to add a car for request type 7 and reports the server's reply to UI
 * observers through ObserverManager. buildInfoEntity packs the stored token and the plate into one
 * "param" JSON string. success passes observers the "data" object when status is true, else the
 * "msg" text, each with the parsed code. failure passes false with the HTTP status.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.AddCarEntity;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class AddCarLogic extends BaseLogic {
    private static final String TAG = AddCarLogic.class.getSimpleName();

    private static AddCarLogic instance;
    private HttpHelper     mHttpHelper;

    /**
     * Lazily builds one shared instance under the class lock, keeping the first caller's Context;
     * later arguments are ignored.
     */
    public static synchronized AddCarLogic getInstance(Context context) {
        if (instance == null) {
            instance = new AddCarLogic(context);
        }
        return instance;
    }

    public AddCarLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        // Runs before obj is checked; when obj is null only the error is logged, and observers
        // hear nothing.
        super.success(action, statusCode, content);
        if (null != obj) {
            // getBooleanValue treats a missing "status" as false, so such replies take the msg
            // branch.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");

            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // A missing or non-numeric code makes parseInt throw NumberFormatException, so no
                // observer is told.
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
        // Observers get Boolean false and the HTTP status, not a server code; content and error
        // are not forwarded.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Only type 7 builds params, and other types leave the map unchanged; the entity must be
        // an AddCarEntity, or the cast throws ClassCastException.
        switch (type) {
            case 7://添加车辆
                AddCarEntity lEntity = (AddCarEntity) entity;
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("plateNumber", lEntity.getPlate_number());
                Map<String, Object> map = new HashMap<>();
                map.put("k", AppShare.getInstance(mContext).getString(
                        "token", ""));
                map.put("data", userMap);
                map.put("version", "2");
                // Example: plate "A12345" with token "t1" gives param holding k "t1", data with
                // plateNumber "A12345", and version "2".
                params.put("param", JSON.toJSONString(map));
                break;
        }
    }
}
