package com.quadatec.hd.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类为数据库操作类
 * 
 */
public class DBUtil {

	private static final String TAG = "DBUtil";

	private static final String DB_NAME = "superdb.db";
	/**
	 * Raising this number runs onUpgrade on existing installs, which drops both tables and every
	 * stored row before recreating them.
	 */
	private static final int DB_VERSION = 5;
	// 创建表的初始化语句
	private static final String[] INIT_SQL = {
			"CREATE TABLE record (_id integer  PRIMARY KEY AUTOINCREMENT,name text,type text,episode integer,isover integer,offeringid text,runtime integer,assetid text,device integer,totaltime integer,childassetids text)",
			"CREATE TABLE collect (_id integer  PRIMARY KEY AUTOINCREMENT,name text,type text,assetid text)" };
	private Context mContext = null;

	private SQLiteDatabase mSQLiteDatabase = null;

	private DatabaseHelper mDatabaseHelper = null;

	/**
	 * 给上下文赋值
	 * 
	 * @param context
	 */
	public DBUtil(Context context) {
		mContext = context;
	}

	/**
	 * 开启数据库
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		mDatabaseHelper = new DatabaseHelper(mContext);
		// open() must be called before any query, delete or execSQL, since mSQLiteDatabase stays
		// null until then. Each call creates a new helper.
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	/**
	 * close
	 */
	public void close() {
		// Valid only after open(); mDatabaseHelper is null before it.
		mDatabaseHelper.close();
	}

	/**
	 * 删除表中的数据
	 * 
	 * @param tableName
	 * @param whereClause
	 * @return
	 */
	public boolean deleteData(String tableName, String whereClause) {
		return mSQLiteDatabase.delete(tableName, whereClause, null) > 0;
	}

	/**
	 * 查询出所有数据
	 * 
	 * @param tableName
	 * @param columns
	 * @param orderBy
	 * @return
	 */
	public Cursor fetchAllData(String tableName, String[] columns, String orderBy) {
		return mSQLiteDatabase.query(tableName, columns, null, null, null,
				null, orderBy);
	}

	/**
	 * 根据_id取出一条数据
	 * 
	 * @param tableName
	 *            表名
	 * @param columns
	 *            列名
	 * @param pKeyName
	 *            主键名称
	 * @param pKeyValue
	 *            主键值
	 * @return mcursor
	 * @throws SQLException
	 */
	public Cursor fetchData(String tableName, String[] columns,
			String pKeyName, long pKeyValue) throws SQLException {
		// pKeyValue is a long, so the selection is always of the form "_id=42"; distinct is true.
		Cursor cursor = mSQLiteDatabase.query(true, tableName, columns, pKeyName
				+ "=" + pKeyValue, null, null, null, null, null);
		if (cursor != null) {
			// A missing row still returns the cursor; moveToFirst then returns false and the
			// cursor is not on any row.
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * 执行SQL
	 * 
	 * @param sql
	 */
	public void execSQL(String sql) {
		mSQLiteDatabase.execSQL(sql);
	}

	/**
	 * 此方法根据类型返回Object
	 * 
	 * @param cursor
	 * @param type
	 * @param columnIndex
	 * @return
	 */
	public static Object getValue(Cursor cursor, String type, int columnIndex) {
		// type must not be null. Any value not matched below, including DBDataType.STRING, is read
		// as a string.
		if (type.equals(DBDataType.INT)) {
			return cursor.getInt(columnIndex);
		} else if (type.equals(DBDataType.BLOB)) {
			return cursor.getBlob(columnIndex);
		} else if (type.equals(DBDataType.DOUBLE)) {
			return cursor.getDouble(columnIndex);
		} else if (type.equals(DBDataType.FLOAT)) {
			return cursor.getFloat(columnIndex);
		} else if (type.equals(DBDataType.SHORT)) {
			return cursor.getShort(columnIndex);
		} else if (type.equals(DBDataType.LONG)) {
			return cursor.getLong(columnIndex);
		} else {
			return cursor.getString(columnIndex);
		}
	}

	/**
	 * 此方法根据指定表数据，给定的查询列，和查询列类型返回指定类型的List，不基于两次查询
	 * 
	 * @param dbUtil
	 * @param tableName
	 *            表名
	 * @param queryColumnNames
	 *            要取出的列
	 * @param queryColumnTypes
	 *            要取出的列的相应类型
	 * @return
	 */
	public static List<Map<String, Object>> queryForList(DBUtil dbUtil,
			String tableName, String[] queryColumnNames, String[] queryColumnTypes) {
		List<Map<String, Object>> list = null;
		Cursor cursor = dbUtil.fetchAllData(tableName, queryColumnNames, null);
		// An empty table returns null, not an empty list.
		int size = cursor.getCount();
		try {
			if (size > 0) {
				list = new ArrayList<Map<String, Object>>(size);
				while (cursor.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					// Index i is both the column position and the type position: fetchAllData
					// projects exactly queryColumnNames in order, and queryColumnTypes must be at
					// least as long.
					for (int i = 0; i < queryColumnNames.length; i++) {
						map.put(queryColumnNames[i],
								getValue(cursor, queryColumnTypes[i], i));
					}
					list.add(map);
				}
			}
		} catch (Exception e) {
			// Errors are only printed; rows read before the failure are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 创建数据库和表的帮助类
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * 创建数据库
		 * 
		 * @param context
		 */
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (int index = 0; index < INIT_SQL.length; index++) {
				db.execSQL(INIT_SQL[index]);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every version change discards all records and collects, whatever oldVersion is.
			db.execSQL("DROP TABLE IF EXISTS record");
			db.execSQL("DROP TABLE IF EXISTS collect");
			onCreate(db);
		}
	}

}
