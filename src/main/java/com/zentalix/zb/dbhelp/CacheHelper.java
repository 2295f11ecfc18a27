/*
 * Caches objects of any class in a per-class table built by reflection. Each non-static,
 * non-transient instance field, inherited ones included, becomes an upper-case TEXT column, plus a
 * CURRENT_FLAG column marking current rows. Every operation reaches the table through db(), which
 * creates it once per class per instance, so callers need not create it first. insert writes field
 * values as strings and load reads them back, parsing int fields and setting the rest as strings,
 * so only String and int fields round-trip.
 */
package com.zentalix.zb.dbhelp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentalix.zb.common.sqllite.DBUtil;

/**
 * 数据缓存: 每个类一张表 T_CACHE_类名(大写), 每个字段(String或int)一列(大写), 以文本保存.
 * CURRENT_FLAG = '1' 的行为当前行(如当前用户, 当前设备).
 */
public class CacheHelper {

	private static final String CURRENT_FLAG = "CURRENT_FLAG";

	private static CacheHelper instance;

	private Context context;
	/** 本实例已建表的类 */
	private Set<Class<?>> tables = new HashSet<Class<?>>();

	public static synchronized CacheHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new CacheHelper(app);
		}
		return instance;
	}

	private CacheHelper(Context context) {
		this.context = context;
	}

	public static void createTable(SQLiteDatabase db, Class<?> cls) {
		// Only creates: a table that already exists keeps its columns.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(cls)).append(" (");
		for (Field f : fields(cls)) {
			sql.append(column(f)).append(" TEXT, ");
		}
		sql.append(CURRENT_FLAG).append(" TEXT)");
		db.execSQL(sql.toString());
	}

	public void insertCache(Object obj) {
		// Appends a row with flag 0 and never marks it current; duplicates are kept.
		insert(obj, "0");
	}

	/** 按插入的顺序返回所有缓存的对象 */
	@SuppressWarnings("rawtypes")
	public List getAllCache(Class<?> cls) {
		return load(cls, "SELECT * FROM " + tableName(cls) + " ORDER BY ROWID");
	}

	public void deleteAllCache(Class<?> cls) {
		// Deletes every row, including current ones; the table itself stays.
		db(cls).delete(tableName(cls), null, null);
	}

	/** 当前行(有多行时取最后插入的), 没有时为null */
	public <T> T getCurrentResp(Class<T> cls) {
		// Several rows can carry flag 1 when a where clause matched more than one, and DESC with
		// LIMIT 1 picks the latest inserted of them.
		List<T> list = load(cls, "SELECT * FROM " + tableName(cls) + " WHERE " + CURRENT_FLAG
				+ " = '1' ORDER BY ROWID DESC LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 把符合where(列名大写, 如 " ID = ? ")的行设为当前行, 其它行取消; 没有符合的行时插入obj作为当前行.
	 */
	public void setCurrentResp(Object obj, String where, String[] args) {
		SQLiteDatabase db = db(obj.getClass());
		String table = tableName(obj.getClass());
		ContentValues off = new ContentValues();
		off.put(CURRENT_FLAG, "0");
		// The flag is cleared on every row first, so after this call only the rows matching where
		// are current.
		db.update(table, off, null, null);
		ContentValues on = new ContentValues();
		on.put(CURRENT_FLAG, "1");
		// where uses upper-case column names, e.g. " ID = ? " with {"7"} flags the existing row
		// with ID 7. A matched row is not refreshed from obj; only zero matches inserts obj with
		// flag 1. A null where matches every row.
		if (db.update(table, on, where, args) == 0) {
			insert(obj, "1");
		}
	}

	private void insert(Object obj, String flag) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(obj.getClass())) {
				Object value = f.get(obj);
				// Values are stored via toString; null stays SQL NULL and an int 0 is stored as
				// "0".
				values.put(column(f), value == null ? null : value.toString());
			}
		} catch (IllegalAccessException e) {
			// fields() has already made every field accessible, so this wraps an unexpected
			// failure.
			throw new IllegalStateException(e);
		}
		values.put(CURRENT_FLAG, flag);
		db(obj.getClass()).insert(tableName(obj.getClass()), null, values);
	}

	private <T> List<T> load(Class<T> cls, String sql) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db(cls).rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				// cls needs an accessible no-argument constructor; otherwise the exception is
				// rethrown below as IllegalStateException.
				T obj = cls.newInstance();
				for (Field f : fields(cls)) {
					// A field with no column (index -1) reads as null, so an int field becomes 0
					// and a String field null.
					int index = cursor.getColumnIndex(column(f));
					String value = index < 0 ? null : cursor.getString(index);
					if (f.getType() == int.class) {
						// Null or empty text becomes 0; non-numeric text throws and aborts the
						// whole load.
						f.setInt(obj, value == null || value.length() == 0 ? 0 : Integer.parseInt(value));
					} else {
						f.set(obj, value);
					}
				}
				list.add(obj);
			}
		} catch (Exception e) {
			throw new IllegalStateException("load " + cls.getName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private SQLiteDatabase db(Class<?> cls) {
		SQLiteDatabase db = DBUtil.bopDB(context).getWritableDatabase();
		// Set.add returns true only the first time for a class, so createTable runs once per class
		// for this instance; IF NOT EXISTS covers a new instance repeating it.
		if (tables.add(cls)) {
			createTable(db, cls);
		}
		return db;
	}

	private static String tableName(Class<?> cls) {
		// Only the simple name is used, e.g. DevicelistResp gives T_CACHE_DEVICELISTRESP, so
		// classes with the same simple name in different packages share one table.
		return "T_CACHE_" + cls.getSimpleName().toUpperCase(Locale.ENGLISH);
	}

	private static String column(Field f) {
		return f.getName().toUpperCase(Locale.ENGLISH);
	}

	/** 实例字段(含父类的), 不含static, transient和合成的字段 */
	private static List<Field> fields(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		// Walks from cls up to, but not including, Object, listing subclass fields before
		// superclass fields.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
					continue;
				}
				// Lets insert and load read and write private fields.
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
