/*
 * Holds a park id, a ppsType for peak or monthly, and the begin and end of the charge period, all
 * as strings. These four values are the query for the dates on which a plan can be bought.
 */
package sjz.zhbc.ipark.logic.entity;

public class GetPeakOrMonthCanBuyDateEntity extends BaseEntity {
    private String parkId;//停车场id
    private String ppsType;//峰时/月租

    /**
     * Dates stay strings, with no format check and no check that the begin comes before the end.
     */
    private String beginDate;//收费起始时间
    private String endDate;//收费结束时间


    /**
     * The argument order is parkId, ppsType, beginDate, endDate; swapped dates still compile.
     */
    public GetPeakOrMonthCanBuyDateEntity(String parkId,String ppsType,String beginDate,String endDate){
        this.parkId=parkId;
        this.ppsType=ppsType;
        this.beginDate=beginDate;
        this.endDate=endDate;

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

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // Prints all four fields in constructor order.
        return "GetPeakOrMonthCanBuyDateEntity [parkId=" + parkId + ", ppsType=" + ppsType + ", beginDate="
                + beginDate+ ", endDate="+ endDate+ "]";
    }
}
