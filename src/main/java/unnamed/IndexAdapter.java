/*
 * Lists the index rows, one per sura, each showing the sura number and name, its starting page and
 * its aya count. Each row is coloured enabled or disabled by a boolean in the masahefPrefs
 * preferences, keyed by the mushaf name joined with the sura number. Rows reuse a view holder kept
 * in the view's tag.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenix.android.almasahef.ui.activities.IndexActivity;
import com.mowahedin.masahef.R;

import java.util.ArrayList;
import java.util.Locale;

public final class IndexAdapter extends BaseAdapter {
	final IndexActivity activity;
	/**
	 * Untyped list of IndexItem objects; every access casts its elements.
	 */
	ArrayList items;
	private LayoutInflater inflater;

	public IndexAdapter(final IndexActivity activity, final ArrayList items) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
		this.items = items;
	}

	private IndexItem getIndexItem(final int position) {
		return (IndexItem) this.items.get(position);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.getIndexItem(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Item ids are the resume page rather than the position.
		return ((IndexItem) this.items.get(position)).resumePage;
	}

	@Override
	public final View getView(final int position, View view, final ViewGroup viewGroup) {
		if (view == null) {
			view = this.inflater.inflate(R.layout.rcd_index_fahras, viewGroup, false);
			final LinearLayout linearLayout = (LinearLayout) view;
			view.setTag(new IndexViewHolder((TextView) linearLayout.findViewById(R.id.page_number), (TextView) linearLayout.findViewById(R.id.ayat_count), (TextView) linearLayout.findViewById(R.id.soura_name)));
		}
		final IndexViewHolder indexViewHolder = (IndexViewHolder) view.getTag();
		// The sura number comes from the position, so the list must hold suras in order from the
		// first: position 0 is sura 1.
		final int suraNumber = position + 1;
		// Mode 0 is private mode; a missing key reads as false, so a sura with no stored flag is
		// drawn disabled.
		final boolean downloaded = this.activity.getSharedPreferences("masahefPrefs", 0).getBoolean(CommonMethods.joinWithNumber(IndexActivity.getMushafName(this.activity), suraNumber), false);
		// Locale.ENGLISH keeps ASCII digits whatever the device language, unlike the bookmarks
		// list, which uses the default locale.
		indexViewHolder.suraName.setText(String.format(Locale.ENGLISH, "%d- %s", new Object[]{suraNumber, this.getIndexItem(position).suraName}));
		indexViewHolder.pageNumber.setText(String.format(Locale.ENGLISH, "%d", new Object[]{this.getIndexItem(position).pageNumber}));
		indexViewHolder.ayatCount.setText(String.format(Locale.ENGLISH, "%d", new Object[]{this.getIndexItem(position).ayatCount}));
		if (downloaded) {
			indexViewHolder.suraName.setTextColor(ContextCompat.getColor(this.activity, R.color.menu_text_color_enabled));
			indexViewHolder.pageNumber.setTextColor(ContextCompat.getColor(this.activity, R.color.menu_text_color_enabled));
			indexViewHolder.ayatCount.setTextColor(ContextCompat.getColor(this.activity, R.color.menu_text_color_enabled));
			// Both branches set all three colours because a recycled row may still carry the other
			// state's colours.
			return view;
		}
		indexViewHolder.suraName.setTextColor(ContextCompat.getColor(this.activity, R.color.menu_text_color_disabled));
		indexViewHolder.pageNumber.setTextColor(ContextCompat.getColor(this.activity, R.color.menu_text_color_disabled));
		indexViewHolder.ayatCount.setTextColor(ContextCompat.getColor(this.activity, R.color.menu_text_color_disabled));
		return view;
	}
}
