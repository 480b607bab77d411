/*
 * Works with the prebuilt database file through SQLiteDatabase directly; the SQLiteOpenHelper
 * hooks onCreate and onUpgrade are empty. openDatabase first probes the file read-only, then
 * reopens it with write-ahead logging. When the probe fails, it starts the asset copy and returns
 * null, so callers get null until the copy has finished.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Byte count that DatabaseCopyTask treats as 100 % when it computes progress.
     */
    public static long databaseSize = 10670080L;
    /**
     * Static, so the check below covers every caller in the process.
     */
    private static AsyncTask copyTask;

    public DatabaseHelper(Context context) {
        super(context, "masahef.sqlite", null, 7);
    }

    public static void copyDatabaseAsync(Context context) {
        // One copy at a time; a finished one may be started again when the database is still missing.
        if (copyTask == null || copyTask.getStatus() == AsyncTask.Status.FINISHED) {
            copyTask = (new DatabaseCopyTask(context)).execute();
        }

    }

    /**
     * True only if a read-only open succeeded. The probe connection is closed at once, and
     * failures are only printed.
     */
    public static boolean checkDatabase(String dbPath) {
        SQLiteDatabase checkDb = null;

        try {
            checkDb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            Log.v("DBHelper", "checkDB:" + checkDb);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        if (checkDb != null) {
            checkDb.close();
        }

        return checkDb != null;
    }

    public static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase db = null;
        if(context.getApplicationInfo() != null) {
            String dbRoot = context.getApplicationInfo().dataDir + "/databases/";
            String dbPath = dbRoot + "masahef.sqlite";

            // A failed probe leaves db null and triggers the copy instead.
            if (checkDatabase(dbPath)) {
                try {
                    db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY, null);
                    db.enableWriteAheadLogging();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                copyDatabaseAsync(context);
            }
        }

        return db;
    }

    @Override
    public final synchronized void close() {
        super.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
