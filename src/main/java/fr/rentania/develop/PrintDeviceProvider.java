/*
 * Static helpers that read and write print-device rows, each holding an id and a status string,
 * through the ContentResolver at PrintDeviceProviderBaseColumn.CONTENT_URI. Each public method
 * first checks the Context. The delete-style methods then return the resolver's row count, while
 * get and getAll turn cursor rows into PrintDeviceModel objects through parseFromCursor.
 * insertOrUpdate chooses between update and insert for each model by calling get first, so each
 * saved model costs one query plus one write. The single-model insertOrUpdate wraps its argument
 * in a BaseModelList and hands it to the list version.
 */
package fr.rentania.develop;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import core.base.BaseModel;
import core.base.BaseModelList;
import core.manager.LogManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrintDeviceProvider
{

	//===================================================================
	// public static method
	//===================================================================
	public static int	clear(final Context context)
	{
		int ret;
		if (context == null)
		{
			LogManager.tagDefault().error("context null");
			// With no Context nothing is deleted, and this negative value cannot be mistaken for a
			// real deleted-row count, which is never below zero.
			ret = -750511;
		}
		else
		{
			ContentResolver contentResolver = context.getContentResolver();
			// A null selection with null arguments matches every row, so the result is the number
			// of rows removed.
			ret = contentResolver.delete(PrintDeviceProviderBaseColumn.CONTENT_URI, null, null);
		}
		return ret;
	}

	public static int	delete(final Context context, final String id)
	{
		int ret;
		if (context == null)
		{
			LogManager.tagDefault().error("context null");
			ret = -750511;
		}
		else
		{
			String selection = PrintDeviceProviderBaseColumn.COL_ID + " = ?";
			// String.valueOf turns a null id into the text "null", so a null id only matches a row
			// whose id is that literal text instead of failing.
			String[] selectionArgs = new String[] { String.valueOf(id) };
			ContentResolver contentResolver = context.getContentResolver();
			ret = contentResolver.delete(PrintDeviceProviderBaseColumn.CONTENT_URI, selection, selectionArgs);
		}
		return ret;
	}

	public static PrintDeviceModel	get(final Context context, final String id)
	{
		PrintDeviceModel model = null;
		if (context == null)
		{
			LogManager.tagDefault().error("context null");
		}
		else
		{
			String selection = PrintDeviceProviderBaseColumn.COL_ID + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(id) };
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(PrintDeviceProviderBaseColumn.CONTENT_URI, PrintDeviceProviderBaseColumn.projection, selection, selectionArgs,
					null);
			if (cursor != null)
			{
				try
				{
					// Only the first matching row is parsed. With no match the method returns
					// null, which insertOrUpdate reads as the row being absent.
					if (cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						model = PrintDeviceProvider.parseFromCursor(cursor);
					}
				}
				finally
				{
					// Closing in finally releases the cursor even when parsing throws.
					cursor.close();
				}
			}
		}
		return model;
	}

	public static Map<String, PrintDeviceModel>	getAll(final Context context)
	{
		Map<String, PrintDeviceModel> map = null;
		if (context == null)
		{
			LogManager.tagDefault().error("context null");
		}
		else
		{
			try
			{
				// LinkedHashMap keeps the cursor's row order. A repeated id overwrites the earlier
				// value but keeps the key's first position.
				map = new LinkedHashMap<String, PrintDeviceModel>();
				ContentResolver contentResolver = context.getContentResolver();
				Cursor cursor = contentResolver.query(PrintDeviceProviderBaseColumn.CONTENT_URI, PrintDeviceProviderBaseColumn.projection, null, null,
						null);
				if (cursor != null)
				{
					// On an empty cursor moveToFirst fails and isAfterLast is already true, so the
					// loop is skipped and an empty map, not null, is returned.
					cursor.moveToFirst();
					while (!cursor.isAfterLast())
					{
						// A row that fails to parse is logged and skipped, and moveToNext still
						// runs afterwards, so the loop keeps advancing.
						try
						{
							PrintDeviceModel model = PrintDeviceProvider.parseFromCursor(cursor);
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
		}
		return map;
	}

	public static void	insertOrUpdate(final Context context, final PrintDeviceModel model)
	{
		BaseModelList modelList = new BaseModelList();
		modelList.insertOrUpdate(model);
		insertOrUpdate(context, modelList);
	}

	public static void	insertOrUpdate(final Context context, final BaseModelList modelList)
	{
		if (context == null || modelList == null || modelList.getMap() == null)
		{
			LogManager.tagDefault().error("context or list or map null");
		}
		else
		{
			try
			{
				ContentResolver contentResolver = context.getContentResolver();
				for (Map.Entry<String, BaseModel> elt : modelList.getMap().entrySet())
				{
					// The cast throws if the list holds any other model type. The outer catch then
					// logs it, and the entries after it are not written.
					PrintDeviceModel model = (PrintDeviceModel) elt.getValue();
					ContentValues values = new ContentValues();
					values.put(PrintDeviceProviderBaseColumn.COL_ID, model.getId());
					values.put(PrintDeviceProviderBaseColumn.STATUS, model.status);
					// An existing id is updated in place and any other id is inserted. For
					// example, saving id "A" twice gives one insert followed by one update.
					if (PrintDeviceProvider.get(context, model.getId()) != null)
					{
						String selection = PrintDeviceProviderBaseColumn.COL_ID + " = ?";
						String[] selectionArgs = new String[] { String.valueOf(model.getId()) };
						contentResolver.update(PrintDeviceProviderBaseColumn.CONTENT_URI, values, selection, selectionArgs);
					}
					else
					{
						contentResolver.insert(PrintDeviceProviderBaseColumn.CONTENT_URI, values);
					}

				}
				LogManager.tagDefault().info("insertOrUpdate done");
			}
			catch (Exception e)
			{
				LogManager.tagDefault().error(e.toString());
			}
		}
	}

	//===================================================================
	// private static method
	//===================================================================
	private static PrintDeviceModel	parseFromCursor(final Cursor cursor)
	{
		PrintDeviceModel model = null;
		if (cursor == null)
		{
			LogManager.tagDefault().error("cursor null");
		}
		else
		{
			model = new PrintDeviceModel(cursor.getString(cursor.getColumnIndex(PrintDeviceProviderBaseColumn.COL_ID)));
			// Both columns must be in the projection used by get and getAll, or getColumnIndex
			// will not find them.
			model.status = cursor.getString(cursor.getColumnIndex(PrintDeviceProviderBaseColumn.STATUS));
		}
		return model;
	}

}
