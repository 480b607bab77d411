/*
 * Positive button of the pause dialog that ShelvesFragment.onBookClick shows for a running or
 * queued download. It sends a local pause broadcast carrying the book's id, its position in the
 * fragment's mushafList and its cover name.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

final class PauseDownloadListener implements DialogInterface.OnClickListener {
    final ShelfItem book;
    final ShelvesFragment shelvesFragment;

    PauseDownloadListener(ShelvesFragment fragment, ShelfItem item) {
        this.shelvesFragment = fragment;
        this.book = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Log.v("ShelvesFragment", "dialog>> [pause clicked] mushafId: " + this.book.bookId + ", mushafShelfId: " + this.shelvesFragment.mushafList.indexOf(this.book));
        Intent intent = new Intent("com.gardenix.android.almasahef.ACTION_PAUSE_DOWNLOAD");
        intent.putExtra("arg_mushaf_id", this.book.bookId);
        // indexOf gives -1 when the book is not in mushafList, and that -1 is what gets sent.
        intent.putExtra("selected book index from shelf fragment", this.shelvesFragment.mushafList.indexOf(this.book));
        intent.putExtra("arg_mushaf_name", this.book.coverName);
        this.shelvesFragment.broadcastManager.sendBroadcast(intent);
    }
}
