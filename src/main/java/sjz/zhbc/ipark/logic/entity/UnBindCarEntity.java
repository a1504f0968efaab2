/*
 * Request holder for one vehicle id, set in the constructor and returned by getId.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 解绑车辆请求
 */
public class UnBindCarEntity extends BaseEntity {

    private String id;//车辆Id

    public UnBindCarEntity(String id) {
        super();
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
