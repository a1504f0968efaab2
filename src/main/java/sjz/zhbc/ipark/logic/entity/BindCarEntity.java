/*
 * Mutable holder for one vehicle id, filled in through setId.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 绑定车辆请求
 */
public class BindCarEntity extends BaseEntity {

    private String id;//车辆Id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
