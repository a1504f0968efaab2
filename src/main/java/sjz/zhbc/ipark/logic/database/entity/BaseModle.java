/*
 * SQL fragments and helper strings that table definitions build their CREATE and DROP statements
 * from.
 */
package sjz.zhbc.ipark.logic.database.entity;

public abstract class BaseModle {
    public static final String COMMON_DOT = ",";
    public static final String COMMON_SPACE = " ";

    // ---------------------------------- COLUMN TYPE ----------------------------------
    public static final String SQLITE_COLUMN_TYPE_TEXT = "TEXT";
    public static final String SQLITE_COLUMN_TYPE_INTEGER = "INTEGER";
    public static final String SQLITE_COLUMN_TYPE_REAL = "REAL";
    public static final String SQLITE_COLUMN_TYPE_BLOB = "BLOB";
    public static final String _ID = "_id";
    public static final String USER_ID = "userid";


    /**
     * IF EXISTS makes dropping a missing table a no-op, e.g. "missed_call" gives "DROP TABLE IF
     * EXISTS missed_call".
     */
    public static String getDropTableSql(String tableName){

        return "DROP TABLE IF EXISTS " +tableName;
    }

    /**
     * Yields ",userid TEXT"; the leading comma lets it be appended straight after another column
     * definition.
     */
    public static String getUserIdColumnStr() {
        StringBuilder sb = new StringBuilder();
        sb.append(COMMON_DOT).append(USER_ID).append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT);
        return sb.toString();
    }
}
