/*
 * Receives JPush broadcasts and branches on the intent action. Registration,
 * notification-received, rich-push callback and connection-change events are only logged. Custom
 * messages go to a message object that PushMessageFactory builds from the extra JSON. A tapped
 * notification opens an activity chosen by login state. Before any of this, every intent whose
 * extra string is non-empty also triggers a separate app-wide broadcast through send.
 */
package sjz.zhbc.ipark.app.ui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

import sjz.zhbc.ipark.app.info.IPushMessage;
import sjz.zhbc.ipark.app.info.PushMessageFactory;
import sjz.zhbc.ipark.app.ui.activity.MapActivity;
import sjz.zhbc.ipark.app.ui.activity.MessageCenterActivity;
import sjz.zhbc.ipark.app.ui.manager.UserDataManager;
import sjz.zhbc.ipark.app.ui.util.ZwyLog;

/**
 * 自定义接收器
 * 
 */
public class PushReceiver extends BroadcastReceiver {


	private static final String ACTIONTYPE = "action_type";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		String extraContent = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// Only a non-null, non-empty extra fires the broadcast, and it fires for every action,
		// before the action is even checked.
		if (extraContent != null && !extraContent.equals("")) {
			send(context);
		}
		try {
			// Any parse failure, such as a missing extra or a missing action_type key, is caught
			// and printed here, so the action dispatch below still runs.
			JSONObject extraObj = new JSONObject(extraContent);
			String actionType = extraObj.getString(ACTIONTYPE);
			
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Exactly one branch runs per intent, matched on the action string; unknown actions reach
		// the final log line.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {  					
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			ZwyLog.d("[PushReceiver] 接收Registration Id : " + regId);
					
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			ZwyLog.d("[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// 自定义消息按其 action_type 交给对应的消息处理
			processCustomMessageReceive(context, bundle);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			ZwyLog.d("[PushReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			ZwyLog.d("[PushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			ZwyLog.d("[PushReceiver] 用户点击打开了通知");
			// 点击通知：已登录进消息中心，否则进地图
			processCustomMessageOnClick(context, bundle);
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			ZwyLog.d("[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		}  else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			ZwyLog.e("[PushReceiver]" + intent.getAction() +" connected state change to "+connected);
			
		} else {
			ZwyLog.d("[PushReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	/**
	 * 接收到消息，不显示在通知上，需要客户端来处理相关内容
	 * 
	 * @param context
	 * @param bundle
	 */
	private void processCustomMessageReceive(Context context, Bundle bundle) {
		// The factory gets the extra JSON, not the message body; when it returns null the message
		// is dropped without any handling.
		String json = bundle.getString(JPushInterface.EXTRA_EXTRA);	
		ZwyLog.v("json = " + json);
		IPushMessage pushMessage = PushMessageFactory.getPushMessage(json);
		if (pushMessage != null) {
			pushMessage.receive(context);
		}
	}
	
	/**
	 * 当接收到通知消息时，用户点击打开
	 * @param context
	 * @param bundle
	 */
	private void processCustomMessageOnClick(Context context, Bundle bundle) {		
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);   
		String message = bundle.getString(JPushInterface.EXTRA_ALERT); 
		// 判断是否登陆 
		if (UserDataManager.getInstance().isLogin()) { 
			// 已经登录，跳转到消息中心 
			Intent intent2 = new Intent(context, MessageCenterActivity.class);
			// A receiver's context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
		} else { 
			// 没有登录，跳转到首页
			Intent intent = new Intent(context, MapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);            
			context.startActivity(intent); 
		}
	}
	/**
	 * Sends an implicit broadcast with a fixed custom action and no extras, reaching any receiver
	 * registered for that action.
	 */
	public void send(Context context) {

		Intent intent = new Intent("android.intent.action.CITY_LIST_BROADCAST");
		context.sendBroadcast(intent);
	}
}
