/*
 * Requests a page of records for action 27 filtered by a numeric chargeWay, and keeps the reply's
 * total as a string for getMessageNum. buildInfoEntity takes k from the entity's key rather than
 * from stored settings. success reads the inherited obj, records the total, and forwards data or
 * msg with the server code to ObserverManager. failure forwards false with the transport code.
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
import sjz.zhbc.ipark.logic.entity.GetRechargeRecordEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

public class GetRechargeRecordLogic extends BaseLogic{

	/** 单例和日志 **/
	private final static String TAG = GetRechargeRecordLogic.class
			.getSimpleName();

	private static GetRechargeRecordLogic instance;

	/** 用于和服务器交互 **/
	private HttpHelper mHttpHelper;
	
	/** 总条数 **/
	private String messageNum;

	/**
	 * Synchronized lazy singleton; the context passed on the first call is retained.
	 */
	public static synchronized GetRechargeRecordLogic getInstance(Context context) {
		if (instance == null) {
			instance = new GetRechargeRecordLogic(context);
		}
		return instance;
	}

	public GetRechargeRecordLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}
	
	/**
	 * Stays null until a reply has been parsed.
	 */
	public String getMessageNum() {
		return messageNum;
	}

	@Override
	protected void success(int action, int responseCode,String message) {
		super.success(action, responseCode,message);

		// With a null obj, only an error is logged; observers are not notified.
		if (obj != null) {
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			// Read before status, so failures update it too; a missing total leaves it null.
			Integer total = obj.getInteger("total");
			messageNum = total != null ? total.toString() : null;
			if (status) {
				JSONObject data = obj.getJSONObject("data");
				// Integer.parseInt(code) throws NumberFormatException if the reply has no code or
				// a non-numeric one.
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
		// The transport responseCode stands in for the server code, and message and error are
		// dropped.
		ObserverManager.getInstence().notifyUi(action, false,responseCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,BaseEntity entity, int action) {

		if (action == 27) { // 获取充值记录信息
			GetRechargeRecordEntity lEntity = (GetRechargeRecordEntity) entity;
			Map<String, Object> userMap = new HashMap<String, Object>();
			// chargeWay arrives as a String and is sent as a JSON number, so "2" becomes 2; a null
			// or non-numeric value throws NumberFormatException before params is touched.
			userMap.put("chargeWay",
					Integer.parseInt(lEntity.getChargeWay()));

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("k", lEntity.getKey());
			map.put("data", userMap);
			map.put("pageNum", lEntity.getPageNum());
			map.put("pageSize", lEntity.getPageSize());
			map.put("version", "1.8.2");
			params.put("param", JSON.toJSONString(map));
		}
	}
}
