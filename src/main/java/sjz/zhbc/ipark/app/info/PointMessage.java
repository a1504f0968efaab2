/*
 * A points push message that behaves like the parking one but posts MessageInfo with 1. Its click
 * opens MessageCenterActivity with only toMainActivity set and no toFlag, then posts the click
 * event after startActivity returns.
 */
package sjz.zhbc.ipark.app.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import sjz.zhbc.ipark.app.ui.activity.MessageCenterActivity;

/**
 * 积分消息
 */
public class PointMessage implements IPushMessage {
    /**
     * Defaults to empty, but the constructor assigns whatever is passed, so null can still be
     * stored.
     */
    private String message = "";
    private String name = "";

    public PointMessage(String name,String message){
        this.name = name;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
    public String getName() {
        return name;
    }
    @Override
    public String toString() {
        return "UserMessage{" +
                "message='" + getMessage() + '\'' +
                ", name=" + getName() +
                '}';
    }

	@Override
	public void receive(Context context) {
		EventBus.getDefault().post(new MessageInfo(1,"receiver"));
	}

	@Override
	public void onClick(Context context) {
		Intent intent=new Intent(context, MessageCenterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("toMainActivity", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
		context.startActivity(intent);
		EventBus.getDefault().post(new MessageInfo(1,"click"));
	}
}
