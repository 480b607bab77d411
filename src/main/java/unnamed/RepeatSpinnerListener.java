/*
 * Copies each spinner choice in the repeat popup into the shared RepeatPopup instance and into the
 * static repeatSettings bundle, branching on the spinner's view id. The from and to spinners are
 * kept so that from never exceeds to. Choosing a from aya beyond the current to moves the to
 * spinner to the same position, and choosing a to aya before from moves the from spinner.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mowahedin.masahef.R;

final class RepeatSpinnerListener implements AdapterView.OnItemSelectedListener {
    RepeatSpinnerListener() {
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Needs RepeatPopup.instance to be set, as it is between create and release.
        int spinnerId = parent.getId();
        switch (spinnerId) {
            case R.id.spinner_from_aya:
                // Labels are 1-based aya numbers, so position 4 gives aya 5.
                RepeatPopup.instance.fromAya = Integer.valueOf((String) RepeatPopup.instance.ayaNumbers.get(position));
                if (RepeatPopup.instance.fromAya > RepeatPopup.instance.toAya)
                    RepeatPopup.instance.toSpinner.setSelection(position);
                Log.v("RepeatRecitePopup", "repeat>> fromAya:" + RepeatPopup.instance.fromAya);
                RepeatPopup.repeatSettings.putInt("key.from.aya", RepeatPopup.instance.fromAya);
                break;
            case R.id.spinner_to_aya:
                RepeatPopup.instance.toAya = Integer.valueOf((String) RepeatPopup.instance.ayaNumbers.get(position));
                if (RepeatPopup.instance.toAya < RepeatPopup.instance.fromAya)
                    RepeatPopup.instance.fromSpinner.setSelection(position);
                Log.v("RepeatRecitePopup", "repeat>> toAya:" + RepeatPopup.instance.toAya);
                RepeatPopup.repeatSettings.putInt("key.to.aya", RepeatPopup.instance.toAya);
                break;
            case R.id.spinner_repeat_single_aya:
                // Repeat spinners store the raw position; for the range spinner, position 7 is the
                // no-stop choice.
                RepeatPopup.instance.singleAyaRepeat = position;
                RepeatPopup.repeatSettings.putInt("key.aya.repeat.mode", position);
                break;
            case R.id.spinner_repeat_selected_ayat:
                RepeatPopup.instance.selectedAyatRepeat = position;
                RepeatPopup.repeatSettings.putInt("key.range.repeat.mode", position);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
