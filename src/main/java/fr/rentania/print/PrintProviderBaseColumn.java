/*
 * Schema and SQLite access for the printer table. The column names, content URI and projection
 * here are what PrintProvider uses through the resolver. createDatabase, query, insert, delete and
 * update run the statements on a given SQLiteDatabase, and each returns early with a logged error
 * when its required argument is null.
 */
package fr.rentania.print;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import core.manager.LogManager;

import java.util.HashMap;

public class PrintProviderBaseColumn implements BaseColumns
{
    public static final String TABLE                = "print";
    protected static final String COL_ID            = "id";
    protected static final String MAC_ADDRESS       = "macAddress";
    protected static final String SERIAL_NUMBER     = "serialNumber";
    protected static final String PORT_NAME         = "portName";
    protected static final String NAME              = "name";
    protected static final String JOB               = "job";
    /**
     * The column name differs from the constant's name; a bare select would be read by SQLite as a
     * keyword in the CREATE TABLE statement below.
     */
    protected static final String SELECT            = "selectK";
    protected static final String SELECT_TIME       = "selectTime";
    protected static final String PRINT_SERVICE_INDEX  = "printServiceIndex";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/fr.rentania.devicemanager.print";
    protected static final Uri CONTENT_URI = Uri.parse("content://deviceManager.core.database.ContentProviderManager/" + PrintProviderBaseColumn.TABLE);
    /**
     * PrintProvider requests these columns on every query. Each must also be a key of
     * mapProjection, because the query builder rejects requested columns that its projection map
     * lacks.
     */
    protected static String[] projection   = {
            COL_ID,
            MAC_ADDRESS,
            SERIAL_NUMBER,
            PORT_NAME,
            NAME,
            JOB,
            SELECT,
            SELECT_TIME,
            PRINT_SERVICE_INDEX,
    };

    /**
     * Identity map from each column name to itself, handed to the query builder in query.
     */
    private static HashMap<String, String> mapProjection = new HashMap<String, String>();

    static
    {
        mapProjection.put(COL_ID, COL_ID);
        mapProjection.put(MAC_ADDRESS, MAC_ADDRESS);
        mapProjection.put(SERIAL_NUMBER, SERIAL_NUMBER);
        mapProjection.put(PORT_NAME, PORT_NAME);
        mapProjection.put(NAME, NAME);
        mapProjection.put(JOB, JOB);
        mapProjection.put(SELECT, SELECT);
        mapProjection.put(SELECT_TIME, SELECT_TIME);
        mapProjection.put(PRINT_SERVICE_INDEX, PRINT_SERVICE_INDEX);
    }

    public static void createDatabase(SQLiteDatabase db)
    {
        if (null == db)
        {
            LogManager.tagDefault().error("SQLiteDatabase db null");
            return;
        }
        // The table is dropped first, so running this on an existing database erases every stored
        // printer.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        // Besides the primary key, the unique clause with on conflict replace makes an insert with
        // an existing id replace that row.
        db.execSQL("CREATE TABLE " + TABLE +
                "(" +
                COL_ID          + " text primary key," +
                MAC_ADDRESS     + " text," +
                SERIAL_NUMBER   + " text," +
                PORT_NAME       + " text," +
                NAME            + " text," +
                JOB             + " text," +
                SELECT          + " integer," +
                SELECT_TIME     + " integer," +
                PRINT_SERVICE_INDEX     + " integer," +
                "unique (" + COL_ID + ") on conflict replace" +
                ");");
    }

    public static Cursor query(SQLiteDatabase db, SQLiteQueryBuilder qb, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor cursor = null;

        if (null == qb)
        {
            LogManager.tagDefault().error("SQLiteQueryBuilder null");
            return cursor;
        }
        // The table and projection map are set on the caller's builder on every call, before the
        // query runs.
        qb.setTables(TABLE);
        qb.setProjectionMap(mapProjection);
        cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    public static Uri insert(SQLiteDatabase db, ContentValues values)
    {
        Uri uri = null;

        if (null == db)
        {
            LogManager.tagDefault().error("SQLiteDatabase db null");
            return uri;
        }
        // COL_ID is passed as the null-column hack, which SQLite uses only when values is empty.
        long row = db.insert(TABLE, COL_ID, values);
        // db.insert returns -1 on failure, so only a positive row id produces a URI; otherwise
        // null is returned.
        if (row > 0)
        {
            // The appended number is the SQLite row id, not the printer's text id.
            uri = ContentUris.withAppendedId(CONTENT_URI, row);
        }
        return uri;
    }

    public static int delete(SQLiteDatabase db, String selection, String[] selectionArgs)
    {
        int result = -750511;

        if (null == db)
        {
            LogManager.tagDefault().error("SQLiteDatabase db null");
            return result;
        }
        // A null selection deletes every row.
        result = db.delete(TABLE, selection, selectionArgs);
        return result;
    }

    public static int update(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs)
    {
        int result = -750511;

        if (null == db)
        {
            LogManager.tagDefault().error("SQLiteDatabase db null");
            return result;
        }
        result = db.update(TABLE, values, selection, selectionArgs);
        return result;
    }
}
