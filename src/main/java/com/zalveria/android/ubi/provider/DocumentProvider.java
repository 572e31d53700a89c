/*
 * Handles insert, update and delete on table "e" behind a single content URI, and has no read
 * path. The constructor runs onCreate to build the matcher and obtain the database helper. Each
 * method then opens a writable database, accepts only code 1, and throws IllegalArgumentException
 * for any other URI.
 */
package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;

import net.sqlcipher.database.SQLiteDatabase;

public class DocumentProvider{
	
	private DatabaseHelperVanguard dbHelper;
	
	private Context mContext;

	private UriMatcher uriMatcher;
	
	private static String authority =  "com.zalveria.android.vanguard.document_authority";
	 
	public static Uri documentsUri = null;
	
	static{
		documentsUri = Uri.parse("content://" + authority + "/document/documents");
	}
	
	public DocumentProvider(Context context) {
		mContext = context;
		onCreate();
	}

	private UriMatcher buildUriMatcher() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(authority, "document/documents",1);
		
		return uriMatcher;
	}

	public boolean onCreate() {
		uriMatcher = buildUriMatcher();
		dbHelper = DatabaseHelperVanguard.getInstance(mContext);
		return false;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int updateResult = 0;
		
		switch(uriMatcher.match(uri)) { 
		
		case 1:
			// Arguments pass through unchanged, so a null selection applies values to every row;
			// returns the number of rows changed.
			updateResult = db.update("e", values, selection, selectionArgs);
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return updateResult;
	}

	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long newElementID = 0;
		
		switch(uriMatcher.match(uri)) {
		
		case 1:
			// The result is a relative Uri built from the new row id, e.g. id 12 gives
			// document/policy_documents/12. db.insert reports failure as -1, which would then
			// appear as the last segment.
			newElementID = db.insert("e", null, values);
			return Uri.parse("document/policy_documents/" + String.valueOf(newElementID));
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int deleteResult = 0;
		switch(uriMatcher.match(uri)) {
		
		case 1:
			// Returns the count of deleted rows; a null selection removes every row of e.
			deleteResult = db.delete("e", selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return deleteResult;
	}

}
