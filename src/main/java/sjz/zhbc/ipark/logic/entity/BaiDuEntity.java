/*
 * Holds the order id and fee string of a Baidu wallet payment request, each set once in the
 * constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 百度钱包支付请求
 */
public class BaiDuEntity extends BaseEntity {

    private String id;//订单Id
    private String total_fee;//金额

    public BaiDuEntity(String id, String total_fee) {
        super();
        this.id = id;
        this.total_fee = total_fee;
    }

    public String getId() {
        return id;
    }

    public String getTotal_fee() {
        return total_fee;
    }
}
