/*
 * Request holder for resetting a password by phone. It carries the phone number, verification code
 * and new password, all set in the constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 找回密码请求
 */
public class ForgetPasswordEntity extends BaseEntity {

    private String phoneNumber;//手机号
    private String passcode;//验证码
    private String password;//新密码

    /**
     * Three String arguments in a fixed order; passing the code and password the wrong way round
     * would compile unnoticed.
     */
    public ForgetPasswordEntity(String phoneNumber, String passcode, String password) {
        super();
        this.phoneNumber = phoneNumber;
        this.passcode = passcode;
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPasscode() {
        return passcode;
    }

    public String getPassword() {
        return password;
    }
}
