/*
 * Holds a search keyword, paging values and a ppsType for listing parks that offer peak or monthly
 * plans; there is no park id field.
 */
package sjz.zhbc.ipark.logic.entity;

public class GetPeakOrMonthlyParkListEntity extends BaseEntity {
    private String k;//搜索关键字
    private String pageNum;//当前页数
    private String pageSize;//每页显示的记录条数

    private String ppsType;

    /**
     * The argument order is k, pageNum, pageSize, ppsType; since all are strings, a swap is not
     * caught.
     */
    public GetPeakOrMonthlyParkListEntity(String k, String pageNum, String pageSize,String ppsType) {
        this.k = k;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.ppsType=ppsType;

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

    public String getPpsType() {
        return ppsType;
    }

    public void setPpsType(String ppsType) {
        this.ppsType = ppsType;
    }

    @Override
    public String toString() {
        // Prints all four fields in constructor order.
        return "GetParkMonthlyListEntity [k=" + k + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", ppsType="
                + ppsType + "]";
    }

}
