package sjz.zhbc.ipark.logic.entity;

/**
 * 在线订单请求
 */
public class GetOnlineOrderEntity extends BaseEntity {

    private String k;//token

    public GetOnlineOrderEntity(String k) {
        super();
        this.k = k;
    }
}
