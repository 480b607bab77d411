/*
 * Applies a rewaya filter chosen from a list. The riwaya's enum name is saved under
 * key_rewaya_filter in masahefPrefs, and the fragment shown for that riwaya's code becomes the
 * activity's current fragment. RewayaFilterCallback reads the same key back with Riwaya.valueOf,
 * so the stored value has to stay an enum name.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

public final class RewayaFilterItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    public RewayaFilterItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions 0 to 5 map to ALL, SHOBA, DORY, HAFS, QALOON and WARSH, so the list rows have
        // to keep that order; any other position changes nothing.
        switch (position) {
            case 0:
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the fragment switch below does not wait for the write.
                this.activity.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.ALL.name()).apply();
                // The fragment is built from the riwaya's code directly, not from the saved
                // preference.
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Riwaya.ALL.getCode()));
                return;
            case 1:
                this.activity.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.SHOBA.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Riwaya.SHOBA.getCode()));
                return;
            case 2:
                this.activity.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.DORY.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Riwaya.DORY.getCode()));
                return;
            case 3:
                this.activity.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.HAFS.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Riwaya.HAFS.getCode()));
                return;
            case 4:
                this.activity.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.QALOON.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Riwaya.QALOON.getCode()));
                return;
            case 5:
                this.activity.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).edit().putString("key_rewaya_filter", Riwaya.WARSH.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Riwaya.WARSH.getCode()));
                return;
        }
    }
}
