/*
 * Wraps a list of id maps for deleting messages; the list is stored by reference.
 */
package sjz.zhbc.ipark.logic.entity;

import java.util.HashMap;
import java.util.List;

public class DeleteMessageEntity extends BaseEntity {
    private List<HashMap<String, Object>> id;


    /**
     * A null list is accepted; toString then prints "id=null".
     */
    public DeleteMessageEntity(List<HashMap<String, Object>> id) {
        this.id = id;
    }

    public List<HashMap<String, Object>> getId() {
        return id;
    }

    public void setId(List<HashMap<String, Object>> id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DeleteMessageEntity [id=" + id + "]";
    }
}
