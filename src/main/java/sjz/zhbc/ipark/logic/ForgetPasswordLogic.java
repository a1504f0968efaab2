/*
 * Resets a forgotten password and passes the server's reply to observers. forgetPass posts
 * ready-made params to the FORGET_PASSWORD URL. buildInfoEntity builds a separate "param" JSON for
 * action 3 from the phone number, passcode and new password. Both server outcomes send the msg,
 * and a transport failure sends false with the HTTP status.
 */
package sjz.zhbc.ipark.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import sjz.zhbc.ipark.core.network.http.AppRequestParams;
import sjz.zhbc.ipark.core.network.http.HttpHelper;
import sjz.zhbc.ipark.core.util.AppLog;
import sjz.zhbc.ipark.logic.common.Constants;
import sjz.zhbc.ipark.logic.entity.BaseEntity;
import sjz.zhbc.ipark.logic.entity.ForgetPasswordEntity;
import sjz.zhbc.ipark.logic.observer.ObserverManager;

/**
 * 
 * @ClassName: ForgetPasswordLogic
 * @Description: 忘记密码
 */
public class ForgetPasswordLogic extends BaseLogic {
	
	private static final String TAG = ForgetPasswordLogic.class.getSimpleName();

	private static ForgetPasswordLogic instance;
	private HttpHelper mHttpHelper;

	/**
	 * Creates the shared instance lazily on the first call and keeps the first Context. Later
	 * Contexts are ignored.
	 */
	public static synchronized ForgetPasswordLogic getInstance(Context context) {
		if (instance == null) {
			instance = new ForgetPasswordLogic(context);
		}
		return instance;
	}

	

	public ForgetPasswordLogic(Context context) {
		super(context);
		mHttpHelper = new HttpHelper(context);
	}

	/**
	 * 忘记密码
	 */
	public void forgetPass(int action, AppRequestParams params) {
		// Passes this object as the response handler. The params are sent as given, without going
		// through buildInfoEntity here.
		mHttpHelper.doPost(action, Constants.UrlConstant.FORGET_PASSWORD, params, this);
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		// obj is read only after the parent call. A null obj is only logged.
		super.success(action, statusCode, content);
		boolean flag;
		String code;
		String msg;
		if (obj != null) {
			flag = obj.getBooleanValue("status");
			code = obj.getString("code");
			msg = obj.getString("msg");
			// Both branches send the String msg, so only the code distinguishes them. parseInt
			// throws if code is missing or not numeric.
			if (flag) {
				// 重置密码成功
				obj.getJSONObject("data");
				ObserverManager.getInstence().notifyUi(action, msg, Integer.parseInt(code));
			} else {
				// 重置密码失败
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
		
		// Only action 3 builds parameters. Unlike the other requests here, no token "k" and no
		// paging keys are sent, only the three fields nested under "data" and the version.
		if (action == 3) {
			ForgetPasswordEntity cEntity = (ForgetPasswordEntity) entity;
			
			Map<String, Object> map1 = new HashMap<String, Object>();
			
			map1.put("phoneNumber", cEntity.getPhoneNumber());
			map1.put("passcode", cEntity.getPasscode());
			map1.put("password", cEntity.getPassword());
			
			Map<String, Object> datamap = new HashMap<String, Object>();
			datamap.put("data", map1);
			datamap.put("version", "1");
			
			map.put("param", JSON.toJSONString(datamap));
		}
	}

}
