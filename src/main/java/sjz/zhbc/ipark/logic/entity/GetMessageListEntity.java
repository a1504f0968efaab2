/*
 * Request holder for a paged message list filtered by type; the type, page number and page size
 * are strings fixed at construction.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 消息列表请求
 */
public class GetMessageListEntity extends BaseEntity {

    private String type;//消息类型
    private String pageNum;//页码
    private String pageSize;//每页条数

    /**
     * Arguments come in the order type, pageNum, pageSize, all Strings, so a swap compiles
     * silently.
     */
    public GetMessageListEntity(String type, String pageNum, String pageSize) {
        super();
        this.type = type;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public String getType() {
        return type;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }
}
