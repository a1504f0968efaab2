/*
 * Plain carrier of a list position plus type, owed amount, order state and total amount strings,
 * all set by its one constructor; not Serializable.
 */
package sjz.zhbc.ipark.app.ui.activity.vo;

public class PayEvent {
	public String type;
	public String lackMoney;
	public String orderState;
	public String totalMoney;
	public int position;
	public PayEvent(int position, String type , String lackMoney ,String orderState,String totalMoney){
		this.position = position;
		this.type = type;
		this.lackMoney = lackMoney;
		this.orderState = orderState;
		this.totalMoney = totalMoney;
		
	}
}
