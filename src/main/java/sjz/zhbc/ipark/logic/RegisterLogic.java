/*
 * Registers a new user account. buildInfoEntity packs a RegisterEntity into one "param" form field
 * holding JSON, and success reads the reply's status, code and msg. When the reply succeeds and
 * carries a token, success saves the returned user id, phone number, token and password in
 * AppShare, then notifies observers with the message and numeric code. Transport failures reach
 * observers as false with the HTTP status code.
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
import sjz.zhbc.ipark.logic.entity.RegisterEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class RegisterLogic extends BaseLogic {
    /**
     * Creates one shared instance on first use. The Context from that first call is the one kept,
     * and contexts passed on later calls are ignored.
     */
    public static synchronized RegisterLogic getInstance(Context mContext) {
        if (instance == null) {
            instance = new RegisterLogic(mContext);
        }
        return instance;
    }

    public RegisterLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }


    private HttpHelper mHttpHelper;
    private static RegisterLogic instance;
    private static final String TAG = RegisterLogic.class.getSimpleName();

    @Override
    protected void success(int action, int statusCode, String content) {
        // The base call has to run first, because obj, the inherited reply object checked below,
        // is read only after it. When obj is null, only an error is logged and no observer is told
        // anything.
        super.success(action, statusCode, content);
        if (obj != null) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject entity = obj.getJSONObject("data").getJSONObject(
                        "AppUserVO");
                // The four values are stored only when a token is present. A successful reply
                // without a token still notifies the UI but leaves the saved session as it was.
                if (entity.getString("token") != null) {// 判断Token值是否存在
                    AppShare.getInstance(mContext).putStringValue("userId",
                            entity.getString("userId"));
                    AppShare.getInstance(mContext).putStringValue(
                            "phoneNumber", entity.getString("phoneNumber"));
                    AppShare.getInstance(mContext).putStringValue("token",
                            entity.getString("token"));
                    AppShare.getInstance(mContext).putStringValue("password",
                            entity.getString("password"));
                }
                // Both branches pass msg, not the data object. code must be numeric text, because
                // Integer.parseInt throws NumberFormatException on null or non-digit strings.
                ObserverManager.getInstence().notifyUi(action, msg,
                        Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg,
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
            case 1:
                RegisterEntity lEntity = (RegisterEntity) entity;
                // For example, phone "123" with passcode "9" gives param
                // {"data":{"phoneNumber":"123","passcode":"9","password":...,"source":"android"},"source":"android"}.
                // Note that "source" is written both inside and outside data.
                Map<String, Object> userMap = new HashMap<String, Object>();
                userMap.put("phoneNumber", lEntity.getPhoneNumber());
                userMap.put("passcode", lEntity.getPasscode());
                userMap.put("password", lEntity.getPassword());
                userMap.put("source", "android");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("data", userMap);
                map.put("source", "android");
                params.put("param", JSON.toJSONString(map));
                break;

            // Any type other than 1 adds nothing, so params is left as it was passed in.
            default:
                break;
        }
    }

}
