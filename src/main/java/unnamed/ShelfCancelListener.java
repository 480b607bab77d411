/*
 * Cancel button of the pause dialog in ShelvesFragment.onBookClick; pressing it only dismisses the
 * dialog and sends nothing.
 */
package unnamed;

import android.content.DialogInterface;

final class ShelfCancelListener implements DialogInterface.OnClickListener {
	final ShelvesFragment fragment;

	ShelfCancelListener(ShelvesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
