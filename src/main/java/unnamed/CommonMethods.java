/*
 * Static helpers that read a SQLite database for page details, sura file ranges, notes,
 * highlights, bookmarks and aya text. They also build file paths under a download directory kept
 * in SharedPreferences, hold a table of per-mushaf page layout settings, and apply the chosen app
 * locale. Methods that take a SQLiteDatabase leave it open for the caller. The rest open their own
 * database through DatabaseHelper and close some of them. Two pieces of static state are shared:
 * configMap, rebuilt by each getMushafLayout call, and DisplayScale.screenType, which
 * getScreenType must set before isPhone reads it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.mowahedin.masahef.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static methods and one static map, so every caller shares the same configMap.
 */
public final class CommonMethods {
    /**
     * Maps a mushaf id to its PageLayout. getMushafLayout clears and refills it on every call, and
     * key 0 holds the fallback layout for ids that have no entry.
     */
    private static HashMap<Integer, PageLayout> configMap;

    /**
     * Gives the screen density as a scale factor over the 160 dpi Android baseline, read from the
     * default display's metrics.
     */
    public static float getDensity(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Float division keeps fractional factors: 480 dpi gives 3.0, 240 gives 1.5 and 160 gives
        // 1.0.
        return displayMetrics.densityDpi / 160.0f;
    }

    /**
     * Returns the details of one page of a mushaf, chosen by its file number, or null when the
     * join yields no rows. The caller owns the database, and only the cursor is closed here.
     */
    public static PageParams getPageInfo(SQLiteDatabase database, int mushafId, int pageInFiles) {
        // The format arguments fill the %s slots strictly in order, so adding a column means
        // adding a name at the matching position. The first column is qualified with the pages
        // table because several joined tables have a Z_PK, and an unqualified name would be
        // ambiguous. mushafId and pageInFiles are pasted in as numbers. Rows are sorted by ZCRD_Y,
        // and that sort decides which row is read first below.
        String pageQuery = String.format("select %s.%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s from %s,%s,%s,%s,%s,%s\n" +
                        "on (%s.%s = %s)" +
                        " and (%s = %s) " +
                        "and (%s = %s) " +
                        "and (%s.%s = %s.%s) " +
                        "and (%s.%s = %s.%s)\n" +
                        "where %s.%s = %s " +
                        "and %s = %s order by %s;", PagesInfoTable.tableName, "Z_PK", "ZAYA_TEXT", "ZISSAJDA",
                "ZQUARTER_START", "ZIN_QUARTER", "ZAYA_NUMBER", "ZBOOKMARK",
                "ZISRIGHTSIDE", "ZPAGEREALNUMBER", "ZNUMBER",
                "ZISMAKKY", "ZQUARTER_NUMBER", "ZJUZ_NUMBER",
                PagesInfoTable.tableName, SurasTable.tableName, "ZSURAS", AyahMasahefTable.tableName,
                AyahInfoTable.tableName, QuartersTable.tableName,
                PagesInfoTable.tableName, "Z_PK", "Z_8PAGE_INFO",
                "ZSURAS.Z_PK", SurasTable.tableName + ".Z_12SURA",
                "ZPAGE", "Z_8PAGE_INFO",
                AyahInfoTable.tableName, "Z_PK", AyahMasahefTable.tableName, "ZAYA",
                QuartersTable.tableName, "Z_PK", PagesInfoTable.tableName, "ZQUARTER",
                PagesInfoTable.tableName, "ZMOSHAF", mushafId, "ZPAGEFILENUMBER", pageInFiles, "ZCRD_Y");

        Log.d("PagesInfoTable", "page>> SQL:" + pageQuery);
        Cursor pageCursor = database.rawQuery(pageQuery, null);
        PageParams pageParams = null;
        // The page-level values (quarter, juz, real page number, page id and sura number) come
        // from the first row only. The sura is therefore the one on the first row in ZCRD_Y order.
        if (pageCursor.moveToFirst()) {
            int quarterNumber = pageCursor.getInt(pageCursor.getColumnIndex("ZQUARTER_NUMBER"));
            int juzNumber = pageCursor.getInt(pageCursor.getColumnIndex("ZJUZ_NUMBER"));
            int realPageNumber = pageCursor.getInt(pageCursor.getColumnIndex("ZPAGEREALNUMBER"));
            int pageId = pageCursor.getInt(pageCursor.getColumnIndex("Z_PK"));

            int suraNumber = pageCursor.getInt(pageCursor.getColumnIndex("ZNUMBER"));

            int sajdaAyaNumber = 0;
            boolean isQuarterStart = false;
            // The loop runs over every row, including the first one. Given rows with ZISSAJDA 0, 1
            // (aya 15) and 0, sajdaAyaNumber ends at 15. With no flagged row it stays 0, and if
            // several rows are flagged the last one wins.
            do {
                if (pageCursor.getInt(pageCursor.getColumnIndex("ZISSAJDA")) != 0) {
                    sajdaAyaNumber = pageCursor.getInt(pageCursor.getColumnIndex("ZAYA_NUMBER"));
                }

                // The OR makes isQuarterStart true as soon as any row has a nonzero
                // ZQUARTER_START, and it stays true for the remaining rows.
                isQuarterStart |= pageCursor.getInt(pageCursor.getColumnIndex("ZQUARTER_START")) != 0;

            } while (pageCursor.moveToNext());
            Log.v("PagesInfoTable", "page>> suraNumber:" + suraNumber + ", quarterNumber:" + quarterNumber + ", pageNumber:" + pageInFiles + ", sajdaAyaNumber:" + sajdaAyaNumber + ", isQuarterStart:" + isQuarterStart +
                    "\n, suraNumber:" + suraNumber);

            // A PageParams is built only inside this branch, so a page with no rows gives null to
            // the caller.
            pageParams = new PageParams(pageId, suraNumber, quarterNumber, juzNumber, realPageNumber, sajdaAyaNumber, isQuarterStart);
        }
        pageCursor.close();

        return pageParams;
    }

