/*
 * Request holder for one order number, fixed at construction and read through a getter.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 取消订单请求
 */
public class CancelOrderEntity extends BaseEntity {

    private String orderId;//订单号

    public CancelOrderEntity(String orderId) {
        super();
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
