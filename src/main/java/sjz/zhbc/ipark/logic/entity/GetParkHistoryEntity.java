/*
 * Request holder for a paged parking history; the page number and page size are strings set in the
 * constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 停车记录请求
 */
public class GetParkHistoryEntity extends BaseEntity {

    private String pageNum;//页码
    private String pageSize;//每页条数

    public GetParkHistoryEntity(String k, String pageNum, String pageSize) {
        super();
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }
}
