/*
 * Sends the action 20 request built from two coordinate pairs and relays the server's reply to UI
 * observers. buildInfoEntity packs the entity's k and the lng/lat and lng1/lat1 values into one
 * JSON string stored in params under the param key. success reads the inherited obj after
 * super.success returns, records the reply's total for getTotalItems, and passes either data or
 * msg to ObserverManager together with the server code. failure reports false with the transport
 * response code, and getInstance hands out one shared instance.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.GetParkMapEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * 获取地图车场信息(20)
 */
public class GetParkMapLogic extends BaseLogic {

	/** 单例和日志**/
	private final static String TAG = GetParkMapLogic.class.getSimpleName();

	private static GetParkMapLogic instance;

	/** 用于和服务器交互 **/
	private HttpHelper mHttpHelper;

	/**
	 * Starts at -1, so getTotalItems returns -1 until some reply has carried a total.
	 */
	private int mTotal = -1;


	public GetParkMapLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}



	/**
	 * Lazily creates the shared instance; only the first caller's context is kept, and later
	 * contexts are ignored.
	 */
	public static synchronized GetParkMapLogic getInstance(Context context) {
		if (instance == null) {
			instance = new GetParkMapLogic(context);
		}
		return instance;
	}

	public int getTotalItems() {
		return mTotal;
	}

	@Override
	protected void success(int action, int responseCode,String message) {
		Log.i("test","===============success");
		super.success(action, responseCode,message);
		// When obj is null, an error is logged and no observer is notified at all.
		if (obj != null) {
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			// total is read before status is checked, so it updates on failed replies too; a
			// missing total leaves the previous value in place.
			mTotal = totalOr(mTotal);
			if (status) {
				JSONObject data = obj.getJSONObject("data");
				// code must be a decimal integer string, because Integer.parseInt throws
				// NumberFormatException on null or other text.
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
		// message and error are dropped; observers get false and the transport code rather than a
		// server code.
		ObserverManager.getInstence().notifyUi(action, false,responseCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,BaseEntity entity, int action) {
		// Any other action leaves params unchanged, and the cast below throws ClassCastException
		// if entity is not a GetParkMapEntity.
		if (action == 20) { // 20获取地图车场信息
	        GetParkMapEntity lEntity = (GetParkMapEntity) entity;
	        
	        Map<String, Object> userMap = new HashMap<String, Object>();
	        userMap.put("lng",lEntity.getLng());
	        userMap.put("lat",lEntity.getLat());
	        userMap.put("lng1",lEntity.getLng1());
	        userMap.put("lat1",lEntity.getLat1());
	        
	        Map<String, Object> map = new HashMap<String, Object>();
	        map.put("k",lEntity.getK());
	        map.put("data",userMap);
	        map.put("version","2");
	        params.put("param", JSON.toJSONString(map));
	    }
	}
	
	

}
