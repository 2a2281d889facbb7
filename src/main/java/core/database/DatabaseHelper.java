/*
 * Opens the app's SQLite database at schema version 2 and sends creation, upgrade and downgrade
 * alike to Database.createDatabase, so every version change reruns the same setup. A downgrade
 * also logs a warning.
 */
package core.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import core.manager.LogManager;

import database.Database;

public class DatabaseHelper extends SQLiteOpenHelper {
    // database info
    private static final String DATABASE_NAME = "devicemanager";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, and
     * lowering it calls onDowngrade.
     */
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, /*factory*/null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {
        createDatabase(database);
    }

    @TargetApi(11)
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws. The try wraps
        // only the warning log, not the setup call.
        onCreate(db);
        try {
            LogManager.tagDefault().warn("downgrade ==> logout");
        } catch (Exception e) {
            LogManager.tagDefault().error("local data base downgrade: " + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createDatabase(db);
    }

    private void createDatabase(SQLiteDatabase database) {
        Database.createDatabase(database);
    }
}
