/*
 * Plain event holder whose only state is the type code given to its constructor.
 */
package sjz.zhbc.ipark.app.info;

/**
 * 推送消息事件（经 EventBus 发出）：type 为消息类型（1、2、3）
 */
public class MessageInfo {

	public int type;

	public MessageInfo(int type, String event) {
		this.type = type;
	}
}
