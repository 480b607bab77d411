/*
 * Tracks one ayah position (printed page, sura, ayah) in one mushaf and steps it forward or back.
 * load finds the printed page of the starting ayah, then builds a SuraNavigator and a
 * PageNavigator, each holding its own ayah set queried from the database. moveNext and
 * movePrevious test a candidate ayah first against the sura navigator and then against the page
 * navigator, moving either one when the ayah falls outside it. They then store the new position
 * and tell the listener the direction. The navigators read rewaya and mushafId from this object.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public final class AyahPointer {

    public AyahPosition position;

    /**
     * Indexed by ayah number inside AyahPosition to fill startTime and endTime; null when the
     * first constructor is used.
     */
    final ArrayList ayahStarts;

    /**
     * No ayah start times here, so positions built by this pointer never get startTime or
     * endTime set.
     */
    public AyahPointer(Context c, int suraNumber, int ayahNumber, int rewaya, int mushafId) {
        this.ayahStarts = null;
        this.load(c, rewaya, mushafId, suraNumber, ayahNumber);
    }

    public AyahPointer(Context c, int suraNumber, int ayahNumber, int rewaya, int mushafId, ArrayList ayahStarts) {
        this.ayahStarts = ayahStarts;
        this.load(c, rewaya, mushafId, suraNumber, ayahNumber);
    }

    SuraNavigator suraNavigator;
    int mushafId;
    int rewaya;
    /**
     * Can be called again on a live pointer to switch mushaf, which replaces position and both
     * navigators. Throws NullPointerException when no row matches the mushaf, ayah and sura.
     */
    public final void load(Context c, int rewaya, int mushaf_ID, int suraNumber, int ayahNumber) {
        // These must be set before the navigators are built, because their constructors query with
        // this pointer's rewaya and mushafId.
        this.rewaya = rewaya;
        this.mushafId = mushaf_ID;

        DatabaseHelper databaseHelper = new DatabaseHelper(c);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();


        Integer printedPageNumber = null;
        Cursor cursor1 = db.rawQuery(
                "select zpagerealnumber as page, * from zayat_masahef, zayatinfo, zpages_info, zsuras"
                        + "\n"
                        + "on zaya = zayatinfo.z_pk"
                        + " and zpages_info.z_pk = zpage "
                        + " and zsuras.z_pk = zayatinfo.zsura"
                        + "\n"
                        + " where zayat_masahef.zmoshaf = ? and zayatinfo.zaya_number = ? and zsuras.znumber = ?",
                new String[]{
                        String.valueOf(mushaf_ID),
                        String.valueOf(ayahNumber),
                        String.valueOf(suraNumber)
                });


        if (cursor1.moveToFirst()) {
            printedPageNumber = cursor1.getInt(0);
        }

        cursor1.close();
        db.close();

        if (printedPageNumber == null) throw new NullPointerException();
        int pageNumber = printedPageNumber;
        Log.v("AyahPointer", "scroll>>ayah>>"
                + " ayahNumber:" + ayahNumber
                + ", suraNumber" + suraNumber
                + ", printedPageNumber:" + pageNumber
        );

        this.position = new AyahPosition(this, pageNumber, suraNumber, ayahNumber);
        this.suraNavigator = new SuraNavigator(this, c, suraNumber);
        this.pageNavigator = new PageNavigator(this, c, pageNumber);
    }


    PageNavigator pageNavigator;

    /**
     * Example: at the last ayah of a sura, ayah + 1 fails the sura test, so the sura navigator
     * advances (114 wraps to 1) and the ayah becomes 1. If the current page's list lacks that
     * pair, the page navigator steps forward.
     */
    public final void moveNext(AyahMoveListener callback) {
        AyahPosition newPosition = new AyahPosition(this,
                position.printedPage, position.sura, position.ayah + 1);
        Log.v("AyahPointer", "scroll>> getting ayah (" + newPosition.ayah + ")");


        // The sura is settled first because the page test matches both ayah and sura.
        if (!this.suraNavigator.containsAyah(newPosition)) {
            Log.v("AyahPointer", "scroll>> SURA doesn't contain Ayah " + newPosition);
            newPosition.sura = this.suraNavigator.next();
            newPosition.ayah = 1;

        }


        if (!this.pageNavigator.containsAyah(newPosition)) {
            Log.v("AyahPointer", "scroll>> PAGE doesn't contain Ayah " + newPosition);
            newPosition.printedPage = this.pageNavigator.next();
        }


        this.position = newPosition;
        callback.onResult(MoveDirection.NEXT);
    }

    /**
     * Stepping back from ayah 1 gives ayah 0, which fails the sura test. The sura then moves back
     * and the ayah becomes that sura's count, its last ayah.
     */
    public final void movePrevious(AyahMoveListener callback) {
        AyahPosition newPosition = new AyahPosition(this,
                position.printedPage, position.sura, position.ayah - 1);

        int newAyahNumber = -1;

        if (!this.suraNavigator.containsAyah(newPosition)) {
            Log.v("AyahPointer", "scroll>> SURA doesn't contain Ayah " + newPosition);
            int newSuraNumber = this.suraNavigator.previous();
            newAyahNumber = this.suraNavigator.getAyahCount();
            newPosition = new AyahPosition(this,
                    position.printedPage, newSuraNumber, newAyahNumber);
            Log.v("AyahPointer", "scroll>> new Ayah: " + newPosition);
        }

        if (!this.pageNavigator.containsAyah(newPosition)) {
            Log.v("AyahPointer", "scroll>> PAGE doesn't contain Ayah " + newPosition);
            int newPageNumber = this.pageNavigator.previous();
            // A value of -1 means the sura did not change, so the ayah is the old one minus one;
            // otherwise the last ayah found above is kept.
            newAyahNumber = newAyahNumber <= 0 ? position.ayah - 1 : newAyahNumber;
            newPosition = new AyahPosition(this,
                    newPageNumber, this.suraNavigator.current, newAyahNumber);
            Log.v("AyahPointer", "scroll>> new Ayah: " + newPosition);
        }


        this.position = newPosition;


        callback.onResult(MoveDirection.PREVIOUS);
    }

    @Override
    public final String toString() {
        return "sura: " + this.suraNavigator + ", page: " + this.pageNavigator;
    }
}
