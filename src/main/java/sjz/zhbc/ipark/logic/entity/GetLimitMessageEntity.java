/*
 * Request holder for one city name, stored by the constructor and returned by a getter.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 限行信息请求
 */
public class GetLimitMessageEntity extends BaseEntity {

    private String cityName;//城市名

    public GetLimitMessageEntity(String cityName) {
        super();
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
