package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Singleton; the tafseer list is loaded once, on the first getInstance call.
 */
public final class TafseerOperator {
    private static TafseerOperator instance = null;
    private static String tag = "TafseerOperator";
    public static ArrayList tafseers = new ArrayList();
    private Context context;

    private TafseerOperator(Context context) {
        this.context = context;
    }

    private static MushafBook findTafseerByName(String str) {
        Iterator it = tafseers.iterator();
        while (it.hasNext()) {
            MushafBook mushafBook = (MushafBook) it.next();
            if (mushafBook.fileName.equals(str)) {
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
                    // English locales show ZFILENAME as the display name; all others use
                    // ZTAFSEER_NAME.
                    if (locale.toLowerCase().equals("en")) {
                        // The list position is the index at insertion time, taken from
                        // tafseers.size() before the add.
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

    public final MushafBook getSelectedTafseer(int i) {
        // Defaults to the first tafseer and throws if the list is empty; keys look like
        // "key_selected_tafseer3".
        String string = this.context.getSharedPreferences("masahefPrefs", 0).getString(new StringBuilder("key_selected_tafseer").append(i).toString(), ((MushafBook) tafseers.get(0)).fileName);
        Log.v(tag, "book>> get>> current tafseer: " + string);
        return findTafseerByName(string);
    }

    public static String getAyahText(SQLiteDatabase sQLiteDatabase, String str, int i, int i2) {
        String valueOf = String.valueOf(i);
        // The table name and numbers are concatenated into the SQL. No row gives "".
        Cursor rawQuery = sQLiteDatabase.rawQuery("select * from " + str + " where aya=" + String.valueOf(i2) + " and sura=" + valueOf, null);
        String string = rawQuery.moveToFirst() ? rawQuery.getString(rawQuery.getColumnIndex("text")) : "";
        rawQuery.close();
        return string;
    }

    /**
     * Returns {sura, Uthmani text, tafseer}, or null when no row matches. The query is limited to
     * zrewaya 2.
     */
    public static String[] getAyahTafseer(Context context, int i, int i2) {
        String[] strArr = null;
        SQLiteDatabase openDatabase = DatabaseHelper.openDatabase(context);
        String valueOf = String.valueOf(i);
        String valueOf2 = String.valueOf(i2);
        Cursor rawQuery = openDatabase.rawQuery("select zsuras.ZNUMBER, ztafseer.zcontent, ZAYA_TEXT_UTHMANI  from zayatinfo, zsuras, z_4tafseer, ztafseer on zsuras.Z_PK = zayatinfo.ZSURA and  z_4tafseer.Z_4AYA = zayatinfo.z_pk and z_4tafseer.Z_14TAFSEER = ztafseer.Z_PK where zsuras.ZNUMBER = ? and ZAYA_NUMBER_IN_HAFS = ? and zrewaya = ?", new String[]{valueOf, valueOf2, "2"});
        if (rawQuery.moveToFirst()) {
            Log.v("TafseerOperator", "info>>result>>tafseer>> sura:" + valueOf + ", content:" + rawQuery.getString(rawQuery.getColumnIndex("ZCONTENT")));
            strArr = new String[]{valueOf, rawQuery.getString(rawQuery.getColumnIndex("ZAYA_TEXT_UTHMANI")), rawQuery.getString(rawQuery.getColumnIndex("ZCONTENT"))};
        }
        rawQuery.close();
        openDatabase.close();
        return strArr;
    }

    public final void setSelectedTafseer(PointerListener pointerListener, int i, MushafBook mushafBook) {
        // Listeners are notified before the choice is saved.
        pointerListener.onPointerChanged(mushafBook);
        Log.v(tag, "book>> set>> current tafseer, key: " + ("key_selected_tafseer" + i) + ", value: " + mushafBook.fileName);
        this.context.getSharedPreferences("masahefPrefs", 0).edit().putString("key_selected_tafseer" + i, mushafBook.fileName).apply();
    }
}
