/*
 * Request holder for a paged, searchable park list around two coordinate pairs. All fields are set
 * once in the constructor and only read afterwards.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 停车场列表请求；lng/lat 为本机位置，lng1/lat1 为查询中心
 */
public class GetParkListEntity extends BaseEntity {

    private String pageNum;//页码
    private String pageSize;//每页条数
    private String lng;//本机经度
    private String lat;//本机纬度
    private String lng1;//查询点经度
    private String lat1;//查询点纬度
    private String keyWord;//搜索关键字

    /**
     * After the first argument the order is pageNum, pageSize, device lng and lat, query lng and
     * lat, then keyWord. Every argument is a String, so swapping latitude and longitude, or the
     * two pairs, still compiles.
     */
    public GetParkListEntity(String k, String pageNum, String pageSize, String lng, String lat, String lng1, String lat1, String keyWord) {
        super();
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.lng = lng;
        this.lat = lat;
        this.lng1 = lng1;
        this.lat1 = lat1;
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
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
}
