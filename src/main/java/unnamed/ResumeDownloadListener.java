/*
 * Positive button of the paused-download dialog shown by ShelvesFragment.onBookClick. It sends a
 * local resume broadcast with the book's id, its mushafList position and its cover name.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

final class ResumeDownloadListener implements DialogInterface.OnClickListener {
	final ShelvesFragment shelvesFragment;
	final ShelfItem book;

	ResumeDownloadListener(ShelvesFragment fragment, ShelfItem item) {
		this.shelvesFragment = fragment;
		this.book = item;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		Log.v("ShelvesFragment", "dialog>> [resume clicked] mushafId: " + this.book.bookId + ", mushafShelfId: " + this.shelvesFragment.mushafList.indexOf(this.book));
		Intent intent = new Intent("com.gardenix.android.almasahef.ACTION_RESUME_DOWNLOAD");
		intent.putExtra("arg_mushaf_id", this.book.bookId);
		// The position is -1 when the book is no longer in mushafList.
		intent.putExtra("selected book index from shelf fragment", this.shelvesFragment.mushafList.indexOf(this.book));
		intent.putExtra("arg_mushaf_name", this.book.coverName);
		this.shelvesFragment.broadcastManager.sendBroadcast(intent);
	}
}
