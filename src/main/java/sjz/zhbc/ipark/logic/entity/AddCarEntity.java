/*
 * Request holder for one plate number, set only by the constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 添加车辆请求
 */
public class AddCarEntity extends BaseEntity {

    private String plate_number;//车牌号

    public AddCarEntity(String plate_number) {
        super();
        this.plate_number = plate_number;
    }

    public String getPlate_number() {
        return plate_number;
    }
}
