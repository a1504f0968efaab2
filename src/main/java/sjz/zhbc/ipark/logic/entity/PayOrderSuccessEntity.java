/*
 * Request holder describing a paid parking order: coupon id, trade number, amount, balance part,
 * success flag and payment type. All six are strings read through getters.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 停车订单支付成功请求
 */
public class PayOrderSuccessEntity extends BaseEntity {

    private String usercouponId;//停车券Id
    private String tradeCode;//交易号
    private String money;//金额
    private String balancePay;//余额支付金额
    private String isSuccess;//是否成功
    private String payType;//支付方式

    public String getUsercouponId() {
        return usercouponId;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public String getMoney() {
        return money;
    }

    public String getBalancePay() {
        return balancePay;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getPayType() {
        return payType;
    }
}
