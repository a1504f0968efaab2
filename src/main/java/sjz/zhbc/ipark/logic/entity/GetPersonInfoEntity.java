/*
 * Holds no fields of its own; the constructor only calls super().
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 个人信息请求
 */
public class GetPersonInfoEntity extends BaseEntity {


    public GetPersonInfoEntity(String k) {
        super();
    }
}
