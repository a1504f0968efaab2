/*
 * Request holder for one park id, set at construction and read through a getter.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 停车场收费规则请求
 */
public class GetChargeRuleEntity extends BaseEntity {

    private String parkId;//停车场Id

    public GetChargeRuleEntity(String parkId) {
        super();
        this.parkId = parkId;
    }

    public String getParkId() {
        return parkId;
    }
}
