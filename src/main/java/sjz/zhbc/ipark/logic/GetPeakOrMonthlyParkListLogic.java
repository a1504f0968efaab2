/*
 * Fetches a page of parks filtered by ppsType under action 54 and publishes the result through
 * ObserverManager. buildInfoEntity places ppsType under data and puts the stored token, page
 * number and page size at the top level before serializing into params. success reads the
 * inherited obj, updates the total returned by getTotalItems, and forwards data or msg with the
 * parsed server code. failure forwards false with the transport code.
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
import sjz.zhbc.ipark.logic.entity.GetPeakOrMonthlyParkListEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetPeakOrMonthlyParkListLogic extends BaseLogic {

	/** 单例和日志**/
	private final static String TAG = GetPeakOrMonthlyParkListLogic.class.getSimpleName();

	private static GetPeakOrMonthlyParkListLogic instance;

	/**
	 * Stays -1 until a reply first carries a total.
	 */
	private int mTotal = -1;


	public GetPeakOrMonthlyParkListLogic(Context context) {
		super(context);
		// Sets the inherited mHttpHelper, because no field of that name is declared here.
		mHttpHelper = new HttpHelper(context);
	}



	public static synchronized GetPeakOrMonthlyParkListLogic getInstance(Context context) {
		if (instance == null) {
			instance = new GetPeakOrMonthlyParkListLogic(context);
		}
		return instance;
	}

	public int getTotalItems() {
		return mTotal;
	}

	@Override
	protected void success(int action, int responseCode,String message) {
		super.success(action, responseCode,message);
		// If obj is null, only an error is logged, and no notifyUi call happens for this action.
		if (obj != null) {
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			// Set before status is checked, so failed replies still update it; a missing total
			// leaves the previous value in place.
			mTotal = totalOr(mTotal);
			if (status) {
				JSONObject data = obj.getJSONObject("data");
				// Both branches rely on code parsing as an int; a null or non-numeric code throws
				// NumberFormatException before observers hear anything.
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
		// The message and error arguments are discarded; the transport responseCode is passed
		// where the server code would otherwise go.
		ObserverManager.getInstence().notifyUi(action, false,responseCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,BaseEntity entity, int action) {
		//获取峰谷或包月停车场列表
		if (action == 54) { 

			GetPeakOrMonthlyParkListEntity lEntity = (GetPeakOrMonthlyParkListEntity) entity;
			
			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("ppsType", lEntity.getPpsType());
			
			Map<String, Object> map = new HashMap<String, Object>();
		       
			map.put("k",  AppShare.getInstance(mContext).getString("token",""));
			map.put("pageNum",lEntity.getPageNum());
	        map.put("pageSize",lEntity.getPageSize());
	        map.put("data", userMap);
	        map.put("version", "1.8.3");
			params.put("param", JSON.toJSONString(map));
		}
	}
}
