/*
 * Request holder for submitting an order. It carries the purchase items, vehicle, plate, total
 * amount, type and park, all fixed at construction.
 */
package sjz.zhbc.ipark.logic.entity;

import java.util.List;
import java.util.Map;

/**
 * 提交峰期/常规订单请求
 */
public class ConfirmOrderEntity extends BaseEntity {

    /**
     * Holds the caller's own list, since the constructor does not copy it, so later changes to
     * that list show through getItemList.
     */
    private List<Map<String, Object>> itemList;//购买明细
    private String carId;//车辆Id
    private String plateNumber;//车牌号
    /**
     * A double, so amounts such as 0.1 are not stored exactly.
     */
    private double orderMoney;//订单金额
    private String ppsType;//类型
    private String parkId;//停车场Id

    /**
     * carId, plateNumber, ppsType and parkId are all Strings, so swapping two of them compiles
     * without any error.
     */
    public ConfirmOrderEntity(List<Map<String, Object>> itemList, String carId, String plateNumber, double orderMoney, String ppsType, String parkId) {
        super();
        this.itemList = itemList;
        this.carId = carId;
        this.plateNumber = plateNumber;
        this.orderMoney = orderMoney;
        this.ppsType = ppsType;
        this.parkId = parkId;
    }

    public List<Map<String, Object>> getItemList() {
        return itemList;
    }

    public String getCarId() {
        return carId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public double getOrderMoney() {
        return orderMoney;
    }

    public String getPpsType() {
        return ppsType;
    }

    public String getParkId() {
        return parkId;
    }
}
