/*
 * Wraps a list of id maps for changing the state of messages; the list is stored by reference.
 */
package sjz.zhbc.ipark.logic.entity;

import java.util.HashMap;
import java.util.List;

public class SetMessageStateEntity extends BaseEntity {

    private List<HashMap<String, Object>> id;
 
    /**
     * A null list is accepted and printed by toString as "id=null".
     */
    public SetMessageStateEntity(List<HashMap<String, Object>> id) {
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
        return "SetMessageStateEntity [id=" + id + "]";
    }
}
