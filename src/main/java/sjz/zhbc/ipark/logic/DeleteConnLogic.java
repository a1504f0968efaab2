/*
 * Sends a delete request for one item id and passes the server's reply to the UI through
 * ObserverManager. buildInfoEntity turns a DeleteConnEntity into a single "param" JSON string that
 * carries the stored token. success and failure then turn the response into notifyUi calls.
 * getInstance hands out one shared instance.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.DeleteConnEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class DeleteConnLogic extends BaseLogic {

    private static final String TAG = DeleteConnLogic.class.getSimpleName();

    private static DeleteConnLogic instance;

    private HttpHelper mHttpHelper;

    /**
     * Creates the shared instance lazily on the first call and keeps that first Context. Any
     * Context passed on later calls is ignored.
     */
    public static synchronized DeleteConnLogic getInstance(Context context) {
        if (instance == null) {
            instance = new DeleteConnLogic(context);
        }
        return instance;
    }

    public DeleteConnLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        // The parent call runs before the inherited obj is read. When obj is null the method only
        // logs, and no observer is notified.
        super.success(action, statusCode, content);
        boolean flag;
        String code;
        if (obj != null) {
            flag = obj.getBooleanValue("status");
            code = obj.getString("code");
            String msg = obj.getString("msg");
            if (flag) {
                obj.getJSONObject("data");
                // Both branches send the String msg, so only the code tells the two outcomes
                // apart. code must be a numeric string, because Integer.parseInt throws on null or
                // non-digits.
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
        // Transport failures send Boolean false with the HTTP status instead of a server code.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> map, BaseEntity entity, int action) {
        // Only action 9 builds parameters, and any other action leaves map untouched. The id is
        // nested under "data", the paging keys are blank, and a missing token falls back to "".
        if (action == 9) {
            DeleteConnEntity cEntity = (DeleteConnEntity) entity;
            Map<String, Object> datamap = new HashMap<String, Object>();
            datamap.put("id", cEntity.getId());

            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("k", AppShare.getInstance(mContext).getString("token", ""));
            map1.put("data", datamap);
            map1.put("pageNum", "");
            map1.put("pageSize", "");
            map1.put("version", "1");

            map.put("param", JSON.toJSONString(map1));
        }
    }

}
