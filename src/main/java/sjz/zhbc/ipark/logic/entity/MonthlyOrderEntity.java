/*
 * Request holder for a paged order list by type. ppsType and pageNum are ints while pageSize is a
 * String, so callers convert only the size to text.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 峰期/常规订单列表请求
 */
public class MonthlyOrderEntity extends BaseEntity {

    private int ppsType;//类型
    private int pageNum;//页码
    private String pageSize;//每页条数

    /**
     * The order is type, page number, page size.
     */
    public MonthlyOrderEntity(int ppsType, int pageNum, String pageSize) {
        super();
        this.ppsType = ppsType;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public int getPpsType() {
        return ppsType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }
}
