/*
 * Holds a payment request: amount due, payment method and park record id, all as strings.
 */
package sjz.zhbc.ipark.logic.entity;

public class PayEntity extends BaseEntity {
    private String shouldPay;//应缴费用
    private String payType;//支付方式
    private String parkRecordId;//记录Id

    /**
     * Leaves shouldPay null. The record id comes first here, but last in the three-argument
     * constructor, so check the order when choosing one.
     */
    public PayEntity(String parkRecodeId, String payType) {
        super();
        this.parkRecordId = parkRecodeId;
        this.payType = payType;
    }

    /**
     * Sets all three fields; the amount is a string and is not parsed.
     */
    public PayEntity(String shouldPay, String payType, String parkRecordId) {
        super();
        this.payType = payType;
        this.shouldPay = shouldPay;
        this.parkRecordId = parkRecordId;
    }

    public String getShouldPay() {
        return shouldPay;
    }

    public void setShouldPay(String shouldPay) {
        this.shouldPay = shouldPay;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getParkRecordId() {
        return parkRecordId;
    }

    public void setParkRecordId(String parkRecordId) {
        this.parkRecordId = parkRecordId;
    }

    @Override
    public String toString() {
        // Prints every field, with null shown as 'null'.
        return "PayEntity{" +
                "shouldPay='" + shouldPay + '\'' +
                ", payType='" + payType + '\'' +
                ", parkRecordId='" + parkRecordId + '\'' +
                '}';
    }
}
