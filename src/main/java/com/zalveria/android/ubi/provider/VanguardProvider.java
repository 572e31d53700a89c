/*
 * Routes record operations on six tables of the shared DatabaseHelperVanguard database by URI
 * path. buildUriMatcher maps nine paths to integer codes, and delete, insert, query and update
 * each switch on the code to pick a table. The caller's selection, arguments, values and sort
 * order are passed straight to SQLCipher. The matcher is a static field rebuilt by onCreate, which
 * the constructor calls, so each new instance replaces the matcher all instances share. Only query
 * checks the requested columns against the table's column list before running.
 */
package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.sqlite.DocumentsTableHelper;
import com.zalveria.android.ubi.sqlite.EventsAlertsTableHelper;
import com.zalveria.android.ubi.sqlite.EventsTableHelper;
import com.zalveria.android.ubi.sqlite.IncidentTableHelper;
import com.zalveria.android.ubi.sqlite.JourneyPointTable;
import com.zalveria.android.ubi.sqlite.PhoneActivityTableHelper;

import java.util.Arrays;
import java.util.HashSet;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class VanguardProvider {

	/**
	 * Authority used both to build the public URIs and to register the matcher paths, so the two
	 * agree only while both read this field.
	 */
	private static String AUTHORITY = "com.zalveria.android.vanguard.contentprovider";

	/**
	 * Static, so it is shared across instances; each constructor's onCreate replaces it with an
	 * equivalent new matcher.
	 */
	private static UriMatcher uriMatcher = null;
	private DatabaseHelperVanguard databaseHelper;
	
	// the URI's we will use later in the code or for getting the data
	// for a specific URI
	public static Uri feedbackUri = null;
	public static Uri eventsUri = null;
	public static Uri weatherUri = null;
	// Uris related with incident manager
	public static Uri incidentUri = null;
	// Uris related with phone activity
	public static Uri phoneActivityUri = null;
	// uri related with document table
	public static Uri documentUri = null;
	public static Uri countriesUri = null;
	
	//Uri related to event alert table
	public static Uri eventAlertUri = null;
	//Uri related with Journey Points
	public static Uri journeyPointUri = null;

	// Contexts
	private Context mContext;

	static {

		// None of these URIs carries an id segment, and the patterns have no wildcards, so each
		// path matches only exactly.
		feedbackUri = Uri.parse("content://" + AUTHORITY + "/feedback");

		eventsUri = Uri.parse("content://" + AUTHORITY + "/events");

		weatherUri = Uri.parse("content://" + AUTHORITY + "/weather");
		
		incidentUri = Uri.parse("content://" + AUTHORITY + "/incident");
		
		phoneActivityUri = Uri.parse("content://" + AUTHORITY + "/phone_activity");
		
		documentUri = Uri.parse("content://" + AUTHORITY + "/document");
		
		countriesUri = Uri.parse("content://" + AUTHORITY + "/countries");
		
		eventAlertUri = Uri.parse("content://" + AUTHORITY + "/event_alert");
		
		journeyPointUri = Uri.parse("content://" + AUTHORITY + "/journey_point");
	}

	// a method we can use to create a UriMatcher
	private UriMatcher buildUriMatcher() {

		UriMatcher matcher = null;

		// the code to return if the URI does not match any we have added
		int NO_MATCH = -1;

		// the matching codes for each of the URI's we're interested in
		int FEEDBACK_ALL = 1280;
		// The methods switch on these numbers written as literals, so events 1536, phone_activity
		// 4981, document 4982, event_alert 4983, journey_point 4984 and incident 4864 must stay
		// equal to the case labels.
		int EVENTS_ALL = 1536;
		int WEATHER_ALL = 4096;
		int TABLE_INCIDENTS = 4864;
		int TABLE_PHONE_ACTIVITIES = 4981;
		int TABLE_DOCUMENTS = 4982;
		int TABLE_COUNTRIES = 256;
		int TABLE_EVENT_ALERTS = 4983;
		int TABLE_JOURNEY_POINTS = 4984; 

		matcher = new UriMatcher(NO_MATCH);

		// for each type of URI you want to add, create a corresponding code
		matcher.addURI(AUTHORITY, "feedback", FEEDBACK_ALL);
		matcher.addURI(AUTHORITY, "events", EVENTS_ALL);
		matcher.addURI(AUTHORITY, "weather", WEATHER_ALL);
		matcher.addURI(AUTHORITY, "incident", TABLE_INCIDENTS);
		matcher.addURI(AUTHORITY, "document", TABLE_DOCUMENTS);
		matcher.addURI(AUTHORITY, "phone_activity", TABLE_PHONE_ACTIVITIES);
		// feedback (1280), weather (4096) and countries (256) are registered, but no method has a
		// case for them, so every method throws IllegalArgumentException for these URIs.
		matcher.addURI(AUTHORITY, "countries", TABLE_COUNTRIES);
		matcher.addURI(AUTHORITY, "event_alert", TABLE_EVENT_ALERTS);
		matcher.addURI(AUTHORITY, "journey_point", TABLE_JOURNEY_POINTS);


		return matcher;
	}

	/**
	 * A null projection passes, which lets the query return all columns. Otherwise every requested
	 * name must appear in allowedColumns, compared as sets so order and duplicates do not matter:
	 * {_id, _id} passes against {_id, x}, while {_id, y} throws.
	 */
	private void checkProjection(String[] projection, String[] allowedColumns) {
		if (projection == null) {
			return;
		}
		// check if all columns which are requested are available
		HashSet<String> requestedColumns = new HashSet<String>(
				Arrays.asList(projection));
		HashSet<String> availableColumns = new HashSet<String>(
				Arrays.asList(allowedColumns));

		if (!availableColumns.containsAll(requestedColumns)) {
			throw new IllegalArgumentException("Unknown columns in projection");
		}

	}

	/**
	 * onCreate has to run here, because every operation dereferences databaseHelper and the static
	 * matcher.
	 */
	public VanguardProvider(Context context) {
		mContext = context;
		// initialize the contents provider
		onCreate();
	}

	/**
	 * Returns the count of rows deleted from the table chosen by code. selection and selectionArgs
	 * pass through unchanged, so a null selection deletes every row of that table.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// 1.Open the database
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		// 2.Chose the right table
		switch (uriMatcher.match(uri)) 
		{
		case 1536:
			return db.delete("f",
					selection, selectionArgs);
		case  4981:
			return db.delete("n", selection, selectionArgs);
			
		case  4982:
			return db.delete("e", selection, selectionArgs);
			
		case  4983:
			return db.delete("ab", selection, selectionArgs);
			
		case 4984:
			return db.delete("ad", selection, selectionArgs);
			
		case 4864:
			return db.delete("j", selection, selectionArgs);
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	/**
	 * Returns a relative URI of the form path/newId with no scheme or authority, so a new
	 * event_alert row 42 gives event_alert/42. insert reports failure as -1, which then appears as
	 * the id.
	 */
	public Uri insert(Uri uri, ContentValues values) {
		
		long newId;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1536:
			newId = db.insert("f",
					null, values);
			return Uri.parse("events/" + newId);
		
		case 4981:
			newId = db.insert("n",
					null, values);
			return Uri.parse("phone_activity/" + newId);
		case 4982:
			newId = db.insert("e",
					null, values);
			return Uri.parse("document/" + newId);
			
		case 4983:
			newId = db.insert("ab",
					null, values);
			return Uri.parse("event_alert/" + newId);
			
		case 4984:
			newId = db.insert("ad",
					null, values);
			return Uri.parse("journey_point/" + newId);
		
		case 4864:
			newId = db.insert("j",
					null, values);
			return Uri.parse("incident/" + newId);
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

	}

	/**
	 * Always returns false; it sets the shared static matcher and this instance's helper.
	 */
	public boolean onCreate() {
		// initialize the UriMatcher
		uriMatcher = buildUriMatcher();

		this.databaseHelper = DatabaseHelperVanguard.getInstance(mContext);
		return false;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor;

		// create the SQL query using the SQLiteQueryBuilder class
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

		// A writable database is opened even though this method only reads.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		int URI = uriMatcher.match(uri);

		// check for validate columns
		switch (URI) {

		// Each case checks the projection against that table's column list before setting the
		// table, so an unknown column fails before any SQL runs.
		case 1536:
			checkProjection(projection, EventsTableHelper.columns);
			sqlBuilder.setTables("f");
			// Grouping and having are null and sortOrder passes through; a null sortOrder leaves
			// row order to SQLite.
			cursor = sqlBuilder.query(db, projection, selection, selectionArgs,
					null, null, sortOrder);
			break;
		case 4981:
			checkProjection(projection, PhoneActivityTableHelper.columns);
			sqlBuilder.setTables("n");
			cursor = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 4982:
			checkProjection(projection, DocumentsTableHelper.columns);
			sqlBuilder.setTables("e");
			cursor = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 4983:
			checkProjection(projection, EventsAlertsTableHelper.columns);
			sqlBuilder.setTables("ab");
			cursor = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 4984:
			checkProjection(projection, JourneyPointTable.columns);
			sqlBuilder.setTables("ad");
			cursor = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 4864:
			checkProjection(projection, IncidentTableHelper.columns);
			sqlBuilder.setTables("j");
			cursor = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return cursor;
	}

	/**
	 * Returns the number of rows changed, using the same code-to-table mapping as delete and
	 * insert; a null selection updates every row of the chosen table.
	 */
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// 1.Open the database
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		// 2.Chose the right table
		switch (uriMatcher.match(uri)) 
		{
		case 1536:
			return db.update("f",
					values, selection, selectionArgs);
		case  4981:
			return db.update("n", values, selection, selectionArgs);
			
		case  4982:
			return db.update("e", values, selection, selectionArgs);
			
		case  4983:
			return db.update("ab", values, selection, selectionArgs);
			
		case 4984:
			return db.update("ad", values, selection, selectionArgs);
			
		case 4864:
			return db.update("j", values, selection, selectionArgs);
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

}
