/*
 * Reads and writes table "l" through six content URIs, two of which are aggregate reads that
 * summarize column i over day buckets of column a. Inserts stamp column "s" with the value from
 * UserStore.getActiveUserId before writing. Row-specific delete, query and update take the numeric
 * segment of journey/get/# as a filter on column a, not on _id. The constructor runs onCreate,
 * which sets the matcher and database helper that every method relies on.
 */
package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.sqlite.JourneysTableHelper;
import com.zalveria.android.ubi.activation.UserStore;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class JourneyProvider{
	
	private DatabaseHelperVanguard dbHelper;
	
	private Context mContext;

	private UriMatcher uriMatcher;
	
	private static String authority =  "com.zalveria.android.vanguard.journeyprovider";
	 
	public static Uri journeyUri = null;
	public static Uri newJourneyUri = null;
	public static Uri syncedJourneyUri = null;
	/**
	 * Carries no id segment; it matches code 3 only after a numeric segment is appended.
	 */
	public static Uri getJourneyUri = null;
	public static Uri distanceByDayUri = null;
	public static Uri dailyDistanceUri = null;
	
	static{
		journeyUri = Uri.parse("content://" + authority + "/journey");
		newJourneyUri = Uri.parse("content://" + authority + "/journey/new");
		syncedJourneyUri = Uri.parse("content://" + authority + "/journey/syncd");
		getJourneyUri = Uri.parse("content://" + authority + "/journey/get");
		distanceByDayUri = Uri.parse("content://" + authority + "/journey/distancebyday");
		dailyDistanceUri = Uri.parse("content://" + authority + "/journey/dailydistance");
	}
	
	public JourneyProvider(Context context) {
		mContext = context;
		onCreate();
	}

	private UriMatcher buildUriMatcher() {
		// The codes are not sequential (1, 2, 3, 7, 8, 9), and each switch must use these values.
		// Code 9 is handled only by insert, so passing syncd to delete, query or update throws.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(authority, "journey",1);
		uriMatcher.addURI(authority, "journey/new",2);
		uriMatcher.addURI(authority, "journey/syncd",9);
		uriMatcher.addURI(authority, "journey/get/#",3);
		uriMatcher.addURI(authority, "journey/distancebyday",7);
		uriMatcher.addURI(authority, "journey/dailydistance",8);
		return uriMatcher;
	}

	public boolean onCreate() {
		uriMatcher = buildUriMatcher();
		dbHelper = DatabaseHelperVanguard.getInstance(mContext);
		return false;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int deleteResult = 0;
		
		switch(uriMatcher.match(uri)) {
		
		case 1:
			break;
			
		case 2:
			break;
			
		case 3:
			// Deletes rows whose a equals the numeric last segment; every row sharing that value
			// is removed.
			deleteResult = db.delete("l", "a = " + uri.getLastPathSegment(), null);
			break;
			
		case 7:
			break;
			
		case 8:
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		return deleteResult;
	}

	public Uri insert(Uri uri, ContentValues values) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long newElementID = 0;
		Uri returnUri = null;
		
		switch(uriMatcher.match(uri)) {
		
		case 2:
			
			// values must be non-null here because put is called on it directly, and the caller's
			// own ContentValues object is modified.
			values.put("s", UserStore.getActiveUserId(mContext));
			newElementID = db.insert("l", null, values);
			returnUri = Uri.parse("journey/" + String.valueOf(newElementID));
			break;
			
		// Inserts the same way but leaves returnUri null and drops the new row id.
		case 9:
			values.put("s", UserStore.getActiveUserId(mContext));
			db.insert("l", null, values);
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return returnUri;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		
		query.setTables("l");
		
		switch(uriMatcher.match(uri)) {
		
		case 1:
			// Passes every caller argument through to table l.
			cursor = query.query(db, projection, selection, selectionArgs,null, null, sortOrder);
			break;
			
		case 2:
			break;
			
		case 3:
			// Falls back to JourneysTableHelper.columns when projection is null, and filters on
			// column a as delete does.
			cursor = query.query(db, projection == null ? JourneysTableHelper.columns : projection, "a = " + uri.getLastPathSegment(), null, null, null, null);
			break;
			
		// Returns one row per day bucket with the average i and earliest a. With integer a, values
		// 100000000 and 150000000 both fall in bucket 1, so i values 4 and 8 give AVG 6.0 and MIN
		// 100000000. Buckets come back in no guaranteed order.
		case 7:
			// timestamps are in milliseconds, 86400000 groups them by day
			cursor = query.query(db, new String[] { "AVG(i)", "MIN(a)" }, null, null, "a / 86400000", null, null);
			break;
			
		case 8:
			// Averages i per active day rather than per row: i values 10 and 20 on one day and 30
			// on another give 60 / 2 = 30. With no rows SUM is NULL, so the result is NULL.
			cursor = query.query(db, new String[] { "SUM(i)/COUNT(DISTINCT(a / 86400000))" }, null, null,  null, null, null);
			break;
			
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
		
		case 1:
			// Uses the caller's selection and arguments; a null selection affects every row of l.
			updateResult = db.update("l", values, selection, selectionArgs);
			break;
			
		case 2:
			break;
			
		case 3:
			// Applies values to rows whose a equals the numeric last segment; selectionArgs is not
			// used.
			updateResult = db.update("l", values, "a = " + uri.getLastPathSegment(), null);
			break;
			
		case 7:
			break;
			
		case 8:
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return updateResult;
	}
}
