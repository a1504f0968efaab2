/*
 * Request holder for a plate number and a phone number, exposed only through getters.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 代充成功请求
 */
public class OnlineOrderPaySuccessEntity extends BaseEntity {

    private String plateNumber;//车牌号
    private String phoneNumber;//手机号

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
