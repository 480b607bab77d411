package unnamed;

import android.view.View;

import com.gardenix.android.almasahef.ui.activities.NotesActivity;

/**
 * Edit acts exactly like tapping the screen title, keeping a single code path.
 */
public final class EditButtonClickListener implements View.OnClickListener {
    final NotesActivity activity;

    public EditButtonClickListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NotesActivity.getScreenTitle(this.activity).callOnClick();
    }
}
