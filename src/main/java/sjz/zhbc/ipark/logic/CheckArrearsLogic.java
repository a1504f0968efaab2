/*
 * Checks the user's arrears for request type 65, sending only the saved token and a version. On a
 * true status, success forwards the response's data object to observers; otherwise it forwards
 * msg, each with the server code as an integer. The class is used as a lazily created singleton
 * through getInstance.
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

public class CheckArrearsLogic extends BaseLogic {
/** 日志标识符 */
private static final String TAG = CheckArrearsLogic.class.getSimpleName();

/** 单例对象 */
private static CheckArrearsLogic instance;

/** 网络请求帮助类 */
private HttpHelper mHttpHelper;

/**
* 对外提供获取实例的接口
* @param context
* @return
*/
public synchronized static CheckArrearsLogic getInstance(Context context) {
// Later calls ignore their context and return the instance built with the first one.
if (instance == null) {
instance = new CheckArrearsLogic(context);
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
public CheckArrearsLogic(Context context) {
super(context);

mHttpHelper = new HttpHelper(context);
}

@Override
protected void success(int action, int statusCode, String content) {
super.success(action, statusCode, content);
if (null != obj) {
boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
String code = obj.getString(HTTP_CODE_TAG);
String msg = obj.getString(HTTP_MSG_TAG);
// Logs the whole parsed response under the "test" tag on every non-empty reply.
Log.i("test", "getTotal======" + obj.toString());
if (status) {
// The data object itself is the payload here, so observers receive JSON rather than a message
// text. It is null when the response has no data field.
JSONObject jsonData = obj.getJSONObject(HTTP_DATA_TAG);
ObserverManager.getInstence().notifyUi(action, jsonData, Integer.parseInt(code));
} else {
// A non-numeric or missing code makes Integer.parseInt throw before observers are notified.
ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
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
	// Only type 65 adds the "param" field. Its JSON has no data object, only k and version
	// "1.8.2".
	case 65: {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k", AppShare.getInstance(mContext).getString("token", ""));
		map.put("version", "1.8.2");
		params.put("param", JSON.toJSONString(map));

		break;
	}
}

}
}
