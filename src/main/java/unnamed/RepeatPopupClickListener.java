/*
 * Handles the repeat-recitation popup's buttons. Cancel saves the dialog's settings while the
 * player is active. OK starts playback of the chosen range in the selected aya's sura, with the
 * repeat counts in a Bundle, then copies the static RepeatPopup.repeatSettings into the dialog's
 * savedSettings. Every click closes the dialog when one exists.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

public final class RepeatPopupClickListener implements View.OnClickListener {
   final ReadingPageActivity activity;

   public RepeatPopupClickListener(ReadingPageActivity readingPageActivity) {
      this.activity = readingPageActivity;
   }

   @Override
   public final void onClick(View view) {
      final int id = view.getId();
      switch (id) {
         case R.id.dialog_buttonCancel:
            if (ReadingPageActivity.isPlayerActive(activity) && ReadingPageActivity.getReciteDialog(activity) != null) {
               ReadingPageActivity.getReciteDialog(activity).saveSettings();
            }
            break;
         case R.id.dialog_buttonOk:
            // A selected aya is needed for the sura number and the dialog for the range and
            // counts; without either, nothing plays.
            if (ReadingPageActivity.getSelectionHelper(activity).selectedAya != null
                  && ReadingPageActivity.getReciteDialog(activity) != null) {
               Bundle bundle = new Bundle();
               // The range end and the two repeat counts travel in the Bundle, while the range
               // start goes to playAya directly.
               bundle.putInt("arg_to_aya_number", ReadingPageActivity.getReciteDialog(activity).toAya);
               bundle.putInt("action_repeat_aya_count", ReadingPageActivity.getReciteDialog(activity).singleAyaRepeat);
               bundle.putInt("action_repeat_range_count", ReadingPageActivity.getReciteDialog(activity).selectedAyatRepeat);
               ReadingPageActivity.playAya(
                     activity, ReadingPageActivity.getSelectionHelper(activity).selectedAya.suraNumber,
                     ReadingPageActivity.getReciteDialog(activity).fromAya, bundle
               );
               // save the settings only when the custom recitation is started
               ReadingPageActivity.getReciteDialog(activity).savedSettings.putAll(RepeatPopup.repeatSettings);
               Log.v("RepeatRecitePopup", "repeating>>saved>> KEY_FROM_AYA: " +
                     RepeatPopup.repeatSettings.getInt("key.from.aya") +
                     ", KEY_TO_AYA: " + RepeatPopup.repeatSettings.getInt("key.to.aya"));
            }
            break;
      }

      // This runs for any clicked view, including ids that neither case matches.
      if (ReadingPageActivity.getReciteDialog(activity) != null) {
         ReadingPageActivity.getReciteDialog(activity).dismiss();
      }
   }
}
