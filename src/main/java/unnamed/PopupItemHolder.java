/*
 * Looks up a popup row's title and check-sign views once, so ReciterPopupAdapter can reuse them
 * through the view tag.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mowahedin.masahef.R;

final class PopupItemHolder {
    final TextView titleView;
    final ImageView checkView;

    PopupItemHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.textView_title);
        checkView = (ImageView) view.findViewById(R.id.imageView_checkSign);
    }
}
