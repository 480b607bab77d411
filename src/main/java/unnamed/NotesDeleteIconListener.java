package unnamed;

import android.view.View;

import com.gardenix.android.almasahef.ui.activities.NotesActivity;

/**
 * The delete icon acts exactly like tapping the screen title, keeping a single code path.
 */
public final class NotesDeleteIconListener implements View.OnClickListener {
    final NotesActivity activity;

    public NotesDeleteIconListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NotesActivity.getScreenTitle(this.activity).callOnClick();
    }
}
