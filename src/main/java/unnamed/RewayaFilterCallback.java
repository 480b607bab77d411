/*
 * Reapplies the saved rewaya filter when told that the filter changed, making the fragment for
 * that riwaya the activity's current one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

public final class RewayaFilterCallback implements RiwayaFilterListener {
    final MainActivity activity;

    public RewayaFilterCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFilterChanged() {
        SharedPreferences prefs = this.activity.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
        // An absent preference falls back to ALL. A stored string that is not a Riwaya name makes
        // valueOf throw IllegalArgumentException.
        MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Riwaya.valueOf(prefs.getString("key_rewaya_filter", Riwaya.ALL.name())).getCode()));
    }
}
