/*
 * Returns a chosen note to the caller and closes the notes screen. The result carries the note's
 * page, its aya id and the aya's index within its page, with result code 100.
 */
package unnamed;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AdapterView;

import com.gardenix.android.almasahef.ui.activities.NotesActivity;

public final class NotesItemClickListener implements AdapterView.OnItemClickListener {
    final NotesActivity activity;

    public NotesItemClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Notes are read by list position, so the notes list has to be in the same order as the
        // adapter's rows.
        intent.putExtra("arg_resume_page", this.activity.notes.get(position).page);
        intent.putExtra("arg_aya_id", this.activity.notes.get(position).ayaId);
        // The reader selects by the aya's index on its page: the ayat of that page before it.
        intent.putExtra("arg_aya_number", (int) DatabaseUtils.longForQuery(DatabaseHelper.openDatabase(this.activity), "select count() from zayat_masahef where zpage = (select zpage from zayat_masahef where z_pk = ?1) and z_pk < ?1", new String[]{String.valueOf(this.activity.notes.get(position).ayaId)}));
        // For example, if the note's page holds ayat with z_pk 40, 41 and 42 and ayaId is 42,
        // arg_aya_number is 2; the first aya on a page gives 0.
        this.activity.setResult(100, intent);
        this.activity.finish();
    }
}
