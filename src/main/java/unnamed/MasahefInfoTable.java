/*
 * Reads and updates ZMASAHEFINFO rows describing mushafs: the download and favourite flags, last
 * read page, nickname and order. Most helpers are static and take an open database from the
 * caller, while getMushafId opens and closes its own. getMushafList is reached through a lazily
 * built singleton and builds shelf items for a filter, skipping ids in the instance's hidden list.
 * Cover images come from app assets, not the table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class MasahefInfoTable extends DatabaseTable {

    /**
     * Static and shared: each getMushafList call clears and refills this same list and returns it,
     * so a list kept from an earlier call changes too.
     */
    private static ArrayList mushafs = new ArrayList();
    private static MasahefInfoTable instance = null;
    private ArrayList hiddenIds = new ArrayList();

    public static ShelfItem shelfItem;

    /**
     * On first use, builds the instance and its hidden ids: 1 through 17, plus 21, 26 and 27. The
     * ids are stored boxed, so contains with an int id matches by value.
     */
    public static MasahefInfoTable getInstance() {
        if (instance == null) {
            instance = new MasahefInfoTable();
            instance.hiddenIds.clear();

            for (int i = 1; i <= 17; i++) {
                instance.hiddenIds.add(i);
            }
            instance.hiddenIds.add(21);

            instance.hiddenIds.add(26);

            instance.hiddenIds.add(27);
        }


        return instance;
    }

    /**
     * The id is concatenated into the where clause, and the number of updated rows is only logged.
     */
    public static void updateLastReadPage(SQLiteDatabase db, int value, int mushaf_ID) {

        ContentValues cv = new ContentValues();
        cv.put("ZLASTREADPAGE", value);

        int updateResult = db.update("ZMASAHEFINFO", cv, "Z_PK = " + mushaf_ID, null);
        Log.i("MasahefInfoTable", "000>> value:" + value + ", mushafId:" + mushaf_ID + ", update result:" + updateResult);
    }

    public static void setDownloaded(SQLiteDatabase db, String fileName, boolean isDownloaded) {
        ContentValues cv = new ContentValues();
        // SQLite stores the boolean as 1 or 0, which matches the ZHASDOWNLOADS = 1 tests below.
        cv.put("ZHASDOWNLOADS", isDownloaded);

        db.update("ZMASAHEFINFO", cv, "ZNICKNAME=?", new String[]{String.valueOf(fileName)});
    }

    /**
     * Checks the file system, not the table: true when a path named after the nickname exists
     * under the download directory.
     */
    public static boolean isDownloaded(Context context, String fileName) {

        String filePath = CommonMethods.getDownloadDir(context) + fileName + "/";

        return new File(filePath).exists();
    }

    /**
     * Returns false for a null database; otherwise true when at least one row has the download
     * flag set.
     */
    public static boolean hasDownloads(SQLiteDatabase db) {
        boolean result = false;

        if (db != null) {
            Cursor c = db.query("ZMASAHEFINFO", new String[]{"ZHASDOWNLOADS"}, "ZHASDOWNLOADS = 1", null, null, null, null, null);
            result = c.moveToFirst();
            c.close();
        }


        return result;
    }

    /**
     * Returns false when no row has that id; only a stored value of exactly 1 counts as favourite.
     */
    public static boolean isFavourite(SQLiteDatabase db, int mushaf_ID) {
        Cursor c = db.query("ZMASAHEFINFO", new String[]{"ZISFAV"}, "Z_PK = " + mushaf_ID, null, null, null, null);

        int result = 0;

        if (c.moveToFirst()) {
            result = c.getInt(0);
        }



        Log.i("is_fav", "mushaf_ID:" + mushaf_ID + ", is favourite mushaf ? " + result);
        c.close();
        return result == 1;
    }

    /**
     * Returns 0 when no row has that nickname.
     */
    public static int getMushafId(Context context, String fileName) {
        SQLiteDatabase db = DatabaseHelper.openDatabase(context);


        ContentValues cv = new ContentValues();
        cv.put("ZHASDOWNLOADS", true);

        Cursor c = db.query("ZMASAHEFINFO", new String[]{"Z_PK"}, "ZNICKNAME=?", new String[]{String.valueOf(fileName)}, null, null, null);
        int result = 0;

        if (c.moveToFirst()) {
            result = c.getInt(c.getColumnIndex("Z_PK"));
        }

        c.close();
        db.close();

        return result;
    }

    /**
     * Returns an empty string when no row matches; the caller's database is left open.
     */
    public static String getNickname(SQLiteDatabase db, int mushafId) {
        ContentValues cv = new ContentValues();
        cv.put("ZHASDOWNLOADS", true);

        Cursor c = db.query("ZMASAHEFINFO", new String[]{"ZNICKNAME"}, "Z_PK=" + mushafId, null, null, null, null);

        String result = "";
        if (c.moveToFirst()) {
            result = c.getString(c.getColumnIndex("ZNICKNAME"));
        }

        c.close();
        return result;
    }

    /**
     * Each asset under covers/shelf/<shelf> becomes a Drawable, in listing order. An IOException
     * ends the loop and returns the covers read so far.
     */
    public static ArrayList loadCovers(Context context, String shelf) {
        ArrayList result = new ArrayList();
        try {
            Log.v("MasahefInfoTable", "covers/shelf/" + shelf);
            String[] coverFiles = context.getAssets().list("covers/shelf/" + shelf);
            for (String file : coverFiles) {

                Log.v("MasahefInfoTable", "covers/shelf/" + file);
                try (InputStream stream = context.getAssets().open("covers/shelf/" + shelf + "/" + file)) {
                    Drawable bitmap = Drawable.createFromStream(stream, "");
                    result.add(bitmap);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * filterType 0 shows all, 1 downloaded, 2 favourite, 3 translated and 4 one rewaya. Any other
     * value applies no filter, and so does 4 with a null mushafType.
     */
    public final ArrayList getMushafList(Context context, SQLiteDatabase db, int filterType, String mushafType) {

        String where = " ";
        String[] selectionArgs = null;

        mushafs.clear();

        switch (filterType) {
            case 0:
                Log.v("ZMASAHEFINFO", "FILTER_SHOW_ALL");
                break;
            case 1:
                Log.v("ZMASAHEFINFO", "FILTER_DWONLOADED");
                where = where + " where ZHASDOWNLOADS = 1 ";

                break;
            case 2:
                Log.v("ZMASAHEFINFO", "FILTER_FAVOURITE");
                where = where + " where ZISFAV = 1 ";

                break;
            case 3:
                Log.v("ZMASAHEFINFO", "FILTER_TRANSLATED");
                where = where + " where ZISTRANSLATED = 1 ";
                break;
            case 4:
                Log.v("ZMASAHEFINFO", "FILTER_REWAYAT");
                if (mushafType != null) {
                    where = "  where ZREWAYA = ?";
                    selectionArgs = new String[]{mushafType};
                }

                break;
        }

        // Example: filterType 2 gives "select * from ZMASAHEFINFO  where ZISFAV = 1  order by
        // ZORDER ;".
        String sql = "select * from ZMASAHEFINFO" + where + " order by ZORDER ;";

        Log.v("ZMASAHEFINFO", "sql:" + sql);

        // With a null database the list comes back empty, since it was cleared above.
        if (db != null) {
            Cursor c = db.rawQuery(sql, selectionArgs);

            if (c.moveToFirst()) {

                do {
                    int mushaf_ID = c.getInt(c.getColumnIndex("Z_PK"));
                    int order = c.getInt(c.getColumnIndex("ZORDER"));
                    String fileName = c.getString(c.getColumnIndex("ZNICKNAME"));
                    // A mushaf counts as downloaded if either its flag is set or its folder exists
                    // on disk.
                    boolean hasDownloads = c.getInt(c.getColumnIndex("ZHASDOWNLOADS")) == 1 || isDownloaded(context, fileName);
                    int lastReadPage = c.getInt(c.getColumnIndex("ZLASTREADPAGE"));
                    int rewaya = c.getInt(c.getColumnIndex("ZREWAYA"));

                    Log.v("MasahefInfoTable", "000>>fileName:" + fileName + ", hasDownloads:" + hasDownloads + ", lastPage:" + lastReadPage);

                    if (!hiddenIds.contains(mushaf_ID)) {
                        mushafs.add(new ShelfItem(context, mushaf_ID, order, fileName, hasDownloads, rewaya, lastReadPage));
                    }
                } while (c.moveToNext());
            }
            c.close();
        }

        return mushafs;
    }


}
