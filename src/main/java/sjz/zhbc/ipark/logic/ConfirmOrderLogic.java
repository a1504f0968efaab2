/*
 * Confirms an order for request type 82. buildInfoEntity copies the items, car id, plate, amount,
 * ppsType and park id from a ConfirmOrderEntity into the "data" object of the "param" JSON, along
 * with the token and version "2". On a true status, observers receive the response's data object;
 * otherwise they receive msg, each with the server code parsed as an integer.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.ConfirmOrderEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.AppShare;

public class ConfirmOrderLogic extends BaseLogic {
/** 日志标识符 */
private static final String TAG = ConfirmOrderLogic.class.getSimpleName();

/** 单例对象 */
private static ConfirmOrderLogic instance;

/** 网络请求帮助类 */
private HttpHelper mHttpHelper;

/**
* 对外提供获取实例的接口
* @param context
* @return
*/
public synchronized static ConfirmOrderLogic getInstance(Context context) {
// Later calls ignore their context and return the instance built with the first one.
if (instance == null) {
instance = new ConfirmOrderLogic(context);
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
public ConfirmOrderLogic(Context context) {
super(context);

mHttpHelper = new HttpHelper(context);
}

@Override
protected void success(int action, int statusCode, String content) {
// super.success leaves obj null for an empty body, after notifying 409, so the branch below runs
// only for a parsed reply.
super.success(action, statusCode, content);
if (null != obj) {
boolean status = obj.getBooleanValue(HTTP_STATUS_TAG);
String code = obj.getString(HTTP_CODE_TAG);
String msg = obj.getString(HTTP_MSG_TAG);
if (status) {
JSONObject jsonData = obj.getJSONObject(HTTP_DATA_TAG);
// data may be null when the response has none; observers receive it as it is.
ObserverManager.getInstence().notifyUi(action, jsonData, Integer.parseInt(code));
} else {
ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
}
} else {
AppLog.printE(TAG, "解析JSON数据有误！");
}
}

@Override
protected void failure(int action, int statusCode, String content,
Throwable error) {
// Request failures reach observers as false with the HTTP status code.
ObserverManager.getInstence().notifyUi(action, false, statusCode);
}

@Override
protected void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type) {
switch (type) {
	case 82: {
		// The cast requires a ConfirmOrderEntity for type 82; any other BaseEntity passed with
		// this type throws ClassCastException.
		ConfirmOrderEntity lEntity = (ConfirmOrderEntity) entity;
		Map<String, Object> userMap = new HashMap<String, Object>();
		// Each value is read from the entity when the request is built, and fastjson serializes
		// the whole nested map into the single "param" string.
		userMap.put("items", lEntity.getItemList());
		userMap.put("carId", lEntity.getCarId());
		userMap.put("plateNumber", lEntity.getPlateNumber());
		userMap.put("orderMoney", lEntity.getOrderMoney());
		userMap.put("ppsType", lEntity.getPpsType());
		userMap.put("parkId", lEntity.getParkId());

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("k", AppShare.getInstance(mContext).getString("token", ""));
		map.put("data", userMap);
		map.put("version", "2");
		params.put("param", JSON.toJSONString(map));

		break;
	}
}

}
}
