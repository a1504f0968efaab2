/*
 * Request holder for one order id, fixed at construction and returned by getId.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 订单明细请求
 */
public class GetOrderListDetailsEntity extends BaseEntity {

    private String id;//订单号

    public GetOrderListDetailsEntity(String id) {
        super();
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
