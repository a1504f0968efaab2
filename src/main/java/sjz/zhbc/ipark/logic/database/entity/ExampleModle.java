/*
 * Defines the missed_call table with an integer _id key and a text exampleid column.
 */
package sjz.zhbc.ipark.logic.database.entity;

public class ExampleModle extends BaseModle {
    public static String TABLE_NAME = "missed_call";

    public static String EXAMPLE_ID = "exampleid";


    /**
     * Produces "CREATE TABLE if not exists missed_call (_id INTEGER PRIMARY KEY,exampleid TEXT)";
     * the static fields are not final, so reassigning them changes the output.
     */
    public static String getCreateSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE if not exists");
        sb.append(COMMON_SPACE).append(TABLE_NAME).append(" (").append(_ID).append(" ")
                .append(SQLITE_COLUMN_TYPE_INTEGER).append(" PRIMARY KEY");
        sb.append(COMMON_DOT).append(EXAMPLE_ID).append(COMMON_SPACE).append(SQLITE_COLUMN_TYPE_TEXT);
        sb.append(")");
        return sb.toString();
    }
}
