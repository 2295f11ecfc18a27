/*
 * Stores the application's base info in BASEINFO, one row per SYSTEMID, and rebuilds
 * GetbaseinfoResp objects from those rows. Both data methods reach the table through DBUtil.bopDB
 * with the held application context. They are synchronized on the instance, so a read never
 * interleaves with the update-then-insert of a save. createTable is called from DBUtil.onCreate.
 */
package com.zentalix.zb.dbhelp;

import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zentalix.zb.common.sqllite.DBUtil;
import com.zentalix.zb.http.vo.GetbaseinfoResp;

/**
 * 应用的基本信息, 按应用标识(SYSTEMID)保存在表 BASEINFO.
 */
public class AppidDBUtil {

	private static AppidDBUtil instance;

	private Context context;

	public static synchronized AppidDBUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Only this helper object is replaced on a new context; no database is opened here.
		if (instance == null || instance.context != app) {
			instance = new AppidDBUtil(app);
		}
		return instance;
	}

	private AppidDBUtil(Context context) {
		this.context = context;
	}

	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE BASEINFO (SYSTEMID TEXT, APPLICATIONNAME TEXT, MOBILEURL TEXT, SUBMITURL TEXT, STATE TEXT)");
	}

	/** 没有时为null */
	public synchronized GetbaseinfoResp getBaseinfoResp(String appId) {
		// appId is bound as an argument rather than joined into the SQL text.
		Map<String, Object> row = DBUtil.bopDB(context).queryOne("SELECT * FROM BASEINFO WHERE SYSTEMID = ?",
				new String[] { appId });
		if (row == null) {
			return null;
		}
		GetbaseinfoResp resp = new GetbaseinfoResp();
		// systemid comes from the argument, not the row; the two match because the query filtered
		// on it.
		resp.setSystemid(appId);
		resp.setApplicationName((String) row.get("APPLICATIONNAME"));
		resp.setMobileUrl((String) row.get("MOBILEURL"));
		resp.setSubmitUrl((String) row.get("SUBMITURL"));
		String state = (String) row.get("STATE");
		// STATE is saved as the text of an int. A missing value reads as 0, and text that is not a
		// number throws NumberFormatException.
		resp.setState(state == null ? 0 : Integer.parseInt(state));
		return resp;
	}

	/** 有相同应用标识的行时更新, 否则插入 */
	public synchronized void UpdateOrCreatBaseinfoResp(GetbaseinfoResp resp) {
		ContentValues cv = new ContentValues();
		cv.put("SYSTEMID", resp.getSystemid());
		cv.put("APPLICATIONNAME", resp.getApplicationName());
		cv.put("MOBILEURL", resp.getMobileUrl());
		cv.put("SUBMITURL", resp.getSubmitUrl());
		cv.put("STATE", String.valueOf(resp.getState()));
		DBUtil db = DBUtil.bopDB(context);
		// Updating first and inserting only when no row changed keeps one row per SYSTEMID. For
		// example, saving id A twice leaves one row holding the second values. The two steps are
		// not one transaction and depend on the method lock.
		if (db.update("BASEINFO", cv, "SYSTEMID = ?", new String[] { resp.getSystemid() }) == 0) {
			db.insert("BASEINFO", cv);
		}
	}
}
