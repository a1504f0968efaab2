/*
 * Deletes park records by wrapping each record id in its own JSON object and passes the result to
 * observers. For action 19, buildInfoEntity builds the "param" string from the token, the version
 * and that array. On success the server msg is sent; a server-side failure sends Boolean false,
 * and a transport failure sends false with the HTTP status.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.DeleteHistryEntityNew;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class DeleteHistoryLogicNew extends BaseLogic {
	private static final String TAG = DeleteHistoryLogicNew.class.getSimpleName();

	private static DeleteHistoryLogicNew instance;
	private HttpHelper mHttpHelper;

	public static synchronized DeleteHistoryLogicNew getInstance(Context context) {
		if (instance == null) {
			instance = new DeleteHistoryLogicNew(context);
		}
		return instance;
	}

	public DeleteHistoryLogicNew(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// The parent call comes first and obj is read after it. A null obj is only logged.
		super.success(action, statusCode, content);
		boolean flag;
		String code;
		if (obj != null) {
			flag = obj.getBooleanValue("status");
			code = obj.getString("code");
			String msg = obj.getString("msg");
			if (flag) {
				JSONObject data = obj.getJSONObject("data");
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			} else {
				// This branch sends Boolean false where the success branch sends the String msg.
				// code must be numeric or parseInt throws.
				ObserverManager.getInstence().notifyUi(action, flag, Integer.parseInt(code));
			}
		} else {
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		// 当数据异步或网络错误时，返回false
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> map, BaseEntity entity, int action) {
		
		// Other actions leave map unchanged. Unlike DeleteHistoryLogic, no paging keys are sent.
		if (action == 19) {
			DeleteHistryEntityNew cEntity = (DeleteHistryEntityNew) entity;
			JSONArray array = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("k", AppShare.getInstance(mContext).getString("token", ""));
			jsonObject.put("version", "1");
			List<String> idlist1 = cEntity.getParkRecordId();
			// Each id becomes one object, so ids ["a","b"] give data
			// [{"parkRecordId":"a"},{"parkRecordId":"b"}]. An empty list gives [], and a null list
			// throws NullPointerException here.
			for (String string : idlist1) {
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("parkRecordId", string);
				array.add(jsonObject1);
			}
			jsonObject.put("data", array);
			String datamap1 = jsonObject.toJSONString();
			map.put("param", datamap1);
		}
	}

	

}
