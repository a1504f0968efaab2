/*
 * Logs a user in with phone number and password (type 90) and keeps the returned session in
 * AppShare. buildInfoEntity serializes the phone, password and source without a "k" token, because
 * this call is what produces one. On a true status, success copies userId, phoneNumber, token and
 * password from data.AppUserVO into AppShare, then notifies observers with msg. The other logic
 * classes read that "token" when they build their own requests.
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
import sjz.zhbc.ipark.logic.entity.LoginEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class PassLoginLogic extends BaseLogic {
    private static final String TAG = PassLoginLogic.class.getSimpleName();

    private static PassLoginLogic instance;

    private HttpHelper mHttpHelper;

    public static synchronized PassLoginLogic getInstance(Context context) {
        if (instance == null) {
            instance = new PassLoginLogic(context);
        }
        return instance;
    }

    public PassLoginLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            // A missing status reads as false, so the reply is reported as a rejected login and
            // nothing is stored.
            boolean status = obj.getBooleanValue("status");

            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // Needs both data and its AppUserVO object; if either is missing, the next call
                // throws NullPointerException before anything is stored or notified.
                JSONObject entity = data.getJSONObject("AppUserVO");
                // All four values are written before notifyUi, so an observer that reacts by
                // sending a request already finds the new token.
                AppShare.getInstance(mContext).putStringValue("userId", entity.getString("userId"));
                AppShare.getInstance(mContext).putStringValue("phoneNumber",
                        entity.getString("phoneNumber"));
                AppShare.getInstance(mContext).putStringValue("token", entity.getString("token"));
                AppShare.getInstance(mContext).putStringValue("password",
                        entity.getString("password"));
                // The stored values are not passed on; observers receive only msg and the code,
                // the same as for a rejected login.
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }
    }

    @Override
    protected void failure(int action, int statusCode, String content, Throwable error) {
        // content and error are not forwarded; observers see false with the HTTP status.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        switch (type) {
            case 90:
                LoginEntity lEntity = (LoginEntity) entity;
                Map<String, Object> userMap = new HashMap<String, Object>();
                userMap.put("phoneNumber", lEntity.getPhoneNumber());
                userMap.put("password", lEntity.getPassword());
                userMap.put("source", "android");
                Map<String, Object> map = new HashMap<String, Object>();
                // The map has only data and version "1", with no "k" entry as the other requests
                // have.
                map.put("data", userMap);
                map.put("version", "1");
                params.put("param", JSON.toJSONString(map));
                break;
            default:
                break;
        }

    }

}
