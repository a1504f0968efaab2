/*
 * Holds complaint data: a plate number and two file path strings for an ID card and a driver's
 * licence. Values arrive through the constructor or setters, with no checks on null or format.
 */
package sjz.zhbc.ipark.logic.entity;

public class ComplaintEntity extends BaseEntity {
    private String plateNumber;//车牌
    private String idCardPath;//身份证地址
    private String driverCardPath;//执照地址

    /**
     * Any argument may be null; each is stored as given.
     */
    public ComplaintEntity(String plateNumber, String idCardPath, String driverCardPath) {
        super();
        this.plateNumber = plateNumber;
        this.idCardPath = idCardPath;
        this.driverCardPath = driverCardPath;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getIdCardPath() {
        return idCardPath;
    }

    public void setIdCardPath(String idCardPath) {
        this.idCardPath = idCardPath;
    }

    public String getDriverCardPath() {
        return driverCardPath;
    }

    public void setDriverCardPath(String driverCardPath) {
        this.driverCardPath = driverCardPath;
    }

    @Override
    public String toString() {
        // Prints all three fields, with null shown as "null".
        return "ComplaintEntity [plateNumber=" + plateNumber + ", idCardPath=" + idCardPath + ", driverCardPath="
                + driverCardPath + "]";
    }


}
