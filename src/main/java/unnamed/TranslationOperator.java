/*
 * Loads the list of translation books from the database once into static state and stores, per
 * mushaf id, the chosen book in shared preferences. getInstance must run before getSelectedBook or
 * setSelectedBook, because it fills books and stores the context they use. The static query
 * methods do not depend on it; each reads ayah or translation text straight from a database it is
 * given or opens.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class TranslationOperator {
    /**
     * Static and filled only on the first getInstance call, in cursor order.
     */
    public static ArrayList books = new ArrayList();
    private static TranslationOperator instance;
    /**
     * File names in the same order as books.
     */
    public ArrayList bookFileNames = new ArrayList();
    private final String logTag = "TranslationOperator";
    private Context context;

    public TranslationOperator() {
    }

    /**
     * Linear search that returns the first book with this file name, or null.
     */
    private static MushafBook findBookByFileName(String fileName) {
        Iterator iterator = books.iterator();

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            MushafBook book = (MushafBook)iterator.next();
            if (!fileName.equals(book.fileName)) {
                continue;
            }

            return book;
        } while(true);
    }

    public static TranslationOperator getInstance(Context context) {
        if (instance == null) {
            TranslationOperator operator = instance = new TranslationOperator();
            SQLiteDatabase db1 = DatabaseHelper.openDatabase(context);
            Cursor cursor = db1.query(TranslationBooksTable.tableName, new String[]{"Z_PK", "ZFILENAME", "ZBOOKNAME"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    // books.size() before the add gives each book its 0-based position in the
                    // list.
                    MushafBook book = new MushafBook(cursor.getInt(0), cursor.getString(1), cursor.getString(2), books.size(), 5003);
                    books.add(book);
                    operator.bookFileNames.add(cursor.getString(cursor.getColumnIndex("ZFILENAME")));
                    Log.v(operator.logTag, "added book " + cursor.getString(1));
                } while(cursor.moveToNext());
            }

            cursor.close();
            db1.close();
            // Only the first caller's context is kept, because later calls return the existing
            // instance.
            instance.context = context;
        }

        return instance;
    }

    /**
     * Returns the text column of the first row with this aya and sura, or "" when there is none.
     */
    public static String queryAyahText(SQLiteDatabase db, String table, int suraNum, int ayaNum) {
        String sura = String.valueOf(suraNum);
        String ayaNo = String.valueOf(ayaNum);
        String query = "select * from " + table + " where aya=" + ayaNo + " and sura=" + sura;
        Cursor cursor = db.rawQuery(query, null);
        String data = "";
        if (cursor.moveToFirst()) {
            data = cursor.getString(cursor.getColumnIndex("text"));
        }

        cursor.close();
        return data;
    }

    /**
     * Binds sura, ayah and a fixed rewaya value as parameters. It returns {sura, Uthmani text,
     * translation} from the first row, or null, and opens and closes its own connection.
     */
    public static String[] queryTranslation(Context context, int suraNumber, int ayaNumber) {
        SQLiteDatabase db = DatabaseHelper.openDatabase(context);
        String sura = String.valueOf(suraNumber);
        String aya = String.valueOf(ayaNumber);
        String query = "select zsuras.ZNUMBER, ztranslations.zcontent,ZAYA_TEXT_UTHMANI from zsuras,zayatinfo, z_4translation, ztranslations\non zayatinfo.z_pk = z_4translation.Z_4AYA1 and\nztranslations.z_pk = z_4translation.Z_17TRANSLATION and \n" +
                "zsuras.z_pk = zayatinfo.zsura\n" +
                "where zsuras.ZNUMBER = ? and ZAYA_NUMBER_IN_HAFS = ? and zrewaya = ?";
        Cursor cursor = db.rawQuery(query, new String[]{sura, aya, "2"});
        String[] content = null;
        if(cursor.moveToFirst()) {
            Log.v("TranslationOperator", "info>>result>>translation>> sura:" + sura + ", content:" + cursor.getString(cursor.getColumnIndex("ZCONTENT")));
            content = new String[]{sura, cursor.getString(cursor.getColumnIndex("ZAYA_TEXT_UTHMANI")), cursor.getString(cursor.getColumnIndex("ZCONTENT"))};
        }

        cursor.close();
        db.close();
        return content;
    }

    /**
     * The preference key ends with mushafId. The default is the first book's file name, so books
     * must not be empty. It returns null if the saved name matches no loaded book.
     */
    public final MushafBook getSelectedBook(int mushafId) {
        SharedPreferences prefs = this.context.getSharedPreferences("masahefPrefs", 0);
        String selectedBookName = prefs.getString("key_selected_translation" + mushafId, ((MushafBook)books.get(0)).fileName);
        return findBookByFileName(selectedBookName);
    }

    /**
     * The listener is told before the choice is saved; apply writes the preference asynchronously.
     */
    public final void setSelectedBook(PointerListener listener, int mushafId, MushafBook book) {
        listener.onPointerChanged(book);
        SharedPreferences prefs = this.context.getSharedPreferences("masahefPrefs", 0);
        prefs.edit().putString("key_selected_translation" + mushafId, book.fileName).apply();
    }
}
