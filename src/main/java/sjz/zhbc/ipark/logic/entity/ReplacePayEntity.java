/*
 * Request holder for a recharge made on another's behalf, with plate number, phone number and
 * verification code fixed at construction.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 代充金额请求
 */
public class ReplacePayEntity extends BaseEntity {

    private String plateNumber;//车牌号
    private String phoneNumber;//手机号
    private String passcode;//验证码

    /**
     * All three arguments are Strings in the order plate, phone, code, so a misordered call still
     * compiles.
     */
    public ReplacePayEntity(String plateNumber, String phoneNumber, String passcode) {
        super();
        this.plateNumber = plateNumber;
        this.phoneNumber = phoneNumber;
        this.passcode = passcode;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPasscode() {
        return passcode;
    }
}
