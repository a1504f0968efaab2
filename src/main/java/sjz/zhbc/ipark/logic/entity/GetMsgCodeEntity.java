/*
 * Request holder for one phone number, set by the constructor and read through a getter.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 获取验证码请求
 */
public class GetMsgCodeEntity extends BaseEntity {

    private String phoneNumber;//手机号

    public GetMsgCodeEntity(String phoneNumber) {
        super();
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
