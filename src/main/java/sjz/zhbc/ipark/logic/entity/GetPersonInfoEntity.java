package sjz.zhbc.ipark.logic.entity;

/**
 * 个人信息请求
 */
public class GetPersonInfoEntity extends BaseEntity {

    private String k;//token

    public GetPersonInfoEntity(String k) {
        super();
        this.k = k;
    }
}
