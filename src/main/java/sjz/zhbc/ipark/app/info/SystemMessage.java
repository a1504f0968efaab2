/*
 * A system push message. On receipt it posts MessageInfo(3, "receiver") on the default EventBus.
 * On click it opens MessageCenterActivity in a new task with toFlag "1" and toMainActivity true,
 * then posts MessageInfo(3, "click"). Apart from toFlag and the number, it behaves like
 * ParkingMessage.
 */
package sjz.zhbc.ipark.app.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import sjz.zhbc.ipark.app.ui.activity.MessageCenterActivity;

public class SystemMessage implements IPushMessage {

    /**
     * The constructor overwrites these empty defaults, so null arguments are kept as null and
     * appear as "null" in toString.
     */
    private String message = "";
    private String name = "";

    public SystemMessage(String name, String message) {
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
		EventBus.getDefault().post(new MessageInfo(3,"receiver"));
	}

	@Override
	public void onClick(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("toFlag", "1");
        bundle.putBoolean("toMainActivity", true);
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
		EventBus.getDefault().post(new MessageInfo(3,"click"));
	}
}
