/*
 * Builds the request for action 6 from the stored token plus blank paging fields, and turns each
 * reply into a notifyUi call on ObserverManager. A true status forwards the reply's "data" object.
 * A false status and a failed request both forward Boolean false, each with a numeric code.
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
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 获取绑定车辆列表
 */
public class GetBindCarListLogic extends BaseLogic {
	/** 本类的句柄，单实例 */
	private static GetBindCarListLogic instance = null;
	private static final String TAG = GetBindCarListLogic.class.getSimpleName();
	private HttpHelper mHttpHelper;

	/**
	 * 获取句柄
	 * 
	 * @param context 上下文
	 * @return
	 */
	public static synchronized GetBindCarListLogic getInstance(Context context) {
		if (instance == null) {
			instance = new GetBindCarListLogic(context);
		}
		return instance;
	}

	/**
	 * 默认构造方法
	 * 
	 * @param context 上下文
	 */
	public GetBindCarListLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int flag, String entity) {
		super.success(action, flag, entity);
		if (obj != null) {
			// getBooleanValue yields false when "status" is absent, so such a reply takes the
			// error branch.
			boolean isSuccess = obj.getBooleanValue("status");
			String code = obj.getString("code");
			String msg = obj.getString("msg");
			if (isSuccess) {
				JSONObject object = obj.getJSONObject("data");
				// A missing or non-numeric "code" makes Integer.parseInt throw before any observer
				// is notified.
				ObserverManager.getInstence().notifyUi(action, object, Integer.parseInt(code));

			} else {
				ObserverManager.getInstence().notifyUi(action, isSuccess, Integer.parseInt(code));
			}
		} else {
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int flag, String entity, Throwable error) {
		Log.i("test","loginlogic+-----failure");
		ObserverManager.getInstence().notifyUi(action, false, flag);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int action) {
		// Any action other than 6 leaves params unchanged.
		if (action == 6) {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("k", AppShare.getInstance(mContext).getString("token", ""));
			dataMap.put("data", "");
			dataMap.put("pageNum", "");
			dataMap.put("pageSize", "");
			dataMap.put("version", "1");
			params.put("param", JSON.toJSONString(dataMap));
		}
	}
}
