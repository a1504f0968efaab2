/*
 * Holds one park record id for the parking history detail request.
 */
package sjz.zhbc.ipark.logic.entity;

/**
 * 停车历史详情
 */
public class ParkingHistoryDetailEntity extends BaseEntity {
    private String parkRecordId;

    /**
     * The id is stored as given, including null.
     */
    public ParkingHistoryDetailEntity(String parkRecordId) {
        super();
        this.parkRecordId = parkRecordId;
    }


    public String getParkRecordId() {
        return parkRecordId;
    }

    public void setParkRecordId(String parkRecordId) {
        this.parkRecordId = parkRecordId;
    }

    @Override
    public String toString() {
        // Wraps the id in single quotes, so a null id prints as 'null'.
        return "ParkingHistoryDetailEntity{" +
                "parkRecordId='" + parkRecordId + '\'' +
                '}';
    }
}
