/*
 * Asks the server, under action 80, which dates can be bought for a park and ppsType between a
 * begin date and an end date, and forwards the answer to UI observers. buildInfoEntity nests the
 * entity's four fields under data beside the stored token, then serializes the map into params
 * under param. success reads the inherited obj and passes data or msg to ObserverManager with the
 * server code. Unlike the list logics, it keeps no total. failure notifies false with the
 * transport code.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.GetPeakOrMonthCanBuyDateEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetPeakOrMonthCanBuyDateLogic  extends BaseLogic {

	/** 单例和日志**/
	private final static String TAG = GetPeakOrMonthCanBuyDateLogic.class.getSimpleName();

	private static GetPeakOrMonthCanBuyDateLogic instance;

	/** 用于和服务器交互 **/
	private HttpHelper mHttpHelper;

	/**
	 * Synchronized lazy singleton: the context passed on the first call is the one kept.
	 */
	public static synchronized GetPeakOrMonthCanBuyDateLogic getInstance(Context context) {
		if (instance == null) {
			instance = new GetPeakOrMonthCanBuyDateLogic(context);
		}
		return instance;
	}

	public GetPeakOrMonthCanBuyDateLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}


	@Override
	protected void success(int action, int responseCode,String message) {
		super.success(action, responseCode,message);
		// No observer hears about a null obj; only an error is logged.
		if (obj != null) {
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");

			if (status) {
				JSONObject data = obj.getJSONObject("data");
				// A missing or non-numeric code makes Integer.parseInt throw NumberFormatException
				// before any observer is called.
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
		ObserverManager.getInstence().notifyUi(action, false,responseCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,BaseEntity entity, int action) {

		// Other action values leave params untouched, and the cast throws ClassCastException for
		// any other entity type.
		if (action == 80) { // 获取可购买日期
			GetPeakOrMonthCanBuyDateEntity pEntity = (GetPeakOrMonthCanBuyDateEntity) entity;

			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("parkId",pEntity.getParkId());
			userMap.put("ppsType",pEntity.getPpsType());
			userMap.put("beginDate",pEntity.getBeginDate());
			userMap.put("endDate",pEntity.getEndDate());
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("k", AppShare.getInstance(mContext).getString("token",""));
			map.put("data", userMap);
			map.put("version", "1.8.3");
			// DisableCircularReferenceDetect makes fastjson write repeated object references out
			// in full instead of as $ref placeholders.
			params.put("param", JSON.toJSONString(map, SerializerFeature.DisableCircularReferenceDetect));

		}
	}
}
