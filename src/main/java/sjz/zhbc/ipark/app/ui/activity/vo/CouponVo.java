/*
 * Serializable pair of strings: a user coupon id and its value.
 */
package sjz.zhbc.ipark.app.ui.activity.vo;

import java.io.Serializable;

public class CouponVo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String usercouponId;
	public String cValue;
}