    /**
     * Finds the range of file numbers stored for one sura of a mushaf, using a database it opens
     * and closes itself. It returns null when no row matches, and if several rows match the last
     * one read wins.
     */
    public static IntRange getPageRange(Context context, int mushaf, int sura) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        IntRange pageRange = null;
        Cursor dbCursor = db.rawQuery(String.format("SELECT ZREALFILESRANGE\n" +
                "  FROM ZMSHFSRADNLDFILENAME,\n" +
                "       ZSURAS ON ZSURAS.Z_PK = ZSURA\n" +
                " WHERE ZMOSHAF = %s AND \n" +
                "       ZSURAS.ZNUMBER = %s;\n", mushaf, sura), null);
        if (dbCursor.moveToFirst()) {
            do {
                String str = dbCursor.getString(0);
                Log.v("CommonMethods", "range>> suraNumber: " + sura + ", range: " + str);
                // ZREALFILESRANGE is either "start-end" or a single number. "12-15" becomes
                // IntRange(12, 15), and "7" becomes IntRange(7, 7). Text that is not numeric makes
                // parseInt throw NumberFormatException.
                String[] ranges = str.split("-");
                int rangeStart;
                int rangeEnd;
                if (ranges.length == 1) {
                    rangeStart = Integer.parseInt(ranges[0]);
                    rangeEnd = rangeStart;
                } else {
                    rangeStart = Integer.parseInt(ranges[0]);
                    rangeEnd = Integer.parseInt(ranges[1]);
                }

                pageRange = new IntRange(rangeStart, rangeEnd);
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
        db.close();
        return pageRange;
    }

    /**
     * Splits the milliseconds into whole minutes and leftover seconds. Minutes are not capped at
     * 60 and neither part is zero-padded: 65000 gives "1:5", and 3700000 gives "61:40".
     */
    public static String formatDuration(int millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(minutes);
        return String.valueOf(minutes) + ":" + String.valueOf(seconds);
    }

    /**
     * Left-pads with zeros until the string reaches padMax characters, and leaves longer numbers
     * unchanged. For example, (7, 4) gives "0007" and (12345, 4) gives "12345".
     */
    public static String padNumber(int pageNumber, int padMax) {
        String pageStr = String.valueOf(pageNumber);
        while (pageStr.length() < padMax) {
            pageStr = "0" + pageStr;
        }
        return pageStr;
    }

    /**
     * Relies on getDownloadDir ending in "/", which its default paths do, so the result reads
     * "<download dir><subDirName>/".
     */
    public static String getSubDir(Context context, String subDirName) {
        return getDownloadDir(context) + subDirName + "/";
    }

    /**
     * Builds "<download dir><subDirName>/0003.jpg" for suraId 3. isSuraDownloaded checks the same
     * name, and listDownloadedSuras parses "0003" back to 3.
     */
    public static String getSuraFilePath(Context context, String subDirName, int suraId) {
        return getDownloadDir(context) + subDirName + "/" + padNumber(suraId, 4) + ".jpg";
    }

    /**
     * Appends the number's decimal text to the prefix, so "page" and 12 give "page12".
     */
    public static String joinWithNumber(String prefix, int stringPosition) {
        return prefix + stringPosition;
    }

    /**
     * Returns the notes and highlights of one mushaf as a single list, oldest first by zdate. Each
     * row is joined to its aya number, sura name and page file number.
     */
    public static ArrayList<Note> getNotes(Context context, int currentMushaf) {
        SQLiteDatabase database = DatabaseHelper.openDatabase(context);
        ArrayList<Note> notes = new ArrayList<>();

        // Because the UNION takes its column names from the first select, a highlight's zcolor
        // lands in the color column and its znote column holds 1. Plain notes get a constant color
        // of 1. UNION also drops rows that are identical in every column.
        String notesQuery = "select tbl.zaya, tbl.znote, tbl.color, znumber, zdate, ZPAGEFILENUMBER, zayatinfo.ZAYA_NUMBER from zayat_masahef,  zayatinfo, zsuras, zpages_info,\n" +
                "        (select zaya, zdate, znote, 1 as 'color' from zayat_notes union select zaya, zdate, 1, zcolor from  zayat_highlights) tbl \n" +
                "        on tbl.zaya = zayat_masahef.z_pk \n" +
                "        and zayatinfo.z_pk = zayat_masahef.zaya \n" +
                "        and zsura = zsuras.z_pk \n" +
                "        and zpages_info.z_pk = zpage \n" +
                "        where zayat_masahef.zmoshaf = " + currentMushaf +
                " order by zdate";

        Cursor notesCursor = database.rawQuery(notesQuery, null);


        if (notesCursor.moveToFirst()) {

            do {
                int ayaId = notesCursor.getInt(0);
                String zNote = notesCursor.getString(1);
                int color = notesCursor.getInt(2);

                // The sura name is looked up in R.array.sura_name_array at index ZNUMBER - 1, so
                // sura 1 maps to index 0. A number outside 1 to the array length throws
                // ArrayIndexOutOfBoundsException.
                String zSurasName = context.getResources().getStringArray(R.array.sura_name_array)[notesCursor.getInt(notesCursor.getColumnIndex("ZNUMBER")) - 1];
                long date = notesCursor.getLong(4);
                int filePageNumber = notesCursor.getInt(notesCursor.getColumnIndex("ZPAGEFILENUMBER"));

                int ayaNumber = notesCursor.getInt(notesCursor.getColumnIndex("ZAYA_NUMBER"));
                Log.v("CommonMethods", "notes>> ayaId:" + ayaId + ", note:" + zNote + ", color:" + color);
                // highlights are stored with the placeholder note "1"
                if (zNote.equals("1")) {
                    // Highlight rows use the Note constructor that takes the color from zcolor.
                    notes.add(new Note(ayaId, color, date, zSurasName, filePageNumber, ayaNumber));
                } else {
                    // Note rows use the constructor that takes the text. Their constant color of 1
                    // is not passed on.
                    notes.add(new Note(ayaId, zNote, date, zSurasName, filePageNumber, ayaNumber));

                }
            } while (notesCursor.moveToNext());
        }
        notesCursor.close();
        return notes;
    }

    /**
     * Saves the text as the note of one aya: it updates the existing row for that aya and inserts
     * a new row only when no row was updated. The time is stored as epoch milliseconds in ZDATE,
     * and getNotes sorts by that column.
     */
    public static void saveNote(Context context, int ayaId, String text) {
        SQLiteDatabase database = DatabaseHelper.openDatabase(context);

        Log.v("CommonMethods", "saved at:" + SimpleDateFormat.getDateTimeInstance().format(new Date()));
        Date date = Calendar.getInstance().getTime();

        ContentValues contentValues = new ContentValues();
        contentValues.put("ZAYA", ayaId);
        contentValues.put("ZNOTE", text);
        contentValues.put("ZDATE", date.getTime());
        String whereStmt = "ZAYA = " + String.valueOf(ayaId);
        int updateId = database.update("ZAYAT_NOTES", contentValues, whereStmt, null);
        // update returns the number of rows it changed. A result of 0 means the aya has no note
        // row yet, so the same values, including ZAYA, are inserted as a new row.
        if (updateId == 0) {
            database.insert("ZAYAT_NOTES", null, contentValues);
            Log.v("CommonMethods", "inserted " + contentValues.getAsString("ZNOTE") + " , " + contentValues.getAsString("ZDATE"));
        }
    }

    /**
     * Sets the locale and its layout direction on the given Configuration, changing that object in
     * place. It also makes the locale the JVM default and pushes the configuration into the app
     * resources. The deprecated locale field and updateConfiguration call are what the annotation
     * silences.
     */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context, Configuration config, Locale locale) {
        config.locale = locale;
        config.setLayoutDirection(locale);
        Locale.setDefault(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Deletes the ZAYAT_NOTES rows of entries that are both of PLAIN kind and selected. Other
     * kinds, and unselected notes, are left in the database. The database is closed after the
     * loop.
     */
    public static void deleteNotes(Context context, ArrayList<Note> notesList) {
        SQLiteDatabase database = DatabaseHelper.openDatabase(context);
        for (Note note : notesList) {
            if (note.kind == NoteKind.PLAIN && note.selected) {
                Log.v("CommonMethods", "deleting " + note.ayaId);
                database.delete("ZAYAT_NOTES", "ZAYA=" + note.ayaId, null);
            }
        }
        database.close();
    }

    /**
     * DisplayScale.screenType must already be set, for example by getScreenType. If it is still
     * null, equals throws NullPointerException.
     */
    public static boolean isPhone() {
        return DisplayScale.screenType.equals("phone");
    }

    /**
     * Returns true when at least one ZPAGES_BOOKMARK row matches. The caller owns the database and
     * must close it.
     */
    public static boolean hasBookmark(SQLiteDatabase db, int ayaId) {
        // ayaId is matched against Z_OPT, not against ZPAGE.
        String bookmarkQuery = String.format("%s = %s", "Z_OPT", ayaId);
        Cursor bookmarkCursor = db.query("ZPAGES_BOOKMARK",
                new String[]{"Z_OPT"}, bookmarkQuery, null, null, null, null);
        boolean hasBookmark = bookmarkCursor.moveToFirst();
        bookmarkCursor.close();
        return hasBookmark;
    }

    /**
     * Returns the aya id, sura number and Uthmani text of one aya in one mushaf, all as strings,
     * or null when nothing matches. The ? placeholders are bound in order: sura number, aya
     * number, then mushaf id.
     */
    public static String[] getAyaDetails(Context context, int currentMushaf, int suraNumber, int ayaNumber) {
        SQLiteDatabase database = DatabaseHelper.openDatabase(context);
        String editSuraNumber = String.valueOf(suraNumber);
        String editAyaNumber = String.valueOf(ayaNumber);
        String mushafId = String.valueOf(currentMushaf);

        String selectAyaDetails = String.format("select %s.%s, %s, %s, %s from zsuras, zayatinfo, zayat_masahef on zsuras.z_pk=zayatinfo.zsura and ZAYA = zayatinfo.z_pk where zsuras.znumber = ? and zaya_number= ? and zmoshaf=? order by zsuras.znumber, zaya_number"
                , AyahMasahefTable.tableName, "Z_PK", "ZAYA_NUMBER", "ZAYA_TEXT_UTHMANI", "ZNUMBER");

        Cursor cursor1 = database.rawQuery(selectAyaDetails, new String[]{editSuraNumber, editAyaNumber, mushafId});
        String[] data = null;
        // Only the first row is read. ZAYA_NUMBER is selected but is not placed in the returned
        // array.
        if (cursor1.moveToFirst()) {
            String cursorAyaId = cursor1.getString(cursor1.getColumnIndex("Z_PK"));
            String cursorSuraNumber = cursor1.getString(cursor1.getColumnIndex("ZNUMBER"));
            String cursorUthmaniText = cursor1.getString(cursor1.getColumnIndex("ZAYA_TEXT_UTHMANI"));
            data = new String[]{cursorAyaId, cursorSuraNumber, cursorUthmaniText};
        }
        cursor1.close();
        database.close();

        return data;
    }

    /**
     * Returns ZAYATCOUNT for the sura among rows whose zrewaya is 2, or 0 when there is no such
     * row.
     */
    public static int getAyaCount(Context context, int suraNumber) {
        SQLiteDatabase database = DatabaseHelper.openDatabase(context);
        String selectAyaCount = String.format("select zayatcount from zsuras, zsurasayatcount on zsuras.z_pk = zsurasayatcount.zsura where znumber = %s and zrewaya = 2",
                suraNumber);

        Log.v("CommonMethods", "SQL:" + selectAyaCount);
        Cursor cursor = database.rawQuery(selectAyaCount, null);
        int ayaCount = 0;
        if (cursor.moveToFirst()) {
            ayaCount = cursor.getInt(cursor.getColumnIndex("ZAYATCOUNT"));
        }
        cursor.close();
        database.close();
        Log.v("CommonMethods", "SuraCount: " + ayaCount + ", SuraNumber: " + suraNumber);
        return ayaCount;
    }

    /**
     * Returns the smallest page file number of the mushaf. This is the number from which page file
     * numbering starts for that mushaf. The aggregate query always yields one row.
     */
    public static int getMinPageFileNumber(SQLiteDatabase database, int currentMushaf) {
        String selectMinPageNumber = "select min(zpagefilenumber) as 'min page number' from zpages_info " +
                " where zmoshaf=" + currentMushaf;
        Cursor minPageNumberCursor = database.rawQuery(selectMinPageNumber, null);
        int minPageNumber = 0;
        if (minPageNumberCursor.moveToFirst()) {
            minPageNumber = minPageNumberCursor.getInt(0);
        }
        minPageNumberCursor.close();
        return minPageNumber;
    }

    /**
     * Returns the raw ZISRIGHTSIDE integer for one page file of the mushaf, or 0 when the page is
     * missing. The caller owns the database.
     */
    public static int isRightSide(SQLiteDatabase database, int currentMushaf, int pageInFiles) {
        String selectIsRight = String.format("select %s from %s "
                + " where ZMOSHAF = %s and ZPAGEFILENUMBER = %s", "ZISRIGHTSIDE",
                PagesInfoTable.tableName, currentMushaf, pageInFiles);
        Cursor rightCursor = database.rawQuery(selectIsRight, null);
        int isRight = 0;
        Log.i("CommonMethods", "pageInFiles>>sql>>" + selectIsRight);
        if (rightCursor.moveToFirst()) {
            isRight = rightCursor.getInt(0);
        }
        rightCursor.close();

        Log.i("CommonMethods", "pageInFiles>>side>> pageInFiles: " + pageInFiles + " isRightSide:" + isRight);
        return isRight;
    }

    /**
     * Rebuilds every layout from scratch on each call, so the returned objects are newly created
     * each time. It then returns the layout stored under currentMushaf, or the one stored under
     * key 0 when the id has no entry. For example, getMushafLayout(99) returns the key 0 layout,
     * which has hasCrop set to false.
     */
    public static PageLayout getMushafLayout(int currentMushaf) {

        if (configMap != null) {
            configMap.clear();
        } else {
            configMap = new HashMap<>();
        }

        PageLayout layout;

        // This entry under key 0 also serves as the fallback for every unknown mushaf id.
        layout = new PageLayout(0)
                .setMargins(1456, 2081)
                .setCropRect(195, 171, 1084, 1677)
                .setLineHeights(107, 0)
                .setInsets(57, 50)
                .setBounds(224, 314, 1007,
                        1432)
                .setPageRect(111.0f, 273.0f, 783.0f, 843.0f);
        layout.hasCrop = false;
        layout.ayahMargin = 30.0f;
        configMap.put(0, layout);

        layout = new PageLayout(0)
                .setMargins(1456, 2060)
                .setCropRect(195, 171, 1084, 1677)
                .setLineHeights(107, 115)
                .setInsets(57, 50)
                .setBounds(224, 314, 1007,
                        1432)
                .setPageRect(330.0f, 567.0f, 814.0f, 868.0f);
        layout.hasCrop = false;
        layout.ayahMargin = 30.0f;
        configMap.put(18, layout);

        // highlightColor is a plain field, so the setter chain stops to assign it and then resumes
        // through layout = layout.setBounds(...). The chained setters' return value is what gets
        // stored.
        layout = new PageLayout(60)
                .setMargins(1343, 1924)
                .setCropRect(206, 221, 931, 1495);
        layout.highlightColor = "#e6f7fe";
        layout = layout
                .setBounds(349, 410, 649,
                        1104)
                .setPageRect(428.0f, 744.0f, 486.0f, 436.0f)
                .setLineHeights(95, 95)
                .setInsets(50, 50);
        layout.hasCrop = true;
        layout.ayahMargin = 30.0f;
        configMap.put(21, layout);

        layout = new PageLayout(0)
                .setMargins(1456, 2024)
                .setCropRect(219, 219, 1017, 1585)
                .setBounds(304, 499, 852,
                        1247)
                .setPageRect(457.0f, 874.0f, 532.0f, 497.0f)
                .setLineHeights(105, 75)
                .setInsets(60, 45);
        layout.hasCrop = true;
        layout.ayahMargin = 25.0f;
        configMap.put(20, layout);

        layout = new PageLayout(60)
                .setMargins(1456, 2091)
                .setCropRect(202, 208, 1056, 1692);
        layout.highlightColor = "#e5f8fe";
        layout = layout
                .setBounds(357, 417, 746,
                        1257)
                .setPageRect(454.0f, 800.0f, 542.0f, 490.0f)
                .setLineHeights(108, 75)
                .setInsets(66, 42);
        layout.hasCrop = true;
        layout.ayahMargin = 35.0f;
        configMap.put(22, layout);

        layout = new PageLayout(77)
                .setMargins(1456, 2081)
                .setCropRect(250, 271, 960, 1538);
        // firstPageOffset is set only on some layouts. The other layouts keep whatever value
        // PageLayout starts with.
        layout.firstPageOffset = 140;
        layout.highlightColor = "#fefefe";
        layout = layout
                .setBounds(304, 462, 848,
                        1170)
                .setPageRect(264.0f, 762.0f, 638.0f, 576.0f);
        layout.hasCrop = true;
        layout = layout
                .setLineHeights(105, 75)
                .setInsets(60, 45);
        layout.ayahMargin = 25.0f;
        configMap.put(24, layout);

        layout = new PageLayout(77)
                .setMargins(1456, 2081)
                .setCropRect(250, 270, 955, 1540);
        layout.highlightColor = "#dcf4fe";
        layout.firstPageOffset = 140;
        layout = layout
                .setBounds(304, 462, 848,
                        1170)
                .setPageRect(267.0f, 752.0f, 641.0f, 589.0f);
        layout.hasCrop = true;
        layout = layout.setInsets(58, 45);
        layout.ayahMargin = 25.0f;
        // The map stores whatever setLineHeights returns, so the line heights are applied as part
        // of the put.
        configMap.put(19, layout.setLineHeights(103, 75));

        layout = new PageLayout(0)
                .setMargins(1456, 2081)
                .setCropRect(245, 268, 970, 1549)
                .setBounds(84, 102, 1280,
                        1893)
                .setPageRect(92.0f, 252.0f, 668.0f, 668.0f);
        layout.hasCrop = true;
        layout = layout
                .setLineHeights(90, 90)
                .setInsets(48, 42);
        layout.ayahMargin = 30.0f;
        configMap.put(26, layout);

        layout = new PageLayout(0)
                .setMargins(1456, 2081)
                .setCropRect(245, 268, 970, 1549)
                .setBounds(84, 102, 1280,
                        1893)
                .setPageRect(323.0f, 577.0f, 817.0f, 864.0f);
        layout.hasCrop = true;
        layout = layout
                .setLineHeights(90, 90)
                .setInsets(48, 42);
        layout.ayahMargin = 30.0f;
        configMap.put(27, layout);

        layout = new PageLayout(0)
                .setMargins(1456, 2081)
                .setCropRect(245, 268, 970, 1549);
        layout.firstPageOffset = 140;
        layout = layout
                .setBounds(308, 472, 840,
                        1160)
                .setPageRect(272.0f, 764.0f, 626.0f, 572.0f);
        layout.hasCrop = true;
        layout = layout
                .setLineHeights(90, 75)
                .setInsets(48, 42);
        layout.ayahMargin = 30.0f;
        configMap.put(23, layout);

        layout = new PageLayout(0)
                .setMargins(1456, 2081)
                .setCropRect(245, 268, 970, 1549)
                .setBounds(310, 535, 839,
                        1227)
                .setPageRect(464.0f, 881.0f, 531.0f, 523.0f);
        layout.hasCrop = true;
        layout = layout
                .setLineHeights(90, 71)
                .setInsets(48, 42);
        layout.ayahMargin = 20.0f;
        configMap.put(28, layout);

        layout = new PageLayout(0)
                .setMargins(1456, 2165)
                .setCropRect(240, 258, 970, 1652);
        layout.firstPageOffset = 123;
        layout = layout
                .setBounds(260, 396, 943,
                        1370)
                .setPageRect(310.0f, 764.0f, 584.0f, 632.0f)
                .setLineHeights(103, 75);
        layout.hasCrop = true;
        layout = layout.setInsets(58, 45);
        layout.ayahMargin = 45.0f;
        configMap.put(25, layout);

        PageLayout currentLayout;


        // An id that is present but mapped to null throws NullPointerException with the id in its
        // message. A missing id takes the else branch instead.
        if (configMap.containsKey(currentMushaf)) {
            Log.i("CommonMethods", "current>> found currentMushaf: " + currentMushaf);
            currentLayout = configMap.get(currentMushaf);
            if (currentLayout == null)
                throw new NullPointerException("mushaf with id " + currentMushaf + " not found");
        } else {
            Log.i("CommonMethods", "current>> currentMushaf: " + currentMushaf + " not found: ");
            currentLayout = configMap.get(0);
        }

        return currentLayout;
    }

    /**
     * Returns "<app data dir>/databases/" and creates it first if it is missing. A failed mkdirs
     * is only left unlogged, and the path is returned either way.
     */
    public static String getDatabaseDir(Context context) {
        String dir = context.getApplicationInfo().dataDir + "/databases/";
        File file = new File(dir);
        if (!file.exists()) {
            if (file.mkdirs()) {
                Log.i("CommonMethods", "copy>> dir" + dir + " created!");
            }
        }
        return dir;
    }

    /**
     * Lists the numbers of the files in the download subdirectory, in ascending order, as a raw
     * ArrayList of Integer. A missing directory gives an empty list.
     */
    public static ArrayList listDownloadedSuras(Context context, String subDirName) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        String path = getDownloadDir(context) + subDirName + "/";
        File file = new File(path);
        Log.v("CommonMethods", "fila>>gap>> file.toString():" + file.toString());
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                String fileName = f.getName();
                // The number is the text before the first dot. "0003.jpg" gives 3, "notes.txt"
                // fails parseInt and is skipped, and ".nomedia" gives an empty first part that is
                // skipped. A name made only of dots splits into an empty array, which the length
                // check skips.
                String[] splitName = fileName.split("\\.");
                Log.v("CommonMethods", "file>>gap>> fileName: " + fileName);
                if (splitName.length > 0) {

                    int suraNumber = -1;
                    try {
                        if (splitName[0].length() > 0) {
                            suraNumber = Integer.parseInt(splitName[0]);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                    }
                    if (suraNumber >= 0) {
                        arrayList.add(suraNumber);
                    }
                }

            }
        } else {
            Log.e("CommonMethods", "file>>gap>>path '" + path + "' does not exist!");
        }
        Collections.sort(arrayList);
        return arrayList;
    }

