/*
 * Stores collect records as rows of the single table "wp" in "super.db" through one lazily created
 * instance. The insert, query and delete methods each fetch a database from the helper and keep it
 * in sqLiteDatabase. The two update methods, execSql and closeDb use that kept handle, so one of
 * those calls must run first. The helper creates the table on first open and, when the version
 * changes, drops and recreates it.
 */
package com.quadatec.hd.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 
 * @类描述：实现收藏功能，就用的sqlite数据库操作来实现
 * @功能描述：以插入数据库的形式来实现收藏
 */
public class Database {
	/**
	 * Column names of the table; _ID comes from BaseColumns and is the INTEGER PRIMARY KEY.
	 */
	public class Collect implements BaseColumns {
		public static final String TITLE = "title";
		public static final String POSTER = "poster";
		public static final String RECOMMENDRANK = "recommendRank";
		public static final String DESCRIP = "descrip";
		public static final String VOLUMES = "volumes";
		public static final String ASSETID = "assetId";
		public static final String HASHD = "hasHD";
		public static final String HASSD = "hasSD";
		public static final String HASPHONE = "hasPhone";
		public static final String HASPAD = "hasPad";
		public static final String RUNTIME = "runtime";
		public static final String PLAYSTATE = "playstate";
	}

	private static Database db;

	/**
	 * Only the first call's context is used; later calls return the same instance and ignore their
	 * argument.
	 */
	public static Database getNewInstance(Context context) {
		if (db == null) {
			db = new Database(context);
		}
		return db;
	}

	private Context context;

	private DatabaseHelp dbhelp;
	private SQLiteDatabase sqLiteDatabase;
	private final String TABLE_NAME = "wp";

	private Database(Context context) {

		this.context = context;
		dbhelp = new DatabaseHelp(context);
	}

	/**
	 * Returns the new row id, or -1 if SQLite could not insert the row.
	 */
	public long insert(ContentValues values) {
		sqLiteDatabase = dbhelp.getWritableDatabase();
		return sqLiteDatabase.insert(TABLE_NAME, null, values);
	}

	/**
	 * Returns every row and column; the caller owns the cursor and must close it.
	 */
	public Cursor query() {
		sqLiteDatabase = dbhelp.getReadableDatabase();
		Cursor cursor = null;
		if (sqLiteDatabase != null) {
			cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null,
					null, null);
		}

		return cursor;
	}

	public Cursor queryByAssetId(String assetId) {
		sqLiteDatabase = dbhelp.getReadableDatabase();
		// String.valueOf turns a null assetId into the text "null", so that value matches rows
		// whose assetId holds "null" rather than rows where it is NULL.
		return sqLiteDatabase.query(TABLE_NAME, null, Collect.ASSETID
				+ " = ?", new String[] { String.valueOf(assetId) }, null, null, null);
	}

	public int delete(String assetId) {
		sqLiteDatabase = dbhelp.getWritableDatabase();
		return sqLiteDatabase.delete(TABLE_NAME, Collect.ASSETID
				+ " = ?", new String[] { String.valueOf(assetId) });
	}

	public int delete(int _id) {
		sqLiteDatabase = dbhelp.getWritableDatabase();
		return sqLiteDatabase.delete(TABLE_NAME, Collect._ID + " = ?",
				new String[] { String.valueOf(_id) });
	}

	/**
	 * A null where-clause deletes every row and returns how many were removed.
	 */
	public int delete() {
		sqLiteDatabase = dbhelp.getWritableDatabase();
		return sqLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * Writes fromvalues into the row whose _id is toposition and tovalues into the row at
	 * fromposition. For example, from 3 and to 5 puts fromvalues in row 5 and tovalues in row 3.
	 * Each count is the number of rows changed.
	 */
	public boolean update(ContentValues fromvalues, int fromposition,
			ContentValues tovalues, int toposition) {
		int num1 = sqLiteDatabase.update(TABLE_NAME, fromvalues,
				Collect._ID + " = ?",
				new String[] { String.valueOf(toposition) });
		int num2 = sqLiteDatabase.update(TABLE_NAME, tovalues, Collect._ID
				+ " = ?", new String[] { String.valueOf(fromposition) });
		return num1 >= 0 && num2 >= 0;
	}

	public void update(int state, String assetId) {
		// state is an int and is written into the SQL text. assetId is bound.
		String sql = "update  " + TABLE_NAME + " set " + Collect.PLAYSTATE
				+ " = " + state + "  where " + Collect.ASSETID + " = ?;";
		// Sets playstate on every row that has this assetId.
		sqLiteDatabase.execSQL(sql, new Object[] { String.valueOf(assetId) });
	}

	public void execSql(String sql) {
		sqLiteDatabase.execSQL(sql);
	}

	/**
	 * Closes the kept handle; a later insert, query or delete gets a fresh one from the helper.
	 */
	public void closeDb() {
		sqLiteDatabase.close();
	}

	private class DatabaseHelp extends SQLiteOpenHelper {
		/**
		 * Raising this number makes onUpgrade run on the next open.
		 */
		private final static int VERSION = 1;
		private final static String DATABASE_NAME = "super.db";

		public DatabaseHelp(Context context) {
			super(context, DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE " + TABLE_NAME + "(" + Collect._ID
					+ " INTEGER PRIMARY KEY," + Collect.TITLE + " TEXT,"
					+ Collect.POSTER + " TEXT," + Collect.RECOMMENDRANK
					+ " FLOAT," + Collect.DESCRIP + " TEXT," + Collect.VOLUMES
					+ " INTEGER," + Collect.ASSETID + " TEXT," + Collect.HASHD
					+ " INTEGER," + Collect.HASSD + " INTEGER,"
					+ Collect.HASPHONE + " INTEGER," + Collect.HASPAD
					+ " INTEGER," + Collect.RUNTIME + " LONG,"
					+ Collect.PLAYSTATE + " INTEGER" + ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping the table loses every saved row before onCreate rebuilds it empty.
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(sql);
			onCreate(db);
		}

	}

}
