/*
 * Holds one charging station's record as a bean with a getter and setter for each field, and
 * measures how far the station lies from a given point. Coordinates and the stored distance are
 * doubles and the type is an int. Counts, price, partner flag and dates stay as raw strings, so
 * callers parse them themselves. getDisToCamera reads lat and lng through the getters and passes
 * them to AMapUtil together with the caller's point.
 */
package sjz.zhbc.ipark.app.info;

import sjz.zhbc.ipark.app.ui.util.AMapUtil;
import sjz.zhbc.ipark.logic.entity.BaseEntity;

public class ChargeEntity extends BaseEntity {

    /**
     * Kept as a string, so a count that was never set reads as null rather than 0.
     */
    private String totalSpace; //总数
    /**
     *  0-非合作商 1-合作商 是否是合作商id
     */
    private String isPartner;
    /**
     *  数据同步状态
     */
    private String synStatus;
    /**
     * 经度
     */
    private double  lng;
    /**
     * 创建人
     */
    private String creator;
    /**
     * 充电站主键id 不能为空
     */
    private String chargingStationId;
    /**
     * 价格
     */
    private String price;
    /**
     * 地址
     */
    private String address;
    /**
     * 充电站名称
     */
    private String chargingStationName;
    /**
     * 充电站描述
     */
    private String description;
    /**
     * 距离
     */
    private double dis;
    /**
     * 充电站类型1-充电站 2-充电桩
     */
    private int chargingStationType;
    /**
     * 充电站编号
     */
    private String chargingStationCode;
    /**
     * 创建时间
     */
    private String createDate;
    /**
     * 纬度
     */
    private double  lat;

    public String getTotalSpace() {
        return totalSpace;
    }

    public void setTotalSpace(String totalSpace) {
        this.totalSpace = totalSpace;
    }

    /**
     * Returns the flag as the raw string, "0" or "1" per the field's note, or null when never set,
     * so compare it with equals and not as a boolean.
     */
    public String getIsPartner() {
        return isPartner;
    }

    public void setIsPartner(String isPartner) {
        this.isPartner = isPartner;
    }

    public String getSynStatus() {
        return synStatus;
    }

    public void setSynStatus(String synStatus) {
        this.synStatus = synStatus;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getChargingStationId() {
        return chargingStationId;
    }

    public void setChargingStationId(String chargingStationId) {
        this.chargingStationId = chargingStationId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getChargingStationName() {
        return chargingStationName;
    }

    public void setChargingStationName(String chargingStationName) {
        this.chargingStationName = chargingStationName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The stored distance is set only through setDis; getDisToCamera neither reads nor updates it,
     * so the two values can differ.
     */
    public double getDis() {
        return dis;
    }

    public void setDis(double dis) {
        this.dis = dis;
    }

    /**
     * Defaults to 0 when never set, which matches neither listed type (1 station, 2 pile).
     */
    public int getChargingStationType() {
        return chargingStationType;
    }

    public void setChargingStationType(int chargingStationType) {
        this.chargingStationType = chargingStationType;
    }

    public String getChargingStationCode() {
        return chargingStationCode;
    }

    public void setChargingStationCode(String chargingStationCode) {
        this.chargingStationCode = chargingStationCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Passes the caller's point first and this station second. If lat and lng were never set, both
     * are 0.0 and the result is the distance to that origin. Example: getDisToCamera(a, b) equals
     * AMapUtil.DistanceOfTwoPoints(a, b, getLat(), getLng()).
     */
    public double getDisToCamera(double listLat, double listLng){
        double disToCamera = AMapUtil.DistanceOfTwoPoints(listLat, listLng, getLat(), getLng());
        return  disToCamera;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, for logging.
        return "ChargeEntity [totalSpace=" + totalSpace + ", isPartner="
                + isPartner + ", synStatus=" + synStatus + ", lng=" + lng
                + ", creator=" + creator + ", chargingStationId="
                + chargingStationId + ", price=" + price + ", address="
                + address + ", chargingStationName=" + chargingStationName
                + ", description=" + description + ", dis=" + dis
                + ", chargingStationType=" + chargingStationType
                + ", chargingStationCode=" + chargingStationCode
                + ", createDate=" + createDate + ", lat=" + lat +  "]";
    }
}
