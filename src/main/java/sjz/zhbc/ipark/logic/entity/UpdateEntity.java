/*
 * Version update request entity whose only data is the string k, read through getK.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 版本更新请求
 */
public class UpdateEntity extends BaseEntity {

    private String k;//token

    public String getK() {
        return k;
    }
}
