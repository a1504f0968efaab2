/*
 * Builds a map query for action 38 from two longitude/latitude pairs in a GetChargeMapEntity, adds
 * paging only when both paging values are given, and forwards each reply to ObserverManager.
 * success also refreshes mTotal, which callers read through getTotalItems once a reply has been
 * processed. A true status passes the "data" object to observers and a false one passes the
 * server's msg. A failed request passes Boolean false with the transport flag.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.GetChargeMapEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * 获取首页充电站地图
 * 
 */
public class GetChargeMapLogic extends BaseLogic {
    /** 本类的句柄，单实例 */
    private static GetChargeMapLogic instance = null;
    private static final String TAG = GetChargeMapLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;
    /**
     * Holds -1 until a reply supplies a total; as state of the shared instance it reflects the
     * latest such reply from any caller.
     */
    private int mTotal = -1;

    /**
     * 默认构造方法
     * 
     * @param context
     *            上下文
     */
    public GetChargeMapLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    /**
     * 获取句柄
     * 
     * @param context
     *            上下文
     * @return
     */
    public static synchronized GetChargeMapLogic getInstance(Context context) {
        if (instance == null) {
            instance = new GetChargeMapLogic(context);
        }
        return instance;
    }

    /**
     * 获取服务端返回的总条数
     * 
     * @return
     */
    public int getTotalItems() {
        return mTotal;
    }

    /**
     * 重写请求成功后的操作，解析网络请求成功时返回的服务端JSON数据包为Map对象
     * 
     * @param action
     *            动作类型
     * @param flag
     *            服务端返回的状态
     * @param entity
     *            服务端返回的实体对象
     */
    protected void success(int action, int flag, String entity) {
        super.success(action, flag, entity);
        if (obj != null) {
            boolean isSuccess = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            // Runs before the status check, so the total is updated on failed responses too; a
            // missing "total" leaves the previous value in place.
            mTotal = totalOr(mTotal);
            if (isSuccess) {
                JSONObject object = obj.getJSONObject("data");
                ObserverManager.getInstence().notifyUi(action, object, Integer.parseInt(code));
            } else {
                ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
            }
        } else {
            AppLog.printE(TAG, "解析JSON数据有误！");
        }

    }

    @Override
    protected void failure(int action, int flag, String entity, Throwable error) {
        // mTotal is left as it was, since only success updates it.
        ObserverManager.getInstence().notifyUi(action, false, flag);
    }

    @Override
    protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int action) {
        if (action == 38) {
            // The cast requires a GetChargeMapEntity for action 38; any other entity type throws
            // ClassCastException.
            GetChargeMapEntity mEntity = (GetChargeMapEntity) entity;
            Map<String, Object> user = new HashMap<String, Object>();
            user.put("lng", mEntity.getLng());
            user.put("lat", mEntity.getLat());
            user.put("lng1", mEntity.getLng1());
            user.put("lat1", mEntity.getLat1());

            Map<String, Object> dataMap = new HashMap<String, Object>();
            // The k key is sent, but empty rather than holding the stored token.
            dataMap.put("k", "");
            dataMap.put("data", user);
            dataMap.put("version", "2");
            String pageNum = mEntity.getPageNum();
            String pageSize = mEntity.getPageSize();
            // Paging is all-or-nothing: pageNum "1" with pageSize "20" adds both keys, but "1"
            // with an empty size adds neither.
            if (!TextUtils.isEmpty(pageNum) && !TextUtils.isEmpty(pageSize)) {
                dataMap.put("pageNum", pageNum);
                dataMap.put("pageSize", pageSize);
            }
            params.put("param", JSON.toJSONString(dataMap));
        }
    }
}