    /**
     * Checks for the file "<download dir><subDirName>/<number padded to 4 digits>.jpg", the same
     * path getSuraFilePath builds.
     */
    public static boolean isSuraDownloaded(Context context, String subDirName, int pageNumber) {
        String path = getSuraFilePath(context, subDirName, pageNumber);
        File f = new File(path);
        Log.v("CommonMethods", "file>>sura>> is downloaded?" + f.getPath() + ", " + f.exists());
        return f.exists();
    }

    /**
     * Returns ZPAGEREALNUMBER minus ZPAGEFILENUMBER from the first row the query returns for the
     * mushaf, or 0 when it has no pages. For example, file number 3 with real page 1 gives -2.
     */
    public static int getPageDifference(SQLiteDatabase database, int currentMushaf) {
        Cursor tableCursor = database.query(PagesInfoTable.tableName, new String[]{"ZPAGEFILENUMBER", "ZPAGEREALNUMBER"},
                "ZMOSHAF = " + currentMushaf,
                null, null, null, null
        );

        int difference = 0;

        if (tableCursor.moveToFirst()) {
            int fileNumber = tableCursor.getInt(0);
            int realNumber = tableCursor.getInt(1);
            difference = realNumber - fileNumber;
            Log.v("CommonMethods", "db>>page>>  fileName: " + tableCursor.getInt(0) + ", pageNumber: " +
                    tableCursor.getInt(1) + ", difference: " + difference);
        }
        tableCursor.close();

        return difference;
    }

