/*
 * Fetches the car model list for the logged-in user. buildInfoEntity sends only the stored token,
 * with data and paging fields left empty. success passes the reply's data object to observers, or
 * msg when status is false. Unlike the other request classes, failure forwards the raw response
 * content instead of false.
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

public class SelectCarModelLogic extends BaseLogic {
    /**
     * Lazily built singleton; later calls reuse it regardless of the Context they pass.
     */
    public static synchronized SelectCarModelLogic getInstance(Context mContext) {
        if (instance == null) {
            instance = new SelectCarModelLogic(mContext);
        }
        return instance;
    }

    public SelectCarModelLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }


    private HttpHelper mHttpHelper;
    private static SelectCarModelLogic instance;
    private static final String TAG = SelectCarModelLogic.class.getSimpleName();

    @Override
    protected void success(int action, int statusCode, String content) {
        // The base call must run before obj is read. A null obj logs an error only.
        super.success(action, statusCode, content);
        if (obj != null) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                ObserverManager.getInstence().notifyUi(action, data,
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
        Log.i("test", "selectCarlogic+-----failure");
        // Observers get the failure body text together with the HTTP status. A listener for this
        // action therefore sees a String here, not a Boolean.
        ObserverManager.getInstence().notifyUi(action, content, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params,
            BaseEntity entity, int type) {
        switch (type) {
            case 8:
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("k",
                        AppShare.getInstance(mContext).getString("token", ""));
                // data, pageNum and pageSize are all sent as empty strings. No entity fields are
                // read, so the entity argument is ignored for type 8.
                map.put("data", "");
                map.put("pageNum", "");
                map.put("pageSize", "");
                map.put("version", "1");
                params.put("param", JSON.toJSONString(map));
                break;

            default:
                break;
        }
    }

}
