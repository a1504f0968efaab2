/*
 * Deletes a message by id and passes the server's reply to observers. For action 22,
 * buildInfoEntity puts the id directly under "data", next to the token and version, and sends no
 * paging keys. success sends the server msg on both outcomes, and failure sends false with the
 * HTTP status.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.DeleteMessageEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class DeleteMessageLogic extends BaseLogic {
	private static final String TAG = DeleteMessageLogic.class.getSimpleName();

	private static DeleteMessageLogic instance;
	private HttpHelper mHttpHelper;

	public static synchronized DeleteMessageLogic getInstance(Context context) {
		if (instance == null) {
			instance = new DeleteMessageLogic(context);
		}
		return instance;
	}

	public DeleteMessageLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// obj is read only after the parent call. A null obj is only logged.
		super.success(action, statusCode, content);
		boolean flag;
		String code;
		if (obj != null) {
			flag = obj.getBooleanValue("status");
			code = obj.getString("code");
			String msg = obj.getString("msg");
			if (flag) {
				obj.getJSONObject("data");
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			} else {
				// Both branches send the String msg, so only the parsed code separates success
				// from failure. parseInt throws if code is absent or not numeric.
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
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
		
		if (action == 22) {
			DeleteMessageEntity cEntity = (DeleteMessageEntity) entity;
			
			Map<String, Object> datamap = new HashMap<String, Object>();
			datamap.put("k", AppShare.getInstance(mContext).getString("token", ""));
			// The id is the whole "data" value and is not nested in an object as it is in
			// DeleteConnLogic.
			datamap.put("data", cEntity.getId());
			datamap.put("version", "1");

			// DisableCircularReferenceDetect keeps fastjson from writing "$ref" references for
			// repeated objects.
			String result = JSON.toJSONString(datamap,SerializerFeature.DisableCircularReferenceDetect);

			map.put("param", result);
		}
	}
	
}
