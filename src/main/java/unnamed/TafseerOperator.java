/*
 * Loads the list of tafseer books once from the database into a static list, behind a single
 * instance. That instance reads and saves the chosen tafseer per mushaf in SharedPreferences. The
 * choice is stored by file name and looked up in the list again when read. Two static queries
 * return an ayah's text from a given table, and an ayah's tafseer content with its Uthmani text.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class TafseerOperator {
    private static TafseerOperator instance = null;
    private static String tag = "TafseerOperator";
    /**
     * Filled only by the first getInstance call; later calls reuse it, so a locale change after
     * loading is not reflected.
     */
    public static ArrayList tafseers = new ArrayList();
    private Context context;

    private TafseerOperator(Context context) {
        this.context = context;
    }

    private static MushafBook findTafseerByName(String fileName) {
        Iterator it = tafseers.iterator();
        while (it.hasNext()) {
            MushafBook mushafBook = (MushafBook) it.next();
            if (mushafBook.fileName.equals(fileName)) {
                return mushafBook;
            }
        }
        return null;
    }

    public static TafseerOperator getInstance(Context context) {
        if (instance == null) {
            instance = new TafseerOperator(context);
            SQLiteDatabase openDatabase = DatabaseHelper.openDatabase(instance.context);
            String locale = instance.context.getResources().getConfiguration().locale.getLanguage();
            Cursor query = openDatabase.query(TafseerInfoTable.tableName, new String[]{"Z_PK", "ZFILENAME", "ZTAFSEER_NAME"}, null, null, null, null, null);
            if (query.moveToFirst()) {
                do {
                    // For an English locale the file name doubles as the display name; otherwise
                    // the ZTAFSEER_NAME column is used. Each book's index is the list size before
                    // it is added, so indexes run 0, 1, 2 and so on.
                    if (locale.toLowerCase().equals("en")) {
                        tafseers.add(new MushafBook(query.getInt(0), query.getString(1), query.getString(1), tafseers.size(), 5002));
                    } else {
                        tafseers.add(new MushafBook(query.getInt(0), query.getString(1), query.getString(2), tafseers.size(), 5002));
                    }
                } while (query.moveToNext());
            }
            query.close();
            openDatabase.close();
        }
        return instance;
    }

    public final MushafBook getSelectedTafseer(int mushafId) {
        // For mushafId 3 the key is key_selected_tafseer3. The default is the first book's file
        // name, so the list must not be empty. A saved name no longer in the list yields null.
        String fileName = this.context.getSharedPreferences("masahefPrefs", 0).getString("key_selected_tafseer" + mushafId, ((MushafBook) tafseers.get(0)).fileName);
        Log.v(tag, "book>> get>> current tafseer: " + fileName);
        return findTafseerByName(fileName);
    }

    public static String getAyahText(SQLiteDatabase database, String tableName, int sura, int aya) {
        String suraText = String.valueOf(sura);
        Cursor cursor = database.rawQuery("select * from " + tableName + " where aya=" + String.valueOf(aya) + " and sura=" + suraText, null);
        // An empty string is returned when no row matches.
        String text = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("text")) : "";
        cursor.close();
        return text;
    }

    public static String[] getAyahTafseer(Context context, int sura, int aya) {
        String[] result = null;
        SQLiteDatabase openDatabase = DatabaseHelper.openDatabase(context);
        String suraText = String.valueOf(sura);
        String ayaText = String.valueOf(aya);
        // Sura and ayah are bound as parameters and the rewaya is fixed to 2. The result is sura,
        // Uthmani text and tafseer content, or null when no row matches.
        Cursor cursor = openDatabase.rawQuery("select zsuras.ZNUMBER, ztafseer.zcontent, ZAYA_TEXT_UTHMANI  from zayatinfo, zsuras, z_4tafseer, ztafseer on zsuras.Z_PK = zayatinfo.ZSURA and  z_4tafseer.Z_4AYA = zayatinfo.z_pk and z_4tafseer.Z_14TAFSEER = ztafseer.Z_PK where zsuras.ZNUMBER = ? and ZAYA_NUMBER_IN_HAFS = ? and zrewaya = ?", new String[]{suraText, ayaText, "2"});
        if (cursor.moveToFirst()) {
            Log.v("TafseerOperator", "info>>result>>tafseer>> sura:" + suraText + ", content:" + cursor.getString(cursor.getColumnIndex("ZCONTENT")));
            result = new String[]{suraText, cursor.getString(cursor.getColumnIndex("ZAYA_TEXT_UTHMANI")), cursor.getString(cursor.getColumnIndex("ZCONTENT"))};
        }
        cursor.close();
        openDatabase.close();
        return result;
    }

    public final void setSelectedTafseer(PointerListener pointerListener, int mushafId, MushafBook mushafBook) {
        // The listener hears of the new book before the choice is saved.
        pointerListener.onPointerChanged(mushafBook);
        Log.v(tag, "book>> set>> current tafseer, key: " + ("key_selected_tafseer" + mushafId) + ", value: " + mushafBook.fileName);
        this.context.getSharedPreferences("masahefPrefs", 0).edit().putString("key_selected_tafseer" + mushafId, mushafBook.fileName).apply();
    }
}
