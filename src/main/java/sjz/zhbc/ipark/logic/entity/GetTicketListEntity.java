/*
 * Request holder exposing a page number and a page size, both strings, through getters.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 停车券列表请求
 */
public class GetTicketListEntity extends BaseEntity {

    private String pageNum;//页码
    private String pageSize;//每页条数

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }
}
