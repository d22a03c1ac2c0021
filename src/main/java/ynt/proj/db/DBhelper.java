/*
 * Creates and versions the SQLite file holding the area table, with an autoincrement _id key
 * beside the id, name and pid columns.
 */
package ynt.proj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBhelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME_STRING = "datastorage";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBhelper(Context context) {
		super(context, DATABASE_NAME_STRING, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE [area] (" 
				+ "[_id] INTEGER "
				+ " PRIMARY KEY AUTOINCREMENT NOT NULL," 
				+ "[id] INTEGER NOT NULL,"
				+ "[name] VARCHAR(500) NULL," 
				+ "[pid] INTEGER NULL)");
		Log.i("ynt", "#############数据库创建了##############:"+DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and rebuilds it empty, so every stored area row is lost and
		// must be loaded again.
		db.execSQL("drop table if exists [area]");
		onCreate(db);
	}
	
}
