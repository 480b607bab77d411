/*
 * Lists suras for the download screen, one row per SuraToDownload. Each row has a check box that
 * mirrors the item's selected flag, and the name is coloured by whether the masahefPrefs flag for
 * the mushaf name and sura number is set. The activity type decides whether suras that already
 * have the flag set can still be checked. Rows reuse a view holder in the view's tag, and each
 * check box carries its row position as its own tag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.DownloadSoraActivity;
import com.mowahedin.masahef.R;

import java.util.List;

public final class SuraDownloadAdapter extends ArrayAdapter<SuraToDownload>
{
    final DownloadSoraActivity activity;
    List<SuraToDownload> suras;
    private LayoutInflater inflater;
    private int           layout;
    private final SharedPreferences prefs;

    public SuraDownloadAdapter(final DownloadSoraActivity activity, final Context context, final List<SuraToDownload> list)
    {
        super(context, R.layout.rcd_soura_to_download, list);
        this.activity = activity;
        this.suras = list;
        this.inflater = activity.getLayoutInflater();
        this.layout = R.layout.rcd_soura_to_download;
        // This is the same preferences file that IndexAdapter reads, so both screens agree on
        // which suras have the flag set.
        this.prefs = context.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public final int getCount() {
        return this.suras.size();
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.layout, viewGroup, false);
            final LinearLayout linearLayout = (LinearLayout)view;
            view.setTag(new SuraViewHolder((TextView)linearLayout.findViewById(R.id.soura_name), (TextView)linearLayout.findViewById(R.id.current_read), (TextView)linearLayout.findViewById(R.id.mark), linearLayout.findViewById(R.id.note_circle_color), (ImageView)linearLayout.findViewById(R.id.sura_check)));
        }
        final SuraViewHolder suraViewHolder = (SuraViewHolder)view.getTag();
        // The key uses the item's sura number, not its position, so the flag stays correct even if
        // the list is filtered or reordered.
        final String prefKey = CommonMethods.joinWithNumber(DownloadSoraActivity.getMushafName(this.activity), this.suras.get(position).suraNumber);
        final boolean downloaded = this.prefs.getBoolean(prefKey, false);
        // Type 3001 disables suras whose flag is set, while 3002 and 3003 enable every check box.
        // Any other type leaves the enabled state as the recycled view had it.
        switch (DownloadSoraActivity.getActivityType(this.activity)) {
            case 3001: {
                // already downloaded suras cannot be picked again
                suraViewHolder.suraCheck.setEnabled(!downloaded);
                break;
            }
            case 3002:
            case 3003: {
                suraViewHolder.suraCheck.setEnabled(true);
                break;
            }
            default:
                break;
        }
        suraViewHolder.suraCheck.setVisibility(View.VISIBLE);
        suraViewHolder.suraName.setText(this.suras.get(position).suraName);
        if (downloaded) suraViewHolder.suraName.setTextColor(ContextCompat.getColor(this.getContext(), R.color.menu_text_color_enabled)); else suraViewHolder.suraName.setTextColor(ContextCompat.getColor(this.getContext(), R.color.menu_text_color_disabled));
        suraViewHolder.suraCheck.setSelected(this.suras.get(position).selected);
        // The boxed position lets the check box identify its row when clicked. It is set on each
        // bind because views are recycled across positions.
        suraViewHolder.suraCheck.setTag(Integer.valueOf(position));
        return view;
    }
}