    /**
     * Reads the R.string.screen_type resource, which can differ per device configuration, and
     * stores it where isPhone reads it.
     */
    public static String getScreenType(Context context) {
        DisplayScale.screenType = context.getString(R.string.screen_type);
        return DisplayScale.screenType;
    }

    /**
     * Returns "" when the aya has no note row, "-" when the row holds empty text, and otherwise
     * the stored text. Callers can therefore tell a missing note from an empty one.
     */
    public static String getNote(Context context, int ayaId) {
        SQLiteDatabase database = DatabaseHelper.openDatabase(context);
        String whereStmt = "ZAYA = " + ayaId;
        Cursor cursor = database.query("ZAYAT_NOTES", new String[]{"ZNOTE"}, whereStmt,
                null, null, null, null);
        String noteText = "";
        if (cursor.moveToFirst()) {
            noteText = cursor.getString(0);
            if (noteText.length() == 0) {
                noteText = "-";
            }
        }
        cursor.close();
        database.close();
        Log.v("CommonMethods", "select: " + whereStmt);
        Log.v("CommonMethods", "result: " + noteText);
        return noteText;
    }

    /**
     * Returns the number of rows removed, which is 0 when the aya has no note.
     */
    public static int deleteNote(Context context, int ayaId) {
        SQLiteDatabase database = DatabaseHelper.openDatabase(context);
        // The value is compared against ZAYA.
        String whereStmt = "ZAYA=" + ayaId;
        return database.delete("ZAYAT_NOTES", whereStmt, null);
    }

