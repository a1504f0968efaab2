/*
 * Mutable request holder for nearby charging points. The four-argument constructor fills only the
 * two coordinate pairs, and paging stays null until its setters run. Every field also has a
 * setter, so an instance can be built up step by step.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 附近充电桩请求；lng/lat 为本机位置，lng1/lat1 为查询中心
 */
public class GetChargeMapEntity extends BaseEntity {

    private String lng;//本机经度
    private String lat;//本机纬度
    private String lng1;//查询点经度
    private String lat1;//查询点纬度
    private String pageNum;//页码
    private String pageSize;//每页条数

    /**
     * Leaves every field null; callers fill the whole object through the setters.
     */
    public GetChargeMapEntity() {
        super();
    }

    /**
     * Sets the device and query coordinates only; pageNum and pageSize stay null unless they are
     * set afterwards.
     */
    public GetChargeMapEntity(String lng, String lat, String lng1, String lat1) {
        super();
        this.lng = lng;
        this.lat = lat;
        this.lng1 = lng1;
        this.lat1 = lat1;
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

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng1(String lng1) {
        this.lng1 = lng1;
    }

    public void setLat1(String lat1) {
        this.lat1 = lat1;
    }

    /**
     * Paging is set only here, never by either constructor.
     */
    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
