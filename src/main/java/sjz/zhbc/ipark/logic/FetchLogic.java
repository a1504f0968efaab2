/*
 * Sends an id and an amount, tagged with source "app", and passes the server's reply to observers.
 * buildInfoEntity builds the "param" JSON for action 5. success forwards the "data" object or
 * null, and failure forwards Boolean false.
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
import sjz.zhbc.ipark.logic.entity.FetchEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class FetchLogic extends BaseLogic {
	
	private static final String TAG = FetchLogic.class.getSimpleName();

	private static FetchLogic instance;
	private HttpHelper mHttpHelper;

	public static synchronized FetchLogic getInstance(Context context) {
		if (instance == null) {
			instance = new FetchLogic(context);
		}
		return instance;
	}

	

	public FetchLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// obj is read only after the parent call. A null obj is only logged and no observer is
		// told.
		super.success(action, statusCode, content);

		boolean flag;
		String code, msg;
		Log.i("test", "fetch=============success");
		if (obj != null) {
			flag = obj.getBooleanValue("status");
			code = obj.getString("code");
			msg = obj.getString("msg");
			// Observers can receive a JSONObject on success, null on a server-side failure, or
			// Boolean false on a transport failure, so they must handle all three. code must parse
			// as an int.
			if (flag) {
				JSONObject data = obj.getJSONObject("data");
				// 将状态码传入观察者，通知界面做改变
				ObserverManager.getInstence().notifyUi(action, data, Integer.parseInt(code));
			} else {
				// 失败时data为null
				ObserverManager.getInstence().notifyUi(action, null, Integer.parseInt(code));
			}
		} else {
			AppLog.printE(TAG, "解析JSON数据有误！");
		}
	}

	@Override
	protected void failure(int action, int statusCode, String content, Throwable error) {
		Log.i("test", "fetch=============failure");
		// 当数据异步或网络错误时，返回false
		ObserverManager.getInstence().notifyUi(action, false, statusCode);
	}

	@Override
	protected void buildInfoEntity(Map<String, String> map, BaseEntity entity, int action) {
		
		// Only action 5 builds parameters. id and money are nested under "data", the paging keys
		// are blank, and a missing token falls back to "".
		if (action == 5) {
			FetchEntity cEntity = (FetchEntity) entity;
			
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("id", cEntity.getId());
			map1.put("money", cEntity.getMoney());
			//表示来源为app
			map1.put("source", "app");
			
			Map<String, Object> datamap = new HashMap<String, Object>();
			datamap.put("k", AppShare.getInstance(mContext).getString("token",""));
			datamap.put("data", map1);
			datamap.put("pageNum", "");
			datamap.put("pageSize", "");
			datamap.put("version", "1");
			
			map.put("param", JSON.toJSONString(datamap));
		}
	}

}
