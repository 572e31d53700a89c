/*
 * Serves single-row reads from table "d" and one write path, chosen by six fixed content URIs. The
 * class is a plain object rather than a registered ContentProvider, so callers construct it with a
 * Context and call its methods directly. The constructor runs onCreate, which sets the matcher and
 * database helper that query and update both need. query maps each URI code to one column, or to
 * the full column set, of the row with the lowest _id. update acts only on the local-update URI
 * and fills in "h" before writing.
 */
package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.sqlite.DevicesTableHelper;
import com.zalveria.telematics.utilities.ExternalLogger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class DeviceProvider {
	
	private static final String TAG = DeviceProvider.class.getSimpleName();
	
	private DatabaseHelperVanguard dbHelper;
	
	private Context mContext;

	private UriMatcher uriMatcher;
	
	/**
	 * Joined with each path to form the public URIs; it must match the authority passed to addURI
	 * in buildUriMatcher, or match returns NO_MATCH and the methods throw.
	 */
	private static String authority =  "com.zalveria.android.vanguard.ubideviceprovider";
	 
	/**
	 * Built once in the static block; callers pass these to query or update, where they resolve to
	 * codes 1 to 6.
	 */
	public static Uri deviceIdUri = null;
	public static Uri deviceNameUri = null;
	public static Uri deviceGcmTokenUri = null;
	public static Uri deviceUpdateLocalUri = null;
	public static Uri deviceSyncStateUri = null;
	public static Uri deviceDetailsUri = null;
	
	static{
		deviceIdUri = Uri.parse("content://" + authority + "/ubi_devices/device_id");
		deviceNameUri = Uri.parse("content://" + authority + "/ubi_devices/device_name");
		deviceGcmTokenUri = Uri.parse("content://" + authority + "/ubi_devices/device_gcm_token");
		deviceUpdateLocalUri = Uri.parse("content://" + authority + "/ubi_devices/device_update_local");
		deviceSyncStateUri = Uri.parse("content://" + authority + "/ubi_devices/device_get_sync_state");
		deviceDetailsUri = Uri.parse("content://" + authority + "/ubi_devices/device_get_details");
	}
	
	public DeviceProvider(Context context) {
		mContext = context;
		onCreate();
	}

	/**
	 * Codes 1 to 6 follow the order of the public URIs, and both switches below depend on these
	 * exact numbers. Any other URI yields NO_MATCH (-1) and reaches the default branch, which
	 * throws.
	 */
	private UriMatcher buildUriMatcher() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(authority, "ubi_devices/device_id",1);
		uriMatcher.addURI(authority, "ubi_devices/device_name",2);
		uriMatcher.addURI(authority, "ubi_devices/device_gcm_token",3);
		uriMatcher.addURI(authority, "ubi_devices/device_update_local",4);
		uriMatcher.addURI(authority, "ubi_devices/device_get_sync_state",5);
		uriMatcher.addURI(authority, "ubi_devices/device_get_details",6);
		
		return uriMatcher;
	}

	/**
	 * The returned false is ignored by the constructor; the helper is obtained through getInstance
	 * with the stored context.
	 */
	public boolean onCreate() {
		uriMatcher = buildUriMatcher();
		dbHelper = DatabaseHelperVanguard.getInstance(mContext);
		return false;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		
		switch(uriMatcher.match(uri)) {
		
		case 1:
			try {
				query.setTables("d");
				// The LIMIT rides in the order clause, so only the lowest-_id row comes back: rows
				// with _id 3 and 7 yield the row with _id 3. The caller's projection, selection
				// and sortOrder are ignored.
				cursor = query.query(db, new String[]{ "a" }, null, null, null, null , "_id ASC LIMIT 1");
			}catch (Exception e) {
				ExternalLogger.e(mContext, TAG, "DeviceDao.GET_ID " + e.getMessage());
			}
			break;
			
		case 2:
			try {
				query.setTables("d");
				cursor = query.query(db, new String[]{ "f" }, null, null, null, null, "_id ASC LIMIT 1");
			}catch (Exception e) {
				ExternalLogger.e(mContext, TAG, "DeviceDao.GET_NAME " + e.getMessage());
			}
			break;
			
		case 3:
			try {
				query.setTables("d");
				cursor = query.query(db, new String[]{ "g" }, null, null, null, null, "_id ASC LIMIT 1");
			}catch (Exception e) {
				ExternalLogger.e(mContext, TAG, "DeviceDao.GET_GCM_TOKEN " + e.getMessage());
			}
			break;
			
		// Code 4 is write-only; querying it returns null without touching the database.
		case 4:
			break;
			
		case 5:
		
			try {
				query.setTables("d");
				cursor = query.query(db, new String[]{ "h" }, null, null, null, null, "_id ASC LIMIT 1");
			}catch (Exception e) {
				ExternalLogger.e(mContext, TAG, "DeviceDao.GET_SYNC_STATE " + e.getMessage());
			}
			break;
			
		case 6:
			try {
				query.setTables("d");
				// Returns every column listed in DevicesTableHelper.columns for the same
				// lowest-_id row.
				cursor = query.query(db, DevicesTableHelper.columns, null, null, null, null, "_id ASC LIMIT 1");
			}catch (Exception e) {
				ExternalLogger.e(mContext, TAG, "DeviceDao.GET_DETAILS " + e.getMessage());
			}
			break;
		// Unlike a failed read, an unmatched URI throws IllegalArgumentException.
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return cursor;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int updateResult = 0;
		
		switch(uriMatcher.match(uri)) {
		// Codes other than 4 are accepted, do nothing and return 0.
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			
			// A null argument becomes an empty set so the default below can still be added; the
			// update then writes only that column.
			if (values == null) {
				values = new ContentValues();
			}

			// a local update marks the device as not synced unless told otherwise
			if (!values.containsKey("h")) {
				values.put("h", 0);
			}
			
			// selection and selectionArgs pass straight through, so a null selection updates every
			// row of d. The result is the count of changed rows.
			updateResult = db.update("d", values, selection, selectionArgs);
			break;
		case 5:
			break;
		case 6:
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return updateResult;
	}
}
