/*
 * Request holder for a phone number, new password and current password, exposed only through
 * getters.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 修改密码请求
 */
public class ResetPassEntity extends BaseEntity {

    private String phoneNumber;//手机号
    private String newPassword;//新密码
    private String password;//原密码

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getPassword() {
        return password;
    }
}
