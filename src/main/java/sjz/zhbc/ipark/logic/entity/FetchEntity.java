/*
 * Holds the order id and money string of a payment request, each set once in the constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 支付请求
 */
public class FetchEntity extends BaseEntity {

    private String id;//订单Id
    private String money;//金额

    public FetchEntity(String id, String money) {
        super();
        this.id = id;
        this.money = money;
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }
}
