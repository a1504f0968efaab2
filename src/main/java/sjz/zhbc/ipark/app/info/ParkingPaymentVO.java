/*
 * Query result for one parking payment, filled in a single constructor call. Order type is an int,
 * while all amounts, times and ids stay as strings, so display code shows them as given and must
 * parse them itself for any arithmetic.
 */
package sjz.zhbc.ipark.app.info;

/**
 * 缴费查询实体
 */
public class ParkingPaymentVO {
    //订单编号
    public String parkchargeId;
    //入场时间
    public String entryTime;
    //订单类别
    public int orderType;
    //停车场名称
    public String parkName;
    //车牌号
    public String plateNumber;

    //滞纳金
    public String delayMoney;
    //停车时间
    public String parkTime;
    //应付金额
    public String shouldPay;
    public ParkingPaymentVO(String parkchargeId, String entryTime,int orderType,String parkName,
                            String plateNumber,String delayMoney, String parkTime,String shouldPay) {

        this.parkchargeId = parkchargeId;
        this.entryTime = entryTime;
        this.orderType = orderType;
        this.parkName = parkName;
        this.plateNumber = plateNumber;
        this.delayMoney = delayMoney;
        this.parkTime = parkTime;
        this.shouldPay = shouldPay;
    }
}
