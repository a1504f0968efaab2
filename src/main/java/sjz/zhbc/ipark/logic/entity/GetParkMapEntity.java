/*
 * Request holder for parks shown on the map, storing two coordinate pairs and k, all fixed in the
 * constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 地图上附近停车场请求；lng/lat 为本机位置，lng1/lat1 为查询中心
 */
public class GetParkMapEntity extends BaseEntity {

    private String lng;//本机经度
    private String lat;//本机纬度
    private String lng1;//查询点经度
    private String lat1;//查询点纬度
    private String k;//token

    /**
     * All five arguments are Strings: device lng and lat, then query lng and lat, then k last.
     */
    public GetParkMapEntity(String lng, String lat, String lng1, String lat1, String k) {
        super();
        this.lng = lng;
        this.lat = lat;
        this.lng1 = lng1;
        this.lat1 = lat1;
        this.k = k;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng1() {
        return lng1;
    }

    public String getLat1() {
        return lat1;
    }

    public String getK() {
        return k;
    }
}
