/*
 * Request holder for a phone number and a password or code, set once in the constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 登录请求；验证码登录时 password 为验证码
 */
public class LoginEntity extends BaseEntity {

    private String phoneNumber;//手机号
    private String password;//密码或验证码

    /**
     * Both arguments are Strings: phone number first, then the secret, so a swapped call still
     * compiles.
     */
    public LoginEntity(String phoneNumber, String password) {
        super();
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPassword() {
        return password;
    }
}
