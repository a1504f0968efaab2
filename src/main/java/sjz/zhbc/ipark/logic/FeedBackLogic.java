/*
 * Submits feedback text and passes the reply to observers. For action 23, buildInfoEntity wraps
 * the entity content under data.description, together with the stored token and version. success
 * sends the msg on success and null on a server-side failure. failure sends false with the HTTP
 * status.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.FeedbackEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

/**
 * 
 * @ClassName: FeedBackLogic
 * @Description: 意见反馈
 */
public class FeedBackLogic extends BaseLogic {
	
	private static final String TAG = FeedBackLogic.class.getSimpleName();

	private static FeedBackLogic instance;
	private HttpHelper mHttpHelper;

	public static synchronized FeedBackLogic getInstance(Context context) {
		if (instance == null) {
			instance = new FeedBackLogic(context);
		}
		return instance;
	}

	

	public FeedBackLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// obj is read only after the parent call. A null obj is only logged.
		super.success(action, statusCode, content);
		boolean flag;
		String code;
		String msg = null;
		if (obj != null) {
			flag = obj.getBooleanValue("status");
			code = obj.getString("code");
			if (flag) {
				// 提交成功时才取返回的msg
				msg = obj.getString("msg");
				obj.getJSONObject("data");
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			} else {
				// msg is still null here because it is read only on success, so observers receive
				// null on a server-side failure. parseInt still needs a numeric code.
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
		
		// Only action 23 builds parameters. No paging keys are sent, and a missing token becomes
		// "".
		if (action == 23) {
			FeedbackEntity feedbackEntity = (FeedbackEntity) entity;
			
			Map<String, Object> datamap = new HashMap<String, Object>();
			datamap.put("description", feedbackEntity.getContent());
			
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("k", AppShare.getInstance(mContext).getString("token",""));
			map1.put("data", datamap);
			map1.put("version", "1");
			
			map.put("param", JSON.toJSONString(map1));
		}
	}

}
