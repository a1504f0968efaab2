/*
 * Same five fields and constructor as PayEvent, but a distinct class, so the two are not
 * interchangeable as types; not Serializable.
 */
package sjz.zhbc.ipark.app.ui.activity.vo;

public class PayEventHis {
	public String type;
	public String lackMoney;
	public String orderState;
	public String totalMoney;
	public int position;
	public PayEventHis(int position, String type , String lackMoney ,String orderState,String totalMoney){
		this.position = position;
		this.type = type;
		this.lackMoney = lackMoney;
		this.orderState = orderState;
		this.totalMoney = totalMoney;
		
	}
}
