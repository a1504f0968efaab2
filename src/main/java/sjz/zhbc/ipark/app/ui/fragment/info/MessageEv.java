/*
 * Holds one event string, set by the constructor and read through the public field.
 */
package sjz.zhbc.ipark.app.ui.fragment.info;

public class MessageEv {
	public String event;

	public MessageEv(String event) {
		this.event = event;
	}
}
