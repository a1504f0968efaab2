/*
 * Request holder for sex, age and an avatar file path, all fixed at construction.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 上传头像及个人信息请求
 */
public class UpPersonInfoEntity extends BaseEntity {

    private int sex;//性别
    private String age;//年龄
    private String imgFile;//头像文件路径

    public UpPersonInfoEntity(int sex, String age, String imgFile) {
        super();
        this.sex = sex;
        this.age = age;
        this.imgFile = imgFile;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getImgFile() {
        return imgFile;
    }

    /**
     * For sex 1, age "30" and path "a.jpg" this returns "UpPersonInfoEntity [sex=1, age=30,
     * imgFile=a.jpg]".
     */
    @Override
    public String toString() {
        return "UpPersonInfoEntity [sex=" + sex + ", age=" + age + ", imgFile=" + imgFile + "]";
    }
}
