/*
 * Abstract base for the app's request logic. doRequest maps an integer request type to a server
 * URL, lets the subclass fill the POST parameters through buildInfoEntity, and posts through
 * HttpHelper with this object as the response listener. Replies come back through the listener
 * callbacks: onSuccess hands them to success, which parses the body into the shared obj field for
 * subclasses to read after calling super, and onFailure hands them to the subclass's failure.
 * Results reach the UI through ObserverManager.notifyUi as an action, a payload and an integer
 * code, with 408 used when the connection drops and 409 for an empty body.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.AppRequestParams;
import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.network.http.StringHttpResponseListener;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.common.Constants;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;
import sjz.zhbc.ipark.logic.util.CommonDataInfo;

/**
 * 业务逻辑的基类
 */
public abstract class BaseLogic extends StringHttpResponseListener {

	private static final String TAG = BaseLogic.class.getSimpleName();

	/** 上下文对象 */
	protected Context mContext;

	/** 网络请求帮助类 */
	protected HttpHelper mHttpHelper;
	
	/**
	 * JSON keys of the server's response envelope: a boolean status, a data payload, a msg text
	 * and a code that the subclasses parse as an integer.
	 */
	protected static final String HTTP_STATUS_TAG = "status";
	protected static final String HTTP_DATA_TAG = "data";
	protected static final String HTTP_MSG_TAG = "msg";
	protected static final String HTTP_CODE_TAG = "code";
	/**
	 * Holds the last parsed response; it is shared by all requests on this instance and is
	 * cleared to null when the content is empty.
	 */
	protected JSONObject obj;

	/**
	 * The "total" of the last parsed response, or the given value when the response has none.
	 */
	protected int totalOr(int missing) {
		// Requires a parsed response: after success has cleared obj for an empty body, obj is null
		// and this call throws. Example: a response of {"total":12} gives 12, and one without
		// "total" gives missing.
		Integer total = obj.getInteger("total");
		return total != null ? total : missing;
	}

	/**
	 * 构造函数，初始化上下文对象和网络请求帮助类
	 * @param context
	 */
	public BaseLogic(Context context) {
		mContext = context;

		// Each instance builds its own HttpHelper from the same context, and doRequest posts
		// through this field.
		mHttpHelper = new HttpHelper(mContext);
	}

	@Override
	public void onSuccess(int action, int statusCode, String content) {
		// Delegates to the overridable success, which parses the body into obj before any subclass
		// handling runs.
		success(action, statusCode, content);
	}
	
	/**
	 * Start and finish events are ignored, so nothing reaches the UI for them.
	 */
	@Override
	public void onStart(int action, String url) {
	}
	
	@Override
	public void onFinish(int action) {

	}

	@Override
	public void onFailure(int action, int statusCode, String content,
			Throwable error) {
		// The base class notifies no one about failures; each subclass's failure decides what
		// observers receive.
		failure(action, statusCode, content, error);
	}

	@Override
	public void onNetworkChange(int action, boolean isConnection) {
		// Only a lost connection is reported: observers receive the action, false and code 408.
		// Regaining the connection sends nothing.
		if(!isConnection)
			ObserverManager.getInstence().notifyUi(action, isConnection, 408);
	}


	/**
	 * Lets callers push a CommonDataInfo to the UI for an action, always with code 0.
	 */
	public void onNotifyUi(int action, CommonDataInfo commonDataInfo){
		ObserverManager.getInstence().notifyUi(action, commonDataInfo, 0);
	};

