/*
 * Routes content-provider operations to one of two table helpers by matching the request URI.
 * addUri must first register the two paths on a UriMatcher. query, getType, insert, delete and
 * update then switch on the matched code, 1 for the "print" path and 2 for "printDevice", and pass
 * the database and arguments through unchanged. clear wipes both providers' data and the app
 * preferences.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import core.manager.PreferenceManagerKhanh;

import fr.rentania.develop.PrintDeviceProvider;
import fr.rentania.develop.PrintDeviceProviderBaseColumn;
import fr.rentania.print.PrintProvider;
import fr.rentania.print.PrintProviderBaseColumn;

public class Database {
	// type to define what print we use
	public static final int PRINT = 1;
	public static final int PRINT_DEVICE = 2;
	public static final String PACKAGE_NAME = "fr.rentania.devicemanager";
	/**
	 * UriMatcher compares this authority with the one in each incoming URI, so it has to equal the
	 * authority the provider serves, or no URI matches either code.
	 */
	public static final String AUTHORITY = "deviceManager.core.database.ContentProviderManager";
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "devicemanager";

	/**
	 * These two codes are the only ones the switches below handle; a URI with this authority and
	 * the path "printDevice" matches 2, and any other URI matches neither code and falls to the
	 * default branch.
	 */
	public static void addUri(UriMatcher uriMatcher) {
		uriMatcher.addURI(AUTHORITY, "print", PRINT);
		uriMatcher.addURI(AUTHORITY, "printDevice", PRINT_DEVICE);
	}

	/**
	 * Create all table in database
	 */
	public static void createDatabase(SQLiteDatabase sqLiteDatabase) {
		// print
		PrintProviderBaseColumn.createDatabase(sqLiteDatabase);
		PrintDeviceProviderBaseColumn.createDatabase(sqLiteDatabase);
	}

	/**
	 * Query on table from database
	 */
	public static Cursor query(SQLiteDatabase sqLiteDatabase, SQLiteQueryBuilder sqLiteQueryBuilder, UriMatcher uriMatcher, Uri uri, String[] projection, String selection,
	                           String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		// An unmatched URI throws IllegalArgumentException naming the URI instead of returning a
		// null cursor.
		switch (uriMatcher.match(uri)) {
			case PRINT:
				cursor = PrintProviderBaseColumn.query(sqLiteDatabase, sqLiteQueryBuilder, projection, selection, selectionArgs, sortOrder);
				break;
			case PRINT_DEVICE:
				cursor = PrintDeviceProviderBaseColumn.query(sqLiteDatabase, sqLiteQueryBuilder, projection, selection, selectionArgs, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("unknown URI " + uri);
		}

		return cursor;
	}

	/**
	 * Get type of table
	 */
	public static String getType(UriMatcher uriMatcher, Uri uri) {
		String type;

		switch (uriMatcher.match(uri)) {
			case PRINT:
				// Both types use the directory MIME prefix, which marks results as sets of rows;
				// no single-row item type is ever returned.
				type = "vnd.android.cursor.dir/" + "fr.rentania.devicemanager.print";
				break;
			case PRINT_DEVICE:
				type = "vnd.android.cursor.dir/" + "fr.rentania.devicemanager.printDevice";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return type;
	}

	/**
	 * insert data into database
	 */
	public static Uri insert(SQLiteDatabase sqLiteDatabase, UriMatcher uriMatcher, Uri uri, ContentValues contentValues) {
		Uri uriReturn = null;

		// Unlike the other operations, insert has no default branch, so an unmatched URI returns
		// null instead of throwing.
		switch (uriMatcher.match(uri)) {
			case PRINT:
				uriReturn = PrintProviderBaseColumn.insert(sqLiteDatabase, contentValues);
				break;
			case PRINT_DEVICE:
				uriReturn = PrintDeviceProviderBaseColumn.insert(sqLiteDatabase, contentValues);
				break;
		}

		return uriReturn;
	}

	/**
	 * Delete on table from database
	 */
	public static int delete(SQLiteDatabase sqLiteDatabase, UriMatcher uriMatcher, Uri uri, String where, String[] whereArgs) {
		int delete;

		switch (uriMatcher.match(uri)) {
			case PRINT:
				delete = PrintProviderBaseColumn.delete(sqLiteDatabase, where, whereArgs);
				break;
			case PRINT_DEVICE:
				delete = PrintDeviceProviderBaseColumn.delete(sqLiteDatabase, where, whereArgs);
				break;
			default:
				throw new IllegalArgumentException("unknown URI " + uri);
		}

		return delete;
	}

	/**
	 * Update on table from database
	 */
	public static int update(SQLiteDatabase sqLiteDatabase, UriMatcher uriMatcher, Uri uri, ContentValues values, String where, String[] whereArgs) {
		int update;

		// update forwards the values and filter unchanged and returns the helper's row count;
		// unmatched URIs throw, as in query and delete.
		switch (uriMatcher.match(uri)) {
			case PRINT:
				update = PrintProviderBaseColumn.update(sqLiteDatabase, values, where, whereArgs);
				break;
			case PRINT_DEVICE:
				update = PrintDeviceProviderBaseColumn.update(sqLiteDatabase, values, where, whereArgs);
				break;
			default:
				throw new IllegalArgumentException("unknown URI " + uri);
		}

		return update;
	}

	/**
	 * Clear all data
	 */
	public static void clear(Context context) {
		// Each provider is cleared through its own clear with the context, not through an open
		// SQLiteDatabase; the shared preference manager, which LanguageUtility also reads for its
		// stored language, is cleared afterwards.
		PrintProvider.clear(context);
		PrintDeviceProvider.clear(context);

		PreferenceManagerKhanh.instance(context).clear();
	}
}
