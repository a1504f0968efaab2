/*
 * Holds a single isShare value as a String.
 */
package sjz.zhbc.ipark.logic.entity;

public class GetShareTicketEntity extends BaseEntity {
    private String isShare;

    public GetShareTicketEntity(String content) {
        super();
        this.isShare = content;
    }

    /**
     * Despite the is prefix, this returns the String, not a boolean.
     */
    public String isShare() {
        return isShare;
    }

    /**
     * Replaces the stored value without checking its content.
     */
    public void setShare(String isShare) {
        this.isShare = isShare;
    }

    @Override
    public String toString() {
        return "GetShareTicketEntity [isShare=" + isShare + "]";
    }
}
