/*
 * Dialog button listener whose only effect is to dismiss the dialog it is attached to. The button
 * index passed as which is not checked, so any button closes it.
 */
package unnamed;

import android.content.DialogInterface;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final ReadingPageActivity activity;

    public DismissDialogClickListener(final ReadingPageActivity readingPageActivity) {
        activity = readingPageActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
