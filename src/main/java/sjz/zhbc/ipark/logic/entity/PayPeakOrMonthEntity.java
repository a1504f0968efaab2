/*
 * Holds the payment details for a peak or monthly purchase: order id, amount, payment method,
 * payment time, purchase type and park id. Every value is a String taken from the constructor or
 * setters, with no validation.
 */
package sjz.zhbc.ipark.logic.entity;

public class PayPeakOrMonthEntity extends BaseEntity {
    /**
     * Capitalised like ParkId, while the getters still read getOrderId and getParkId.
     */
    private String OrderId;

    /**
     * Kept as text, so no rounding or currency format is applied here.
     */
    private String payMoney;//应缴费用

    private String payType;//支付方式

    /**
     * The time format is up to the caller.
     */
    private String payTime;//支付时间

    private String ppsType;//购买类型

    private String ParkId;

    /**
     * Six string arguments in a fixed order; swapping any two compiles silently.
     */
    public PayPeakOrMonthEntity(String OrderId, String payMoney, String payType, String payTime,String ppsType,String ParkId) {
        super();
        this.OrderId = OrderId;
        this.payMoney = payMoney;
        this.payType = payType;
        this.payTime = payTime;
        this.ppsType = ppsType;
        this.ParkId= ParkId;

    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPpsType() {
        return ppsType;
    }

    public void setPpsType(String ppsType) {
        this.ppsType = ppsType;
    }

    public String getParkId() {
        return ParkId;
    }

    public void setParkId(String ParkId) {
        this.ParkId = ParkId;
    }

    @Override
    public String toString() {
        // Prints all six fields in constructor order.
        return "PayPeakOrMonthEntity [OrderId=" + OrderId + ", payMoney=" + payMoney + ", payType=" + payType + ", payTime=" + payTime + ", ppsType=" + ppsType + ", ParkId=" + ParkId + "]";
    }

}
