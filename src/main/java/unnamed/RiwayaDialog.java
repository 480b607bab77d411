/*
 * Dialog for choosing the riwaya filter, drawn as six image-based radio marks. onCreateDialog
 * opens the "masahefPrefs" preferences, and onCreateView then reads the saved filter name from
 * them to mark its row. Tapping a row moves the mark, saves the matching enum name under
 * "key_rewaya_filter", notifies the listener and dismisses. Cancel notifies and dismisses without
 * saving.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.mowahedin.masahef.R;

public final class RiwayaDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Must be set before any row or cancel is tapped, because onClick calls it directly.
     */
    public RiwayaFilterListener listener;
    /**
     * Enum name written to preferences; it starts as ALL and changes only when a row is tapped.
     */
    private String filterName = Riwaya.ALL.name();
    private ImageView showAllRadio;
    private ImageView qaloonRadio;
    private ImageView shobaRadio;
    private ImageView hafsRadio;
    private ImageView warshRadio;
    private ImageView doryRadio;
    /**
     * Opened in onCreateDialog, which runs before onCreateView reads it.
     */
    private SharedPreferences prefs;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rewayat, container, false);
        view.findViewById(R.id.choice_rewayat_ShowAll).setOnClickListener(this);
        view.findViewById(R.id.choice_rewayat_qaloon).setOnClickListener(this);
        view.findViewById(R.id.choice_rewayat_shoba).setOnClickListener(this);
        view.findViewById(R.id.choice_rewayat_hafs).setOnClickListener(this);
        view.findViewById(R.id.choice_rewayat_warsh).setOnClickListener(this);
        view.findViewById(R.id.choice_rewayat_dory).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The stored value is an enum name parsed with valueOf; a missing value means ALL, and a
        // name that is not a Riwaya constant would throw IllegalArgumentException.
        Riwaya riwaya = Riwaya.valueOf(this.prefs.getString("key_rewaya_filter", Riwaya.ALL.name()));
        this.showAllRadio = (ImageView) view.findViewById(R.id.radioButton_showAll);
        // Every mark is cleared first so that the switch below leaves exactly one selected.
        showAllRadio.setSelected(false);
        this.qaloonRadio = (ImageView) view.findViewById(R.id.radioButton_qaloon);
        qaloonRadio.setSelected(false);
        this.shobaRadio = (ImageView) view.findViewById(R.id.radioButton_shoba);
        shobaRadio.setSelected(false);
        this.hafsRadio = (ImageView) view.findViewById(R.id.radioButton_hafs);
        hafsRadio.setSelected(false);
        this.warshRadio = (ImageView) view.findViewById(R.id.radioButton_warsh);
        warshRadio.setSelected(false);
        this.doryRadio = (ImageView) view.findViewById(R.id.radioButton_dory);
        doryRadio.setSelected(false);
        switch (riwaya) {
            case QALOON:
                // findViewById on a view returns that view itself when its own id matches, so this
                // selects qaloonRadio; the other cases work the same way.
                this.qaloonRadio.findViewById(R.id.radioButton_qaloon).setSelected(true);
                break;
            case SHOBA:
                this.shobaRadio.findViewById(R.id.radioButton_shoba).setSelected(true);
                break;
            case HAFS:
                this.hafsRadio.findViewById(R.id.radioButton_hafs).setSelected(true);
                break;
            case WARSH:
                this.warshRadio.findViewById(R.id.radioButton_warsh).setSelected(true);
                break;
            case DORY:
                this.doryRadio.findViewById(R.id.radioButton_dory).setSelected(true);
                break;
            case ALL:
                this.showAllRadio.findViewById(R.id.radioButton_showAll).setSelected(true);
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        this.prefs = getContext().getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);

        return dialog;
    }

    @Override
    public final void onClick(View v) {
        // Row ids share one branch, so clearing the marks, saving, notifying and dismissing are
        // written once for any row; the inner switch only sets the tapped mark and its name.
        switch (v.getId()) {
            case R.id.choice_rewayat_ShowAll:
            case R.id.choice_rewayat_qaloon:
            case R.id.choice_rewayat_shoba:
            case R.id.choice_rewayat_hafs:
            case R.id.choice_rewayat_warsh:
            case R.id.choice_rewayat_dory:
                int viewID = v.getId();
                showAllRadio.setSelected(false);
                qaloonRadio.setSelected(false);
                shobaRadio.setSelected(false);
                hafsRadio.setSelected(false);
                warshRadio.setSelected(false);
                doryRadio.setSelected(false);
                switch (viewID) {
                    case R.id.choice_rewayat_ShowAll:
                        showAllRadio.setSelected(true);
                        filterName = Riwaya.ALL.name();
                        break;
                    case R.id.choice_rewayat_qaloon:
                        qaloonRadio.setSelected(true);
                        filterName = Riwaya.QALOON.name();
                        break;
                    case R.id.choice_rewayat_shoba:
                        shobaRadio.setSelected(true);
                        filterName = Riwaya.SHOBA.name();
                        break;
                    case R.id.choice_rewayat_hafs:
                        hafsRadio.setSelected(true);
                        filterName = Riwaya.HAFS.name();
                        break;
                    case R.id.choice_rewayat_warsh:
                        warshRadio.setSelected(true);
                        filterName = Riwaya.WARSH.name();
                        break;
                    case R.id.choice_rewayat_dory:
                        doryRadio.setSelected(true);
                        filterName = Riwaya.DORY.name();
                        break;
                    default:
                        break;
                }
                // apply updates the in-memory preferences at once, so a read of this key in
                // onFilterChanged sees the new name.
                this.prefs.edit().putString("key_rewaya_filter", this.filterName).apply();
                this.listener.onFilterChanged();
                dismiss();
                break;
            case R.id.btn_cancel:
                // Cancel still notifies the listener but leaves the stored filter unchanged.
                this.listener.onFilterChanged();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
