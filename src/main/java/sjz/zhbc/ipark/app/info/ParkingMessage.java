/*
 * A parking push message that stores a name and a text. When received, it posts MessageInfo(2,
 * "receiver") on the default EventBus. On click it opens MessageCenterActivity with toFlag "0" and
 * toMainActivity true, then posts MessageInfo(2, "click").
 */
package sjz.zhbc.ipark.app.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import sjz.zhbc.ipark.app.ui.activity.MessageCenterActivity;

public class ParkingMessage implements IPushMessage {
    private String message;
    private String name;

    public ParkingMessage(String name, String message){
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
		EventBus.getDefault().post(new MessageInfo(2,"receiver"));
	}

	@Override
	public void onClick(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("toFlag", "0");
		bundle.putBoolean("toMainActivity", true);
		Intent intent = new Intent(context, MessageCenterActivity.class);
		// NEW_TASK is set because the given context may not be an activity, and Android refuses to
		// start an activity from a non-activity context without this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);
		EventBus.getDefault().post(new MessageInfo(2,"click"));
	}
}
