/*
 * Request holder for registration with phone number, verification code and password, all set once
 * in the constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 注册请求
 */
public class RegisterEntity extends BaseEntity {

    private String phoneNumber;//手机号
    private String passcode;//验证码
    private String password;//密码

    /**
     * Three Strings in the order phone, code, password; swapping code and password compiles
     * without complaint.
     */
    public RegisterEntity(String phoneNumber, String passcode, String password) {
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
