/*
 * Singleton SQLiteOpenHelper for the local database. It creates the example table on first open.
 * On any version change it drops and recreates that table, which discards the stored rows.
 */
package sjz.zhbc.ipark.logic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sjz.zhbc.ipark.logic.database.entity.BaseModle;
import sjz.zhbc.ipark.logic.database.entity.ExampleModle;

/**
 * 本地 SQLite 数据库
 */
public class DB extends SQLiteOpenHelper {

	private static final String DB_NAME = "ipark.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which deletes the table's data.
	 */
	private static final int DB_VERSION = 1;

	private static DB instance;

	/**
	 * synchronized, so two threads calling at the same moment still get the same single instance.
	 */
	public static synchronized DB getInstence(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the singleton does not
			// hold a screen alive.
			instance = new DB(context.getApplicationContext());
		}
		return instance;
	}

	private DB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * @param writable true 取可写的库，false 取只读的库
	 */
	public SQLiteDatabase getDB(boolean writable) {
		// Either call opens the database on first use, running onCreate or onUpgrade when needed.
		return writable ? getWritableDatabase() : getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ExampleModle.getCreateSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(BaseModle.getDropTableSql(ExampleModle.TABLE_NAME));
		// Recreates the schema right after the drop, so the table exists again.
		onCreate(db);
	}
}
