package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

/**
 * Saves the chosen rewaya filter and shows the fragment for it, so the choice survives restarts
 * via the saved filter callback.
 */
public final class RewayaFilterItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    public RewayaFilterItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Row order is fixed: 0 ALL, 1 SHOBA, 2 DORY, 3 HAFS, 4 QALOON, 5 WARSH; the popup rows
        // must keep this order, and other positions do nothing.
        switch (position) {
            case 0:
                // The enum name is stored, not its code, because the saved filter callback reads
                // it back with valueOf.
                this.activity.getSharedPreferences("masahefPrefs", 0).edit().putString("key_rewaya_filter", Rewaya.ALL.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Rewaya.ALL.getCode()));
                return;
            case 1:
                this.activity.getSharedPreferences("masahefPrefs", 0).edit().putString("key_rewaya_filter", Rewaya.SHOBA.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Rewaya.SHOBA.getCode()));
                return;
            case 2:
                this.activity.getSharedPreferences("masahefPrefs", 0).edit().putString("key_rewaya_filter", Rewaya.DORY.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Rewaya.DORY.getCode()));
                return;
            case 3:
                this.activity.getSharedPreferences("masahefPrefs", 0).edit().putString("key_rewaya_filter", Rewaya.HAFS.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Rewaya.HAFS.getCode()));
                return;
            case 4:
                this.activity.getSharedPreferences("masahefPrefs", 0).edit().putString("key_rewaya_filter", Rewaya.QALOON.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Rewaya.QALOON.getCode()));
                return;
            case 5:
                this.activity.getSharedPreferences("masahefPrefs", 0).edit().putString("key_rewaya_filter", Rewaya.WARSH.name()).apply();
                MainActivity.setCurrentFragment(this.activity, MainActivity.showRewayaFragment(this.activity, Rewaya.WARSH.getCode()));
                return;
        }
    }
}
