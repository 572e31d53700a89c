/*
 * Stand-in for SQLCipher's SQLiteQueryBuilder: Android's builder, queried on the database the stand-in SQLiteDatabase wraps.
 */
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteQueryBuilder extends android.database.sqlite.SQLiteQueryBuilder {

    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return query(db.db, projection, selection, selectionArgs, groupBy, having, sortOrder);
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder, String limit) {
        return query(db.db, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
    }
}
