/*
 * Opens a private SQLite database and creates sys_param_value if it is missing. When the table is
 * empty, it fills it from a CSV asset in a single transaction. The database is returned open, and
 * closing it is the caller's job.
 */
package com.eldevan.gstc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 系统参数库：sys_param_value表，首次打开时从assets/sys_param_value.csv导入
 */
public class DBManager {

	private static final String DB_NAME = "sys_param.db";
	private static final String DATA_FILE = "sys_param_value.csv";
	private final Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDatabase() {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists sys_param_value"
				+ "(rn text primary key, value_code text, value_name text, type_name text)");
		// Import runs only while the table is empty. If the asset cannot be read, the error is
		// printed, the rows are rolled back, and the next open tries again.
		if (DatabaseUtils.queryNumEntries(db, "sys_param_value") == 0) {
			try {
				importData(db);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return db;
	}

	// 每行：rn,type_name,value_code,value_name
	private void importData(SQLiteDatabase db) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
		db.beginTransaction();
		try {
			for (String line; (line = reader.readLine()) != null; ) {
				// Limit 4 keeps later commas in value_name: "7,t,c,a,b" gives value_name "a,b".
				// Blank or short lines are skipped.
				String[] f = line.split(",", 4);
				if (f.length < 4) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("rn", f[0]);
				values.put("type_name", f[1]);
				values.put("value_code", f[2]);
				values.put("value_name", f[3]);
				// insert returns -1 instead of throwing on a duplicate rn, so the first line with
				// a given rn is the one kept.
				db.insert("sys_param_value", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			reader.close();
		}
	}
}
