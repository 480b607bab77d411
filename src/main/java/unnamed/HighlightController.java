/*
 * Tracks which aya is selected on the reading pages and in what selection state, and stores
 * highlight colours in the highlights table. Every change of state or noteStatus is followed by
 * notifyDataSetChanged on the ReadingPagerAdapter host, so the pages redraw. The selected aya's
 * data arrives through setSelectedAyaData; setHighlightColor writes nothing without it. An
 * ayaNumber of -1 marks that no aya is selected.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

import java.util.Calendar;
import java.util.Date;

public final class HighlightController {
   public Context context;

   public int savedState;
   public int state;
   public final ReadingPagerAdapter host;
   public int ayaNumber;
   public int pageInFiles;
   /**
    * Null means nothing is selected; setIdleState and setHighlightColor both read it.
    */
   public AyahHighlight selectedAya;
   public NoteState noteStatus;

   public HighlightController(final Context context, final ReadingPagerAdapter host) {
      this.host = host;
      this.noteStatus = NoteState.IDLE;
      this.context = context;
   }

   /**
    * Sets the host adapter's highlightReverse flag; resumeUpdates clears it again.
    */
   public final void suspendUpdates() {
      host.highlightReverse = true;
   }

   /**
    * setIdleState first resets a plain selection. The new aya is then stored as SELECTED and the
    * pages are redrawn.
    */
   public final void selectAya(int ayaNumber) {
      setIdleState();
      this.ayaNumber = ayaNumber;
      state = SelectionState.SELECTED;
      host.notifyDataSetChanged();
   }

   public final void selectAyaInPage(int ayaNumber, int pageFile) {
      setIdleState();
      Log.v("ReadingPageActivity", "selected>>n1 highlight>>#1 pageInFiles:" +
            pageFile + ", realPageModification:" + ReadingPageActivity.getPageOffset());
      this.pageInFiles = pageFile;
      selectAya(ayaNumber);
      // Jumps to the file page shifted by the activity's page offset. With an offset of 2 and
      // pageFile 10, seekTo receives 12.
      ReadingPageActivity.seekTo(ReadingPageActivity.getPageOffset() + pageFile);
   }

   /**
    * A null argument is only logged; the previous selection and page number stay as they were.
    */
   public final void setSelectedAyaData(AyahHighlight data) {
      if (data != null) {
         this.selectedAya = data;
         this.pageInFiles = data.pageNumber;
         Log.v("ReadingPageActivity", "selected>>highlight>>#3 page:" +
               data.pageNumber);
      } else {
         Log.e("ReadingPageActivity", "selectedAyaData=NULL");
      }
   }

   /**
    * status must not be null, because its name() is logged before it is stored.
    */
   public final void setNoteStatus(final NoteState status) {
      Log.v("ReadingPageActivity", "pendingNoteStatus>> new status = " + status.name());
      noteStatus = status;
      host.notifyDataSetChanged();
   }

   public final void resumeUpdates() {
      host.highlightReverse = false;
   }

   /**
    * Returns true only when a row was inserted or updated, and false at once with no selected aya.
    * An existing row whose stored colour equals the reading_hl resource colour is left alone and
    * also gives false. Example: aya 57 with no row gets ZAYA 57, the colour, and ZDATE set to the
    * current time in milliseconds, and the call returns true.
    */
   public final boolean setHighlightColor(int color) {
      boolean saved = false;
      if (selectedAya != null) {
         Context context = this.context;
         int ayaId = selectedAya.ayaId;
         Log.v("CommonMethods", "selected>>start>>saving highlight with color:" + color + " and ayaId:" + ayaId);
         // The database is opened on each call and closed, together with the cursor, before the
         // method returns.
         final SQLiteDatabase database = DatabaseHelper.openDatabase(context);
         final Cursor cursor = database.query(
               HighlightsTable.tableName, new String[]{"ZAYA", "ZCOLOR"}, "ZAYA=" + ayaId, null, null, null, null
         );
         final Date date = Calendar.getInstance().getTime();
         boolean inserted = false;
         boolean modified = false;
         if (cursor.moveToFirst()) {
            final ContentValues values = new ContentValues();
            values.put("ZCOLOR", color);
            values.put("ZDATE", date.getTime());
            if (cursor.getInt(cursor.getColumnIndex("ZCOLOR")) != ContextCompat.getColor(context, R.color.reading_hl)) {
               database.update(HighlightsTable.tableName, values, "ZAYA = " + ayaId, null);
               modified = true;
            }
         } else {
            final ContentValues values2 = new ContentValues();
            values2.put("ZAYA", ayaId);
            values2.put("ZCOLOR", color);
            values2.put("ZDATE", date.getTime());
            database.insert(HighlightsTable.tableName, null, values2);
            inserted = true;
         }
         cursor.close();
         database.close();
         if (inserted || modified) {
            saved = true;
         }
      }
      return saved;
   }

   public final void setIdleState() {
      // With a highlighted or bookmarked aya, the state stays as it was.
      if (selectedAya == null || !selectedAya.hasHighlight() && !selectedAya.isBookmarked()) {
         state = SelectionState.IDLE;
         host.notifyDataSetChanged();
      }
   }

   /**
    * Drops the selection: the aya loses its selection highlight (unless it keeps a colour or a
    * bookmark) and is forgotten.
    */
   public final void clearSelection() {
      // This runs before selectedAya is cleared, so the highlight and bookmark check still sees
      // the old aya.
      setIdleState();
      ayaNumber = -1;
      selectedAya = null;
   }

   public final void saveHighlight() {
      state = SelectionState.DONE;
      host.notifyDataSetChanged();
   }

   /**
    * A plain IDLE state also drops the aya number before the state is copied to savedState.
    */
   public final void saveState() {
      if (state == SelectionState.IDLE) {
         ayaNumber = -1;
      }
      savedState = state;
   }
}
