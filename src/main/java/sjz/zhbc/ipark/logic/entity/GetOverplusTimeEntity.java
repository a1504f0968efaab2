/*
 * Holds one order id string for the remaining-time request.
 */
package sjz.zhbc.ipark.logic.entity;

public class GetOverplusTimeEntity extends BaseEntity {

    private String orderId;//订单号

    public GetOverplusTimeEntity(String orderId) {
        super();
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The parameter is named content, but it replaces the order id.
     */
    public void setOrderId(String content) {
        this.orderId = content;
    }

    @Override
    public String toString() {
        return "GetOverplusTimeEntity [orderId=" + orderId + "]";
    }
}
