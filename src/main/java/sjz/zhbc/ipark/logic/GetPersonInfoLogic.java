/*
 * Requests personal information for the stored token under action 26 and relays the reply to UI
 * observers. buildInfoEntity needs nothing from the entity and sends only the token as k plus a
 * version string. success reads the inherited obj and notifies observers with data or msg plus the
 * server code. failure notifies false with the transport code.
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
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class GetPersonInfoLogic extends BaseLogic{


	/** 日志**/
	private final static String TAG = GetPersonInfoLogic.class.getSimpleName();

	private static GetPersonInfoLogic instance;

	/** 用于和服务器交互 **/
	private HttpHelper mHttpHelper;

	/**
	 * Lazily builds one shared instance; later calls return it whatever context they pass.
	 */
	public static synchronized GetPersonInfoLogic getInstance(Context context) {
		if (instance == null) {
			instance = new GetPersonInfoLogic(context);
		}
		return instance;
	}

	public GetPersonInfoLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}


	@Override
	protected void success(int action, int responseCode,String message) {
		super.success(action, responseCode,message);
		// A null obj is only logged, and observers are not told.
		if (obj != null) {
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");

			// The server code goes through Integer.parseInt, which throws NumberFormatException if
			// code is missing or not numeric.
			if (status) {
				JSONObject data = obj.getJSONObject("data");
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

		// entity is never read here, so callers may pass any BaseEntity or null for this action.
		if (action == 26) { // 获取个人信息
			Map<String, Object> map = new HashMap<String, Object>();
			String k =  AppShare.getInstance(mContext).getString("token","");
			map.put("k", k);
			map.put("version", "2");
			params.put("param", JSON.toJSONString(map));
		}
	}
}
