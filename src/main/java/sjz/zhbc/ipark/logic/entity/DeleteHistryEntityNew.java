/*
 * Carries only a flat list of park record id strings, unlike the map-based id list in
 * DeleteHistryEntity.
 */
package sjz.zhbc.ipark.logic.entity;

import java.util.List;

public class DeleteHistryEntityNew extends BaseEntity {
   
    private List<String> parkRecordId;

    /**
     * The list is kept by reference and may be null.
     */
    public DeleteHistryEntityNew(List<String> parkRecordId) {
        this.parkRecordId = parkRecordId;
    }

    public List<String> getParkRecordId() {
        return parkRecordId;
    }

    public void setParkRecordId(List<String> parkRecordId) {
        this.parkRecordId = parkRecordId;
    }
}
