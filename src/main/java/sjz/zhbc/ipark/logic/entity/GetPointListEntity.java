/*
 * Request holder for a paged points list with k, page number and page size, exposed only through
 * getters.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 积分列表请求
 */
public class GetPointListEntity extends BaseEntity {

    private String k;//token
    private String pageNum;//页码
    private String pageSize;//每页条数

    public String getK() {
        return k;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }
}
