/*
 * Lists DownloadableItems as checked rows. Downloaded items are shown enabled and checked, and so
 * is the first item unless the dialog type is the text-reciter one. All other rows are shown
 * disabled and unchecked.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

public final class SingleChoiceAdapter extends ArrayAdapter<DownloadableItem> {

    private final Context context;
    private final int selectionType;
    private final ArrayList<DownloadableItem> items;
    private LayoutInflater inflater;
    private final int layoutRes;

    public SingleChoiceAdapter(final Context context, ArrayList<DownloadableItem> objects, int type) {
        super(context, R.layout.custom_choice_item, objects);
        inflater = LayoutInflater.from(context);
        layoutRes = R.layout.custom_choice_item;
        items = objects;
        this.context = context;
        selectionType = type;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        CheckedTextView checkedTextView = null;
        final CheckedItemHolder holder;
        if (convertView == null) {
            final View view = inflater.inflate(layoutRes, parent, false);
            // Only a CheckedTextView root gets a holder, and the row is bound and returned only
            // through that holder.
            if (view instanceof CheckedTextView) {
                holder = new CheckedItemHolder((CheckedTextView) view);
                Log.v("SingleItemSelectAdapter", ">>CheckedTextView<<");
            } else {
                holder = null;
            }
            view.setTag(holder);
        } else {
            holder = (CheckedItemHolder) convertView.getTag();
        }
        if (holder != null) {
            final DownloadableItem item = items.get(position);
            holder.checkedText.setText(item.title);
            // Example: an item at position 0 that is not downloaded is checked in every dialog
            // type except DIALOG_TYPE_TEXT_RECITER.
            if (item.isDownloaded(context) || (position == 0 && selectionType != SingleItemSelectDialog.DIALOG_TYPE_TEXT_RECITER)) {
                holder.checkedText.setTextColor(ContextCompat.getColor(context, R.color.menu_text_color_enabled));
                holder.checkedText.setChecked(true);
            } else {
                holder.checkedText.setTextColor(ContextCompat.getColor(context, R.color.menu_text_color_disabled));
                holder.checkedText.setChecked(false);
            }
            checkedTextView = holder.checkedText;
        }
        return checkedTextView;
    }

}
