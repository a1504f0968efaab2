/*
 * Holds one event string, set by the constructor and read through the public field.
 */
package sjz.zhbc.ipark.app.ui.fragment.info;

public class MessageEve {
	public String event;

	public MessageEve(String event) {
		this.event = event;
	}
}
