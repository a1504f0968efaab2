/*
 * Same shape as WeChatLogic but serves request type 44: a lazily created singleton that serializes
 * a WeChatEntity's id and fee with the stored token into the param entry and relays replies to the
 * UI via ObserverManager.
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
import sjz.zhbc.ipark.logic.entity.WeChatEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class WeChatPayLogic extends BaseLogic {
	private static final String TAG = WeChatPayLogic.class.getSimpleName();
	private static WeChatPayLogic instance;
	private HttpHelper mHttpHelper;

	/**
	 * Lazy and synchronized; only the first caller's Context is stored, so every later caller
	 * shares that instance.
	 */
	public static synchronized WeChatPayLogic getInstance(Context mContext) {
		if (instance == null) {
			instance = new WeChatPayLogic(mContext);
		}
		return instance;
	}

	public WeChatPayLogic(Context mContext) {
		super(mContext);
		mHttpHelper = new HttpHelper(mContext);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		super.success(action, statusCode, content);
		Log.i("test","WeChat=============success");
		boolean status;
		String code;
		JSONObject data = null;
		// obj comes from the superclass and is inspected only after super.success; if it is null,
		// nothing reaches the UI.
		if (obj != null) {
			status = obj.getBooleanValue("status");
			code = obj.getString("code");
			obj.getString("msg");
			if (status) {
				data = obj.getJSONObject("data");
				// The code is parsed in both branches, so a null or non-numeric code throws
				// NumberFormatException; a false status sends null data along with that code.
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			}
		} else {
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		Log.i("test","fetch=============failure");
		// Network failures send false in place of data, paired with the HTTP status code rather
		// than a server-supplied code.
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
		// Types other than 44 are ignored; type 44 casts entity to WeChatEntity, which throws
		// ClassCastException for any other entity class.
		switch(type){
			case 44:
				WeChatEntity lEntity = (WeChatEntity) entity;
				Map<String, Object> userMap = new HashMap<String, Object>();
				userMap.put("id",lEntity.getId());
				userMap.put("total_fee",lEntity.getTotal_fee());//金额
				userMap.put("source","app");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("k", AppShare.getInstance(mContext).getString("token", ""));
				map.put("data", userMap);
				map.put("pageNum", "");
				map.put("pageSize", "");
				map.put("version", "1");
				params.put("param", JSON.toJSONString(map));
			break;
		}
	}
}
