/*
 * Request holder for a paged recharge history filtered by charge way. It also carries a key, page
 * number and page size, all set in the constructor.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 充值记录请求
 */
public class GetRechargeRecordEntity extends BaseEntity {

    private String chargeWay;//充值方式：1 自己充值，2 代充
    private String key;//token
    private String pageNum;//页码
    private String pageSize;//每页条数

    /**
     * All four arguments are Strings in the order chargeWay, key, pageNum, pageSize, so a swap
     * compiles silently.
     */
    public GetRechargeRecordEntity(String chargeWay, String key, String pageNum, String pageSize) {
        super();
        this.chargeWay = chargeWay;
        this.key = key;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public String getChargeWay() {
        return chargeWay;
    }

    public String getKey() {
        return key;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }
}
