/*
 * Click handler that closes the notes screen by finishing NotesActivity.
 */
package unnamed;

import android.view.View;

import com.gardenix.android.almasahef.ui.activities.NotesActivity;

public final class NotesBackClickListener implements View.OnClickListener {
    
    final NotesActivity activity;
    
    public NotesBackClickListener(NotesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