	/**
	 * 实现向服务端发送请求的方法
	 * @param action    具体响应事件类型
	 * @param entity    请求实体
	 * @param type    	请求的类型（登录、注册等）
	 */
	public void doRequest(int action, BaseEntity entity, int type) {

		// 请求参数
		Map<String, String> params = new HashMap<String, String>();
		// 请求Url
		String infoUrl = "";

		// Picks the endpoint from type. The same numbers select the parameters in each subclass's
		// buildInfoEntity; for example, type 11 is BIND_CONNECTION, which BindConnLogic fills. A
		// type with no case here, such as 25, 31 or 49, leaves infoUrl at its initial value, and
		// the request is still built and posted.
		switch (type) {
			case 0:
				infoUrl = Constants.UrlConstant.LOGIN;
				break;
			case 1:
				infoUrl = Constants.UrlConstant.REGISTER;
				break;
			case 2:
				infoUrl = Constants.UrlConstant.GET_MESSAGE_CODE;
				break;
			case 3:
				infoUrl = Constants.UrlConstant.FORGET_PASSWORD;
				break;
			case 4:
				infoUrl = Constants.UrlConstant.RESET_PASSWORD;
				break;
			case 5:
				infoUrl = Constants.UrlConstant.FETCH;
				break;
			case 6:
				infoUrl = Constants.UrlConstant.GET_BIND_CARLIST;
				break;
			case 7:
				infoUrl = Constants.UrlConstant.ADD_CAR;
				break;
			case 8:
				infoUrl = Constants.UrlConstant.GET_BRAND_LIST;
				break;
			case 9:
				infoUrl = Constants.UrlConstant.DELETE_CONNECTION;
				break;
			case 10:
				infoUrl = Constants.UrlConstant.GET_USER_BALANCE;
				break;
			case 11:
				infoUrl = Constants.UrlConstant.BIND_CONNECTION;
				break;
			case 12:
				infoUrl = Constants.UrlConstant.UNBIND_CONNECTION;
				break;
			case 13:
				infoUrl = Constants.UrlConstant.COMPLAINT;
				break;
			case 14:
				infoUrl = Constants.UrlConstant.GET_POINT_LIST;
				break;
			case 15:
				infoUrl = Constants.UrlConstant.GET_PARK_LIST;
				break;
			case 16:
				infoUrl = Constants.UrlConstant.GET_PARK_LIST_DETAIL;
				break;
			case 17:
				infoUrl = Constants.UrlConstant.GET_PARK_HISTORY;
				break;
			case 18:
				infoUrl = Constants.UrlConstant.DELETE_ALL_HISTORY;
				break;
			case 19:
				infoUrl = Constants.UrlConstant.DELETE_HISTORY_ITEM;
				break;
			case 20:
				infoUrl = Constants.UrlConstant.GET_PARK_MAP;
				break;
			case 21:
				infoUrl = Constants.UrlConstant.GET_MESSAGE_LIST;
				break;
			case 22:
				infoUrl = Constants.UrlConstant.DELETE_MESSAGE;
				break;
			case 23:
				infoUrl = Constants.UrlConstant.FEEDBACK;
				break;
			case 24:
				infoUrl = Constants.UrlConstant.ADD_PERSON_INFO;
				break;

			case 26:
				infoUrl = Constants.UrlConstant.GET_PERSON_INFO;
				break;
			case 27:
				infoUrl = Constants.UrlConstant.GET_RECHARGE_RECORD;
				break;
			case 28:
				infoUrl = Constants.UrlConstant.DELETE_RECHARGE_RECORD;
				break;
			case 29:
				infoUrl = Constants.UrlConstant.WECHAT;
				break;
			case 30:
				infoUrl = Constants.UrlConstant.SET_AUTOPAY;
				break;
			case 33:
				infoUrl = Constants.UrlConstant.UPDATE;
				break;
			case 34:
				infoUrl = Constants.UrlConstant.QUICK_PAYMENT;
				break;
			case 35:
				infoUrl = Constants.UrlConstant.BAIDU;
				break;
			case 36:
				infoUrl = Constants.UrlConstant.GET_SHARE_PARK_TICKET;
				break;
			case 37:
				infoUrl = Constants.UrlConstant.GET_TICKET_LIST;
				break;
			case 38:
				infoUrl = Constants.UrlConstant.GET_CHARGE_MAP;
				break;
			case 39:
				infoUrl = Constants.UrlConstant.SET_MESSAGE_STATE;
				break;
			case 40:
				infoUrl = Constants.UrlConstant.GET_ONLINE_ORDER;
				break;
			case 41:
				infoUrl = Constants.UrlConstant.ONLINE_ORDER_PAY;
				break;
			case 42:
				infoUrl = Constants.UrlConstant.ONLINE_ORDER_PAY_SUCCESS;
				break;
			case 43:
				infoUrl = Constants.UrlConstant.ALIPAY;
				break;
			case 44:
				infoUrl = Constants.UrlConstant.WECHATPAY;
				break;
			case 45:
				infoUrl = Constants.UrlConstant.BAIDUPAY;
				break;
			case 46:
				infoUrl = Constants.UrlConstant.GET_INTEGRAL;
				break;
				//是否开启限行
			case 47:
				infoUrl = Constants.UrlConstant.GET_LIMIT_MESSAGE;
				break;
			case 50:
				infoUrl = Constants.UrlConstant.GET_ACTIVITY;
				break;
			case 51:
				infoUrl = Constants.UrlConstant.GET_ALL_ACTIVITY;
				break;
			case 52:
				infoUrl = Constants.UrlConstant.GET_REPLACE_PAY;
				break;
			case 53:
				infoUrl = Constants.UrlConstant.GET_MONTHLY_ORDER_LIST;
				break;
				//获取峰常规车场
			case 54:
				infoUrl = Constants.UrlConstant.GET_PEAK_OR_MONTHLY_PARK_LIST;
				break;
				//获取峰常规订单详情
			case 55:
				infoUrl = Constants.UrlConstant.GET_ORDER_DETAIL;
				break;
				//获取峰期收费停车场
			case 56:
				infoUrl = Constants.UrlConstant.GET_PEAK_CHARGE_PRICE_PARK_LIST;
				break;
				//获取峰期常规方绑定车辆列表
			case 57:
				infoUrl = Constants.UrlConstant.GET_PEAK_OR_MONTHLY_BIND_CAR_LIST;
				break;
				//缴纳峰常规费用
			case 58:
				infoUrl = Constants.UrlConstant.PAY_PEAK_OR_MONTHLY;
				break;
				//缴纳峰常规剩余方式时间
			case 59:
				infoUrl = Constants.UrlConstant.PAY_PEAK_OR_MONTHLY_OVERPLUS_TIME;
				break;
			case 60:
				infoUrl = Constants.UrlConstant.GET_PARKING_CHARGE;
				break;
			case 61:
				infoUrl = Constants.UrlConstant.TOPAY;
				break;
			case 62:
				infoUrl = Constants.UrlConstant.ORDER_PAY_SUCCESS;
				break;
			case 63:
				infoUrl = Constants.UrlConstant.CHECK_COUPON;
				break;
			case 64:
				infoUrl = Constants.UrlConstant.GET_SHOULD_RECHAGGE;
				break;
			case 65:
				infoUrl = Constants.UrlConstant.CHECK_ARREARS;
				break;
			case 66:
				infoUrl = Constants.UrlConstant.PARKING_HISTORY_DETAIL;
				break;
			case 70:
				infoUrl = Constants.UrlConstant.GET_PARK_HISTORY_OLD;
				break;
			case 80:
				infoUrl = Constants.UrlConstant.GET_PEAK_OR_MONTHLY_CAN_BUY_DATE;
				break;
			case 81:
				infoUrl = Constants.UrlConstant.GET_ORDER_CANCEL;
				break;
			case 82:
				infoUrl = Constants.UrlConstant.GET_CONFIRM_ORDER;
				break;
			case 83:
				infoUrl = Constants.UrlConstant.GET_CAROUSEL_FIGURE;
				break;
			case 84:
				infoUrl = Constants.UrlConstant.GET_WEATHER_INFO;
				break;
			case 85:
				infoUrl = Constants.UrlConstant.GET_LIST_MEMBER;
				break;
			case 88:
				infoUrl = Constants.UrlConstant.GET_GUIDE_IMAGE;
				break;
			case 89:
				infoUrl = Constants.UrlConstant.SAVE_PERSON_INFO;
				break;
			case 90:
				infoUrl = Constants.UrlConstant.LOGINPASS;
				break;
			case 91:
				infoUrl = Constants.UrlConstant.GET_CHARGE_RULE;
				break;
		}
		// Logs the type next to the resolved URL. Then buildInfoEntity fills params for this type,
		// the map is wrapped in AppRequestParams, and the POST is sent with this object as
		// listener, so the reply returns through onSuccess or onFailure on this same instance.
		AppLog.printI(TAG, TAG+ type + "======" + infoUrl);
		// 进行数据包装
		buildInfoEntity(params, entity, type);
		// 封装请求参数信息
		AppRequestParams appRequestParams = new AppRequestParams(params);
		// 网络请求
		mHttpHelper.doPost(action, infoUrl, appRequestParams, this);
	}

