/*
 * Sends a cancel-download broadcast through the shelves fragment's broadcast manager when the
 * dialog button is clicked. The intent names the chosen shelf item three ways: by its book id, by
 * its current position in the fragment's mushaf list and by its cover name.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

final class CancelDownloadListener implements DialogInterface.OnClickListener
{
  final ShelvesFragment   fragment;
  final ShelfItem         mushaf;
  CancelDownloadListener(ShelvesFragment shelvesFragment, ShelfItem selectedMushaf)
  {
    fragment = shelvesFragment;
    mushaf = selectedMushaf;
  }
  
  

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    {
      final String TAG = "ShelvesFragment";
      Log.v(TAG, "dialog>> [cancel clicked]" +
                 " mushafId: " + mushaf.bookId +
                 ", mushafShelfId: " + fragment.mushafList.indexOf(mushaf)
            );
    }
    
    Intent i = new Intent("com.gardenix.android.almasahef.ACTION_CANCELE_DOWNLOAD");
    i.putExtra("arg_mushaf_id", mushaf.bookId);
    // The position is looked up at click time, so it reflects the list as it is now.
    i.putExtra("selected book index from shelf fragment", fragment.mushafList.indexOf(mushaf));
    i.putExtra("arg_mushaf_name", mushaf.coverName);
    fragment.broadcastManager.sendBroadcast(i);
  }

}
