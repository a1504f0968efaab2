/*
 * Turns on automatic payment for one car. buildInfoEntity sends the car id together with the
 * stored token under version "2". On success, success reports msg with the server code; on a false
 * status it reports Boolean false with that code. Transport failures also report false, but with
 * the HTTP status in place of a server code.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.SetAutoPayEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class SetAutoPayLogic extends BaseLogic {
    /**
     * One shared instance, created with the first caller's Context.
     */
    public static synchronized SetAutoPayLogic getInstance(Context mContext) {
        if (instance == null) {
            instance = new SetAutoPayLogic(mContext);
        }
        return instance;
    }

    public SetAutoPayLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    private HttpHelper mHttpHelper;
    private static SetAutoPayLogic instance;
    private static final String TAG = SetAutoPayLogic.class.getSimpleName();

    @Override
    protected void success(int action, int statusCode, String content) {
        // obj is examined only after the base call. A null obj writes an error log and skips
        // notification.
        super.success(action, statusCode, content);
        if (obj != null) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                obj.getJSONObject("data");
                ObserverManager.getInstence().notifyUi(action, msg,
                        Integer.parseInt(code));
            } else {
                // A rejected request sends false rather than the server's msg. Only the code tells
                // this case apart from a transport failure.
                ObserverManager.getInstence().notifyUi(action, false,
                        Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    @Override
    protected void failure(int action, int statusCode, String content,
            Throwable error) {
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params,
            BaseEntity entity, int type) {
        switch (type) {
            case 30:
                SetAutoPayEntity lEntity = (SetAutoPayEntity) entity;
                Map<String, Object> userMap = new HashMap<String, Object>();
                // Only the car id goes inside "data"; the user is identified by the "k" token.
                userMap.put("carId", lEntity.getCarId());
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("k", AppShare.getInstance(mContext).getString("token",
                        ""));
                map.put("data", userMap);
                map.put("version", "2");
                params.put("param", JSON.toJSONString(map));
                break;

            default:
                break;
        }
    }

}