	/**
	 * 解析服务端的返回结果 子类如果对返回结果不满意，可重写该方法
	 * @param action             具体响应事件类型
	 * @param statusCode         请求状态码
	 * @param content            请求的参数内容
	 */
	protected void success(int action, int statusCode, String content) {
		// Logs every raw response body before any parsing.
		AppLog.printI(TAG, "action : " + action + "statusCode　" + statusCode
				+ "content :　" + content);

		// An empty or null body is reported to the UI with code 409, and obj is cleared so no
		// earlier response is seen.
		if(null == content || "".equals(content)) {
			obj = null;
			ObserverManager.getInstence().notifyUi(action, false, 409);
			return;
		}

		// fastjson parses the body into obj. A non-empty body that is not valid JSON makes
		// parseObject throw, so obj keeps the previous response.
		obj = JSONObject.parseObject(content);
	}

	/**
	 * 数据包装
	 * @param params  存储请求参数键与值
	 * @param entity  实体
	 * @param type  请求类型
	 */
	protected abstract void buildInfoEntity(Map<String, String> params, BaseEntity entity, int type);

	/**
	 * 请求失败的错误处理
	 * @param action  具体响应事件类型
	 * @param statusCode  请求状态码
	 * @param content     请求的参数内容
	 */
	protected abstract void failure(int action, int statusCode, String content, Throwable error);

}
