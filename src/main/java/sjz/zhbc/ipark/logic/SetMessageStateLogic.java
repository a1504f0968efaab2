/*
 * Changes the state of one message. buildInfoEntity puts the entity's id directly as "data", next
 * to the stored token and version "1". success forwards the reply's data object on success, or msg
 * otherwise. This class creates no HttpHelper of its own and sends nothing itself, so requests for
 * it are sent outside this class.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.SetMessageStateEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class SetMessageStateLogic extends BaseLogic {
    /**
     * Lazily created singleton; the first Context passed is the one kept.
     */
    public static synchronized SetMessageStateLogic getInstance(Context mContext) {
        if (instance == null) {
            instance = new SetMessageStateLogic(mContext);
        }
        return instance;
    }

    public SetMessageStateLogic(Context context) {
        // Only the base constructor runs, so no HttpHelper is created or held here.
        super(context);
    }


    private static SetMessageStateLogic instance;
    private static final String TAG = SetMessageStateLogic.class.getSimpleName();

    @Override
    protected void success(int action, int statusCode, String content) {
        // The base call runs before obj is checked. A null obj logs an error and notifies no
        // observer.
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
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params,
            BaseEntity entity, int type) {
        switch (type) {
            case 39:
                SetMessageStateEntity lEntity = (SetMessageStateEntity) entity;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("k", AppShare.getInstance(mContext).getString("token",
                        ""));
                // The id is written as the bare value of "data", not wrapped in a map as the car
                // id requests are.
                map.put("data", lEntity.getId());
                map.put("version", "1");
                // DisableCircularReferenceDetect makes fastjson write repeated objects in full
                // instead of "$ref" references, so the server receives plain JSON.
                params.put("param", JSON.toJSONString(map,
                        SerializerFeature.DisableCircularReferenceDetect));
                break;

            default:
                break;
        }
    }

}
