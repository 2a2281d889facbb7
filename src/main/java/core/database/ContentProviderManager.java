/*
 * Exposes the app's SQLite database as a content provider. onCreate builds the helper and lets
 * Database register its uris with the matcher. Each CRUD call then passes a readable or writable
 * database, the matcher and its own arguments to the matching static Database method, which does
 * the work.
 */
package core.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import database.Database;

/**
 * The provider behind Database.AUTHORITY: each call is routed by Database to its table.
 */
public class ContentProviderManager extends ContentProvider {
    /**
     * Both are set in onCreate, which Android runs before any other provider call.
     */
    private DatabaseHelper databaseHelper = null;
    private UriMatcher uriMatcher = null;

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        Database.addUri(uriMatcher);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries get the readable database and a new SQLiteQueryBuilder on each call, so no
        // builder state carries over between queries.
        return Database.query(databaseHelper.getReadableDatabase(), new SQLiteQueryBuilder(), uriMatcher, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return Database.getType(uriMatcher, uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update open the writable database. The returned uri or row count is
        // whatever Database returns.
        return Database.insert(databaseHelper.getWritableDatabase(), uriMatcher, uri, values);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        return Database.delete(databaseHelper.getWritableDatabase(), uriMatcher, uri, where, whereArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return Database.update(databaseHelper.getWritableDatabase(), uriMatcher, uri, values, where, whereArgs);
    }
}
