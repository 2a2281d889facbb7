/*
 * Static helpers that read and write printer rows through the content resolver at
 * PrintProviderBaseColumn.CONTENT_URI. Rows are mapped to a PrintModel with parseFromCursor and
 * back with ContentValues. get fetches one row by id, getAll reads every row into an id-keyed map,
 * delete and clear remove one or all rows, and insertOrUpdate writes a model or a list, updating
 * rows whose id already exists and inserting the rest. Each public method logs an error and leaves
 * the resolver untouched when the context is null.
 */
package fr.rentania.print;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import core.base.BaseModel;
import core.manager.LogManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrintProvider
{
    public static PrintModel get(Context context, String id)
    {
        PrintModel model = null;

        if (null == context)
        {
            LogManager.tagDefault().error("context null");
            return model;
        }
        String where = PrintProviderBaseColumn.COL_ID + " = ?";
        // String.valueOf turns a null id into the text "null", so the query then looks for that
        // literal id.
        String[] whereArgs = new String[]{String.valueOf(id)};
        Cursor cursor = context.getContentResolver().query(PrintProviderBaseColumn.CONTENT_URI, PrintProviderBaseColumn.projection, where, whereArgs, null);
        if (null != cursor)
        {
            try
            {
                // Only the first match is read; id is the table's primary key, so at most one row
                // can match.
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    model = parseFromCursor(cursor);
                }
            }
            finally
            {
                // Closing in finally releases the cursor even if parsing throws.
                cursor.close();
            }
        }
        return model;
    }

    public static Map<String, PrintModel> getAll(Context context)
    {
        Map<String, PrintModel> map = null;

        if (null == context)
        {
            LogManager.tagDefault().error("context null");
            return map;
        }
        // A LinkedHashMap keeps rows in cursor order; a repeated id would replace the earlier
        // value and keep its position.
        map = new LinkedHashMap<String, PrintModel>();
        try
        {
            Cursor cursor = context.getContentResolver().query(PrintProviderBaseColumn.CONTENT_URI, PrintProviderBaseColumn.projection, null, null, null);
            if (null != cursor)
            {
                // On an empty cursor isAfterLast is already true, so the loop is skipped and an
                // empty map is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    // A row that fails to parse is logged and skipped, and the cursor still
                    // advances, so one bad row does not drop the rest.
                    try
                    {
                        PrintModel model = parseFromCursor(cursor);
                        map.put(model.getId(), model);
                    }
                    catch (Exception e)
                    {
                        LogManager.tagDefault().error(e.toString());
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            LogManager.tagDefault().error(e.toString());
        }
        return map;
    }

    public static int delete(Context context, String id)
    {
        // This value is returned when the context is null; otherwise the result is the resolver's
        // count of deleted rows.
        int result = -750511;

        if (null == context)
        {
            LogManager.tagDefault().error("context null");
            return result;
        }
        String where = PrintProviderBaseColumn.COL_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        result = context.getContentResolver().delete(PrintProviderBaseColumn.CONTENT_URI, where, whereArgs);
        return result;
    }

    public static int clear(Context context)
    {
        int result = -750511;

        if (null == context)
        {
            LogManager.tagDefault().error("context null");
            return result;
        }
        // A null selection and null arguments match every row of the table.
        result = context.getContentResolver().delete(PrintProviderBaseColumn.CONTENT_URI, null, null);
        return result;
    }

    public static void insertOrUpdate(Context context, PrintModel model)
    {
        // A single model is wrapped in a one-entry list, so both overloads share one write path.
        PrintModelList list = new PrintModelList();
        list.insertOrUpdate(model);
        insertOrUpdate(context, list);
    }

    public static void insertOrUpdate(Context context, PrintModelList list)
    {
        if (null == context || null == list || null == list.getMap())
        {
            LogManager.tagDefault().error("context or list or map null");
            return;
        }
        try
        {
            for(Map.Entry<String, BaseModel> print : list.getMap().entrySet())
            {
                // A value that is not a PrintModel throws here, and the outer catch then ends the
                // loop, so later entries are not written.
                PrintModel model = (PrintModel) print.getValue();
                ContentValues values = new ContentValues();
                values.put(PrintProviderBaseColumn.COL_ID, model.getId());
                values.put(PrintProviderBaseColumn.MAC_ADDRESS, model.macAddress);
                values.put(PrintProviderBaseColumn.SERIAL_NUMBER, model.serialNumber);
                values.put(PrintProviderBaseColumn.PORT_NAME, model.portName);
                values.put(PrintProviderBaseColumn.NAME, model.name);
                values.put(PrintProviderBaseColumn.JOB, model.job);
                // select is stored as 1 or 0, matching parseFromCursor, which reads only 1 as
                // true.
                values.put(PrintProviderBaseColumn.SELECT, model.select ? 1 : 0);
                values.put(PrintProviderBaseColumn.SELECT_TIME, model.selectTime);
                values.put(PrintProviderBaseColumn.PRINT_SERVICE_INDEX, model.printServiceIndex);
                // Each entry costs one lookup query through get: an existing id is updated, and a
                // missing one is inserted.
                if (null != get(context, model.getId()))
                {
                    String where = PrintProviderBaseColumn.COL_ID + " = ?";
                    String[] whereArgs = new String[]{String.valueOf(model.getId())};
                    context.getContentResolver().update(PrintProviderBaseColumn.CONTENT_URI, values, where, whereArgs);
                }
                else
                {
                    context.getContentResolver().insert(PrintProviderBaseColumn.CONTENT_URI, values);
                }
            }
            LogManager.tagDefault().info("insertOrUpdate done");
        }
        catch (Exception e)
        {
            LogManager.tagDefault().error(e.toString());
        }
    }

    private static PrintModel parseFromCursor(Cursor cursor)
    {
        PrintModel model = null;

        if (null == cursor)
        {
            LogManager.tagDefault().error("cursor null");
            return model;
        }
        // Columns are found by name, so the order of the projection array does not matter here.
        model = new PrintModel(cursor.getString(cursor.getColumnIndex(PrintProviderBaseColumn.COL_ID)));
        model.macAddress = cursor.getString(cursor.getColumnIndex(PrintProviderBaseColumn.MAC_ADDRESS));
        model.serialNumber   = cursor.getString(cursor.getColumnIndex(PrintProviderBaseColumn.SERIAL_NUMBER));
        model.portName = cursor.getString(cursor.getColumnIndex(PrintProviderBaseColumn.PORT_NAME));
        model.name = cursor.getString(cursor.getColumnIndex(PrintProviderBaseColumn.NAME));
        model.job = cursor.getString(cursor.getColumnIndex(PrintProviderBaseColumn.JOB));
        model.select = (cursor.getInt(cursor.getColumnIndex(PrintProviderBaseColumn.SELECT)) == 1);
        model.selectTime = cursor.getLong(cursor.getColumnIndex(PrintProviderBaseColumn.SELECT_TIME));
        model.printServiceIndex = cursor.getInt(cursor.getColumnIndex(PrintProviderBaseColumn.PRINT_SERVICE_INDEX));
        return model;
    }
}
