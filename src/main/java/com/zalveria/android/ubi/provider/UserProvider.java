/*
 * Routes content-style URIs to operations on table "u" in the SQLCipher database obtained from
 * DatabaseHelperVanguard. It is a plain class used in-process rather than a ContentProvider
 * subclass. The constructor runs onCreate, which builds the UriMatcher and fetches the helper, and
 * both must exist before any operation is called. Each of query, insert, update and delete matches
 * the URI to an int code and throws IllegalArgumentException for any code it does not handle.
 */
package com.zalveria.android.ubi.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.zalveria.android.ubi.activation.UserStore;
import com.zalveria.android.ubi.sqlite.DatabaseHelperVanguard;
import com.zalveria.android.ubi.sqlite.UserTable;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class UserProvider 
{
	public static Uri getAllUri = null;
	public static Uri getUserUri = null;
	public static Uri getActiveUserUri = null;
	public static Uri getScoreUri = null;
	public static Uri insertUri = null;
	public static Uri updateUri = null;
	public static Uri updateUsersUri = null;
	public static Uri deleteUsersUri = null;
	
	static
    {
		getAllUri = Uri.parse("content://com.zalveria.android.vanguard.ubi.ubiuserprovider/ubi_users/get_all");
		getUserUri = Uri.parse("content://com.zalveria.android.vanguard.ubi.ubiuserprovider/ubi_users/get_user");
		getActiveUserUri = Uri.parse("content://com.zalveria.android.vanguard.ubi.ubiuserprovider/ubi_users/get_active_user");
		getScoreUri = Uri.parse("content://com.zalveria.android.vanguard.ubi.ubiuserprovider/ubi_users/get_score");
		insertUri = Uri.parse("content://com.zalveria.android.vanguard.ubi.ubiuserprovider/ubi_users/insert");
		// These two URIs end with a slash so callers can append a numeric id for the "#" patterns;
		// for example, updateUri plus "5" matches UPDATE_INT and targets the row with _id 5.
		updateUri = Uri.parse("content://com.zalveria.android.vanguard.ubi.ubiuserprovider/ubi_users/update/");
		updateUsersUri = Uri.parse("content://com.zalveria.android.vanguard.ubi.ubiuserprovider/ubi_users/update_users/");
		deleteUsersUri = Uri.parse("content://com.zalveria.android.vanguard.ubi.ubiuserprovider/ubi_users/delete_users/");
    }
	
	private static final int GET_ALL_INT = 2;
	private static final int GET_USER_INT = 3;
	private static final int GET_ACTIVE_USER_INT = 4;
	private static final int INSERT_INT = 7;
	private static final int UPDATE_INT = 8;
	private static final int UPDATE_USERS_INT = 9;
	private static final int DELETE_USERS_INT = 16;
	
	private Context mContext;
	private UriMatcher uriMatcher;
	private DatabaseHelperVanguard databaseHelper;
	
	public UserProvider(Context context)
	{
		mContext = context;
		onCreate();
	}
	
	/**
	 * The returned false is not used by the constructor.
	 */
	public boolean onCreate()
    {
        uriMatcher = buildUriMatcher();
        databaseHelper = DatabaseHelperVanguard.getInstance(mContext);
        return false;
    }
	
	private UriMatcher buildUriMatcher()
    {
        // The NO_MATCH root makes unregistered URIs return -1, which each operation's default
        // branch rejects.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.zalveria.android.vanguard.ubi.ubiuserprovider", "ubi_users/get_all", GET_ALL_INT);
        uriMatcher.addURI("com.zalveria.android.vanguard.ubi.ubiuserprovider", "ubi_users/get_user", GET_USER_INT);
        uriMatcher.addURI("com.zalveria.android.vanguard.ubi.ubiuserprovider", "ubi_users/get_active_user", GET_ACTIVE_USER_INT);
        uriMatcher.addURI("com.zalveria.android.vanguard.ubi.ubiuserprovider", "ubi_users/insert", INSERT_INT);
        // "#" matches only a numeric segment, which is what lets update place the last path
        // segment directly in its where clause.
        uriMatcher.addURI("com.zalveria.android.vanguard.ubi.ubiuserprovider", "ubi_users/update/#", UPDATE_INT);
        uriMatcher.addURI("com.zalveria.android.vanguard.ubi.ubiuserprovider", "ubi_users/update_users/#", UPDATE_USERS_INT);
        uriMatcher.addURI("com.zalveria.android.vanguard.ubi.ubiuserprovider", "ubi_users/delete_users/", DELETE_USERS_INT);    
        
        return uriMatcher;
    }
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder(); 
		// A writable handle is opened even for reads.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		
		switch (uriMatcher.match(uri))
        {
		case GET_ALL_INT:
			queryBuilder.setTables("u");
			// GET_ALL ignores the caller's projection, selection and sort order and always returns
			// UserTable.columns for every row.
			cursor = queryBuilder.query(db, UserTable.columns, null, null, null, null, null);
			break;
		case GET_USER_INT:
			queryBuilder.setTables("u");
			cursor = queryBuilder.query(db, UserTable.columns, selection, selectionArgs, null, null, null);
			break;
		case GET_ACTIVE_USER_INT:
			queryBuilder.setTables("u");
			// The caller's selection is replaced by "i = 1", and selectionArgs are not passed on.
			selection = String.format("%1$s = 1", "i");
			cursor = queryBuilder.query(db, UserTable.columns, selection, null, null, null, null);
			break;	
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
        }
		
        return cursor;
	}
	
	
	public Uri insert(Uri uri, ContentValues values)
    {        
		Uri newUri = null;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        
        switch (uriMatcher.match(uri))
        {
	    case INSERT_INT:
	    	// The Android-style insert returns -1 on failure, which would produce "ubi_users/-1".
	    	// For id 12 the result is the relative URI "ubi_users/12" with no scheme or authority.
	    	long id = db.insert("u", null, values);
	    	newUri = Uri.parse("ubi_users/" + id);
	    	break;
	    default:
	    	throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        
        return newUri;
    }
	
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int updateCount = 0;   
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        
        switch (uriMatcher.match(uri))
        {
		case UPDATE_INT:
			// The selection and selectionArgs parameters are ignored here; only the numeric id
			// taken from the URI filters the rows.
			updateCount = db.update("u", values, "_id = " + uri.getLastPathSegment(), null);
			break;
		case UPDATE_USERS_INT:
			// This updates every row except the given one; for example, update_users/3 becomes the
			// where clause "_id <> 3".
			updateCount = db.update("u", values, "_id <> " + uri.getLastPathSegment(), null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
        }	
		return updateCount;
    }	
	
	public int delete(Uri uri, String selection, String[] selectionArgs)
    {
		int deleteCount = 0;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
		
		switch (uriMatcher.match(uri))
		{
		case DELETE_USERS_INT:
			// A null selection deletes only the active user's row; for example, an active id of 4
			// gives "_id = 4". selectionArgs are never bound, so a supplied selection must contain
			// literal values.
			if(selection == null)
			{
				int currentActiveUserId = UserStore.getActiveUserId(mContext);
				selection = "_id = " + currentActiveUserId;
			}
			deleteCount = db.delete("u", selection, null);
			break;
        default:
        	throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return deleteCount;
    }
}
