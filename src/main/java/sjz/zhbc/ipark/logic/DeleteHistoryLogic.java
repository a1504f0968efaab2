/*
 * Deletes a batch of history records by id list and passes the outcome to observers.
 * buildInfoEntity packs the entity's id list, its paging values and the stored token into one
 * "param" string. success and failure turn the reply into notifyUi calls on the one instance that
 * getInstance returns.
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
import sjz.zhbc.ipark.logic.entity.DeleteHistryEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class DeleteHistoryLogic extends BaseLogic {
	private static final String TAG = DeleteHistoryLogic.class.getSimpleName();

	private static DeleteHistoryLogic instance;
	private HttpHelper mHttpHelper;

	public static synchronized DeleteHistoryLogic getInstance(Context context) {
		if (instance == null) {
			instance = new DeleteHistoryLogic(context);
		}
		return instance;
	}

	public DeleteHistoryLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// obj is read only after the parent call. A null obj is only logged, and no observer is
		// told.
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
				// A server-side failure sends Boolean false, while a success sends the String msg,
				// so listeners get two payload types for this action. code must parse as an int or
				// parseInt throws.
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
		
		// Only action 19 builds parameters, and other actions leave map unchanged.
		if (action == 19) {
			DeleteHistryEntity cEntity = (DeleteHistryEntity) entity;
			Map<String, Object> datamap1 = new HashMap<String, Object>();
			datamap1.put("k", AppShare.getInstance(mContext).getString("token", ""));
			datamap1.put("data", cEntity.getIdList());
			datamap1.put("pageNum", cEntity.getPageNum());
			datamap1.put("pageSize",cEntity.getPageSize());
			datamap1.put("version", "1");
			// DisableCircularReferenceDetect makes fastjson write a repeated object in full each
			// time instead of as a "$ref" reference.
			String result = JSON.toJSONString(datamap1, SerializerFeature.DisableCircularReferenceDetect);
			map.put("param", result);
		}
	}

	

}
