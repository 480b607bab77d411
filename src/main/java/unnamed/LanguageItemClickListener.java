/*
 * Handles a choice in the language popup list: it closes the popup, then passes the chosen locale
 * to LanguageDialog.changeLanguage with the activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.gardenix.android.almasahef.ui.activities.MainActivity;

import java.util.Locale;

public final class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    final ListPopupWindow popupWindow;

    public LanguageItemClickListener(MainActivity activity, ListPopupWindow window) {
        this.activity = activity;
        this.popupWindow = window;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The popup is dismissed first, for every position, including ones that match no case.
        this.popupWindow.dismiss();
        // Position 0 picks Arabic, and positions 1 to 4 all pick English; any other position only
        // closes the popup.
        switch (position) {
            case 0:
                LanguageDialog.changeLanguage(this.activity, new Locale("ar"));
                break;
            case 1:
                LanguageDialog.changeLanguage(this.activity, new Locale("en"));
                break;
            case 2:
                LanguageDialog.changeLanguage(this.activity, new Locale("en"));
                break;
            case 3:
                LanguageDialog.changeLanguage(this.activity, new Locale("en"));
                break;
            case 4:
                LanguageDialog.changeLanguage(this.activity, new Locale("en"));
                break;
        }
    }
}
