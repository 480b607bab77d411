/*
 * Feeds the notes list held by NotesActivity into a list view, one row per note, keeping a view
 * holder in each row's tag so a recycled row does not look up its child views again. Each row
 * shows the sura name, mark, current-read text and a colored circle. In delete mode a row also
 * shows a toggle button whose state is kept on the note itself, and NotesDeleteClickListener later
 * reads that state.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.NotesActivity;
import com.gardenix.android.almasahef.ui.views.ColoredCircleView;
import com.mowahedin.masahef.R;

public final class NotesAdapter extends BaseAdapter {
    
    final NotesActivity activity;
    private LayoutInflater inflater;
    
    public NotesAdapter(NotesActivity activity) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public final int getCount() {
        // The count comes straight from activity.notes, so when the activity replaces that list
        // the adapter must be told through notifyDataSetChanged.
        return activity.notes.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return null;
    }
    
    @Override
    public final long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }
    
    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        View hView = convertView;
        NoteViewHolder holder;
        
        // A new row is inflated and its children looked up once; a recycled row takes the holder
        // back from its tag.
        if (hView == null) {
            hView = inflater.inflate(R.layout.rcd_one_note, parent, false);
            LinearLayout view = (LinearLayout)hView;
            
            holder = new NoteViewHolder((TextView)view.findViewById(R.id.soura_name),
                    (TextView)view.findViewById(R.id.current_read),
                    (TextView)view.findViewById(R.id.mark),
                    (ColoredCircleView)view.findViewById(R.id.note_circle_color),
                    (ImageButton)view.findViewById(R.id.chk_delete));
            
            hView.setTag(holder);
        } else {
            holder = (NoteViewHolder) hView.getTag();
        }
        
        final Note note = activity.notes.get(position);
        
        Log.v("NotesActivity", "notes>> highlight.getColor()==>" + note.color);
        
        holder.suraNameView.setText(note.suraName);
        holder.markView.setText(note.mark);
        holder.currentReadView.setText(note.currentRead);
        holder.colorCircleView.setFillColor(note.color);
        
        if (activity.deleteMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setSelected(note.selected);
            // A new listener is set on every bind because a recycled row may now show a different
            // note, and the old listener would toggle the old note.
            holder.deleteButton.setOnClickListener(new NoteCheckClickListener(this, note));
        } else {
            // Outside delete mode the button keeps its space in the layout but is hidden, and the
            // shown note's selected flag is cleared.
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.deleteButton.setSelected(false);
            note.selected = false;
        }
        return hView;
    }
}
