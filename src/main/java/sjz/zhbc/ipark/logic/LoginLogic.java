/*
 * Logs a user in and keeps the session details that later requests rely on. For request type 0,
 * buildInfoEntity sends the phone number, the passcode and source "android" with version "1", and
 * no token. On a successful reply, success takes the AppUserVO object out of data and stores
 * userId, phoneNumber, token and password in AppShare. It then notifies observers with that
 * object. A false status sends msg instead, and failure sends false with the HTTP status.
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

public class LoginLogic extends BaseLogic {

    private static final String TAG = LoginLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;
    private static LoginLogic instance;

    /**
     * The first context supplied is the one kept in the shared instance.
     */
    public static synchronized LoginLogic getInstance(Context context) {
        if (instance == null) {
            instance = new LoginLogic(context);
        }
        return instance;
    }

    public LoginLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (obj != null) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                JSONObject entity = data.getJSONObject("AppUserVO");
                //将数据保存
                AppShare.getInstance(mContext).putStringValue("userId",entity.getString("userId"));
                AppShare.getInstance(mContext).putStringValue("phoneNumber",entity.getString("phoneNumber"));
                AppShare.getInstance(mContext).putStringValue("token",entity.getString("token"));
                AppShare.getInstance(mContext).putStringValue("password",entity.getString("password"));

                // Observers get the AppUserVO object, not the whole data object.
                ObserverManager.getInstence().notifyUi(action, entity, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg,  Integer.parseInt(code));
            }
        } else
            AppLog.printE(TAG, "解析JSON数据有误！");
    }

    @Override
    protected void failure(int action, int statusCode, String content, Throwable error) {
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity,
                                   int type) {
        // Only type 0 builds a body; the entity's password value is sent under the key passcode.
        if(type == 0){
            LoginEntity lEntity = (LoginEntity) entity;
            Map<String, Object> userMap = new HashMap<String, Object>();
            userMap.put("phoneNumber", lEntity.getPhoneNumber());
            userMap.put("passcode", lEntity.getPassword());
            userMap.put("source", "android");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("data", userMap);
            map.put("version","1");
            params.put("param", JSON.toJSONString(map));
        }
    }
}
