/*
 * Resets a user's password. resetPassword posts caller-built params to the reset URL, passing this
 * object as the callback. buildInfoEntity can instead build the "param" JSON from a
 * ResetPassEntity: phone number, old and new password, and version "1". Replies and failures are
 * reported to observers through the shared ObserverManager, keyed by the same action number.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.AppRequestParams;
import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.common.Constants;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.ResetPassEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

public class ResetPassLogic extends BaseLogic {
    /**
     * Single shared instance; the Context given on the first call is kept for all later use.
     */
    public static synchronized ResetPassLogic getInstance(Context mContext) {
        if (instance == null) {
            instance = new ResetPassLogic(mContext);
        }
        return instance;
    }

    public ResetPassLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }


    private HttpHelper mHttpHelper;
    private static ResetPassLogic instance;
    private static final String TAG = ResetPassLogic.class.getSimpleName();

    /**
     * The action number travels with the request, so success or failure can notify observers under
     * that same action.
     */
    public void resetPassword(int action, AppRequestParams params) {
        mHttpHelper.doPost(action, Constants.UrlConstant.RESET_PASSWORD,
                params, this);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        // obj is read only after the base call has run. A null obj logs an error and notifies
        // nobody.
        super.success(action, statusCode, content);
        if (obj != null) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                obj.getJSONObject("data");
                // Observers receive msg with the parsed code on both branches, so status changes
                // only which branch runs, not the payload type. A null or non-numeric code makes
                // Integer.parseInt throw.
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
            case 4:
                ResetPassEntity lEntity = (ResetPassEntity) entity;
                Map<String, Object> userMap = new HashMap<String, Object>();
                userMap.put("phoneNumber", lEntity.getPhoneNumber());
                // Both passwords are sent: the new one under "newPassword" and the current one
                // under "password".
                userMap.put("newPassword", lEntity.getNewPassword());
                userMap.put("password", lEntity.getPassword());
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("data", userMap);
                map.put("version", "1");
                params.put("param", JSON.toJSONString(map));
                break;

            // Types other than 4 leave params unchanged.
            default:
                break;
        }
    }

}
