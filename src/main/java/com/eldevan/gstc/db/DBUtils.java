/*
 * Keeps one shared SQLite database, the file gstc.dbb, which is opened lazily through
 * GSTCSQLiteOpenHelper. Static insert, query and delete helpers cover the app's local tables:
 * splash pages, cached page data, behavior and log records, individual, group and organization
 * customers, policies, claims, tool entries, module versions and agent organizations. Every public
 * method first calls initGSTCData, so the first call from any method creates the helper and
 * handle, and later calls reuse them. User-scoped tables take the userId from
 * InfoUtils.getSPUserInfo. Bulk writes run inside transactions on the shared handle, and reads
 * build beans, org.json arrays or fastjson objects column by column from cursors.
 */
package com.eldevan.gstc.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.eldevan.gstc.bean.FloatNotificationContentBean;
import com.eldevan.gstc.bean.FloatNotificationTitleBean;
import com.eldevan.gstc.bean.GroupBean;
import com.eldevan.gstc.bean.IndividualBean;
import com.eldevan.gstc.bean.InsuranceBean;
import com.eldevan.gstc.bean.NoCarInsureInformation;
import com.eldevan.gstc.bean.OrganizationBean;
import com.eldevan.gstc.bean.RecentClaimEntityNew;
import com.eldevan.gstc.bean.ShouldInsureFeeBean;
import com.eldevan.gstc.bean.ToolsFragmentBean;
import com.eldevan.gstc.util.InfoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作事件，包括对外接口数据库操作等
 */
public class DBUtils {

	/**
	 * Built once by initGSTCData from the first Context it receives and then reused for the rest
	 * of the process; no method creates a second helper.
	 */
	private static GSTCSQLiteOpenHelper gstcHelper = null;

	/**
	 * Single database handle shared by every method here, taken from gstcHelper on first use; all
	 * statements and transactions in this class go through this one object.
	 */
	private static SQLiteDatabase gstcdb = null;

	/*
	 * splashpage数据库操作
	 */

	/**
	 * 插入闪屏页数据到闪屏页列表
	 * 
	 * @param context
	 */
	public static void splashPageInsert(Context context, String id, String appsysCode, String appsysName, String apppageType, String apppageUrl, String startshowTime, String endshowTime) {
		
		// This call is what makes gstcdb non-null, so every method that touches gstcdb must run it
		// first, as each method here does.
		initGSTCData(context);
		
		// Values are bound through ? placeholders rather than concatenated, so quotes or other SQL
		// characters inside a URL or name are stored literally; the id and time strings are kept
		// exactly as the caller formats them.
		String sqlClause = "insert into splashpage(id,appsysCode,appsysName,apppageType,apppageUrl,startshowTime,endshowTime) values(?,?,?,?,?,?,?)";
		Object[] params = new Object[] { id, appsysCode, appsysName, apppageType, apppageUrl, startshowTime, endshowTime };
		
		gstcdb.execSQL(sqlClause, params);

	}

	/**
	 * 查询最适合显示的闪屏页URL
	 * 
	 * @param context
	 * @return 闪屏页的URL
	 */
	public static String splashPageForUrl(Context context) {
		
		// Picks the URL of a splash page whose show window covers the current moment; the
		// comparison is plain text comparison, so it depends on the stored times using the same
		// format as the one built below.
		initGSTCData(context);
		
		// Zero-padded fields ordered from year down to second make text order equal time order: an
		// hour of 09 sorts before 10 on the same day because the strings are compared character by
		// character. The stored start and end times must use this exact pattern for the range test
		// to mean anything.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		//获取当前系统日期
		String strCurrentDate = sdf.format(new Date(System.currentTimeMillis()));
		
		// The inequalities are strict, so a page whose startshowTime equals the current second is
		// not picked until the next second, and one whose endshowTime equals it is already
		// excluded. Only rows whose apppageType equals the string 1 qualify.
		String sqlClause = "select * from splashpage where startshowTime<? and endshowTime>? and apppageType=? order by id ";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { strCurrentDate, strCurrentDate, "1" });
		String apppageUrl = "";
		// Only the first row in id order is read, so when several show windows overlap, the row
		// that sorts first by id wins.
		if (cursor.moveToFirst()) {
			apppageUrl = cursor.getString(cursor.getColumnIndex("apppageUrl"));
		} else if (cursor != null) {
			
			cursor.close();
		
		}