    /**
     * Works out the directory on the first call and saves it under key_download_dir. Every later
     * call returns the saved path, even if storage availability has since changed.
     */
    public static String getDownloadDir(Context context) {

        SharedPreferences settings = context.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
        String settingsPath = settings.getString("key_download_dir", null);
        if (settingsPath == null) {
            File filesDir = context.getExternalFilesDir(null);
            // The app's external files directory is used only when it exists and external storage
            // is mounted. Otherwise the internal files directory is used. Both paths end in
            // "/al-masahef/".
            if (filesDir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                Log.i("CommonMethods", "file>> media mounted OK");
                settingsPath = filesDir.getAbsolutePath() + "/al-masahef" + "/";

                Log.i("CommonMethods", "file>> external>> downloadsPath: " + settingsPath);
            } else {
                settingsPath = context.getFilesDir() + "/al-masahef" + "/";
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the next call in the same process already sees the path.
            settings.edit().putString("key_download_dir", settingsPath).apply();
        }
        return settingsPath;
    }

    /**
     * Obtains the database through DatabaseHelper.openDatabase and closes it. The method returns
     * 100 every time.
     */
    public static int closeDatabase(Context context) {
        SQLiteDatabase database = DatabaseHelper.openDatabase(context);
        database.close();
        return 100;
    }

    /**
     * Builds one Bookmark per joined row for the mushaf, oldest first by ZDATE, as a raw
     * ArrayList. Each bookmark row is joined to its page through ZPAGE and to its sura through
     * Z_8PAGE_INFO and Z_12SURA.
     */
    public static ArrayList getBookmarks(Context context, int currentMushaf) {
        ArrayList<Bookmark> tempBookmarks = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null) {
            // The format arguments fill the slots in order. The qualified column
            // ZPAGES_BOOKMARK.Z_PK comes back named "Z_PK", and that is how the loop finds the
            // bookmark id. currentMushaf is pasted in as a number.
            String query2 = String.format("SELECT %s.%s, %s.%s, %s.%s, %s, %s, %s, %s, %s, %s.%s from %s, %s, %s, %s on %s=%s.%s and %s=%s.%s and %s=%s.%s WHERE %s = %s ORDER BY %s.%s",
                    "ZPAGES_BOOKMARK", "Z_PK",
                    "ZPAGES_BOOKMARK", "Z_OPT", "ZPAGES_BOOKMARK", "Z_ENT", "ZPAGE",
                    "ZPAGEFILENUMBER", "ZPAGEREALNUMBER", "ZDATE", "Z_12SURA",
                    "ZSURAS", "ZNUMBER",
                    PagesInfoTable.tableName, "ZPAGES_BOOKMARK", SurasTable.tableName, "ZSURAS",
                    "ZPAGE", PagesInfoTable.tableName, "Z_PK",
                    "Z_8PAGE_INFO", PagesInfoTable.tableName, "Z_PK",
                    "Z_12SURA", "ZSURAS", "Z_PK",
                    "ZMOSHAF", currentMushaf, "ZPAGES_BOOKMARK", "ZDATE");

            Cursor cursor = db.rawQuery(query2, null);

            Log.v("CommonMethods", "sql>:" + query2);
            Log.v("CommonMethods", "cursor>:ColumnCount " + cursor.getColumnCount() + ", column(0):" + cursor.getColumnName(0) + ", NAME:" + cursor.getColumnIndex("ZPAGE"));

            if (cursor.moveToFirst()) {
                do {
                    int columnIndex = cursor.getColumnIndex("Z_PK");
                    int id = cursor.getInt(columnIndex);
                    int dateIndex = cursor.getColumnIndex("ZDATE");
                    long date = cursor.getLong(dateIndex);
                    int suraPageIndex = cursor.getColumnIndex("Z_12SURA");
                    int suraNumberIndex = cursor.getColumnIndex("ZNUMBER");
                    int pageNumberIndex = cursor.getColumnIndex("ZPAGE");
                    int filePageNumberIndex = cursor.getColumnIndex("ZPAGEFILENUMBER");
                    int pageRealIndex = cursor.getColumnIndex("ZPAGEREALNUMBER");

                    int suraId = cursor.getInt(suraPageIndex);
                    int suraNumber = cursor.getInt(suraNumberIndex);
                    int pageNumber = cursor.getInt(pageNumberIndex);
                    int filePageNumber = cursor.getInt(filePageNumberIndex);
                    int realPageNumber = cursor.getInt(pageRealIndex);

                    int myOpt = cursor.getInt(cursor.getColumnIndex("Z_OPT"));
                    int similarOpt = cursor.getInt(cursor.getColumnIndex("Z_ENT"));
                    // The stored epoch milliseconds are turned into a date-time string in the
                    // device's default format, and that string is what the Bookmark holds.
                    String format = SimpleDateFormat.getDateTimeInstance().format(new Date(date));
                    Log.v("CommonMethods", "date: " + date + ", pageId:" + pageNumber + ", filePageNumber: " + filePageNumber + ", suraId " + suraId);
                    tempBookmarks.add(new Bookmark(id, format, pageNumber, realPageNumber, filePageNumber, suraNumber, myOpt, similarOpt));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return tempBookmarks;

    }

    /**
     * Applies the language saved as default_app_language. An empty or missing value keeps the
     * current locale. The locale is also left alone when the saved language matches the current
     * one, so updateConfiguration runs only on a change. For example, a saved "ar" with a current
     * "en" applies new Locale("ar").
     */
    public static void applyLanguagePreference(Context context) {

        Log.v("CommonMethods", "config>> langPreference: " + context.getResources().getConfiguration().locale.getLanguage());
        SharedPreferences preferences = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        Configuration config = context.getResources().getConfiguration();


        String langPreference = preferences.getString("default_app_language", "");
        if (!("").equals(langPreference)) {
            if (!config.locale.getLanguage().equals(langPreference)) {

                Log.v("CommonMethods", "config>> new>> " + "direction: " + config.getLayoutDirection());

                applyLocale(context, config, new Locale(langPreference));
            }
        }

    }

    /**
     * Counts as bookmarked only a row whose ZPAGE equals the given page id and whose Z_OPT is 0.
     * hasBookmark, by contrast, matches Z_OPT against an aya id.
     */
    public static boolean isPageBookmarked(Context context, int pageIdQuery) {
        boolean bookmarkExists = false;
        Log.v("CommonMethods", "bookmark>> aya>> pageId:" + pageIdQuery);
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor bookmarksCursor = database.query("ZPAGES_BOOKMARK", new String[]{"ZPAGE"}, String.format("%s = %s AND %s = 0",
                "ZPAGE", pageIdQuery, "Z_OPT"), null, null, null, null, null);
        if (bookmarksCursor.moveToFirst()) {
            bookmarkExists = true;
        }
        bookmarksCursor.close();
        database.close();
        return bookmarkExists;


    }

    /**
     * Opens its own database for hasBookmark and closes it afterwards, for callers that hold only
     * a Context.
     */
    public static boolean hasBookmarkForAya(Context context, int ayaId) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        boolean hasBookmark = CommonMethods.hasBookmark(db, ayaId);
        db.close();
        return hasBookmark;
    }

    /**
     * Returns one IntRange per ZMSHFSRADNLDFILENAME row of the mushaf, ordered by ZFILE_NAME.
     * Ranges are parsed the same way as in getPageRange, and ZSURA is read only for the log.
     */
    public static ArrayList getSuraRanges(Context context, int currentMushaf) {
        ArrayList<IntRange> ranges = new ArrayList<IntRange>();

        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor dbCursor = db.query("ZMSHFSRADNLDFILENAME", new String[]{"ZSURA", "ZREALFILESRANGE"},
                "ZMOSHAF = " + currentMushaf, null, null, null, "ZFILE_NAME");
        if (dbCursor.moveToFirst()) {
            do {
                String suraNumber = dbCursor.getString(0);
                String str = dbCursor.getString(1);
                Log.v("CommonMethods", "range>> suraNumber: " + suraNumber + ", range: " + str);
                String[] rangeParts = str.split("-");
                int rangeStart;
                int rangeEnd;
                if (rangeParts.length == 1) {
                    rangeStart = Integer.parseInt(rangeParts[0]);
                    rangeEnd = rangeStart;
                } else {
                    rangeStart = Integer.parseInt(rangeParts[0]);
                    rangeEnd = Integer.parseInt(rangeParts[1]);
                }

                ranges.add(new IntRange(rangeStart, rangeEnd));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
        db.close();
        return ranges;
    }

    /**
     * The page count is the number of ZPAGES_INFO rows for the mushaf, taken from the cursor's row
     * count. The selected ZPAGEREALNUMBER values themselves are never read.
     */
    public static int countPagesForMushaf(Context context, int currentMushaf) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase database = helper.getReadableDatabase();
        String selectPagesCount = String.format("select %s from %s  where zmoshaf = %s", "ZPAGEREALNUMBER",
                PagesInfoTable.tableName, currentMushaf);
        Cursor countCursor = database.rawQuery(selectPagesCount, null);
        int pageCount = countCursor.getCount();
        countCursor.close();
        database.close();
        return pageCount;

    }

}
