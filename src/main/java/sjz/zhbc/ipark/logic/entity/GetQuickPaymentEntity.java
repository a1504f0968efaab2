/*
 * Request holder exposing a page number and a page size, both strings, through getters.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 快捷支付签约请求
 */
public class GetQuickPaymentEntity extends BaseEntity {

    private String pageNum;//页码
    private String pageSize;//每页条数

    public GetQuickPaymentEntity(String k) {
        super();
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }
}
