/*
 * Keeps the shelves fragment's items in step with download broadcasts. Each intent names an item
 * by its index in the fragment's mushaf list and by its book id; the index picks the item, and the
 * id must also match before its state changes. Depending on the action, it moves the item between
 * started, paused, downloading, finished and canceled, records progress, marks it downloaded or
 * stores a resume page. It then refreshes the fragment's adapter when one exists.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final class ShelfDownloadReceiver extends BroadcastReceiver
{
  ShelfDownloadReceiver(ShelvesFragment shelvesFragment)
  {
    shelves = shelvesFragment;
  }



  final ShelvesFragment shelves;



  @Override
  public final void onReceive(Context context, Intent intent)
  {
    Bundle extras = intent.getExtras();
    
    // Both keys default to -1 when absent, and -1 never passes the index range check below.
    int mushafId = extras.getInt("extended_data_mushaf_id", -1);
    int mushafShelfId = extras.getInt("selected book index from shelf fragment",-1);
    
    Log.i("ShelvesFragment", "broadcast>> "+intent.getAction());

    ShelfItem intendedMushaf = null;
    
    if(shelves.mushafList !=null)
    {
      Log.i("ShelvesFragment", "broadcast>> " +
                 "mushafId:" + mushafId
                 + ", mushafShelfId: "+mushafShelfId  
                 +", masahefList.size(): "+shelves.mushafList.size());
      
      // The index from the intent is used only when it lies within the current list; otherwise
      // nothing changes and an error is logged.
      if (mushafShelfId >= 0
       && mushafShelfId < shelves.mushafList.size()
         )
      {
        intendedMushaf = shelves.mushafList.get(mushafShelfId);
      }
    }
    
    if (intendedMushaf != null)
    {
      int progress;
      
      switch (intent.getAction())
      {
      case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_STARTED":
        Log.i("ShelvesFragment", "broadcast>> [!] download started...");
        
        {// we should mark all previously DOWNLOADING masahef as PAUSED:
          // This loop runs whatever the id check below gives, so after a start broadcast no item
          // stays DOWNLOADING until a progress broadcast sets it again.
          for (ShelfItem mushaf : shelves.mushafList)
          {
            if (mushaf.downloadState == DownloadState.DOWNLOADING)
            {
              mushaf.downloadState = DownloadState.PAUSED;
            }
          }
        }
        
        // The id must match the item at that index, so a broadcast whose index now points at a
        // different item changes no state here.
        if (intendedMushaf.bookId == mushafId)
        {
          intendedMushaf.downloadState = DownloadState.STARTED;
        }

        if (shelves.adapter != null)
        {
          shelves.adapter.notifyDataSetChanged();
        }

        break;
      case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_PAUSED":
        Log.i("ShelvesFragment", "broadcast>> [!] ACTION_DOWNLOAD_PAUSED ...");
        if (intendedMushaf.bookId == mushafId)
        {
          intendedMushaf.downloadState = DownloadState.PAUSED;
        }

        if (shelves.adapter != null)
        {
          shelves.adapter.notifyDataSetChanged();
        }

        break;
      case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_FINISHED":
        Log.i("ShelvesFragment", "broadcast>> [!] ACTION_DOWNLOAD_FINISHED ...");
        
        if (intendedMushaf.bookId == mushafId)
        {
          intendedMushaf.downloadState = DownloadState.FINISHED;
        }

        // Only status 1 sets isDownloaded. Any other value, including 0 when the key is missing,
        // leaves the flag as it was while the state is still FINISHED.
        int status = intent.getExtras().getInt("com.gardenix.android.almasahef.STATUS");
        Log.i("ShelvesFragment", "status:" + status);

        if (status == 1)
        {
          intendedMushaf.isDownloaded = true;
        }

        if (shelves.adapter != null)
        {
          shelves.adapter.notifyDataSetChanged();
        }

        break;
      case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_CANCELED":
        Log.i("ShelvesFragment", "broadcast>> [!] ACTION_DOWNLOAD_CANCELED ...");
        if (intendedMushaf.bookId == mushafId)
        {
          intendedMushaf.downloadState = DownloadState.CANCELED;
        }

        if (shelves.adapter != null)
        {
          shelves.adapter.notifyDataSetChanged();
        }

        break;
      case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_PROGRESS":
        // The download is progressing:
        progress = extras.getInt("extended_data_progress");

        int suraProgress = extras.getInt("extended_data_sura_number");

        String resultTitle = extras.getString("extended_data_sura_name");
        Log.i("ShelvesFragment", "com.gardenix.android.almasahef.ACTION_DOWNLOAD_PROGRESS");
        Log.v("ShelvesFragment", "broadcast >> progress:" + progress
                   + ", suraProgress:" + suraProgress
                   +", resultTitle:"+resultTitle);
        Log.v("ShelvesFragment", "broadcast >> intendedMushaf.getId():" + intendedMushaf.bookId 
                   +", mushafId:"+mushafId
                   );

        if (intendedMushaf.bookId == mushafId)
        {
          intendedMushaf.downloadState = DownloadState.DOWNLOADING;
          intendedMushaf.progress = progress;
          // Example: sura 2 with the name X gives "2- X". The adapter refreshes only when the id
          // matches.
          intendedMushaf.description =
            String.format("%s- %s", suraProgress, resultTitle);

          if (shelves.adapter != null)
          {
            shelves.adapter.notifyDataSetChanged();
          }
        }

        break;
      // Stores the resume page by index alone, without the id check the other actions use, and
      // does not refresh the adapter.
      case "update book in shelf fragment":
        int resumePage = intent.getExtras().getInt("arg_resume_page");
        Log.v("ShelvesFragment", "broadcast>>update book in shelf fragment, resumePage:"+resumePage);
        if(shelves.mushafList.size()>mushafShelfId)
        {
          shelves.mushafList.get(mushafShelfId).lastPage = resumePage;
        }
        break;
      }
    }
    else
    {
      Log.e("ShelvesFragment", "broadcast>> intendedMushaf: null");
    }
  }
  
}
