/*
 * Requests one page of monthly-payment orders and records the server's total count. For request
 * type 53, buildInfoEntity sends the token, the page size, the page number, version "2" and a data
 * object holding the entity's ppsType. success parses the reply after the base handling and stores
 * "total" in mTotal for getTotalItems. It then notifies observers with the data object or msg
 * under the parsed code. failure sends false with the HTTP status and leaves mTotal as it was.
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
import sjz.zhbc.ipark.logic.entity.MonthlyOrderEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 获取包月缴费列表
 */
public class MonthlyOrderLogic extends BaseLogic {

    private static final String TAG = MonthlyOrderLogic.class.getSimpleName();
    private HttpHelper mHttpHelper;
    private static MonthlyOrderLogic instance;
    /**
     * Holds -1 until the first parsed reply; after that, it holds the last reply's total.
     */
    private int mTotal = -1;

    public static synchronized MonthlyOrderLogic getInstance(Context context) {
        if (instance == null) {
            instance = new MonthlyOrderLogic(context);
        }
        return instance;
    }

    public MonthlyOrderLogic(Context context) {
        super(context);
        mHttpHelper = new HttpHelper(context);
    }

    /**
     * Gives the count across all pages; for example, a total of 23 with pageSize 10 means three
     * pages.
     */
    public int getTotalItems() {
        return mTotal;
    }

    @Override
    protected void success(int action, int statusCode, String content) {
        super.success(action, statusCode, content);
        if (obj != null) {
            boolean status = obj.getBooleanValue("status");
            String code = obj.getString("code");
            String msg = obj.getString("msg");
            // Set before status is checked, so even a reply with status false updates it; a
            // missing total reads as 0.
            mTotal = obj.getIntValue("total");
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
        if(type == 53){
            MonthlyOrderEntity lEntity = (MonthlyOrderEntity) entity;
            Map<String, Object> userMap = new HashMap<String, Object>();
            // ppsType goes inside the nested data object, while the paging fields sit at the top
            // level beside the token.
            userMap.put("ppsType", lEntity.getPpsType());

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("k", AppShare.getInstance(mContext).getString("token",""));
            map.put("pageSize", lEntity.getPageSize());
            map.put("pageNum", lEntity.getPageNum());
            map.put("data", userMap);
            map.put("version","2");//版本号
            params.put("param", JSON.toJSONString(map));
        }
    }
}
