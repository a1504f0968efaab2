/*
 * Builds the online order payment request (type 41) and turns the server's reply into a UI
 * notification. Callers share one instance through getInstance. buildInfoEntity packs the entity's
 * money, passcode, phone, plate, type and user id, plus the token saved in AppShare, into one JSON
 * "param" value. success or failure later pushes the parsed result through ObserverManager, and
 * each parsed reply also refreshes mTotal, which getTotalItems reads back.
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
import sjz.zhbc.ipark.logic.entity.OnlineOrderPayEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class OnlineOrderPayLogic extends BaseLogic {
	private static final String TAG = OnlineOrderPayLogic.class.getSimpleName();

	/**
	 * Created on the first getInstance call; the Context given then is kept, and contexts passed
	 * on later calls are ignored.
	 */
	private static OnlineOrderPayLogic instance;

	private HttpHelper mHttpHelper;

	/**
	 * Holds -1 until a parsed reply reassigns it through totalOr.
	 */
	private int mTotal = -1;

	public OnlineOrderPayLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	public static synchronized OnlineOrderPayLogic getInstance(Context context) {
		if (instance == null) {
			instance = new OnlineOrderPayLogic(context);
		}
		return instance;
	}

	public int getTotalItems() {
		return this.mTotal;
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		super.success(action, statusCode, content);
		// obj is read only after super.success has handled content. When it is null the reply
		// could not be used, so an error is logged and no observer is notified.
		if (null != obj) {
			boolean status = obj.getBooleanValue("status");

			String code = obj.getString("code");
			String msg = obj.getString("msg");
			// Passes the current mTotal to totalOr, while the sibling logics pass a fixed -1.
			mTotal = totalOr(mTotal);
			if (status) {
				JSONObject data = obj.getJSONObject("data");
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			}
		} else {
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
		switch (type) {
		case 41:
			// Throws ClassCastException if an entity of another class arrives with type 41.
			OnlineOrderPayEntity oEntity = (OnlineOrderPayEntity) entity;
			Map<String, Object> userMap = new HashMap<>();
			userMap.put("money", oEntity.getMoney());
			userMap.put("passcode", oEntity.getPasscode());
			userMap.put("phoneNumber", oEntity.getPhoneNumber());
			userMap.put("plateNumber", oEntity.getPlateNumber());
			userMap.put("type", oEntity.getType());
			userMap.put("userId", oEntity.getUserId());
			// The request body becomes {"k": token, "data": {...}, "version": "2"}, serialized
			// into the single "param" entry.
			userMap.put("source", "android");

			Map<String, Object> map = new HashMap<>();
			map.put("k", AppShare.getInstance(mContext).getString("token", ""));
			map.put("data", userMap);
			map.put("version", "2");
			params.put("param", JSON.toJSONString(map));
			break;
		default:
			break;
		}

	}

}
