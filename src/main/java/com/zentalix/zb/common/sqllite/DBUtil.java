/*
 * Opens one SQLite database per application context and wraps reads and writes for the other
 * helpers. bopDB hands out a shared instance, and onCreate builds the login, BASEINFO and two
 * cache tables when the file is first created. query turns every cursor row into a map keyed by
 * the column name the cursor reports, so callers such as AppidDBUtil read values by those names.
 * queryOne takes the first map of query. insert, update and execSql go straight to the writable
 * database.
 */
package com.zentalix.zb.common.sqllite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentalix.zb.dbhelp.AppidDBUtil;
import com.zentalix.zb.dbhelp.CacheHelper;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.GrouplistResp;

/**
 * 应用唯一的SQLite数据库. 查询结果每行为一个Map, 键为列名(大写).
 */
public class DBUtil extends SQLiteOpenHelper {

	private static final String DB_NAME = "supereye.db";

	private static DBUtil instance;

	private Context context;

	/** 同一个Application共用一个实例 */
	public static synchronized DBUtil bopDB(Context context) {
		Context app = context.getApplicationContext();
		// The context check is by reference. A different application context closes the old helper
		// before replacing it, so only one open helper is held at a time.
		if (instance == null || instance.context != app) {
			if (instance != null) {
				instance.close();
			}
			instance = new DBUtil(app);
		}
		return instance;
	}

	private DBUtil(Context context) {
		// Schema version is 1. onCreate runs only when the file does not exist yet, and onUpgrade
		// does nothing, so an existing file keeps the tables it already has.
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 记住的登录帐号
		db.execSQL("CREATE TABLE USERLOGIN (ACCOUNT TEXT, PASSWORD TEXT, LASTTIME TEXT)");
		// BASEINFO is created in the same onCreate as the login table, so it exists from the first
		// open.
		AppidDBUtil.createTable(db);
		// 设备分组页面直接以SQL读取这两个缓存表, 所以一开始就建好
		CacheHelper.createTable(db, GrouplistResp.class);
		CacheHelper.createTable(db, DevicelistResp.class);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<Map<String, Object>> query(String sql, String[] args) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every column is read with getString, so numbers come back as text and SQL
					// NULL as null; callers parse, e.g. AppidDBUtil turns STATE "1" into 1.
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			cursor.close();
		}
		return rows;
	}

	/** 第一行, 没有数据时为null */
	public Map<String, Object> queryOne(String sql, String[] args) {
		List<Map<String, Object>> rows = query(sql, args);
		// All matching rows are read and the first is kept; an empty result gives null.
		return rows.isEmpty() ? null : rows.get(0);
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return getWritableDatabase().update(table, values, where, args);
	}

	public void execSql(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, args);
	}
}
