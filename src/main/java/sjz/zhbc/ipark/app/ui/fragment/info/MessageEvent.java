/*
 * Holds one event string, set by the constructor and read through the public field.
 */
package sjz.zhbc.ipark.app.ui.fragment.info;

public class MessageEvent {
	public String event;

	public MessageEvent(String event) {
		this.event = event;
	}
}
