/*
 * Shows ayah search results, each with a numbered title naming its sura and ayah. The ayah text
 * has the first occurrence of the search field's current text in bold orange. The query is read
 * from the field at bind time, so after the query changes the highlights follow only once the rows
 * are bound again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mowahedin.masahef.R;

import java.util.ArrayList;
import java.util.Locale;

public final class SearchResultAdapter extends ArrayAdapter<AyaSearchResult> {

    private LayoutInflater inflater;
    private EditText searchField;

    public SearchResultAdapter(Context context, ArrayList<AyaSearchResult> ayaList, EditText field) {
        super(context, 0, ayaList);
        inflater = LayoutInflater.from(context);
        searchField = field;
    }

    @Override
    public final int getCount() {
        return super.getCount();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AyaItemHolder holder;
        if (convertView == null) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.rcd_oneaya_search, parent, false);
            TextView titleText = (TextView) linearLayout.findViewById(R.id.result_title);
            TextView ayaText = (TextView) linearLayout.findViewById(R.id.aya_text);
            holder = new AyaItemHolder(linearLayout, titleText, ayaText);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (AyaItemHolder) convertView.getTag();
        }
        AyaSearchResult aya = getItem(position);
        // Case-sensitive search that finds only the first occurrence; -1 when the text is absent.
        int indexOf = aya.text.indexOf(searchField.getText().toString());
        SpannableStringBuilder builder = new SpannableStringBuilder(aya.text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffae00"));
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        // The end is start plus query length, e.g. a 3-character query found at 10 spans 10 to 13.
        // With no match nothing is highlighted.
        if (indexOf >= 0) {
            builder.setSpan(span, indexOf, indexOf + searchField.getText().toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(style, indexOf, indexOf + searchField.getText().toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // suraNumber is 1-based, so sura 114 reads index 113 of the name array.
        String name = getContext().getResources().getStringArray(R.array.sura_name_array)[aya.suraNumber - 1];
        // position is 0-based, so the first result is titled "(1) ...". Locale.ENGLISH keeps the
        // digits Western.
        holder.titleView.setText(String.format(Locale.ENGLISH, "(%d) %s %s - %s %s - %s %s", position + 1, getContext().getString(R.string.sura_text), name,
                getContext().getString(R.string.sura_text), aya.suraNumber, getContext().getString(R.string.aya_text), aya.ayaNumber));
        holder.ayaView.setText(builder);
        return holder.root;
    }
}
