package sjz.zhbc.ipark.app.info;

/**
 * 推送消息事件（经 EventBus 发出）：type 为消息类型（1、2、3），event 为 "receiver" 或 "click"
 */
public class MessageInfo {

	public int type;
	public String event;

	public MessageInfo(int type, String event) {
		this.type = type;
		this.event = event;
	}
}
