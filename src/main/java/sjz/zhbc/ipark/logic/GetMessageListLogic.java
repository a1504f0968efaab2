/*
 * Builds the paged message-list request and passes each reply on to UI observers. It also keeps
 * the item total from the reply for getTotalItems. buildInfoEntity acts only on request type 21.
 * It packs the entity's type, page number and page size, together with the stored token, into one
 * JSON string under "param". On a reply, success runs the inherited handling first and only then
 * reads the inherited obj; failure does not look at the body. Results reach ObserverManager under
 * the caller's action, with a JSONObject, a String message or Boolean false as the payload.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.GetMessageListEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetMessageListLogic extends BaseLogic {

    private static final String TAG = GetMessageListLogic.class.getSimpleName();
    private static GetMessageListLogic instance = null;
    /**
     * Starts at -1 and keeps that value until a reply replaces it.
     */
    private int mTotal = -1;

    public GetMessageListLogic(Context context) {
        super(context);
    }

    /**
     * Creates one shared instance on first use. The Context from that first call is kept, and
     * later arguments are ignored. The constructor is public, so building an object directly skips
     * this shared instance.
     */
    public static synchronized GetMessageListLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetMessageListLogic(context);
        }
        return instance;
    }
    public int getTotalItems() {
        return mTotal;
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (null != obj) {
            // getBooleanValue yields false when "status" is missing, so such a reply takes the msg
            // branch.
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            // getInteger returns null when "total" is absent; the last known count is kept then.
            mTotal = totalOr(mTotal);
            if (status) {
                JSONObject data = obj.getJSONObject("data");
                // code must parse as a decimal int: if code is missing, getString gives null and
                // Integer.parseInt throws NumberFormatException. data is null when the reply has
                // no "data" object.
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
        // A network failure sends Boolean false with the transport status code, not a code from
        // the body; content and error go no further.
        ObserverManager.getInstence().notifyUi(action, false, statusCode);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
        // Any other type leaves params untouched.
        if (type == 21) {
            // The entity must be a GetMessageListEntity, or the cast throws ClassCastException.
            GetMessageListEntity lEntity = (GetMessageListEntity) entity;
            Map<String,Object> userMap = new HashMap<String, Object>();
            userMap.put("type",lEntity.getType());
            Map<String,Object> map = new HashMap<String, Object>();
            String token = AppShare.getInstance(mContext).getString("token", "");
            // With no stored token, no "param" entry is added. Otherwise param looks like
            // {"k":"<token>","data":{"type":2},"pageNum":1,"pageSize":10,"version":"1"}, with key
            // order following HashMap iteration.
            if(!TextUtils.isEmpty(token)) {
                map.put("k", token);
                map.put("data", userMap);
                map.put("pageNum", lEntity.getPageNum());
                map.put("pageSize", lEntity.getPageSize());
                map.put("version","1");
                params.put("param", JSON.toJSONString(map));
            }
        }
    }
}
