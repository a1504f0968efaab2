/*
 * Holds a search keyword, paging values, a park id and a ppsType for the peak charge price list
 * request. Every field is a String set in the constructor; none is parsed or checked.
 */
package sjz.zhbc.ipark.logic.entity;

public class GetPeakChargePriceListEntity extends BaseEntity {
    /**
     * Keyword text; an empty or null value is stored as given.
     */
    private String k;//搜索关键字
    private String pageNum;//当前页数
    private String pageSize;//每页显示的记录条数
    private String parkId;

    /**
     * The set of valid values is not checked here.
     */
    private String ppsType;

    /**
     * All five arguments are strings, so passing them in the wrong order compiles and goes
     * unnoticed.
     */
    public GetPeakChargePriceListEntity(String k, String pageNum, String pageSize, String parkId, String ppsType) {
        super();
        this.k = k;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.parkId = parkId;
        this.ppsType = ppsType;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getPpsType() {
        return ppsType;
    }

    public void setPpsType(String ppsType) {
        this.ppsType = ppsType;
    }

    @Override
    public String toString() {
        // Lists all five fields in constructor order.
        return "GetParkMonthlyListEntity [k=" + k + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", parkId="
                + parkId + ", ppsType=" + ppsType + "]";
    }

}
