/*
 * Request holder for age as a String and sex as an int, both fixed by the constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 保存个人信息请求
 */
public class PersonInfoEntity extends BaseEntity {

    private String age;//年龄
    private int sex;//性别

    public PersonInfoEntity(String age, int sex) {
        super();
        this.age = age;
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }
}
