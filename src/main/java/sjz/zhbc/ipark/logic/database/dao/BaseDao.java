/*
 * Base for SQLite data-access classes: the constructor stores the SQLiteDatabase returned by
 * DB.getInstence(context).getDB(true) in a field that subclasses share. isExistsTable builds a
 * count query against sqlite_master and passes it to isExistsBySQL. deleteByField removes rows
 * that match one column value.
 */
package sjz.zhbc.ipark.logic.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import sjz.zhbc.ipark.logic.database.DB;

public abstract class BaseDao {
    /**
     * Set once in the constructor; subclasses run their own queries on it.
     */
    protected SQLiteDatabase db;

    public BaseDao(Context context) {
        db = DB.getInstence(context).getDB(true);
    }

    /**
     * Both the type and the table name are bound as arguments, so only an entry of type 'table'
     * counts; a view or index with the same name gives false.
     */
    public boolean isExistsTable(String table) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ");
        sql.append("sqlite_master");
        sql.append(" WHERE ");
        sql.append("type=?");
        sql.append(" AND ");
        sql.append("name=?");
        return isExistsBySQL(sql.toString(), new String[]{"table", table});
    }

    /**
     * The query's first column must be a count; the result is true only when the first row's value
     * is above zero, and an empty result stays false. The cursor is closed in finally even if the
     * query or getInt throws.
     */
    public boolean isExistsBySQL(String sql, String[] selectionArgs) {
        boolean result = false;
        Cursor c = null;
        try {
            c = db.rawQuery(sql, selectionArgs);
            if (c.moveToFirst()) {
                if (c.getInt(0) > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * The column name goes into the where clause as written, while the value is bound; returns the
     * number of rows deleted.
     */
    public int deleteByField(String table, String field, String value) {
        return db.delete(table, field + "=?", new String[]{value});
    }
}
