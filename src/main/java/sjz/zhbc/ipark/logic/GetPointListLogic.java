/*
 * Sends a paged request for action 14, keyed by the entity's k rather than the stored token, and
 * relays the reply to observers. buildInfoEntity writes k, pageNum, pageSize and version flat,
 * with no nested data object. success reads the inherited obj and forwards data or msg with the
 * server code, keeping no total. failure forwards false with the transport code.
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
import sjz.zhbc.ipark.logic.entity.GetPointListEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

public class GetPointListLogic extends BaseLogic{

	/** 单例和日志**/
	private final static String TAG = GetPointListLogic.class.getSimpleName();

	private static GetPointListLogic instance;

	/** 用于和服务器交互 **/
	private HttpHelper mHttpHelper;

	/**
	 * Synchronized lazy singleton; only the first context passed is used.
	 */
	public static synchronized GetPointListLogic getInstance(Context context) {
		if (instance == null) {
			instance = new GetPointListLogic(context);
		}
		return instance;
	}

	public GetPointListLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}


	@Override
	protected void success(int action, int responseCode,String message) {
		super.success(action, responseCode,message);
		// When obj is null, an error is logged and no observer is notified.
		if (obj != null) {
			boolean status = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			// Either branch needs code to be a decimal integer, since Integer.parseInt throws
			// NumberFormatException otherwise.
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
		// Observers see false and the transport code; message and error are not forwarded.
		ObserverManager.getInstence().notifyUi(action, false,responseCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params,BaseEntity entity, int action) {

		// Other actions leave params as they are, and any entity that is not a GetPointListEntity
		// makes the cast throw ClassCastException.
		if (action == 14) { // 获取积分收支
			GetPointListEntity lEntity = (GetPointListEntity) entity;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("k", lEntity.getK());
			map.put("pageNum", lEntity.getPageNum());
			map.put("pageSize", lEntity.getPageSize());
			map.put("version", "1");
			params.put("param", JSON.toJSONString(map));

		}
	}
}
