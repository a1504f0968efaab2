/*
 * Request holder for one vehicle id, fixed at construction and read through getCarId.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 设置自动支付请求
 */
public class SetAutoPayEntity extends BaseEntity {

    private String carId;//车辆Id

    public SetAutoPayEntity(String carId) {
        super();
        this.carId = carId;
    }

    public String getCarId() {
        return carId;
    }
}
