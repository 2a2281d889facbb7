/*
 * Describes the printDevice table and runs its SQL on a given SQLiteDatabase. It provides the
 * content URI, column names and projection used by PrintDeviceProvider, creates the table, and
 * offers thin query, insert, delete and update wrappers. The table has an id column (text primary
 * key) and a status column (text). When the database or builder argument is null, each wrapper
 * logs and returns null or a negative value instead of touching the database. query applies the
 * projection map that the static block fills.
 */
package fr.rentania.develop;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import core.manager.LogManager;

import java.util.HashMap;

public class PrintDeviceProviderBaseColumn implements BaseColumns
{
	//===================================================================
	// public constant
	//===================================================================
	public static final String TABLE = "printDevice";

	//===================================================================
	// descriptor
	//===================================================================
	protected static final Uri CONTENT_URI = Uri.parse("content://deviceManager.core.database.ContentProviderManager/" + PrintDeviceProviderBaseColumn.TABLE);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/fr.rentania.devicemanager.printDevice";
	protected static final String COL_ID = "id";
	protected static final String STATUS = "status";
	/**
	 * parseFromCursor reads columns by name from cursors built with this list, so any column it
	 * reads must appear here.
	 */
	protected static String[] projection = new String[] { PrintDeviceProviderBaseColumn.COL_ID, PrintDeviceProviderBaseColumn.STATUS };
	/**
	 * Maps each column name to itself. SQLiteQueryBuilder uses it to translate the names in a
	 * requested projection.
	 */
	private static HashMap<String, String> mapProjection = new HashMap<String, String>();
	//===================================================================
	// ManagerDatabase static block
	//===================================================================
	static
	{
		mapProjection.put(PrintDeviceProviderBaseColumn.COL_ID, PrintDeviceProviderBaseColumn.COL_ID);
		mapProjection.put(PrintDeviceProviderBaseColumn.STATUS, PrintDeviceProviderBaseColumn.STATUS);
	}

	//===================================================================
	// ManagerDatabage static method
	//===================================================================
	public static void	createDatabase(final SQLiteDatabase database)
	{
		if (database == null)
		{
			LogManager.tagDefault().error("SQLiteDatabase db null");
		}
		else
		{
			// Dropping the table first means every call recreates it empty and discards stored
			// rows.
			database.execSQL("DROP TABLE IF EXISTS " + PrintDeviceProviderBaseColumn.TABLE);
			// The unique clause with "on conflict replace" makes an insert with an existing id
			// replace the old row instead of failing.
			database.execSQL(
					"CREATE TABLE " + PrintDeviceProviderBaseColumn.TABLE + "(" + PrintDeviceProviderBaseColumn.COL_ID + " text primary key," +
							PrintDeviceProviderBaseColumn.STATUS + " text," + "unique (" + PrintDeviceProviderBaseColumn.COL_ID +
							") on conflict replace);"
			);
		}
	}

	//===================================================================
	// ManagerDatabage static method
	//===================================================================
	public static Cursor	query(final SQLiteDatabase database, final SQLiteQueryBuilder sqLiteQueryBuilder, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder)
	{
		Cursor cursor = null;
		if (sqLiteQueryBuilder == null)
		{
			LogManager.tagDefault().error("SQLiteQueryBuilder null");
		}
		else
		{
			sqLiteQueryBuilder.setTables(PrintDeviceProviderBaseColumn.TABLE);
			sqLiteQueryBuilder.setProjectionMap(PrintDeviceProviderBaseColumn.mapProjection);
			// No group-by or having is used. The table and projection map set just above decide
			// what is read.
			cursor = sqLiteQueryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
		}
		return cursor;
	}

	public static Uri	insert(final SQLiteDatabase database, final ContentValues contentValues)
	{
		Uri uri = null;
		if (database == null)
		{
			LogManager.tagDefault().error("SQLiteDatabase db null");
		}
		else
		{
			// COL_ID is passed as the null-column hack, which SQLite uses only when contentValues
			// is empty.
			long rowId = database.insert(PrintDeviceProviderBaseColumn.TABLE, COL_ID, contentValues);
			// insert returns -1 on failure, so only a positive rowid produces a URI. That URI ends
			// with the internal rowid, not the text id.
			if (rowId > 0)
			{
				uri = ContentUris.withAppendedId(PrintDeviceProviderBaseColumn.CONTENT_URI, rowId);
			}
		}
		return uri;
	}

	public static int	delete(final SQLiteDatabase database, final String selection, final String[] selectionArgs)
	{
		int ret;
		if (database == null)
		{
			LogManager.tagDefault().error("SQLiteDatabase db null");
			// A negative value, which no real row count can equal, signals that nothing was run.
			ret = -750511;
		}
		else
		{
			ret = database.delete(PrintDeviceProviderBaseColumn.TABLE, selection, selectionArgs);
		}
		return ret;
	}

	public static int	update(final SQLiteDatabase database, final ContentValues contentValues, final String selection, final String[] selectionArgs)
	{
		int ret;
		if (database == null)
		{
			LogManager.tagDefault().error("SQLiteDatabase db null");
			ret = -750511;
		}
		else
		{
			ret = database.update(PrintDeviceProviderBaseColumn.TABLE, contentValues, selection, selectionArgs);
		}
		return ret;
	}
}
