/*
 * Steps through the printed pages of the pointer's mushaf and keeps the (ayah, sura) pairs found
 * on the current page. Every count refresh, from the constructor or from next and previous in the
 * base class, runs a count query and then reloads that list. containsAyah and indexOfAyah search
 * the list. Pages run from 1 to the mushaf's page count.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

final class PageNavigator extends AyahNavigator {

    private final Context context;

    public PageNavigator(AyahPointer pointer, Context context, int current) {
        super(pointer, current);
        this.context = context;
        // countAyat also loads ayahList, so containsAyah and indexOfAyah work as soon as
        // construction finishes.
        this.ayahCount = this.countAyat();
        this.minNumber = 1;
        // countAyat only uses current, so it can run before the range is set.
        this.maxNumber = CommonMethods.countPagesForMushaf(context, pointer.mushafId);
    }

    /**
     * Each entry is {ayah number, sura number}, sorted by zcrd_y and then by ayah number. That
     * order is the page order indexOfAyah reports.
     */
    private void loadAyahs() {
        ArrayList<Integer[]> ayat = new ArrayList<>();

        DatabaseHelper databaseHelper = new DatabaseHelper( this.context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        Log.v("AyahPointer", "sql>>scroll>> printedPageNumber:" + this.current
                + ", mushafId:" + this.pointer.mushafId);

        Cursor cursor = db.rawQuery(
                "select zaya_number, znumber from zayatinfo, zayat_masahef, zpages_info, zsuras "
                        + " on zpage = zpages_info.z_pk "
                        + " and zayatinfo.Z_PK = zayat_masahef.zaya "
                        + " and zsuras.z_pk = zsura "
                        + " where zpagerealnumber = ? and zpages_info.zmoshaf = ? order by zcrd_y, zaya_number",
                new String[]{
                        String.valueOf(this.current),
                        String.valueOf(this.pointer.mushafId)
                });

        if (cursor.moveToFirst()) {

            do {
                ayat.add(new Integer[]{cursor.getInt(0), cursor.getInt(1)});
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        this.ayahList = ayat;
    }

    private ArrayList<Integer[]> ayahList;
    /**
     * Returns the list position of the pair matching the ayah and the sura navigator's current
     * sura. It gives 0 both for the first entry and for no match. Example: [(7,1),(1,2),(2,2)]
     * with sura 2 and ayah 2 gives 2.
     */
    public final int indexOfAyah(int currentAya) {
        int index = 0;
        for (Integer[] aya : this.ayahList) {
            Log.d("AyahPointer", "scroll>> currentAya: " + currentAya + ", sura.number"  + this.pointer.suraNavigator.current
                    + " || aya:" + aya[0] + ", sura:" + aya[1]);
            // Comparing an Integer element with an int unboxes it, so the values compare
            // numerically.
            if (aya[0] == currentAya && aya[1] == this.pointer.suraNavigator.current) {
                Log.i("AyahPointer", "scroll>> match found!");
                // indexOf compares arrays by identity, so it returns this entry's own position.
                index = this.ayahList.indexOf(aya);
                return index;
            }
        }
        return index;
    }

    @Override
    final Integer countAyat() {
        DatabaseHelper databaseHelper = new DatabaseHelper(this.context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();


        Integer result = null;
        String sql = "select count() from zayatinfo, zayat_masahef, zpages_info" + "\n"
                + "                on zpage = zpages_info.z_pk" + "\n"
                + "                and zayatinfo.Z_PK = zayat_masahef.zaya" + "\n"
                + "                where zpagerealnumber = ? and zpages_info.zmoshaf=?";

        Cursor cursor = db.rawQuery(
                sql,
                new String[]{
                        String.valueOf(this.current),
                        String.valueOf(this.pointer.mushafId)
                });


        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }

        Log.v("AyahPointer", "scroll>> pageRealNumber: " + this.current + ", ayatCount: " + result);

        cursor.close();
        db.close();

        // Reloading here keeps ayahList in step with current after every move.
        this.loadAyahs();
        return result;
    }

    @Override
    final boolean containsAyah(AyahPosition aya) {
        boolean result = false;

        for (Integer[] ayaNumber : this.ayahList) {

            if (ayaNumber[0] == aya.ayah && ayaNumber[1] == aya.sura) {
                result = true;
                Log.i("AyahPointer", "scroll>> page contains: " + ayaNumber[0] + ", " + ayaNumber[1]);
                return result;
            }
        }
        return result;
    }
}
