/*
 * Sends the request for type 64 and relays the reply to observers. buildInfoEntity ignores the
 * entity and sends only the stored token and the version string "1.8.2" inside the JSON "param"
 * value. success runs the base handling first and logs the whole reply. It then notifies with the
 * data object when status is true, or with msg otherwise, using the parsed code. failure sends
 * false with the HTTP status.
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

public class GetShouldRechargeLogic extends BaseLogic {

    private static final String TAG = GetShouldRechargeLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;
    private static GetShouldRechargeLogic instance;

    /**
     * One instance is created on the first call and reused afterwards; the constructor is public,
     * so callers may still build separate instances.
     */
    public static synchronized GetShouldRechargeLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetShouldRechargeLogic(context);
        }
        return instance;
    }

    public GetShouldRechargeLogic(Context context) {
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
            Log.i("test","getTotal======"+obj.toString());
            // A reply without status reads as false, so it takes the message branch.
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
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
        // Any other type leaves params untouched.
        if(type == 64){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("k", AppShare.getInstance(mContext).getString("token",""));
            map.put("version","1.8.2");//版本号
            params.put("param", JSON.toJSONString(map));
        }
    }
}
