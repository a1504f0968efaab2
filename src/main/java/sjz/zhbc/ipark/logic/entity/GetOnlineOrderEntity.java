/*
 * Holds no fields of its own; the constructor only calls super().
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 在线订单请求
 */
public class GetOnlineOrderEntity extends BaseEntity {


    public GetOnlineOrderEntity(String k) {
        super();
    }
}
