/*
 * Reacts to the reciter selection dialog for the current mushaf. onItemSelected looks up the
 * reciter at the tapped index, and onAction then works on the static
 * ReciterOperator.selectedReciter. Action 1001 needs that reciter to be non-null. The dialog is
 * dismissed after any action code, known or not.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

/**
 * Handles the reciter list's actions: 1001 delete, 1002 download, 1003 choose; the dialog then
 * closes.
 */
public final class ReciterDialogCallback implements SelectionListener {
   final SingleItemSelectDialog dialog;
   final ReadingPageActivity activity;

   public ReciterDialogCallback(final ReadingPageActivity readingPageActivity, final SingleItemSelectDialog selectDialog) {
      this.activity = readingPageActivity;
      this.dialog = selectDialog;
   }

   @Override
   public final void onAction(int action) {
      switch (action) {
         case 1001: {
            Log.v("ReadingPageActivity", "delete " + ReciterOperator.selectedReciter);
            // Only a successful delete shows the toast and forgets the saved choice. Example: for
            // mushaf id 7, the key "7-key_selected_reciter" is removed from masahefPrefs.
            if (ReciterOperator.selectedReciter.deleteFile(activity)) {
               Toast.makeText(activity, activity.getString(R.string.reciter_deleted), Toast.LENGTH_SHORT).show();
               final ReciterOperator reciterOperator =
                     ReciterOperator.loadReciters(activity, ReadingPageActivity.getMushafId(activity));
               // The key is per mushaf through the prefix.
               final SharedPreferences sharedPreferences =
                     reciterOperator.context.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
               Log.v("ReciterOperator", "#> removing Reciter name KEY:" + reciterOperator.mushafId + "-key_selected_reciter");
               Log.v("ReciterOperator", "#> removed name before: "
                     + sharedPreferences.getString(reciterOperator.mushafId + "-key_selected_reciter", "na"));
               // apply updates the in-memory preferences at once and writes to disk later, so the
               // log below already prints "na".
               sharedPreferences.edit().remove(reciterOperator.mushafId + "-key_selected_reciter").apply();
               Log.v("ReciterOperator", "#> removed name after: "
                     + sharedPreferences.getString(reciterOperator.mushafId + "-key_selected_reciter", "na"));
            }
         }
         break;
         case 1002:
            // Without a selected reciter, "na" is passed for both the file name and the title.
            ReadingPageActivity.openDownloadSora(
                  activity,
                  ReciterOperator.selectedReciter != null ? ReciterOperator.selectedReciter.fileName : "na",
                  ReciterOperator.selectedReciter != null ? ReciterOperator.selectedReciter.title : "na"
            );
         case 1003:
            // Stores the reciter's file name as this mushaf's choice, then tells the activity to
            // switch reciters.
            if (ReciterOperator.selectedReciter != null) {
               Log.v("ReadingPageActivity", "reciter:" + ReciterOperator.selectedReciter.title);
               ReciterOperator.loadReciters(activity, ReadingPageActivity.getMushafId(activity))
                     .saveSelectedReciter(ReciterOperator.selectedReciter.fileName);
               ReadingPageActivity.changeReciter(activity);
            } else {
               Toast.makeText(activity, activity.getString(R.string.no_reciter_selected), Toast.LENGTH_SHORT).show();
            }
            break;
      }
      dialog.dismiss();
   }

   @Override
   public final void onItemSelected(final int index) {
      // Loads the current mushaf's reciters before the index lookup; the selected reciter's title
      // is logged afterwards.
      ReciterOperator.loadReciters(activity, ReadingPageActivity.getMushafId(activity));
      ReciterOperator.getReciter(index);
      Log.v("ReadingPageActivity", "reciter:" + ReciterOperator.selectedReciter.title);
   }
}
