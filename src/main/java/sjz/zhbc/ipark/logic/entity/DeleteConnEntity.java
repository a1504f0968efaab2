/*
 * Mutable holder for one vehicle id, set through setId before use.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 删除车辆请求
 */
public class DeleteConnEntity extends BaseEntity {

    private String id;//车辆Id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
