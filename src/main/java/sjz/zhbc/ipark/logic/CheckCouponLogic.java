/*
 * Checks coupons for request type 63, sending only the saved token and a version. A reply with a
 * true status reports msg to observers, and one with a false status reports the boolean status
 * instead, each with the server code parsed as an integer. A failed request reports false with the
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
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class CheckCouponLogic extends BaseLogic {
/** 日志标识符 */
private static final String TAG = CheckCouponLogic.class.getSimpleName();

/** 单例对象 */
private static CheckCouponLogic instance;

/** 网络请求帮助类 */
private HttpHelper mHttpHelper;

/**
* 对外提供获取实例的接口
* @param context
* @return
*/
public synchronized static CheckCouponLogic getInstance(Context context) {
// Lazily creates the one shared instance; later calls ignore their context argument.
if (instance == null) {
instance = new CheckCouponLogic(context);
}

return instance;
}

/**
* 构造函数
* <p/>
* 请注意，在初始化的时候在基类中初始化了上下文对象mContext， 在子类中不必初始化该值
*
* @param context
*/
public CheckCouponLogic(Context context) {
super(context);

mHttpHelper = new HttpHelper(context);
}

@Override
protected void success(int action, int statusCode, String content) {
// After super.success, obj is either this reply parsed or null for an empty body, which has
// already been reported as 409.
super.success(action, statusCode, content);
if (null != obj) {
boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
String code = obj.getString(HTTP_CODE_TAG);
String msg = obj.getString(HTTP_MSG_TAG);
if (status) {
obj.getJSONObject(HTTP_DATA_TAG);
ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
} else {
// On a false status the payload is the Boolean false, not the msg text, so observers of this
// action see a different payload type for each outcome.
ObserverManager.getInstence().notifyUi(action, status, Integer.parseInt(code));
}
} else {
AppLog.printE(TAG, "解析JSON数据有误！");
}
}

@Override
protected void failure(int action, int statusCode, String content,
Throwable error) {
ObserverManager.getInstence().notifyUi(action, false, statusCode);
}

@Override
protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
switch (type) {
	case 63: {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k", AppShare.getInstance(mContext).getString("token", ""));
		map.put("version", "1.8.2");
		// DisableCircularReferenceDetect makes fastjson write repeated objects out in full instead
		// of as "$ref" references.
		params.put("param", JSON.toJSONString(map, SerializerFeature.DisableCircularReferenceDetect));

		break;
	}
}

}
}
