/*
 * Request holder for one city id, fixed by the constructor and exposed by a getter.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 引导页图片请求
 */
public class GetGuideImageEntity extends BaseEntity {

    private String cityId;//城市Id

    public GetGuideImageEntity(String cityId) {
        super();
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }
}
