/*
 * Request holder for a recharge order. It carries the amount, code, phone, plate, payment type and
 * user id, all strings fixed in the constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 充值下单请求
 */
public class OnlineOrderPayEntity extends BaseEntity {

    private String money;//金额
    private String passcode;//验证码
    private String phoneNumber;//手机号
    private String plateNumber;//车牌号
    private String type;//支付方式
    private String userId;//用户Id

    /**
     * After the first argument the order is money, passcode, phoneNumber, plateNumber, type,
     * userId. Every one is a String, so passing two in the wrong order compiles without error.
     */
    public OnlineOrderPayEntity(String k, String money, String passcode, String phoneNumber, String plateNumber, String type, String userId) {
        super();
        this.money = money;
        this.passcode = passcode;
        this.phoneNumber = phoneNumber;
        this.plateNumber = plateNumber;
        this.type = type;
        this.userId = userId;
    }

    public String getMoney() {
        return money;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }
}
