/*
 * Serves the "p" table through content-style URIs without extending Android's ContentProvider. The
 * constructor stores the Context and calls onCreate, which builds the UriMatcher and fetches the
 * shared DatabaseHelperVanguard. bulkInsert, delete and query then switch on the match code. Every
 * path except new and bulk ends in a numeric segment, which the methods splice into the SQL as the
 * value of _id or of column a. Matched codes that a method does not handle return 0 or a null
 * cursor, and unmatched URIs throw IllegalArgumentException.
 */
package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.telematics.utilities.StringUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class PulseProvider 
{
	/**
	 * Authority used both to build the static URIs and to register the matcher patterns, so
	 * changing it changes both.
	 */
	private static String pulseAuthority = "com.zalveria.android.vanguard.pulseprovider";
	
	private UriMatcher uriMatcher = null;
	private DatabaseHelperVanguard databaseHelper;
	
	// the URI's we will use later in the code or for getting the data
	// for a specific URI
	public static Uri pulseNewUri = null;
	/**
	 * Start, end, id, pulses and avg are registered with a trailing '#', so these bare URIs match
	 * only once a numeric segment is appended, as in pulse/start/7; without one they give NO_MATCH
	 * and the methods throw.
	 */
	public static Uri pulseStartUri = null;	
	public static Uri pulseEndUri = null;
	public static Uri pulseIdUri = null;
	public static Uri pulsePulsesUri = null;
	public static Uri pulseAvgUri = null;
	public static Uri pulseBulkUri = null;
	
	// Context
	private Context mContext;
	
	// Static initializer
	static 
	{
		// URIs
		pulseNewUri = Uri.parse("content://" + pulseAuthority + "/pulse/new");
		pulseStartUri = Uri.parse("content://" + pulseAuthority + "/pulse/start");
		pulseEndUri = Uri.parse("content://" + pulseAuthority + "/pulse/end");
		pulseIdUri = Uri.parse("content://" + pulseAuthority + "/pulse/id");
		pulsePulsesUri = Uri.parse("content://" + pulseAuthority + "/pulse/pulses");
		pulseAvgUri = Uri.parse("content://" + pulseAuthority + "/pulse/avg");
		pulseBulkUri = Uri.parse("content://" + pulseAuthority + "/pulse/bulk");
	}

    // Constructor
	public PulseProvider(Context context) 
	{
		mContext = context;
		// onCreate has to run before any other method, because bulkInsert, delete and query all
		// dereference the matcher and helper it sets.
		onCreate();
	}

	// Method to build URI matcher
	private UriMatcher buildUriMatcher() 
	{
		// Code to return when URI does not match
		final int NO_MATCH = -1;
		// The methods switch on these same numbers written as literals (1, 2, 3, 4, 9, 17, 18), so
		// a value changed here must also be changed in every switch.
		final int PULSE_NEW = 1;
		final int PULSE_START = 2;
		final int PULSE_END = 3;
		final int PULSE_ID = 4;
		final int PULSE_PULSES = 9;
		final int PULSE_AVG = 17;
		final int PULSE_BULK = 18;

		// The field is set here and again by onCreate with the returned object, so both refer to
		// the same matcher.
		uriMatcher = new UriMatcher(NO_MATCH);
		
		uriMatcher.addURI(pulseAuthority, "pulse/new", PULSE_NEW);
		// '#' matches only a numeric segment, so pulse/start/abc falls to NO_MATCH.
		uriMatcher.addURI(pulseAuthority, "pulse/start/#", PULSE_START);
		uriMatcher.addURI(pulseAuthority, "pulse/end/#", PULSE_END);
		uriMatcher.addURI(pulseAuthority, "pulse/id/#", PULSE_ID);
		uriMatcher.addURI(pulseAuthority, "pulse/pulses/#", PULSE_PULSES);
		uriMatcher.addURI(pulseAuthority, "pulse/avg/#", PULSE_AVG);
		uriMatcher.addURI(pulseAuthority, "pulse/bulk", PULSE_BULK);

		return uriMatcher;
	}
	
	public boolean onCreate() 
	{
		uriMatcher = buildUriMatcher();

		databaseHelper = DatabaseHelperVanguard.getInstance(mContext);
		// The result is false whatever the setup did.
		return false;
	}
	
	public int bulkInsert(Uri uri, ContentValues[] values) 
	{
		int insertCount = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) 
		{
			// Only pulse/bulk inserts: each ContentValues row goes into p inside one transaction,
			// and a row is counted only when insert does not return -1, so five rows with one
			// failing give 4.
			case 18:
				db.beginTransaction();
				for(int i = 0; i < values.length; i++)
				{
					if(db.insert("p", null, values[i]) != -1)
						insertCount++;
				}
				// Marking the transaction successful before endTransaction is what commits the
				// rows; without it endTransaction rolls them all back.
				db.setTransactionSuccessful();
				db.endTransaction();
				break;
				
			// Matched URIs other than bulk insert nothing and return 0.
			case 1:			
			case 2:			
			case 3:			
			case 4:
			case 9:
			case 17:
				break;				
	
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		return insertCount;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		int deleteCount = 0;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) 
		{
			// pulse/id/5 removes the row whose _id is 5; selection and selectionArgs are not used
			// on either delete path.
			case 4:
				deleteCount = db.delete("p", "_id = " + uri.getLastPathSegment(), null);
				break;
				
			// pulse/pulses/7 removes every row whose a is 7 and returns how many there were.
			case 9:
				deleteCount = db.delete("p", "a = " + uri.getLastPathSegment(), null);
				break;
				
			// Other matched paths delete nothing and return 0.
			case 1:			
			case 2:			
			case 3:			
			case 17:
				break;				
	
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		return deleteCount;
	}
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
		Cursor cursor = null;
		String op = null;
		
		// Create SQL query using and SQLiteQueryBuilder class
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("p");
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		
		switch (uriMatcher.match(uri)) 
		{
			case 1: // uri = .../new
			{
				// pulse/new is matched but leaves the cursor null.
				break;
			}
			case 2: // uri = .../start			
			{
				// Returns the row with the smallest _id among rows whose a equals the segment, so
				// pulse/start/7 gives the first row of 7; a null projection returns only _id.
				cursor = sqlBuilder.query(db
						, projection == null ? new String[]{ "_id" } : projection
						, "a = " + uri.getLastPathSegment()
						, null
						, null
						, null
						, "_id ASC LIMIT 1");
				break;
			}
			case 3: // uri = .../end			
			{
				// Uses the same filter ordered descending, so it returns the row with the largest
				// _id for that a.
				cursor = sqlBuilder.query(db
						, projection == null ? new String[]{ "_id" } : projection
						, "a = " + uri.getLastPathSegment()
						, null
						, null
						, null
						, "_id DESC LIMIT 1");
				break;
			}
			case 4: // uri = .../id
			{	
				// projection passes through unchanged; selection, selectionArgs and sortOrder are
				// ignored on this path.
				cursor = sqlBuilder.query(db, projection, "_id = " +  uri.getLastPathSegment(), null, null, null, null);				
				break;
			}
			case 9: // uri = .../pulses
			{	
				// The caller's selection is joined in front of the pulse filter: "g > 3" with
				// pulses/7 gives "(g > 3) AND a = 7".
				op = StringUtils.isNullOrWhiteSpace(selection) ? "" : "(" + selection + ") AND ";
				// selectionArgs is not passed on, so the caller's selection has to hold literal
				// values rather than '?' placeholders.
				cursor = sqlBuilder.query(db
										, projection
										, (op + "a = " + uri.getLastPathSegment())
										, null
										, null
										, null
										, sortOrder);
				break;
			}
			case 17: // uri = .../avg
			{
				// average over the pulse's rows, leaving out its first and last row
				String where = "a = " + uri.getLastPathSegment() 
						+ " and _id > (select min(_id) from p"
															+ " where a = " + uri.getLastPathSegment() + ")"
						+ " and _id < (select max(_id) from p"
																	+ " where a = " + uri.getLastPathSegment() + ")";
				// With rows _id 10 to 14 for a = 7, the average covers g at _id 11, 12 and 13.
				// With two rows or fewer nothing lies strictly between the first and last, and avg
				// over no rows yields one row holding NULL.
				cursor = sqlBuilder.query(db
						, new String[]{ "avg(g)" }
						, where
						, null
						, null
						, null
						, null);
				break;
			}
			default:
			{
				// pulse/bulk has no case in this switch, so it throws here along with unmatched
				// URIs.
				throw new IllegalArgumentException("Unknown URI: " + uri);
			}
		}
		
		return cursor;
	}
}
