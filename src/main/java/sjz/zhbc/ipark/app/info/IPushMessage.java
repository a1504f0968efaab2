/*
 * Contract for push messages: receive handles arrival, onClick handles a click.
 */
package sjz.zhbc.ipark.app.info;

import android.content.Context;

public interface IPushMessage {
    public void receive(Context context);
    public void onClick(Context context);
}
