/*
 * Lists reciters in a popup chooser. selectItem records the chosen index, redraws the list and
 * returns that item. getView then highlights the chosen row and greys out every other row that is
 * not downloaded, except the first. Separately, a check sign marks the item whose fileName equals
 * reciterId. Changing the public reciterId takes effect only when the list is redrawn.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

public final class ReciterPopupAdapter extends ArrayAdapter<DownloadableItem> {

    private final ArrayList<DownloadableItem> items;
    public String reciterId;
    /**
     * -1 until selectItem is called; while it stays -1 the row background is never set.
     */
    private int selectedIndex = -1;

    public ReciterPopupAdapter(Context context, ArrayList<DownloadableItem> reciters, String reciterId) {
        super(context, R.layout.item_popup_chooser, reciters);
        items = reciters;
        Log.v("PopupChoiceAdapter", "reciter>> new adapter created with:" + reciterId);
        this.reciterId = reciterId;
    }

    /**
     * The index must lie within items, or get throws after the index has already been stored.
     */
    public final DownloadableItem selectItem(final int index) {
        selectedIndex = index;
        notifyDataSetChanged();
        return items.get(index);
    }

    @Override
    public final View getView(int index, View view, ViewGroup parent) {
        final PopupItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_popup_chooser, parent, false);
            holder = new PopupItemHolder(view);
            view.setTag(holder);
        } else
            holder = (PopupItemHolder) view.getTag();

        final DownloadableItem item = items.get(index);
        holder.titleView.setText(item.title);

        if (selectedIndex >= 0) {
            if (index == selectedIndex) {
                view.setBackgroundColor(getContext().getResources().getColor(R.color.menu_pressed_background));
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.menu_text_color_enabled));
            } else {
                view.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                // Row 0 is always shown enabled, downloaded or not.
                if (!(item.isDownloaded(getContext())) && index != 0)
                    holder.titleView.setTextColor(getContext().getResources().getColor(R.color.popup_menu_text_color_disabled));
                else
                    holder.titleView.setTextColor(getContext().getResources().getColor(R.color.popup_menu_text_color_enabled));
            }
        } else if (!(item.isDownloaded(getContext())) && index != 0)
            holder.titleView.setTextColor(getContext().getResources().getColor(R.color.popup_menu_text_color_disabled));
        else
            holder.titleView.setTextColor(getContext().getResources().getColor(R.color.popup_menu_text_color_enabled));

        // The check mark follows reciterId, not the highlighted selection, so the two can mark
        // different rows.
        if ((item.fileName).equals(reciterId))
            holder.checkView.setVisibility(View.VISIBLE);
        else
            holder.checkView.setVisibility(View.GONE);

        return view;
    }

}
