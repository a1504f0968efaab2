/*
 * Holds no fields of its own; the constructor only calls super().
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 账户余额请求
 */
public class GetUserBalanceEntity extends BaseEntity {


    public GetUserBalanceEntity(String k) {
        super();
    }
}
