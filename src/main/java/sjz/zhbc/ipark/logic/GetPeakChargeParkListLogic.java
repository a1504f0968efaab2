/*
 * Requests a paged list of parks for action 56 and hands the reply to UI observers.
 * buildInfoEntity takes parkId and ppsType from the entity and nests them under data. It adds the
 * stored token as k, along with the page number and size, and serializes the whole map into params
 * under param. success reads the inherited obj, keeps the reply's total for getTotalItems, then
 * notifies observers with data on a true status or with msg otherwise, tagged with the parsed
 * server code. failure sends false with the transport code.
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
import sjz.zhbc.ipark.logic.entity.GetPeakChargePriceListEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetPeakChargeParkListLogic extends BaseLogic{

	/** 单例和日志**/
	private final static String TAG = GetPeakChargeParkListLogic.class.getSimpleName();

	private static GetPeakChargeParkListLogic instance;

	/**
	 * Holds -1 until a reply first supplies a total.
	 */
	private int mTotal = -1;

	public GetPeakChargeParkListLogic(Context context) {
		super(context);
		// Assigns the inherited mHttpHelper, since this class declares no field of that name.
		mHttpHelper = new HttpHelper(context);
	}

	public static synchronized GetPeakChargeParkListLogic getInstance(Context context) {
		if (instance == null) {
			instance = new GetPeakChargeParkListLogic(context);
		}
		return instance;
	}

	public int getTotalItems() {
		return mTotal;
	}

	@Override
	protected void success(int action, int responseCode,String message) {
		super.success(action, responseCode,message);

		// A null obj only produces an error log, so observers waiting on this action hear nothing.
		if (obj != null) {
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			// Read before status, so it changes even when status is false; a missing total leaves
			// the previous value in place.
			mTotal = totalOr(mTotal);
			if (status) {
				JSONObject data = obj.getJSONObject("data");
				// Integer.parseInt(code) throws NumberFormatException when code is absent or not a
				// decimal integer, so every reply must carry one.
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
		// Observers receive false and the transport response code; message and error are not
		// passed on.
		ObserverManager.getInstence().notifyUi(action, false,responseCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,BaseEntity entity, int action) {
		if (action == 56) { // 获取峰谷收费车场列表
			GetPeakChargePriceListEntity lEntity = (GetPeakChargePriceListEntity) entity;

			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("parkId",lEntity.getParkId());
			userMap.put("ppsType",lEntity.getPpsType());

			Map<String, Object> map = new HashMap<String, Object>();
			// The token read from AppShare goes at the top level as k, not inside data; the second
			// argument is the fallback used when none is stored.
			map.put("k", AppShare.getInstance(mContext).getString("token",""));
			map.put("pageNum",lEntity.getPageNum());
			map.put("pageSize",lEntity.getPageSize());
			map.put("data", userMap);
			map.put("version", "1.8.3");		 
			params.put("param", JSON.toJSONString(map));

		}
	}

}
