/*
 * Contract for a data-access class for one entity type: insert, update and delete report success
 * as booleans, and getList filters by a SparseArray of parameters.
 */
package sjz.zhbc.ipark.logic.database.wrapper;

import android.util.SparseArray;

import java.util.List;

public interface IBaseDao<T> {
     boolean insert(T clz);
     boolean update(T clz);
     boolean delete(T clz);

     List<T> getList(SparseArray<T> params);
}
