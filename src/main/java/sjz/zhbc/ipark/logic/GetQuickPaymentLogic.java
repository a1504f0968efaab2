/*
 * Requests a paged list for action 34 and keeps the reply's total as a string for getMessageNum.
 * buildInfoEntity sends the stored token twice, as top-level k and as key inside data, with the
 * page number and size. success reads the inherited obj, stores the total, then notifies observers
 * with data or msg and the server code. failure notifies false with the transport code.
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
import sjz.zhbc.ipark.logic.entity.GetQuickPaymentEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetQuickPaymentLogic extends BaseLogic{

	/** 单例和日志**/
	private final static String TAG = GetQuickPaymentLogic.class.getSimpleName();

	private static GetQuickPaymentLogic instance;

	/** 用于和服务器交互 **/
	private HttpHelper mHttpHelper;

	/** 总条数 **/
	private String messageNum;

	/**
	 * Lazily creates one shared instance; the first caller's context is the one kept.
	 */
	public static synchronized GetQuickPaymentLogic getInstance(Context context) {
		if (instance == null) {
			instance = new GetQuickPaymentLogic(context);
		}
		return instance;
	}

	public GetQuickPaymentLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}


	/**
	 * Returns null before any reply has been parsed.
	 */
	public String getMessageNum() {
		return messageNum;
	}

	@Override
	protected void success(int action, int responseCode,String message) {
		super.success(action, responseCode,message);
		if (obj != null) {
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			// Read before status, so failed replies overwrite it too; a missing total sets it to
			// null.
			Integer total = obj.getInteger("total");
			// For example, a total of 35 becomes "35", which is the form getMessageNum hands out.
			messageNum = total != null ? total.toString() : null;
			if (status) {
				JSONObject data = obj.getJSONObject("data");
				// code must parse as an int; a null or non-numeric code throws
				// NumberFormatException from Integer.parseInt.
				ObserverManager.getInstence().notifyUi(action, data,Integer.parseInt(code));
			} else {
				ObserverManager.getInstence().notifyUi(action, msg,Integer.parseInt(code));
			}
		} else {
			AppLog.printE(TAG, "\u89e3\u6790JSON\u6570\u636e\u6709\u8bef\uff01");
		}

	}

	@Override
	protected void failure(int action, int responseCode,String message, Throwable 
			error) {
		// Only false and the transport code reach observers; message and error are dropped.
		ObserverManager.getInstence().notifyUi(action, false,responseCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,BaseEntity entity, int action) {
		if (action == 34) { // 获取快速缴费车场信息
			GetQuickPaymentEntity lEntity = (GetQuickPaymentEntity) entity;
			Map<String, Object> userMap = new HashMap<String, Object>();
			// The same token as the top-level k entry below, placed inside data under key.
			userMap.put("key",  AppShare.getInstance(mContext).getString("token",""));


			Map<String, Object> map = new HashMap<String, Object>();
			map.put("k",  AppShare.getInstance(mContext).getString("token",""));
			map.put("data", userMap);
			map.put("pageNum",lEntity.getPageNum());
			map.put("pageSize",lEntity.getPageSize());
			map.put("version", "1");
			params.put("param", JSON.toJSONString(map));

		}
	}
}
