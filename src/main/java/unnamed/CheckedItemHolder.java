/*
 * Caches the CheckedTextView of one SingleChoiceAdapter row for reuse.
 */
package unnamed;

import android.widget.CheckedTextView;

final class CheckedItemHolder {
    public final CheckedTextView checkedText;

    CheckedItemHolder(CheckedTextView v) {
        checkedText = v;
    }
}
