/*
 * Bottom popup for choosing an aya range and repeat counts for the current sura, kept as one
 * shared static instance. create builds or reuses that instance, refills the aya list from the
 * sura's count and attaches adapters and a RepeatSpinnerListener. It then restores earlier choices
 * from the static repeatSettings bundle, which the listener updates on every selection. show
 * displays the popup at the bottom of the parent and restores again. release drops the views and
 * clears the settings, so the next create starts fresh.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

public final class RepeatPopup extends PopupWindow {
    /**
     * RepeatSpinnerListener reads and writes this directly; it is null before create and after
     * release.
     */
    static RepeatPopup instance;
    /**
     * Holds "key.from.aya", "key.to.aya", "key.aya.repeat.mode" and "key.range.repeat.mode"; being
     * static, the values persist between shows until cleared.
     */
    public static Bundle repeatSettings = new Bundle();
    public int fromAya;
    public int toAya;
    /**
     * Both hold spinner positions rather than counts: position 0 is the label "1", and in the
     * range spinner position 7 is the no-stop entry.
     */
    public int selectedAyatRepeat;
    public int singleAyaRepeat;
    Spinner fromSpinner;
    Spinner toSpinner;
    /**
     * Aya labels as strings; index i holds aya i+1.
     */
    ArrayList ayaNumbers = new ArrayList();
    public Bundle savedSettings = new Bundle();
    private View popupView;
    private ViewGroup parentView;
    private Spinner selectedAyatSpinner;
    private Spinner singleAyaSpinner;
    private ArrayList repeatCounts = new ArrayList();
    private ArrayList rangeRepeatOptions = new ArrayList();
    private int startAya;

    private RepeatPopup() {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static RepeatPopup create(Context context, ViewGroup parent, View.OnClickListener listener, Bundle arguments) {
        // Views are inflated and looked up only on first use, so later calls reuse the layout
        // built with the first context and parent.
        if (instance == null) {
            instance = new RepeatPopup();
            instance.popupView = LayoutInflater.from(context).inflate(R.layout.dialog_player_repeat, parent, false);
            instance.fromSpinner = (Spinner) instance.popupView.findViewById(R.id.spinner_from_aya);
            instance.toSpinner = (Spinner) instance.popupView.findViewById(R.id.spinner_to_aya);
            instance.singleAyaSpinner = (Spinner) instance.popupView.findViewById(R.id.spinner_repeat_single_aya);
            instance.selectedAyatSpinner = (Spinner) instance.popupView.findViewById(R.id.spinner_repeat_selected_ayat);
        }
        // The aya list is rebuilt on every call because the sura can change; a count of 7 gives
        // labels "1" to "7".
        int ayaCount = CommonMethods.getAyaCount(context, arguments.getInt("arg_sura_number"));
        Log.v("RepeatRecitePopup", "SuraCount: " + ayaCount);
        instance.ayaNumbers.clear();
        for (int i = 1; i <= ayaCount; i++) {
            instance.ayaNumbers.add(String.valueOf(i));
        }
        ((TextView) instance.popupView.findViewById(R.id.sura_name)).setText(arguments.getString("arg_sura_name"));
        instance.parentView = parent;
        instance.startAya = arguments.getInt("arg_aya_number", 1);

        Log.v("RepeatRecitePopup", "arg fromAya" + instance.startAya);

        instance.popupView.findViewById(R.id.dialog_buttonOk).setOnClickListener(listener);
        instance.popupView.findViewById(R.id.dialog_buttonCancel).setOnClickListener(listener);
        instance.setContentView(instance.popupView);
        instance.setBackgroundDrawable(null);
        if (instance.ayaNumbers != null) {
            ArrayAdapter ayaAdapter = new ArrayAdapter(context, R.layout.spinner_dropdown_item, instance.ayaNumbers);
            RepeatSpinnerListener spinnerListener = new RepeatSpinnerListener();
            instance.fromSpinner.setAdapter(ayaAdapter);
            instance.fromSpinner.setOnItemSelectedListener(spinnerListener);
            instance.toSpinner.setAdapter(ayaAdapter);
            instance.toSpinner.setOnItemSelectedListener(spinnerListener);
            instance.repeatCounts.clear();
            // Single-aya repeat offers counts 1 to 7 at positions 0 to 6.
            for (int i = 1; i <= 7; i++) {
                instance.repeatCounts.add(String.valueOf(i));
            }
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_dropdown_item, instance.repeatCounts);
            instance.singleAyaSpinner.setAdapter(adapter);
            instance.singleAyaSpinner.setOnItemSelectedListener(spinnerListener);
            instance.rangeRepeatOptions.clear();
            for (int i = 1; i <= 7; i++) {
                instance.rangeRepeatOptions.add(String.valueOf(i));
            }
            // The range spinner gets an eighth entry at position 7, the no-stop label, which
            // restoreSelections selects by default.
            instance.rangeRepeatOptions.add(context.getString(R.string.no_stop_text));
            ArrayAdapter rangeAdapter = new ArrayAdapter(context, R.layout.spinner_dropdown_item, instance.rangeRepeatOptions);
            instance.selectedAyatSpinner.setAdapter(rangeAdapter);
            instance.selectedAyatSpinner.setOnItemSelectedListener(spinnerListener);
            restoreSelections();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.fromSpinner = null;
            instance.toSpinner = null;
            instance.popupView = null;
            instance.selectedAyatSpinner = null;
            instance.singleAyaSpinner = null;
            instance = null;
            repeatSettings.clear();
        }
    }

    public static void clearSettings() {
        repeatSettings.clear();
    }

    /**
     * Applies saved positions or defaults: range mode 7 (no stop), single mode 0, and startAya for
     * both ends of the range. Aya values are 1-based, so one is subtracted to get positions; with
     * startAya 5 and nothing saved, both spinners select position 4.
     */
    private static void restoreSelections() {
        Log.v("RepeatRecitePopup", "repeating>>updated>> KEY_FROM_AYA: " + repeatSettings.getInt("key.from.aya", instance.startAya) + ", KEY_TO_AYA: " + repeatSettings.getInt("key.to.aya", instance.startAya));
        instance.selectedAyatSpinner.setSelection(repeatSettings.getInt("key.range.repeat.mode", 7));
        instance.singleAyaSpinner.setSelection(repeatSettings.getInt("key.aya.repeat.mode", 0));
        instance.fromAya = repeatSettings.getInt("key.from.aya", instance.startAya);
        instance.toAya = repeatSettings.getInt("key.to.aya", instance.startAya);
        instance.fromSpinner.setSelection(instance.fromAya - 1);
        instance.toSpinner.setSelection(instance.toAya - 1);
    }

    public final void show() {
        // Does nothing while the popup is already showing, so selections are not reset while the
        // user is using it.
        if (instance != null && !instance.isShowing()) {
            instance.showAtLocation(this.parentView, Gravity.BOTTOM, 0, 0);
            restoreSelections();
        }
    }

    /**
     * Tells the player to stop repeating.
     */
    public final void stopRepeat() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get "action.stop.repeating".
        LocalBroadcastManager.getInstance(popupView.getContext()).sendBroadcast(new Intent("action.stop.repeating"));
    }

    public final void saveSettings() {
        // Overwrites matching keys in the shared settings and keeps the other keys.
        repeatSettings.putAll(this.savedSettings);
        Log.v("RepeatRecitePopup", "repeating>>restored>> KEY_FROM_AYA: " + repeatSettings.getInt("key.from.aya") + ", KEY_TO_AYA: " + repeatSettings.getInt("key.to.aya"));
    }
}