		// An empty string, never null, is returned when nothing matches, so callers can test the
		// result with isEmpty.
		return apppageUrl;

	}

	/**
	 * 将闪屏页URL全部删除
	 * 
	 * @param context
	 */
	public static void splashPageDelete(Context context) {
		
		initGSTCData(context);
		
		// Passing null for both the where clause and its arguments deletes every splash row,
		// whatever its show window.
		gstcdb.delete("splashpage", null, null);

	}

	/*
	 * htmlcache数据库操作
	 */

	public static boolean htmlCacheInsert(Context context, String data_type, String key, String data, String time) {
		
		// Stores one cache entry for the logged-in user and returns false only when no user-info
		// preferences are available; a failing SQL statement throws rather than returning false.
		boolean ret = true;
		
		initGSTCData(context);

		SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(context);
		if (spUserInfo != null) {
			
			// Rows are scoped by the userId found in preferences, so htmlCacheQuery and
			// htmlCacheDelete, which read the same key, only ever see this user's entries.
			String user_code = spUserInfo.getString("userId", "");

			// replace into removes any existing row that clashes on a unique or primary key before
			// inserting the new one, so where the table declares such a key a second write with
			// the same key overwrites the entry; with no such key each call adds a row.
			String sqlClause = "replace into htmlcache(user_code,data_type,key,data,time) values(?,?,?,?,?)";
			
			Object[] params = new Object[] { user_code, data_type, key, data, time };
			
			gstcdb.execSQL(sqlClause, params);

		} else {
			ret = false;
		}

		return ret;

	}

	/**
	 * Returns one page of the user's cached data strings, newest first by the time column, each
	 * wrapped as an object with a single queryValue field; null is returned when no preferences
	 * are available or a JSONException stops the loop.
	 */
	public static JSONArray htmlCacheQuery(Context context, String data_type, String key, String pageNum, String pageSize) {
		
		initGSTCData(context);
		
		SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(context);
		
		// pageNum is one-based, and both strings must be decimal integers; otherwise
		// Integer.valueOf throws NumberFormatException before any query runs.
		int pageNumInt = Integer.valueOf(pageNum);
		int pageSizeInt = Integer.valueOf(pageSize);
		
		if (spUserInfo != null) {
			
			String user_code = spUserInfo.getString("userId", "");
			String sqlClause = "";
			Cursor cursor = null;

			// A non-empty key restricts the page to that key's entries; a null or empty key pages
			// over every entry of the data_type for this user.
			if (!TextUtils.isEmpty(key)) {
				
				// The offset is (pageNum - 1) * pageSize; for example pageNum 3 with pageSize 10
				// gives limit 20,10, which returns rows 21 to 30. The two numbers are concatenated
				// because they are already parsed ints, while the user strings stay as bound
				// parameters.
				sqlClause = "select * from htmlcache where user_code=? and data_type=? and key=? order by time desc limit " + ((pageNumInt - 1) * pageSizeInt) + "," + pageSizeInt;
				cursor = gstcdb.rawQuery(sqlClause, new String[] { user_code, data_type, key });
			
			} else {
				
				sqlClause = "select * from htmlcache where user_code=? and data_type=? order by time desc limit " + ((pageNumInt - 1) * pageSizeInt) + "," + pageSizeInt;
				cursor = gstcdb.rawQuery(sqlClause, new String[] { user_code, data_type });
			
			}

			// A page past the last row gives an empty array here, not null.
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = null;
			try {

				while (cursor.moveToNext()) {
					
					jsonObject = new JSONObject();

					// Only the data column is returned; user_code, data_type, key and time are
					// used for filtering and ordering only.
					jsonObject.put("queryValue", cursor.getString(cursor.getColumnIndex("data")));

					jsonArray.put(jsonObject);

				}

				return jsonArray;

			} catch (JSONException e) {
				e.printStackTrace();
				
				if (cursor != null) {
					
					cursor.close();
				
				}
			}

		}
		return null;
	}

	/**
	 * Uses the same user and key scoping as htmlCacheQuery: a non-empty key deletes that one
	 * entry, and an empty key deletes all of the user's entries of the data_type. Returns false
	 * only when preferences are unavailable.
	 */
	public static boolean htmlCacheDelete(Context context, String data_type, String key) {
		
		boolean ret = true;
		
		initGSTCData(context);
		
		SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(context);
		if (spUserInfo != null) {
			
			String user_code = spUserInfo.getString("userId", "");
			
			if (!TextUtils.isEmpty(key)) {
				
				String sqlClause = "delete from htmlcache where user_code=? and data_type=? and key=?";
				Object[] params = new Object[] { user_code, data_type, key };
				gstcdb.execSQL(sqlClause, params);

			} else {

				String sqlClause = "delete from htmlcache where user_code=? and data_type=?";
				Object[] params = new Object[] { user_code, data_type };
				gstcdb.execSQL(sqlClause, params);

			}

		} else {
			ret = false;
		}

		return ret;

	}

	/*
	 * behavior数据库操作
	 */
	public static void behaviorInsert(Context context, String type, String system, com.alibaba.fastjson.JSONObject info) {
		
		// Records one behavior event for the current user and writes nothing when preferences are
		// unavailable; each call adds a new row.
		initGSTCData(context);

		SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(context);

		if (spUserInfo != null) {

			ContentValues values = new ContentValues();

			values.put("user_code", spUserInfo.getString("userId", ""));
			// The timestamp is epoch milliseconds stored as a long, the same unit that
			// behaviorDelete compares against, so the cutoff passed there must also be in
			// milliseconds.
			values.put("time", System.currentTimeMillis());
			values.put("type", type);
			values.put("system", system);
			// info must be non-null; its fastjson text form is stored and later parsed back into
			// an object by behaviorSelect.
			values.put("info", info.toString());

			gstcdb.insert("behavior", null, values);

		}

	}

	/**
	 * Reads every behavior row of every user, with no filter, ordering or paging, and reshapes
	 * each row into an object with upper-case keys; LIST_NO, TRANS_NO, IP and FUN_NAME are always
	 * filled with empty strings here.
	 */
	public static com.alibaba.fastjson.JSONArray behaviorSelect(Context context) {
		
		initGSTCData(context);

		String sqlClause = "select * from behavior";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, null);
		
		com.alibaba.fastjson.JSONArray jarray = new com.alibaba.fastjson.JSONArray();
		
		while (cursor.moveToNext()) {
			
			com.alibaba.fastjson.JSONObject beh = new com.alibaba.fastjson.JSONObject();

			beh.put("USER_NO", cursor.getString(cursor.getColumnIndex("user_code")));
			beh.put("TYPE", cursor.getString(cursor.getColumnIndex("type")));
			beh.put("LIST_NO", "");
			beh.put("TRANS_NO", "");
			beh.put("IP", "");
			beh.put("SYSTEM", cursor.getString(cursor.getColumnIndex("system")));
			beh.put("FUN_NAME", "");

			// The stored info text is parsed back with fastjson so that INFO nests as an object
			// rather than as a quoted string; the text must therefore be valid JSON, which
			// behaviorInsert ensures by storing a JSONObject's toString.
			com.alibaba.fastjson.JSONObject info = com.alibaba.fastjson.JSONObject.parseObject(cursor.getString(cursor.getColumnIndex("info")));

			beh.put("INFO", info);

			jarray.add(beh);

		}

		// The cursor is closed only after the last row has been copied, because the fastjson
		// objects hold their own values and no longer depend on it.
		if (cursor != null) {

			cursor.close();
		
		}

		return jarray;

	}

	public static void behaviorDelete(Context context, long time) {
		
		initGSTCData(context);
		
		// Deletes only rows strictly older than the cutoff: a cutoff of 1000 removes a row stamped
		// 999 and keeps one stamped 1000. The long is bound as a string argument.
		gstcdb.delete("behavior", "time < ?", new String[] { String.valueOf(time) });

	}

	/*
	 * logrecord数据库操作
	 */
	public static void logrecordInsert(Context context, String type, String system_source, String info) {
		
		// Writes one log row tagged with the current user and is skipped silently when preferences
		// are unavailable; no time column is set by this method.
		initGSTCData(context);
		
		SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(context);
		if (spUserInfo != null) {
			
			String user_code = spUserInfo.getString("userId", "");

			String sqlClause = "insert into logrecord(user_code,type,system_source,info) values(?,?,?,?)";
			Object[] params = new Object[] { user_code, type, system_source, info };
			gstcdb.execSQL(sqlClause, params);

		}

	}

	/*
	 * shouldinsurefee数据库操作
	 */
	public static void shouldInsureFeeInsert(Context context, List<ShouldInsureFeeBean> shouldFees) {
		
		// Appends every bean inside one transaction, so the rows commit together instead of one
		// commit per insert. Existing rows are kept, unlike insertData and insertTools, which
		// clear their tables first.
		initGSTCData(context);
		
		// beginTransaction, setTransactionSuccessful and endTransaction must stay paired on
		// gstcdb; only a setTransactionSuccessful before endTransaction makes the inserts commit.
		gstcdb.beginTransaction();

		ContentValues values = null;
		for (ShouldInsureFeeBean bean : shouldFees) {
			values = new ContentValues();
			values.put("accrualdate", bean.getAccrualDate());
			values.put("className", bean.getClassName());
			values.put("customerName", bean.getCustomerName());
			values.put("policyClass", bean.getPolicyClass());
			values.put("policyCoverAge", bean.getPolicyCoverAge());
			values.put("policyNo", bean.getPolicyNo());
			values.put("premiumAmount", bean.getPremiumAmount());
			values.put("riskcName", bean.getRiskcName());
			values.put("salesmenNo", bean.getSalesmenNo());

			// SQLiteDatabase.insert reports a rejected row by returning -1 instead of throwing, so
			// one row failing a constraint does not stop the rest of the list from committing.
			gstcdb.insert("shouldinsurefee", null, values);
		}

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
	}

	/**
	 * Same column mapping as the list overload but without an explicit transaction, so this single
	 * row commits on its own.
	 */
	public static void shouldInsureFeeInsert(Context context, ShouldInsureFeeBean shouldFee) {
		
		initGSTCData(context);

		ContentValues values = new ContentValues();
		values.put("accrualdate", shouldFee.getAccrualDate());
		values.put("className", shouldFee.getClassName());
		values.put("customerName", shouldFee.getCustomerName());
		values.put("policyClass", shouldFee.getPolicyClass());
		values.put("policyCoverAge", shouldFee.getPolicyCoverAge());
		values.put("policyNo", shouldFee.getPolicyNo());
		values.put("premiumAmount", shouldFee.getPremiumAmount());
		values.put("riskcName", shouldFee.getRiskcName());
		values.put("salesmenNo", shouldFee.getSalesmenNo());

		gstcdb.insert("shouldinsurefee", null, values);
	}

	/**
	 * Returns every shouldinsurefee row in table order, with _id copied into the bean; an empty
	 * table yields an empty list.
	 */
	public static List<ShouldInsureFeeBean> shouldInsureFeeQuery(Context context) {
		
		List<ShouldInsureFeeBean> shouldFees = new ArrayList<ShouldInsureFeeBean>();
		
		initGSTCData(context);
		
		Cursor cursor = gstcdb.query("shouldinsurefee", null, null, null, null, null, null);

		// moveToFirst guards the do-while so that the body only runs when at least one row exists;
		// the loop then advances until moveToNext returns false.
		if (cursor.moveToFirst()) {

			ShouldInsureFeeBean bean = null;
			do {
				bean = new ShouldInsureFeeBean();
				bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setAccrualDate(cursor.getString(cursor.getColumnIndex("accrualdate")));
				bean.setClassName(cursor.getString(cursor.getColumnIndex("className")));
				bean.setCustomerName(cursor.getString(cursor.getColumnIndex("customerName")));
				bean.setPolicyClass(cursor.getString(cursor.getColumnIndex("policyClass")));
				bean.setPolicyCoverAge(cursor.getString(cursor.getColumnIndex("policyCoverAge")));
				bean.setPolicyNo(cursor.getString(cursor.getColumnIndex("policyNo")));
				bean.setPremiumAmount(cursor.getString(cursor.getColumnIndex("premiumAmount")));
				bean.setRiskcName(cursor.getString(cursor.getColumnIndex("riskcName")));
				bean.setSalesmenNo(cursor.getString(cursor.getColumnIndex("salesmenNo")));

				shouldFees.add(bean);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return shouldFees;
	}

	/**
	 * Both filters are substring LIKE matches joined by and: carNo is matched against policyNo and
	 * applicanName against customerName. A null argument turns into the literal text null inside
	 * the pattern, and any % or _ the caller passes acts as a wildcard.
	 */
	public static List<ShouldInsureFeeBean> shouldInsureFeeQuery(Context context, String carNo, String applicanName) {
		
		List<ShouldInsureFeeBean> shouldFees = new ArrayList<ShouldInsureFeeBean>();
		
		initGSTCData(context);
		
		// Both filters must hold at once, so a row is returned only when its customerName contains
		// applicanName and its policyNo contains carNo.
		String sqlClause = "select * from shouldinsurefee where customerName like ? and policyNo like ?";

		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { "%" + applicanName + "%", "%" + carNo + "%" });

		if (cursor.moveToFirst()) {

			ShouldInsureFeeBean bean = null;
			do {
				bean = new ShouldInsureFeeBean();
				bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setAccrualDate(cursor.getString(cursor.getColumnIndex("accrualdate")));
				bean.setClassName(cursor.getString(cursor.getColumnIndex("className")));
				bean.setCustomerName(cursor.getString(cursor.getColumnIndex("customerName")));
				bean.setPolicyClass(cursor.getString(cursor.getColumnIndex("policyClass")));
				bean.setPolicyCoverAge(cursor.getString(cursor.getColumnIndex("policyCoverAge")));
				bean.setPolicyNo(cursor.getString(cursor.getColumnIndex("policyNo")));
				bean.setPremiumAmount(cursor.getString(cursor.getColumnIndex("premiumAmount")));
				bean.setRiskcName(cursor.getString(cursor.getColumnIndex("riskcName")));
				bean.setSalesmenNo(cursor.getString(cursor.getColumnIndex("salesmenNo")));

				shouldFees.add(bean);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return shouldFees;

	}

	/*
	 * individual数据库操作
	 */
	public static void individualInsert(Context context, List<IndividualBean> individuals) {
		
		// Appends all individuals inside one transaction. The letter is stored as String.valueOf
		// of the bean's letter, and every individual query reads it back with charAt(0), so the
		// stored value must be at least one character long.
		initGSTCData(context);

		gstcdb.beginTransaction();

		ContentValues values = null;
		for (IndividualBean bean : individuals) {
			values = new ContentValues();
			values.put("customerStar", bean.getCustomerStar());
			values.put("flag", bean.getFlag());
			values.put("user_code", bean.getUser_code());
			values.put("customer_number", bean.getCustomer_number());
			values.put("customer_name", bean.getCustomer_name());
			values.put("headimage_url", bean.getHeadimage_url());
			values.put("customer_gender", bean.getCustomer_gender());
			values.put("customer_level", bean.getCustomer_level());
			values.put("customerstatus", bean.getCustomerstatus());
			values.put("remark", bean.getRemark());
			values.put("mobile_phone", bean.getMobile_phone());
			values.put("customer_birthday", bean.getCustomer_birthday());
			values.put("createdTime", bean.getCreatedTime());
			values.put("first_name", bean.getFirst_name());
			values.put("letter", String.valueOf(bean.getLetter()));

			gstcdb.insert("individual", null, values);
		}

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
	}

	public static void individualDelete(Context context, IndividualBean bean) {
		
		initGSTCData(context);

		// Removes every row whose customer_number matches, so duplicates left by repeated inserts
		// are removed together.
		gstcdb.delete("individual", "customer_number = ?", new String[] { bean.getCustomer_number() });

	}

	/**
	 * Single-row counterpart of the list insert with the same columns, committed on its own
	 * without an explicit transaction.
	 */
	public static void individualInsert(Context context, IndividualBean bean) {
		
		initGSTCData(context);
		ContentValues values = new ContentValues();

		values.put("flag", bean.getFlag());
		values.put("customerStar", bean.getCustomerStar());
		values.put("user_code", bean.getUser_code());
		values.put("customer_number", bean.getCustomer_number());
		values.put("customer_name", bean.getCustomer_name());
		values.put("headimage_url", bean.getHeadimage_url());
		values.put("customer_gender", bean.getCustomer_gender());
		values.put("customer_level", bean.getCustomer_level());
		values.put("customerstatus", bean.getCustomerstatus());
		values.put("remark", bean.getRemark());
		values.put("mobile_phone", bean.getMobile_phone());
		values.put("customer_birthday", bean.getCustomer_birthday());
		values.put("createdTime", bean.getCreatedTime());
		values.put("first_name", bean.getFirst_name());
		values.put("letter", String.valueOf(bean.getLetter()));

		gstcdb.insert("individual", null, values);
	}

	/**
	 * 删除表中所有数据
	 * 
	 * @param context
	 * @param tablename
	 */
	public static void deleteAll(Context context, String tablename) {
		
		// Passing null for the where clause and its arguments empties the named table completely.
		initGSTCData(context);
		
		gstcdb.delete(tablename, null, null);

	}

	/**
	 * 查询表中所有数据
	 * 
	 * @param context
	 * @param tableName
	 * @return 表中所有数据的count大小
	 */
	public static int QueryRawCount(Context context, String tableName) {
		
		// Counts rows by opening a cursor over every column and calling getCount; an empty table
		// returns 0.
		initGSTCData(context);

		Cursor cursor = gstcdb.query(tableName, null, null, null, null, null, null);
		
		int count = cursor.getCount();
		
		if (cursor != null) {
			cursor.close();
		}
		
		return count;
	}

	/**
	 * Searches the local customer and policy tables for a text fragment. queryType 1, 2 or 3
	 * searches individual, groupcustomer or insurance and fills dataList; 0 searches all three and
	 * fills personList, orgList and policyList. Any other type skips every query and returns an
	 * empty object. pageNum, pageSize and queryType must all parse as integers.
	 */
	public static com.alibaba.fastjson.JSONObject queryForAllSerch(Context context, String queryValue, String pageNum, String pageSize, String queryType) {

		com.alibaba.fastjson.JSONObject finalObj = new com.alibaba.fastjson.JSONObject();
		
		initGSTCData(context);
		
		int pageNumInt = Integer.valueOf(pageNum);
		int pageSizeInt = Integer.valueOf(pageSize);
		int queryTypeInt = Integer.valueOf(queryType);
		com.alibaba.fastjson.JSONObject obj;
		
		com.alibaba.fastjson.JSONArray dataList = new com.alibaba.fastjson.JSONArray();
		com.alibaba.fastjson.JSONArray personList = new com.alibaba.fastjson.JSONArray();
		com.alibaba.fastjson.JSONArray orgList = new com.alibaba.fastjson.JSONArray();
		com.alibaba.fastjson.JSONArray policyList = new com.alibaba.fastjson.JSONArray();

		String sqlClause = "";
		Cursor cursor;
		// One pattern is shared by every column, so a row is returned when any of the searched
		// columns contains the fragment; for example a queryValue of 138 becomes %138%.
		String likeValue = "%" + queryValue + "%";

		switch (queryTypeInt) {
		case 0:
			// In type 0 each table is paged separately with the same offset, so page 2 at size 10
			// takes rows 11 to 20 of each table independently, and the three lists can differ in
			// length.
			String sqlClause1 = "select * from individual where mobile_phone like ? or customer_name like ? order by createdTime desc limit " + ((pageNumInt - 1) * pageSizeInt) + "," + pageSizeInt;
			String sqlClause2 = "select * from groupcustomer where linkman_phone_number like ? or customer_name like ? order by createdTime desc limit " + ((pageNumInt - 1) * pageSizeInt) + "," + pageSizeInt;
			String sqlClause3 = "select * from insurance where policy_number like ? or car_number like ? or applicant like ?"
					+ " or insuredname like ?  order by policy_number desc limit " + ((pageNumInt - 1) * pageSizeInt) + "," + pageSizeInt;
			// Individuals match on mobile_phone or customer_name, newest createdTime first.
			cursor = gstcdb.rawQuery(sqlClause1, new String[] { likeValue, likeValue });
			while (cursor.moveToNext()) {
				obj = new com.alibaba.fastjson.JSONObject();
				obj.put("birthday", cursor.getString(cursor.getColumnIndex("customer_birthday")));
				obj.put("customerNo", cursor.getString(cursor.getColumnIndex("customer_number")));
				obj.put("gender", cursor.getString(cursor.getColumnIndex("customer_gender")));
				obj.put("customerLevel", cursor.getString(cursor.getColumnIndex("customer_level")));
				obj.put("customerName", cursor.getString(cursor.getColumnIndex("customer_name")));
				obj.put("phoneNo", cursor.getString(cursor.getColumnIndex("mobile_phone")));
				personList.add(obj);
			}
			// Group customers match on linkman_phone_number or customer_name, mapped to the same
			// customerNo, phoneNo, customerLevel and customerName keys that persons use, plus
			// linkman.
			cursor = gstcdb.rawQuery(sqlClause2, new String[] { likeValue, likeValue });
			while (cursor.moveToNext()) {
				obj = new com.alibaba.fastjson.JSONObject();
				obj.put("linkman", cursor.getString(cursor.getColumnIndex("linkman_name")));
				obj.put("customerNo", cursor.getString(cursor.getColumnIndex("customer_number")));
				obj.put("phoneNo", cursor.getString(cursor.getColumnIndex("linkman_phone_number")));
				obj.put("customerLevel", cursor.getString(cursor.getColumnIndex("customer_level")));
				obj.put("customerName", cursor.getString(cursor.getColumnIndex("customer_name")));
				orgList.add(obj);
			}
			// Policies match on policy_number, car_number, applicant or insuredname, sorted by
			// policy_number descending as text.
			cursor = gstcdb.rawQuery(sqlClause3, new String[] { likeValue, likeValue, likeValue, likeValue });
			while (cursor.moveToNext()) {
				obj = new com.alibaba.fastjson.JSONObject();
				obj.put("policyNo", cursor.getString(cursor.getColumnIndex("policy_number")));
				obj.put("riskName", cursor.getString(cursor.getColumnIndex("policy_coverage")));
				obj.put("appliName", cursor.getString(cursor.getColumnIndex("applicant")));
				obj.put("licenseNo", cursor.getString(cursor.getColumnIndex("car_number")));
				// The table column is spelled prermium, matching what insuranceInsert writes,
				// while the JSON key is premium.
				obj.put("premium", cursor.getString(cursor.getColumnIndex("prermium")));
				obj.put("inceptionDate", cursor.getString(cursor.getColumnIndex("inception_date")));
				obj.put("terminationDate", cursor.getString(cursor.getColumnIndex("termination_date")));
				obj.put("insuredname", cursor.getString(cursor.getColumnIndex("insuredname")));
				policyList.add(obj);
			}
			break;
		case 1:
			sqlClause = "select * from individual where mobile_phone like ? or customer_name like ? order by createdTime desc limit " + ((pageNumInt - 1) * pageSizeInt) + ","
					+ pageSizeInt;
			cursor = gstcdb.rawQuery(sqlClause, new String[] { likeValue, likeValue });
			while (cursor.moveToNext()) {
				obj = new com.alibaba.fastjson.JSONObject();
				obj.put("birthday", cursor.getString(cursor.getColumnIndex("customer_birthday")));
				obj.put("customerNo", cursor.getString(cursor.getColumnIndex("customer_number")));
				obj.put("gender", cursor.getString(cursor.getColumnIndex("customer_gender")));
				obj.put("customerLevel", cursor.getString(cursor.getColumnIndex("customer_level")));
				obj.put("customerName", cursor.getString(cursor.getColumnIndex("customer_name")));
				obj.put("phoneNo", cursor.getString(cursor.getColumnIndex("mobile_phone")));
				dataList.add(obj);
			}
			if (cursor != null) {
				cursor.close();
			}
			break;
		case 2:
			sqlClause = "select * from groupcustomer where linkman_phone_number like ? or customer_name like ? order by createdTime desc limit "
					+ ((pageNumInt - 1) * pageSizeInt) + "," + pageSizeInt;
			cursor = gstcdb.rawQuery(sqlClause, new String[] { likeValue, likeValue });
			while (cursor.moveToNext()) {
				obj = new com.alibaba.fastjson.JSONObject();
				obj.put("linkman", cursor.getString(cursor.getColumnIndex("linkman_name")));
				obj.put("customerNo", cursor.getString(cursor.getColumnIndex("customer_number")));
				obj.put("phoneNo", cursor.getString(cursor.getColumnIndex("linkman_phone_number")));
				obj.put("customerLevel", cursor.getString(cursor.getColumnIndex("customer_level")));
				obj.put("customerName", cursor.getString(cursor.getColumnIndex("customer_name")));
				dataList.add(obj);
			}
			if (cursor != null) {
				cursor.close();
			}
			break;
		case 3:
			sqlClause = "select * from insurance where policy_number like ? or car_number like ? or applicant like ? or insuredname like ?"
					+ "  order by policy_number desc limit " + ((pageNumInt - 1) * pageSizeInt) + "," + pageSizeInt;
			cursor = gstcdb.rawQuery(sqlClause, new String[] { likeValue, likeValue, likeValue, likeValue });
			while (cursor.moveToNext()) {
				obj = new com.alibaba.fastjson.JSONObject();
				obj.put("policyNo", cursor.getString(cursor.getColumnIndex("policy_number")));
				obj.put("riskName", cursor.getString(cursor.getColumnIndex("policy_coverage")));
				obj.put("appliName", cursor.getString(cursor.getColumnIndex("applicant")));
				obj.put("licenseNo", cursor.getString(cursor.getColumnIndex("car_number")));
				obj.put("premium", cursor.getString(cursor.getColumnIndex("prermium")));
				obj.put("inceptionDate", cursor.getString(cursor.getColumnIndex("inception_date")));
				obj.put("terminationDate", cursor.getString(cursor.getColumnIndex("termination_date")));
				obj.put("insuredname", cursor.getString(cursor.getColumnIndex("insuredname")));
				dataList.add(obj);
			}
			if (cursor != null) {
				cursor.close();
			}
			break;
		default:
			break;
		}

		// For a single-table search, code 01 is returned with the success message and dataList,
		// and code 02 with the no-results message when dataList is empty.
		if (queryTypeInt == 1 || queryTypeInt == 2 || queryTypeInt == 3) {
			if (dataList.size() > 0) {
				finalObj.put("code", "01");
				finalObj.put("message", "成功");
				finalObj.put("queryType", queryType);
				finalObj.put("dataList", dataList);
			} else {
				finalObj.put("code", "02");
				finalObj.put("message", "未同步数据或没有符合该查询条件的结果");
				finalObj.put("queryTpye", queryType);
			}
		} else if (queryTypeInt == 0) {
			// A type 0 search counts as found when any of the three lists has rows, and all three
			// lists are included even when some are empty.
			if (personList.size() > 0 || orgList.size() > 0 || policyList.size() > 0) {
				finalObj.put("code", "01");
				finalObj.put("message", "成功");
				finalObj.put("queryType", queryType);
				finalObj.put("personList", personList);
				finalObj.put("orgList", orgList);
				finalObj.put("policyList", policyList);
			} else {
				finalObj.put("code", "02");
				finalObj.put("message", "未同步数据或没有符合该查询条件的结果");
				finalObj.put("queryTpye", queryType);
			}
		}

		return finalObj;
	}

	/**
	 * Loads every individual sorted by customer_birthday ascending as stored text, so the order
	 * follows the string format in which birthdays were saved.
	 */
	public static List<IndividualBean> individualQueryForBrithday(Context context) {
		
		List<IndividualBean> individuals = new ArrayList<IndividualBean>();
		
		initGSTCData(context);

		String sqlClause = "select * from individual order by customer_birthday asc";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, null);
		
		// An empty table skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {

			IndividualBean bean = null;
			do {

				bean = new IndividualBean();
				bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setCustomer_birthday(cursor.getString(cursor.getColumnIndex("customer_birthday")));
				bean.setCustomer_gender(cursor.getString(cursor.getColumnIndex("customer_gender")));
				bean.setCustomer_level(cursor.getString(cursor.getColumnIndex("customer_level")));
				bean.setCustomer_name(cursor.getString(cursor.getColumnIndex("customer_name")));
				bean.setHeadimage_url(cursor.getString(cursor.getColumnIndex("headimage_url")));
				bean.setMobile_phone(cursor.getString(cursor.getColumnIndex("mobile_phone")));
				bean.setCustomerstatus(cursor.getString(cursor.getColumnIndex("customerstatus")));
				bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				bean.setUser_code(cursor.getString(cursor.getColumnIndex("user_code")));
				bean.setCustomer_number(cursor.getString(cursor.getColumnIndex("customer_number")));
				bean.setCreatedTime(cursor.getString(cursor.getColumnIndex("createdTime")));
				bean.setCustomerStar(cursor.getString(cursor.getColumnIndex("customerStar")));
				bean.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
				// charAt(0) needs a non-null letter of at least one character; otherwise reading
				// the row throws.
				bean.setLetter(cursor.getString(cursor.getColumnIndex("letter")).charAt(0));
				bean.setFlag(cursor.getString(cursor.getColumnIndex("flag")));

				individuals.add(bean);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return individuals;
	}

	public static List<IndividualBean> individualQuery(Context context) {
		
		List<IndividualBean> individuals = new ArrayList<IndividualBean>();
		
		initGSTCData(context);
		
		// Rows are grouped by flag first and then sorted by first_name and customer_name within
		// each group.
		String sqlClause = "select * from individual order by flag, first_name, customer_name";
		Cursor cursor = gstcdb.rawQuery(sqlClause, null);
		
		if (cursor.moveToFirst()) {

			IndividualBean bean = null;
			do {

				bean = new IndividualBean();
				bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setCustomerStar(cursor.getString(cursor.getColumnIndex("customerStar")));
				bean.setCustomer_birthday(cursor.getString(cursor.getColumnIndex("customer_birthday")));
				bean.setCustomer_gender(cursor.getString(cursor.getColumnIndex("customer_gender")));
				bean.setCustomer_level(cursor.getString(cursor.getColumnIndex("customer_level")));
				bean.setCustomer_name(cursor.getString(cursor.getColumnIndex("customer_name")));
				bean.setHeadimage_url(cursor.getString(cursor.getColumnIndex("headimage_url")));
				bean.setMobile_phone(cursor.getString(cursor.getColumnIndex("mobile_phone")));
				bean.setCustomerstatus(cursor.getString(cursor.getColumnIndex("customerstatus")));
				bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				bean.setUser_code(cursor.getString(cursor.getColumnIndex("user_code")));
				bean.setCustomer_number(cursor.getString(cursor.getColumnIndex("customer_number")));
				bean.setCreatedTime(cursor.getString(cursor.getColumnIndex("createdTime")));
				bean.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				bean.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
				bean.setLetter(cursor.getString(cursor.getColumnIndex("letter")).charAt(0));

				individuals.add(bean);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return individuals;
	}

	/**
	 * Both filters are substring matches joined by and, on mobile_phone and customer_name; a null
	 * argument becomes the literal text null inside its pattern.
	 */
	public static List<IndividualBean> individualQuery(Context context, String phone, String name) {
		
		List<IndividualBean> individuals = new ArrayList<IndividualBean>();
		
		initGSTCData(context);

		String sqlClause = "select * from individual where mobile_phone like ? and customer_name like ?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { "%" + phone + "%", "%" + name + "%" });
		
		if (cursor.moveToFirst()) {

			IndividualBean bean = null;
			do {

				bean = new IndividualBean();
				bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setCustomerStar(cursor.getString(cursor.getColumnIndex("customerStar")));
				bean.setCustomer_birthday(cursor.getString(cursor.getColumnIndex("customer_birthday")));
				bean.setCustomer_gender(cursor.getString(cursor.getColumnIndex("customer_gender")));
				bean.setCustomer_level(cursor.getString(cursor.getColumnIndex("customer_level")));
				bean.setCustomer_name(cursor.getString(cursor.getColumnIndex("customer_name")));
				bean.setHeadimage_url(cursor.getString(cursor.getColumnIndex("headimage_url")));
				bean.setMobile_phone(cursor.getString(cursor.getColumnIndex("mobile_phone")));
				bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				bean.setUser_code(cursor.getString(cursor.getColumnIndex("user_code")));
				bean.setCustomerstatus(cursor.getString(cursor.getColumnIndex("customerstatus")));
				bean.setCustomer_number(cursor.getString(cursor.getColumnIndex("customer_number")));
				bean.setCreatedTime(cursor.getString(cursor.getColumnIndex("createdTime")));
				bean.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
				bean.setLetter(cursor.getString(cursor.getColumnIndex("letter")).charAt(0));
				bean.setCustomerStar(cursor.getString(cursor.getColumnIndex("customerStar")));
				bean.setFlag(cursor.getString(cursor.getColumnIndex("flag")));

				individuals.add(bean);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return individuals;
	}

	/*
	 * floatnotification数据库操作
	 */
	public static void floatNotificationTitleInsert(Context context, FloatNotificationTitleBean bean) {
		
		// Copies the title bean field by field into floatnotificationtitle. Each call adds a row
		// unless a table constraint rejects it, in which case insert returns -1 and no exception
		// is thrown.
		initGSTCData(context);

		ContentValues values = new ContentValues();
		values.put("rn", bean.getRn());
		values.put("userId", bean.getUserId());
		values.put("contentName", bean.getContentName());
		values.put("channelId", bean.getChannelId());
		values.put("pathUrl", bean.getPathUrl());
		values.put("contentId", bean.getContentId());
		values.put("organization", bean.getOrganization());
		values.put("saleChannel", bean.getSaleChannel());
		values.put("releaseDate", bean.getReleaseDate());
		values.put("flag", bean.getFlag());
		values.put("updateDate", bean.getUpdateDate());

		gstcdb.insert("floatnotificationtitle", null, values);

	}

	public static void floatNotificationContentInsert(Context context, FloatNotificationContentBean bean) {
		
		// Stores only the text and its contentId; contentId is the column that this table shares
		// with floatnotificationtitle.
		initGSTCData(context);
		
		ContentValues values = new ContentValues();

		values.put("txt", bean.getTxt());
		values.put("contentId", bean.getContentId());

		gstcdb.insert("floatnotificationcontent", null, values);

	}

	/*
	 * organization数据库操作
	 */
	public static void orgInsert(Context context, List<OrganizationBean> orgs) {
		
		// Appends all organizations inside one transaction. letter is stored as a string and read
		// back with charAt(0) by both orgQuery overloads, and the column names here are
		// lower-case, unlike the individual and group tables.
		initGSTCData(context);

		gstcdb.beginTransaction();

		ContentValues values = null;
		for (OrganizationBean bean : orgs) {
			values = new ContentValues();
			values.put("flag", bean.getFlag());
			values.put("orgname", bean.getOrgName());
			values.put("orgcode", bean.getOrgCode());
			values.put("orgtype", bean.getOrgType());
			values.put("linkmanname", bean.getLinkmanName());
			values.put("commonphone", bean.getCommonPhone());
			values.put("customerstar", bean.getCustomerStar());
			values.put("remark", bean.getRemark());
			values.put("first_name", bean.getFirst_name());
			values.put("letter", String.valueOf(bean.getLetter()));

			gstcdb.insert("organization", null, values);
		}

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
	}

	/**
	 * Single-row version of the list insert with the same lower-case columns, committed on its
	 * own.
	 */
	public static void orgInsert(Context context, OrganizationBean bean) {
		
		initGSTCData(context);
		
		ContentValues values = new ContentValues();
		values.put("flag", bean.getFlag());
		values.put("orgname", bean.getOrgName());
		values.put("orgcode", bean.getOrgCode());
		values.put("orgtype", bean.getOrgType());
		values.put("linkmanname", bean.getLinkmanName());
		values.put("commonphone", bean.getCommonPhone());
		values.put("customerstar", bean.getCustomerStar());
		values.put("remark", bean.getRemark());
		values.put("first_name", bean.getFirst_name());
		values.put("letter", String.valueOf(bean.getLetter()));

		gstcdb.insert("organization", null, values);
	}

	/**
	 * Returns every organization grouped by flag, then sorted by first_name and orgname, the same
	 * ordering scheme that individualQuery and groupQuery use.
	 */
	public static List<OrganizationBean> orgQuery(Context context) {
		
		List<OrganizationBean> orgs = new ArrayList<OrganizationBean>();
		
		initGSTCData(context);
		
		String sqlClause = "select * from organization order by flag, first_name, orgname";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, null);
		
		if (cursor.moveToFirst()) {

			OrganizationBean bean = null;
			do {

				bean = new OrganizationBean();
				bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setCustomerStar(cursor.getString(cursor.getColumnIndex("customerstar")));
				bean.setCommonPhone(cursor.getString(cursor.getColumnIndex("commonphone")));
				bean.setOrgCode(cursor.getString(cursor.getColumnIndex("orgcode")));
				bean.setOrgName(cursor.getString(cursor.getColumnIndex("orgname")));
				bean.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				bean.setLinkmanName(cursor.getString(cursor.getColumnIndex("linkmanname")));
				bean.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				bean.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
				bean.setLetter(cursor.getString(cursor.getColumnIndex("letter")).charAt(0));

				orgs.add(bean);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return orgs;
	}

	/**
	 * Substring match on commonphone and orgname joined by and; both must match for a row to be
	 * returned.
	 */
	public static List<OrganizationBean> orgQuery(Context context, String phone, String name) {
		
		List<OrganizationBean> orgs = new ArrayList<OrganizationBean>();
		
		initGSTCData(context);

		String sqlClause = "select * from organization where commonphone like ? and orgname like ?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { "%" + phone + "%", "%" + name + "%" });
		
		if (cursor.moveToFirst()) {

			OrganizationBean bean = null;
			do {

				bean = new OrganizationBean();
				bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setCustomerStar(cursor.getString(cursor.getColumnIndex("customerstar")));
				bean.setCommonPhone(cursor.getString(cursor.getColumnIndex("commonphone")));
				bean.setOrgCode(cursor.getString(cursor.getColumnIndex("orgcode")));
				bean.setOrgName(cursor.getString(cursor.getColumnIndex("orgname")));
				bean.setOrgType(cursor.getString(cursor.getColumnIndex("orgtype")));
				bean.setLinkmanName(cursor.getString(cursor.getColumnIndex("linkmanname")));
				bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				bean.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
				bean.setLetter(cursor.getString(cursor.getColumnIndex("letter")).charAt(0));
				bean.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				orgs.add(bean);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return orgs;
	}

	/*
	 * group数据库操作
	 */
	public static void groupInsert(Context context, List<GroupBean> groups) {
		
		// Appends all group customers in one transaction, writing to the table groupcustomer; that
		// is the table name groupQuery, groupDelete and queryForAllSerch read from.
		initGSTCData(context);

		gstcdb.beginTransaction();

		ContentValues values = null;
		for (GroupBean bean : groups) {
			values = new ContentValues();

			values.put("user_code", bean.getUser_code());
			values.put("customerStar", bean.getCustomerStar());
			values.put("flag", bean.getFlag());
			values.put("customer_number", bean.getCustomer_number());
			values.put("customer_name", bean.getCustomer_name());
			values.put("headimage_url", bean.getHeadimage_url());
			values.put("customer_level", bean.getCustomer_level());
			values.put("remark", bean.getRemark());
			values.put("customerstatus", bean.getCustomerstatus());
			values.put("linkman_name", bean.getLinkman_name());
			values.put("linkman_phone_number", bean.getLinkman_phone_number());
			values.put("createdTime", bean.getCreatedTime());
			values.put("first_name", bean.getFirst_name());
			values.put("letter", String.valueOf(bean.getLetter()));

			gstcdb.insert("groupcustomer", null, values);
		}

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
	}

	/**
	 * Deletes every groupcustomer row whose customer_number matches the bean's.
	 */
	public static void groupDelete(Context context, GroupBean bean) {
		
		initGSTCData(context);

		gstcdb.delete("groupcustomer", "customer_number = ?", new String[] { bean.getCustomer_number() });

	}

	/**
	 * Single-row version of groupInsert, committed on its own without an explicit transaction.
	 */
	public static void groupInsert(Context context, GroupBean bean) {
		
		initGSTCData(context);
		
		ContentValues values = new ContentValues();

		values.put("user_code", bean.getUser_code());
		values.put("flag", bean.getFlag());
		values.put("customerStar", bean.getCustomerStar());
		values.put("customer_number", bean.getCustomer_number());
		values.put("customer_name", bean.getCustomer_name());
		values.put("headimage_url", bean.getHeadimage_url());
		values.put("customer_level", bean.getCustomer_level());
		values.put("remark", bean.getRemark());
		values.put("customerstatus", bean.getCustomerstatus());
		values.put("linkman_name", bean.getLinkman_name());
		values.put("linkman_phone_number", bean.getLinkman_phone_number());
		values.put("createdTime", bean.getCreatedTime());
		values.put("first_name", bean.getFirst_name());
		values.put("letter", String.valueOf(bean.getLetter()));

		gstcdb.insert("groupcustomer", null, values);
	}

	/**
	 * Returns every group customer ordered by flag, first_name and customer_name, with the letter
	 * read back through charAt(0).
	 */
	public static List<GroupBean> groupQuery(Context context) {
		
		List<GroupBean> groups = new ArrayList<GroupBean>();
		
		initGSTCData(context);

		String sqlClause = "select * from groupcustomer order by flag, first_name, customer_name";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, null);
		
		if (cursor.moveToFirst()) {

			GroupBean bean = null;
			do {

				bean = new GroupBean();

				bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setCustomerStar(cursor.getString(cursor.getColumnIndex("customerStar")));
				bean.setCustomer_level(cursor.getString(cursor.getColumnIndex("customer_level")));
				bean.setCustomer_name(cursor.getString(cursor.getColumnIndex("customer_name")));
				bean.setCustomer_number(cursor.getString(cursor.getColumnIndex("customer_number")));
				bean.setHeadimage_url(cursor.getString(cursor.getColumnIndex("headimage_url")));
				bean.setLinkman_name(cursor.getString(cursor.getColumnIndex("linkman_name")));
				bean.setCustomerstatus(cursor.getString(cursor.getColumnIndex("customerstatus")));
				bean.setLinkman_phone_number(cursor.getString(cursor.getColumnIndex("linkman_phone_number")));
				bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				bean.setUser_code(cursor.getString(cursor.getColumnIndex("user_code")));
				bean.setCreatedTime(cursor.getString(cursor.getColumnIndex("createdTime")));
				bean.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				bean.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
				bean.setLetter(cursor.getString(cursor.getColumnIndex("letter")).charAt(0));
				groups.add(bean);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return groups;
	}

	/**
	 * Substring match on linkman_phone_number and customer_name joined by and; both must match for
	 * a row to be returned.
	 */
	public static List<GroupBean> groupQuery(Context context, String phone, String name) {
		
		List<GroupBean> groups = new ArrayList<GroupBean>();
		
		initGSTCData(context);

		String sqlClause = "select * from groupcustomer where linkman_phone_number like ? and customer_name like ?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { "%" + phone + "%", "%" + name + "%" });
		
		if (cursor.moveToFirst()) {

			GroupBean bean = null;
			do {

				bean = new GroupBean();

				bean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				bean.setCustomerStar(cursor.getString(cursor.getColumnIndex("customerStar")));
				bean.setCustomer_level(cursor.getString(cursor.getColumnIndex("customer_level")));
				bean.setCustomer_name(cursor.getString(cursor.getColumnIndex("customer_name")));
				bean.setCustomer_number(cursor.getString(cursor.getColumnIndex("customer_number")));
				bean.setHeadimage_url(cursor.getString(cursor.getColumnIndex("headimage_url")));
				bean.setLinkman_name(cursor.getString(cursor.getColumnIndex("linkman_name")));
				bean.setCustomerstatus(cursor.getString(cursor.getColumnIndex("customerstatus")));
				bean.setLinkman_phone_number(cursor.getString(cursor.getColumnIndex("linkman_phone_number")));
				bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				bean.setUser_code(cursor.getString(cursor.getColumnIndex("user_code")));
				bean.setCreatedTime(cursor.getString(cursor.getColumnIndex("createdTime")));
				bean.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				bean.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
				bean.setLetter(cursor.getString(cursor.getColumnIndex("letter")).charAt(0));
				groups.add(bean);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return groups;
	}

	/*
	 * insurance数据库操作
	 */
	public static void insuranceInsert(Context context, List<InsuranceBean> lilst) {
		
		// Appends all policies in one transaction, storing the premium under the column name
		// prermium.
		initGSTCData(context);

		gstcdb.beginTransaction();

		ContentValues values = null;
		for (InsuranceBean insurance : lilst) {
			values = new ContentValues();
			values.put("policy_number", insurance.getPolicy_number());
			values.put("policy_coverage", insurance.getPolicy_coverage());
			values.put("applicant", insurance.getApplicant());
			values.put("car_number", insurance.getCar_number());
			values.put("prermium", insurance.getPrermium());
			values.put("inception_date", insurance.getInception_date());
			values.put("termination_date", insurance.getTermination_date());
			values.put("insuredname", insurance.getInsuredname());

			gstcdb.insert("insurance", null, values);
		}

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
	}

	/**
	 * Single-row version of insuranceInsert, committed on its own.
	 */
	public static void insuranceInsert(Context context, InsuranceBean insurance) {
		
		initGSTCData(context);

		ContentValues values = new ContentValues();
		values.put("policy_number", insurance.getPolicy_number());
		values.put("policy_coverage", insurance.getPolicy_coverage());
		values.put("applicant", insurance.getApplicant());
		values.put("car_number", insurance.getCar_number());
		values.put("prermium", insurance.getPrermium());
		values.put("inception_date", insurance.getInception_date());
		values.put("termination_date", insurance.getTermination_date());
		values.put("insuredname", insurance.getInsuredname());

		gstcdb.insert("insurance", null, values);
	}

	public static List<InsuranceBean> insuranceQuery(Context context) {
		
		initGSTCData(context);
		
		List<InsuranceBean> lilst = new ArrayList<InsuranceBean>();
		
		// Sorted newest first by inception_date compared as stored text, so the dates need a
		// fixed-width year-first format for this order to follow time.
		Cursor cursor = gstcdb.query("insurance", null, null, null, null, null, "inception_date DESC");

		if (cursor.moveToFirst()) {

			InsuranceBean insurance = null;
			do {

				insurance = new InsuranceBean();
				insurance.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				insurance.setApplicant(cursor.getString(cursor.getColumnIndex("applicant")));
				insurance.setCar_number(cursor.getString(cursor.getColumnIndex("car_number")));
				insurance.setInception_date(cursor.getString(cursor.getColumnIndex("inception_date")));
				insurance.setPolicy_coverage(cursor.getString(cursor.getColumnIndex("policy_coverage")));
				insurance.setPolicy_number(cursor.getString(cursor.getColumnIndex("policy_number")));
				insurance.setPrermium(cursor.getString(cursor.getColumnIndex("prermium")));
				insurance.setTermination_date(cursor.getString(cursor.getColumnIndex("termination_date")));
				insurance.setInsuredname(cursor.getString(cursor.getColumnIndex("insuredname")));

				lilst.add(insurance);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return lilst;
	}

	/**
	 * Replaces the whole nocarinsure table. The delete and every insert share one transaction, so
	 * the old rows and the new rows commit together; an empty list leaves the table empty.
	 */
	public static void insertData(List<NoCarInsureInformation> list, Context c) {

		initGSTCData(c);
		
		gstcdb.beginTransaction();
		gstcdb.delete("nocarinsure", null, null);
		ContentValues values = null;

		for (NoCarInsureInformation information : list) {
			values = new ContentValues();

			values.put("renewalId", information.getRenewalId());
			values.put("policyNo", information.getPolicyNo());
			values.put("applicant", information.getApplicant());
			values.put("applicantName", information.getApplicantName());
			values.put("policyClass", information.getPolicyClass());
			values.put("className", information.getClassName());
			values.put("policyCoverAge", information.getPolicyCoverAge());
			values.put("riskcName", information.getRiskcName());
			values.put("inceptionDate", information.getInceptionDate());
			values.put("terminationDate", information.getTerminationDate());
			values.put("premium", information.getPremium());
			values.put("teamCode", information.getTeamCode());
			values.put("salesmenNo", information.getSalesmenNo());
			values.put("userName", information.getUserName());
			values.put("salechannelId", information.getSalechannelId());
			values.put("result", information.getResult());
			values.put("reason", information.getReason());
			values.put("remark", information.getRemark());
			values.put("operation", information.getOperation());

			gstcdb.insert("nocarinsure", null, values);
		}

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
	}

	/**
	 * Runs the caller's SQL unchanged and maps each row to NoCarInsureInformation. The statement
	 * must return every column read below, because getColumnIndex gives -1 for a missing column
	 * and reading that index fails.
	 */
	public static List<NoCarInsureInformation> selectNocar(String sql,Context c){
		
		List<NoCarInsureInformation> list = new ArrayList<NoCarInsureInformation>();
		
		initGSTCData(c);
		
		// The read runs inside a transaction on the shared handle, which is marked successful and
		// ended once the loop finishes.
		gstcdb.beginTransaction();
		Cursor cursor = gstcdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			NoCarInsureInformation information = new NoCarInsureInformation();
			information.setRenewalId(cursor.getString(cursor.getColumnIndex("renewalId")));
			information.setPolicyNo(cursor.getString(cursor.getColumnIndex("policyNo")));
			information.setApplicant(cursor.getString(cursor.getColumnIndex("applicant")));
			information.setApplicantName(cursor.getString(cursor.getColumnIndex("applicantName")));
			information.setPolicyClass(cursor.getString(cursor.getColumnIndex("policyClass")));
			information.setClassName(cursor.getString(cursor.getColumnIndex("className")));
			information.setPolicyCoverAge(cursor.getString(cursor.getColumnIndex("policyCoverAge")));
			information.setRiskcName(cursor.getString(cursor.getColumnIndex("riskcName")));
			information.setInceptionDate(cursor.getString(cursor.getColumnIndex("inceptionDate")));
			information.setTerminationDate(cursor.getString(cursor.getColumnIndex("terminationDate")));
			information.setPremium(cursor.getString(cursor.getColumnIndex("premium")));
			information.setTeamCode(cursor.getString(cursor.getColumnIndex("teamCode")));
			information.setSalesmenNo(cursor.getString(cursor.getColumnIndex("salesmenNo")));
			information.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			information.setSalechannelId(cursor.getString(cursor.getColumnIndex("salechannelId")));
			information.setResult(cursor.getString(cursor.getColumnIndex("result")));
			information.setReason(cursor.getString(cursor.getColumnIndex("reason")));
			information.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			information.setOperation(cursor.getString(cursor.getColumnIndex("operation")));
			
			list.add(information);
		}
		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
		
		return list;
	}
	
	/**
	 * policy_number is matched against the carNo argument and applicant against applicanName, both
	 * as substrings joined by and.
	 */
	public static List<InsuranceBean> insuranceQuery(Context context, String carNo, String applicanName) {
		
		initGSTCData(context);
		
		List<InsuranceBean> lilst = new ArrayList<InsuranceBean>();
		
		String sqlClause = "select * from insurance where policy_number like ? and applicant like ?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { "%" + carNo + "%", "%" + applicanName + "%" });

		if (cursor.moveToFirst()) {

			InsuranceBean insurance = null;
			do {

				insurance = new InsuranceBean();
				insurance.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
				insurance.setApplicant(cursor.getString(cursor.getColumnIndex("applicant")));
				insurance.setCar_number(cursor.getString(cursor.getColumnIndex("car_number")));
				insurance.setInception_date(cursor.getString(cursor.getColumnIndex("inception_date")));
				insurance.setPolicy_coverage(cursor.getString(cursor.getColumnIndex("policy_coverage")));
				insurance.setPolicy_number(cursor.getString(cursor.getColumnIndex("policy_number")));
				insurance.setPrermium(cursor.getString(cursor.getColumnIndex("prermium")));
				insurance.setTermination_date(cursor.getString(cursor.getColumnIndex("termination_date")));
				insurance.setInsuredname(cursor.getString(cursor.getColumnIndex("insuredname")));

				lilst.add(insurance);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return lilst;

	}

	/**
	 * Adds one remind row for the current user each call and skips silently when preferences are
	 * unavailable.
	 */
	public static void remindCountInsert(Context context, String remind_type, String remind_count) {
		
		initGSTCData(context);

		SharedPreferences spUserInfo = InfoUtils.getSPUserInfo(context);
		
		if (spUserInfo != null) {
			
			String user_code = spUserInfo.getString("userId", "");

			String sqlClause = "insert into remindcount(user_code,remind_type,remind_count) values(?,?,?)";
			Object[] params = new Object[] { user_code, remind_type, remind_count };
			gstcdb.execSQL(sqlClause, params);

		}

	}

	/**
	 * Returns the current user's remind rows as objects keyed remindType and remind_count;
	 * getSPUserInfo must return non-null here, because its result is used directly.
	 */
	public static JSONArray remindCountQuery(Context context) {
		
		initGSTCData(context);
		
		String user_code = InfoUtils.getSPUserInfo(context).getString("userId", "");
		
		String sqlClause = "select * from remindcount where user_code=?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { user_code });
		
		JSONArray jsonArray = new JSONArray();
		
		JSONObject jsonObject = null;
		
		try {

			// A JSONException stops the loop, but the array built so far is still returned.
			while (cursor.moveToNext()) {
				
				jsonObject = new JSONObject();

				jsonObject.put("remindType", cursor.getString(cursor.getColumnIndex("remind_type")));
				jsonObject.put("remind_count", cursor.getString(cursor.getColumnIndex("remind_count")));

				jsonArray.put(jsonObject);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonArray;

	}

	public static void remindCountDelete(Context context) {
		
		initGSTCData(context);
		
		// Deletes the remind rows of every user, not only the current one.
		gstcdb.delete("remindcount", null, null);

	}

	/**
	 * Returns every claim row, latest accident_date first, ordered as text.
	 */
	public static List<RecentClaimEntityNew> compensationQuery(Context context) {
		
		initGSTCData(context);
		
		List<RecentClaimEntityNew> lilst = new ArrayList<RecentClaimEntityNew>();
		
		String sqlClause = "select * from compensation order by accident_date desc";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, null);

		if (cursor.moveToFirst()) {

			RecentClaimEntityNew compensation = null;
			do {

				compensation = new RecentClaimEntityNew();
				compensation.setReportCaseNo(cursor.getString(cursor.getColumnIndex("report_case_no")));
				compensation.setReportCaseDate(cursor.getString(cursor.getColumnIndex("report_case_date")));
				compensation.setPolicyNo(cursor.getString(cursor.getColumnIndex("policy_no")));
				compensation.setCaseStatus(cursor.getString(cursor.getColumnIndex("case_status")));
				compensation.setCloseDate(cursor.getString(cursor.getColumnIndex("close_date")));
				compensation.setAccidentDate(cursor.getString(cursor.getColumnIndex("accident_date")));
				compensation.setAccidentNo(cursor.getString(cursor.getColumnIndex("accident_no")));
				compensation.setAppliName(cursor.getString(cursor.getColumnIndex("appliname")));
				compensation.setSumAmount(cursor.getString(cursor.getColumnIndex("sum_amount")));
				compensation.setInsuredName(cursor.getString(cursor.getColumnIndex("insuredname")));
				compensation.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerid")));
				compensation.setLicenseNo(cursor.getString(cursor.getColumnIndex("licenseno")));
				
				lilst.add(compensation);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return lilst;
	}

	public static void compensationDelete(Context context) {
		
		initGSTCData(context);
		
		// Empties compensation completely; compensationInsert only appends, so the table is
		// cleared here when old rows should go away.
		gstcdb.delete("compensation", null, null);

	}

	/**
	 * Appends the claims inside one transaction; existing rows are kept.
	 */
	public static void compensationInsert(Context context, List<RecentClaimEntityNew> lilst) {
		
		initGSTCData(context);

		gstcdb.beginTransaction();

		ContentValues values = null;
		for (RecentClaimEntityNew recentBean : lilst) {
			values = new ContentValues();
			values.put("report_case_no", recentBean.getReportCaseNo());
			values.put("policy_no", recentBean.getPolicyNo());
			values.put("report_case_date", recentBean.getReportCaseDate());
			values.put("accident_date", recentBean.getAccidentDate());
			values.put("case_status", recentBean.getCaseStatus());
			values.put("close_date", recentBean.getCloseDate());
			values.put("sum_amount", recentBean.getSumAmount());
			values.put("insuredname", recentBean.getInsuredName());
			values.put("ownerid", recentBean.getOwnerId());
			values.put("accident_no", recentBean.getAccidentNo());
			values.put("appliname", recentBean.getAppliName());
			values.put("licenseno", recentBean.getLicenseNo());

			gstcdb.insert("compensation", null, values);
		}

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
	}

	public static List<RecentClaimEntityNew> compensationLikeQuery(
			String sql, Context context, String reportCaseNo,
			String licenseNo, String insuredId, String ownerId,
			String startDate, String endDate, String accidentNo) {

		// Runs the given sql as is and maps each row to RecentClaimEntityNew, so the statement
		// must return every compensation column read below.
		initGSTCData(context);

		List<RecentClaimEntityNew> lilst = new ArrayList<RecentClaimEntityNew>();
		
		Cursor cursor = gstcdb.rawQuery(sql, null);

		if (cursor.moveToFirst()) {

			RecentClaimEntityNew compensation = null;
			do {

				compensation = new RecentClaimEntityNew();
				compensation.setReportCaseNo(cursor.getString(cursor
						.getColumnIndex("report_case_no")));
				compensation.setReportCaseDate(cursor.getString(cursor
						.getColumnIndex("report_case_date")));
				compensation.setPolicyNo(cursor.getString(cursor
						.getColumnIndex("policy_no")));
				compensation.setCaseStatus(cursor.getString(cursor
						.getColumnIndex("case_status")));
				compensation.setCloseDate(cursor.getString(cursor
						.getColumnIndex("close_date")));
				compensation.setAccidentDate(cursor.getString(cursor
						.getColumnIndex("accident_date")));
				compensation.setAccidentNo(cursor.getString(cursor
						.getColumnIndex("accident_no")));
				compensation.setAppliName(cursor.getString(cursor
						.getColumnIndex("appliname")));
				compensation.setSumAmount(cursor.getString(cursor
						.getColumnIndex("sum_amount")));
				compensation.setInsuredName(cursor.getString(cursor
						.getColumnIndex("insuredname")));
				compensation.setOwnerId(cursor.getString(cursor
						.getColumnIndex("ownerid")));
				compensation.setLicenseNo(cursor.getString(cursor
						.getColumnIndex("licenseno")));

				lilst.add(compensation);
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		return lilst;

	}

	/**
	 * Replaces the whole tools table: the delete and all inserts share one transaction, so they
	 * commit together.
	 */
	public static void insertTools(List<ToolsFragmentBean> list, Context c) {

		initGSTCData(c);
		
		gstcdb.beginTransaction();
		gstcdb.delete("tools", null, null);
		ContentValues values = null;

		for (ToolsFragmentBean recentBean : list) {
			values = new ContentValues();
			values.put("authId", recentBean.getAuthId());
			values.put("authName", recentBean.getAuthName());
			values.put("upperAuthId", recentBean.getUpperAuthId());
			values.put("authLevel", recentBean.getAuthLevel());
			values.put("iconUrl", recentBean.getIconUrl());
			values.put("iconUrlBak", recentBean.getIconUrlBak());
			values.put("actionUrl", recentBean.getActionUrl());
			values.put("actionURLType", recentBean.getActionURLType());
			values.put("rank", recentBean.getRank());
			values.put("displayOrder", recentBean.getDisplayOrder());
			values.put("modularId", recentBean.getModularId());
			values.put("developmentModel", recentBean.getDevelopmentModel());
			values.put("returnButton", recentBean.getReturnButton());
			values.put("closeButton", recentBean.getCloseButton());
			values.put("title", recentBean.getTitle());
			values.put("needHead", recentBean.getNeedHead());

			gstcdb.insert("tools", null, values);
		}

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
		
	}

	/**
	 * Runs the caller's SQL unchanged inside a transaction and maps each row to ToolsFragmentBean;
	 * the statement must return every tools column read below.
	 */
	public static List<ToolsFragmentBean> selectTools(Context context, String sql) {
		
		List<ToolsFragmentBean> list = new ArrayList<ToolsFragmentBean>();
		
		initGSTCData(context);
		
		gstcdb.beginTransaction();
		Cursor cursor = gstcdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			ToolsFragmentBean toolsFragmentBean = new ToolsFragmentBean();
			toolsFragmentBean.setAuthId(cursor.getString(cursor.getColumnIndex("authId")));
			toolsFragmentBean.setAuthName(cursor.getString(cursor.getColumnIndex("authName")));
			toolsFragmentBean.setUpperAuthId(cursor.getString(cursor.getColumnIndex("upperAuthId")));
			toolsFragmentBean.setAuthLevel(cursor.getString(cursor.getColumnIndex("authLevel")));
			toolsFragmentBean.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
			toolsFragmentBean.setIconUrlBak(cursor.getString(cursor.getColumnIndex("iconUrlBak")));
			toolsFragmentBean.setActionUrl(cursor.getString(cursor.getColumnIndex("actionUrl")));
			toolsFragmentBean.setActionURLType(cursor.getString(cursor.getColumnIndex("actionURLType")));
			toolsFragmentBean.setRank(cursor.getString(cursor.getColumnIndex("rank")));
			toolsFragmentBean.setDisplayOrder(cursor.getString(cursor.getColumnIndex("displayOrder")));
			toolsFragmentBean.setModularId(cursor.getString(cursor.getColumnIndex("modularId")));
			toolsFragmentBean.setDevelopmentModel(cursor.getString(cursor.getColumnIndex("developmentModel")));
			toolsFragmentBean.setReturnButton(cursor.getString(cursor.getColumnIndex("returnButton")));
			toolsFragmentBean.setCloseButton(cursor.getString(cursor.getColumnIndex("closeButton")));
			toolsFragmentBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			toolsFragmentBean.setNeedHead(cursor.getString(cursor.getColumnIndex("needHead")));
			
			list.add(toolsFragmentBean);
		}
		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
		
		return list;
	}

	/**
	 * Sets displayOrder to SQL NULL on every tools row whose authId matches, leaving all other
	 * columns unchanged.
	 */
	public static void toolsUpDateToNull(String authId, Context c) {
		
		initGSTCData(c);
				
		gstcdb.beginTransaction();
		String sql ="update tools set displayOrder = null where authId = ?";
		gstcdb.execSQL(sql, new Object[] { String.valueOf(authId) });
		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
		
	}

	/**
	 * String.valueOf turns a null displayOrder into the text null rather than SQL NULL, so
	 * toolsUpDateToNull is the way to clear the order.
	 */
	public static void toolsUpDate(String authId, String displayOrder, Context c) {
		
		initGSTCData(c);

		gstcdb.beginTransaction();
		String sql ="update tools set displayOrder = ? where authId = ?";
		gstcdb.execSQL(sql, new Object[] { String.valueOf(displayOrder), String.valueOf(authId) });
		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();

	}

	/**
	 * 插入版本数据到nowmodules表
	 * 
	 * @param context
	 * @param module_code
	 * @param moduleGroup
	 * @param moduleVersion
	 * @param moduleURL
	 */
	public static void nowmodulesInsert(Context context, String module_code, String moduleGroup, String moduleVersion, String moduleURL) {
		
		// Checks by module_code, but both branches then update by module_group, so every row in
		// the same group receives the new version and URL, not only this code's row.
		initGSTCData(context);
		
		String sqlClause = "select * from nowmodules where module_code=?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { module_code });
		
		// When a row with this code already exists, only the group-wide update runs.
		if (cursor.moveToFirst()) {
			
			//存在就更新
			sqlClause = "update nowmodules set module_version=?,module_url=? where module_group=?";
			gstcdb.execSQL(sqlClause, new Object[] { moduleVersion, moduleURL, moduleGroup });

		} else {
			
			//不存在就插入
			sqlClause = "insert into nowmodules(module_code,module_group,module_version,module_url) values(?,?,?,?)";
			// Insert first, then the same group-wide update, so other modules in the group also
			// move to the given version and URL.
			gstcdb.execSQL(sqlClause, new Object[] { module_code, moduleGroup, moduleVersion, moduleURL });
			
			sqlClause = "update nowmodules set module_version=?,module_url=? where module_group=?";
			gstcdb.execSQL(sqlClause, new Object[] { moduleVersion, moduleURL, moduleGroup });

		}

	}

	/**
	 * 根据moduleCode查询本地版本
	 * 
	 * @param context
	 * @param moduleCode
	 * @return json格式的版本数据
	 */
	public static com.alibaba.fastjson.JSONObject nowmodulesQueryByModeCode(Context context, String moduleCode) {
		
		// Returns the first nowmodules row with the given code as a fastjson object, or null when
		// there is none.
		initGSTCData(context);
		
		String sqlClause = "select * from nowmodules where module_code=?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { moduleCode });
		
		com.alibaba.fastjson.JSONObject nowModuleObj = new com.alibaba.fastjson.JSONObject();
		
		if (cursor.moveToFirst()) {
			
			nowModuleObj.put("moduleCode", cursor.getString(cursor.getColumnIndex("module_code")));
			nowModuleObj.put("moduleGroup", cursor.getString(cursor.getColumnIndex("module_group")));
			nowModuleObj.put("moduleVersion", cursor.getString(cursor.getColumnIndex("module_version")));
			nowModuleObj.put("moduleURL", cursor.getString(cursor.getColumnIndex("module_url")));

		} else {
			nowModuleObj = null;
		}

		return nowModuleObj;

	}

	/**
	 * 插入newmodules表
	 * 
	 * @param context
	 * @param moduleCode
	 * @param moduleGroup
	 * @param moduleVersion
	 * @param moduleURL
	 */
	public static void newmodulesInsert(Context context, String moduleCode, String moduleGroup, String moduleVersion, String moduleURL) {
		
		// Always appends, so the same code can appear more than once; newmodulesQueryByModeCode
		// reads only the first match.
		initGSTCData(context);

		String sqlClause = "insert into newmodules(module_code,module_group,module_version,module_url) values(?,?,?,?)";
		Object[] params = new Object[] { moduleCode, moduleGroup, moduleVersion, moduleURL };
		gstcdb.execSQL(sqlClause, params);

	}

	/**
	 * 根据moduleCode查询最新的版本
	 * 
	 * @param context
	 * @param moduleCode
	 * @return 版本的json数据
	 */
	public static com.alibaba.fastjson.JSONObject newmodulesQueryByModeCode(Context context, String moduleCode) {
		
		// With several rows for one code, the first row the cursor returns is used, since the
		// query has no ordering.
		initGSTCData(context);
		
		String sqlClause = "select * from newmodules where module_code=?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { moduleCode });
		
		com.alibaba.fastjson.JSONObject newModuleObj = new com.alibaba.fastjson.JSONObject();
		
		if (cursor.moveToFirst()) {
			
			newModuleObj.put("moduleCode", cursor.getString(cursor.getColumnIndex("module_code")));
			newModuleObj.put("moduleGroup", cursor.getString(cursor.getColumnIndex("module_group")));
			newModuleObj.put("moduleVersion", cursor.getString(cursor.getColumnIndex("module_version")));
			newModuleObj.put("moduleURL", cursor.getString(cursor.getColumnIndex("module_url")));

		} else {
			newModuleObj = null;
		}

		return newModuleObj;

	}

	public static void newmodulesDelete(Context context) {
		
		initGSTCData(context);
		
		// Clears every newmodules row, whatever the code or group.
		gstcdb.delete("newmodules", null, null);

	}

	/**
	 * Upsert keyed on function_name: an existing name has its identification overwritten
	 * (function_name is simply set to itself), and a new name gets a row inserted.
	 */
	public static void functionIdentificationInsertOrUpdate(Context context, String functionName, String identification) {
		
		initGSTCData(context);
		
		String sqlClause = "select * from functionIdentification where function_name=?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { functionName });
		
		if (cursor.moveToFirst()) {

			sqlClause = "update functionIdentification set function_name=?,identification=? where function_name=?";
			gstcdb.execSQL(sqlClause, new Object[] { functionName, identification, functionName });

		} else {

			sqlClause = "insert into functionIdentification(function_name,identification) values(?,?)";
			gstcdb.execSQL(sqlClause, new Object[] { functionName, identification });

		}

	}

	/**
	 * 查询功能键标识
	 * 
	 * @param context
	 * @param functionName
	 */
	public static String functionIdentificationQuery(Context context, String functionName) {
		
		// Returns the identification stored for the name, or an empty string when no row exists.
		initGSTCData(context);
		
		String sqlClause = "select * from functionIdentification where function_name=?";
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { functionName });
		
		String identification = "";
		
		if (cursor.moveToFirst()) {
			
			identification = cursor.getString(cursor.getColumnIndex("identification"));

		}

		return identification;

	}

	/**
	 * 初始化GSTC数据库
	 * 
	 * @param context
	 */
	private static void initGSTCData(Context context) {
		// Lazily creates the helper with the first Context passed in; later Contexts are ignored.
		// The last argument is the schema version that SQLiteOpenHelper compares with the file to
		// decide whether to create or upgrade the tables.
		if (gstcHelper == null) {

			gstcHelper = new GSTCSQLiteOpenHelper(context, "gstc.dbb", null, 1);
		}

		if (gstcdb == null) {

			// getReadableDatabase normally returns the same read-write handle as
			// getWritableDatabase and falls back to read-only only when the file cannot be opened
			// for writing; every insert and delete in this class depends on the read-write case.
			gstcdb = gstcHelper.getReadableDatabase();

		}
	}

	/**
	 * Looks up by module_group rather than module_code and returns the first matching row, or
	 * null; the transaction is ended on both branches.
	 */
	public static com.alibaba.fastjson.JSONObject selectNow(Context context, String moduleGroup) {
		
		initGSTCData(context);
		
		gstcdb.beginTransaction();
		String sqlClause = "select * from nowmodules where module_group=?";
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { moduleGroup });
		
		com.alibaba.fastjson.JSONObject nowModuleObj = new com.alibaba.fastjson.JSONObject();

		if (cursor.moveToFirst()) {

			nowModuleObj.put("moduleCode", cursor.getString(cursor.getColumnIndex("module_code")));
			nowModuleObj.put("moduleGroup", cursor.getString(cursor.getColumnIndex("module_group")));
			nowModuleObj.put("moduleVersion", cursor.getString(cursor.getColumnIndex("module_version")));
			nowModuleObj.put("moduleURL", cursor.getString(cursor.getColumnIndex("module_url")));

			gstcdb.setTransactionSuccessful();
			gstcdb.endTransaction();
			
		} else {
			gstcdb.setTransactionSuccessful();
			gstcdb.endTransaction();
			
			nowModuleObj = null;
		}
		
		return nowModuleObj;

	}

	/**
	 * Only inserts: when a row with this code already exists nothing changes, so the version and
	 * URL of an existing module are never altered here.
	 */
	public static void insertorupdate(Context context, String moduleCode, String moduleGroup, String moduleVersion, String moduleURL) {
		
		String sqlClause = "select * from nowmodules where module_code=?";
		
		initGSTCData(context);
		
		gstcdb.beginTransaction();
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, new String[] { moduleCode });
		
		if (!cursor.moveToFirst()) {

			sqlClause = "insert into nowmodules(module_code,module_group,module_version,module_url) values(?,?,?,?)";
			gstcdb.execSQL(sqlClause, new Object[] { moduleCode, moduleGroup, moduleVersion, moduleURL });

		}
		
		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();

	}

	/**
	 * Appends one agent organization in its own transaction; duplicates are not checked.
	 */
	public static void inserOrgAgentList(Context context, String organizationId, String organizationName) {
		
		String sqlClause = "insert into orgAgentList(organizationId,organizationName) values(?,?)";
		
		initGSTCData(context);

		gstcdb.beginTransaction();
		
		gstcdb.execSQL(sqlClause, new Object[] { organizationId, organizationName });

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();

	}

	/**
	 * Returns every agent organization row as org.json objects. The try is inside the loop, so a
	 * JSONException skips only the current row.
	 */
	public static JSONArray selectOrgAgentList(Context context) {
		
		String sqlClause = "select * from orgAgentList";
		
		initGSTCData(context);
		
		gstcdb.beginTransaction();
		
		Cursor cursor = gstcdb.rawQuery(sqlClause, null);
		
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = null;
		
		while (cursor.moveToNext()) {
			
			jsonObject = new JSONObject();
			try {

				jsonObject.put("organizationId", cursor.getString(cursor.getColumnIndex("organizationId")));
				jsonObject.put("organizationName", cursor.getString(cursor.getColumnIndex("organizationName")));

				jsonArray.put(jsonObject);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();
		
		return jsonArray;

	}

	/**
	 * Clears the agent organization list for all users inside a transaction.
	 */
	public static void deleteOrgAgentList(Context context) {
		
		initGSTCData(context);
		
		gstcdb.beginTransaction();
		
		gstcdb.delete("orgAgentList", null, null);

		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();

	}

	/**
	 * Empties individual, groupcustomer, insurance and nocarinsure together in one transaction;
	 * organization, compensation, tools and the module tables are left untouched.
	 */
	public static void truncateLocalData(Context c) {
		
		initGSTCData(c);
		gstcdb.beginTransaction();
		gstcdb.delete("individual", null, null);
		gstcdb.delete("groupcustomer", null, null);
		gstcdb.delete("insurance", null, null);
		gstcdb.delete("nocarinsure", null, null);
		
		gstcdb.setTransactionSuccessful();
		gstcdb.endTransaction();

	}
	
}
