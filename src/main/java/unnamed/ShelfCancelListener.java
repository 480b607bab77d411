package unnamed;

import android.content.DialogInterface;

/**
 * Negative button of the pause dialog. It only dismisses.
 */
final class ShelfCancelListener implements DialogInterface.OnClickListener {
	final ShelvesFragment shelves;

	ShelfCancelListener(ShelvesFragment fragment) {
		this.shelves = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
