/*
 * Carries a list of id maps plus paging strings, used to delete recharge records.
 */
package sjz.zhbc.ipark.logic.entity;

import java.util.HashMap;
import java.util.List;

public class DeleteRechargeRecordEntity extends BaseEntity {
    /**
     * Map contents are left to the caller; the list is shared by reference.
     */
    private List<HashMap<String,Object>> idList;

    private String pageNum;//当前页数
    private String pageSize;//每页显示的记录条数

    /**
     * Page values are stored unparsed, so a non-numeric string is not caught here.
     */
    public DeleteRechargeRecordEntity(List<HashMap<String,Object>> idList, String pageNum, String pageSize) {
        this.idList = idList;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public List<HashMap<String, Object>> getIdList() {
        return idList;
    }

    public void setIdList(List<HashMap<String, Object>> idList) {
        this.idList = idList;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, then both paging values.
        return "DeleteRechargeRecordEntity [idList=" + idList + ", pageNum=" + pageNum + ", pageSize=" + pageSize + "]";
    }
}
