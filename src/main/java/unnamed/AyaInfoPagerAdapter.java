/*
 * Supplies ViewPager pages that each show one ayah's tafseer, note or translation, chosen by the
 * ContentType given at construction. getItem moves one shared AyahPointer by the difference
 * between the requested page and the last requested page. It then reads the pointer's sura and
 * ayah, queries the matching source, and packs the result into an AyaInfoFragment's arguments.
 * Colour style, text-size index and the optional database from setDbSource are shared by every
 * page. The setters call notifyDataSetChanged, and getItemPosition answers POSITION_NONE, so every
 * page is rebuilt with the new values. restoreStyle returns to what the last saveStyle stored, or
 * to the defaults if saveStyle was never called.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.ViewGroup;

import com.mowahedin.masahef.R;

import java.util.HashMap;

public final class AyaInfoPagerAdapter extends FragmentStatePagerAdapter implements AyahMoveListener{

    private final Context context;
    private final int ayaNumber;
    private final int suraNumber;
    /**
     * Index into TextSizePopup.TEXT_SIZES rather than a size in pixels or points; it starts at 0.
     */
    public int textSize;
    /**
     * Shared by all pages, so the ayah a page shows depends on the order of getItem calls: each
     * call moves it relative to currentPosition.
     */
    private AyahPointer navigator;
    private ContentType infoType;
    private TextColorStyle style, savedStyle;
    /**
     * Open only while dbSource is downloaded, otherwise null; when open it supplies the detail
     * text in place of the operator's default.
     */
    private SQLiteDatabase database;
    private MushafBook dbSource;
    private int savedTextSize;
    /**
     * Page index the navigator currently matches; starting at 0 makes page 0 the ayah passed in
     * the arguments.
     */
    public int currentPosition;
    /**
     * Live fragments keyed by page position; getItem adds or replaces an entry and destroyItem
     * removes it.
     */
    public HashMap fragments;
    private String logTag = "AyatInfoPagerAdapter";
    private final int mushafId;

    public AyaInfoPagerAdapter(final Context c, final FragmentManager fm, final Bundle args, final ContentType infoSource) {
        super(fm);
        fragments = new HashMap();
        // Bundle.getInt yields 0 for a missing key, so every one of these keys must be present in
        // args.
        final int mushafRewaya = args.getInt("arg_mushaf_rewaya");
        mushafId = args.getInt("arg_mushaf_id");
        ayaNumber = args.getInt("arg_aya_number");
        suraNumber = args.getInt("arg_sura_number");
        navigator = new AyahPointer(c, suraNumber, ayaNumber, mushafRewaya, mushafId);
       
        // The saved values start equal to the live defaults, so restoreStyle before any saveStyle
        // resets to DEFAULT and size index 0.
        savedTextSize = textSize = 0;
        style = savedStyle =TextColorStyle.DEFAULT;
        infoType = infoSource;
        context = c;
    }

    @Override
    public final Fragment getItem(final int position) {
        final AyaInfoFragment infoFragment = new AyaInfoFragment();
        final Bundle fragmentArgs = new Bundle();
        // Example: with currentPosition 3, a request for page 5 gives steps 2 and the navigator
        // moves back twice; a request for page 1 gives -2 and it moves forward twice. A higher
        // page index therefore means an earlier ayah.
        final int steps = position - currentPosition;
        Log.v(logTag, "pager>> position:" + position + ", currentPosition:" + currentPosition + ", offset: " + steps);
        // Updated before moving so the next call measures its offset from this page.
        currentPosition = position;
        if (steps > 0) {
            int step = steps;
            while (step > 0) {
                navigator.movePrevious(this);
                step--;
            }
        } else {
            int step = steps;
            while (step < 0) {
                navigator.moveNext(this);
                step++;
            }
        }
        infoFragment.ayahPointer = navigator.position;
        final int aya = navigator.position.ayah;
        final int sura = navigator.position.sura;
        // Slots are sura number, aya text, details and row id; they keep these defaults when the
        // lookups return no data.
        final CharSequence[] results = {String.valueOf(sura), "", "", "-1"};

        switch (infoType) {
            case TAFSEER:
                TafseerOperator.getInstance(context);
                final String[] tafseerData = TafseerOperator.getAyahTafseer(context, sura, aya);
                if (tafseerData != null) {
                    results[0] = tafseerData[0];
                    results[1] = tafseerData[1];

                    // The open database supplies the detail whenever dbSource is not the first
                    // entry of the tafseer list; indexOf gives -1 for a source not in the list,
                    // which also takes this branch.
                    if (database != null && TafseerOperator.tafseers.indexOf(dbSource) != 0) {
                        TafseerOperator.getInstance(context);
                        results[2] = Html.fromHtml(TafseerOperator.getAyahText(database, dbSource.fileName, sura, aya));
                    } else
                        results[2] = tafseerData[2];

                    results[3] = "-1";
                }

                break;
            case NOTE:
                // details[0] is the row id, parsed for getNote and kept in slot 3; details[2] is
                // the ayah text.
                final String[] details = CommonMethods.getAyaDetails(context, mushafId, sura, aya);
                if (details != null) {
                    results[0] = String.valueOf(sura);
                    results[1] = details[2];
                    results[2] = CommonMethods.getNote(context, Integer.parseInt(details[0]));
                    results[3] = details[0];
                }
                break;
            case TRANSLATION:
                TranslationOperator.getInstance(context);
                final String[] translationData = TranslationOperator.queryTranslation(context, sura, aya);
                if (translationData != null) {
                    results[0] = translationData[0];
                    results[1] = translationData[1];
                    // Same choice as for tafseer: the open database is used unless dbSource is the
                    // first translation book.
                    if (database != null && TranslationOperator.books.indexOf(dbSource) != 0) {
                        TranslationOperator.getInstance(context);
                        results[2] = Html.fromHtml(TranslationOperator.queryAyahText(database, dbSource.fileName, sura, aya));
                    } else
                        results[2] = translationData[2];

                    results[3] = "-1";
                }

                break;
        }
        Log.v(logTag, "aya>>info>> aya: " + aya + ", suraNumber:" + sura + ", result: " + results.length + ", source:" + infoType.name());
       
        fragmentArgs.putInt("arg_aya_number", navigator.position.ayah);
        // results[0] must parse to a 1-based sura number; sura 2, for example, picks index 1 of
        // the name array.
        fragmentArgs.putString("arg_sura_name", context.getResources().getStringArray(R.array.sura_name_array)[Integer.parseInt((String) results[0]) - 1]);
        fragmentArgs.putString("arg_aya_text", (String) results[1]);
        fragmentArgs.putString("arg_aya_details", results[2].toString());
        fragmentArgs.putFloat("arg_text_size", TextSizePopup.TEXT_SIZES[textSize]);
        fragmentArgs.putString("arg_info_color_style", style.name());
        fragmentArgs.putString("arg.info.type", infoType.name());
        // Stays -1 except for notes, where it carries the row id from getAyaDetails.
        fragmentArgs.putInt("arg_aya_id", Integer.parseInt(results[3].toString()));
        infoFragment.setArguments(fragmentArgs);
        Log.v(logTag, "info>>fragment>> instantiated: " + position);
        fragments.put(position, infoFragment);
        return infoFragment;
    }

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        Log.v(logTag, "info>>fragment>> destroyed: " + position);
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Closes any previously opened database before replacing it. Nothing is refreshed here, so
     * only pages built afterwards read the new source.
     */
    public final void setDbSource(final MushafBook source) {
        if (database != null)
            database.close();
        database = source.isDownloaded(context) ? source.openDatabase(context) : null;
        dbSource = source;
    }

    public final void setColorStyle(final TextColorStyle newStyle) {
        style = newStyle;
        notifyDataSetChanged();
    }

    @Override
    public final void onResult(MoveDirection direction) {
        Log.v(logTag, "pager>> direction:" + direction);
    }

    /**
     * POSITION_NONE makes every notifyChanged rebuild all pages with the new
     * style or size.
     */
    @Override
    public final int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    /**
     * Calls getItem, so it also builds a new fragment, moves the navigator, updates
     * currentPosition and replaces the entry in fragments.
     */
    public final AyahPosition getPosition(final int position) {
        return ((AyaInfoFragment) getItem(position)).ayahPointer;
    }

    /**
     * Counts the AyahMasahefTable rows whose ZMOSHAF equals mushafId, opening and closing the
     * database on every call; an empty result gives 0 pages.
     */
    @Override
    public final int getCount() {
        int ayaCount = 0;
        final SQLiteDatabase database = DatabaseHelper.openDatabase(context);
        final Cursor cursor = database.query(AyahMasahefTable.tableName, new String[]{"ZAYA"}, "ZMOSHAF = " + mushafId, null, null, null, null);
        if (cursor.moveToFirst())
            ayaCount = cursor.getCount();
        cursor.close();
        database.close();
        return ayaCount;
    }

    public final void setTextSize(final int size) {
        textSize = size;
        notifyDataSetChanged();
    }
    
    /**
     * Returns the style and size index stored by saveStyle and redraws every page.
     */
    public final void restoreStyle() {
        style = savedStyle;
        textSize = savedTextSize;
        notifyDataSetChanged();
    }
    
    /**
     * Only records the values; nothing is redrawn.
     */
    public final void saveStyle() {
        savedStyle = style;
        savedTextSize = textSize;
    }
}
