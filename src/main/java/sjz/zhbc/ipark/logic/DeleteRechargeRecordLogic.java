/*
 * Deletes recharge records by id list and passes the outcome to observers. For action 28,
 * buildInfoEntity packs the entity's id list, its paging values and the stored token into one
 * "param" JSON string. success sends the msg on success and Boolean false on a server-side
 * failure. failure sends false with the HTTP status.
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
import sjz.zhbc.ipark.logic.entity.DeleteRechargeRecordEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class DeleteRechargeRecordLogic extends BaseLogic {
	private static final String TAG = DeleteRechargeRecordLogic.class.getSimpleName();

	private static DeleteRechargeRecordLogic instance;
	private HttpHelper mHttpHelper;

	public static synchronized DeleteRechargeRecordLogic getInstance(Context context) {
		if (instance == null) {
			instance = new DeleteRechargeRecordLogic(context);
		}
		return instance;
	}

	public DeleteRechargeRecordLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// The parent call precedes the read of obj. A null obj is only logged and no observer is
		// notified.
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
				// Observers get Boolean false here but the String msg on success. code must parse
				// as an int.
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
		
		// Other actions leave map unchanged. The entity's pageNum and pageSize are sent as they
		// are, not blanked.
		if (action == 28) {
			DeleteRechargeRecordEntity cEntity = (DeleteRechargeRecordEntity) entity;
			Map<String, Object> datamap1 = new HashMap<String, Object>();
			datamap1.put("k", AppShare.getInstance(mContext).getString("token", ""));
			datamap1.put("data", cEntity.getIdList());
			datamap1.put("pageNum", cEntity.getPageNum());
			datamap1.put("pageSize",cEntity.getPageSize());
			datamap1.put("version", "1");
			// Repeated objects are written in full instead of as "$ref" references.
			String result = JSON.toJSONString(datamap1, SerializerFeature.DisableCircularReferenceDetect);
			map.put("param", result);
		}
	}

	

}
