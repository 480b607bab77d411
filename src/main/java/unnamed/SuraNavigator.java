/*
 * Steps through suras 1 to 114 and holds the current sura's ayah count for the pointer's rewaya.
 * The count is read from the database on construction and after each move. containsAyah accepts
 * ayah numbers from 1 to that count, and AyahPointer uses it to decide when to change sura.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

final class SuraNavigator extends AyahNavigator {


    Context context;

    public SuraNavigator(AyahPointer pointer, Context context, int current) {
        super(pointer, current);
        this.context = context;
        this.ayahCount = this.countAyat();
        this.minNumber = 1;
        this.maxNumber = 114;
    }

    @Override
    final Integer countAyat() {

        DatabaseHelper databaseHelper = new DatabaseHelper(this.context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();


        Integer result = null;

        // The count depends on the rewaya as well as the sura, so one sura can give different
        // counts.
        Cursor cursor = db.rawQuery(
                "select ZAYATCOUNT from zsurasayatcount, zsuras"
                        + " on zsurasayatcount.zsura = zsuras.z_pk"
                        + " where zsuras.znumber = ? and zsurasayatcount.ZREWAYA = ?",
                new String[]{
                        String.valueOf(this.current),
                        String.valueOf(pointer.rewaya)
                });

        // With no matching row the result stays null, and unboxing it into ayahCount throws
        // NullPointerException.
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        Log.v("AyahPointer", "scroll>> countAyat() number:" + pointer.rewaya);
        Log.v("AyahPointer", "scroll>> countAyat() number:" + this.current);
        Log.v("AyahPointer", "scroll>> countAyat() result:" + result);

        cursor.close();
        db.close();

        return result;
    }

    @Override
    final boolean containsAyah(AyahPosition aya) {
        Log.v("AyahPointer", "scroll>> containsAyah(" + aya.ayah + ")?" + " " + aya.ayah + "<=" + this.ayahCount + " && " + aya.ayah + ">=1");
        // Example: for a sura of 7 ayat, 1 to 7 pass, while 0 and 8 fail and make the pointer
        // change sura.
        return aya.ayah <= this.ayahCount && aya.ayah > 0;
    }

}
