/*
 * Listens for broadcasts about downloads and audio playback and mirrors them onto
 * ReadingPageActivity: the progress container and its views, the pause button, the aya button, the
 * bottom player bar and the aya selection. Download broadcasts also set the activity's
 * downloadStatus flag and tell the side menu when a task starts or ends. A finished download can
 * start playback of the downloaded sura and refresh and seek the pages. Actions that match no case
 * are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.mowahedin.masahef.R;

public final class ReadingPageReceiver extends BroadcastReceiver {
    
    final ReadingPageActivity activity;
    
    public ReadingPageReceiver(ReadingPageActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.v("ReadingPageActivity", "context: " + context.toString());
        switch (intent.getAction()) {
            case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_STARTED":
                Log.v("ReadingPageActivity", "[!] download started...");
                // The sura name extra becomes the progress text; a missing name is only logged,
                // and the null is still passed to setText.
                String downloadMessage = intent.getExtras().getString("extended_data_sura_name");
                if (downloadMessage == null) {
                    Log.e("ReadingPageActivity", "task>> resultTitle = null");
                }
                // The container is shown only when it exists and is not already visible; the
                // waiting view appears and the progress view stays indeterminate until the first
                // progress broadcast.
                if (ReadingPageActivity.getProgressContainer(activity) != null
                        && ReadingPageActivity.getProgressContainer(activity).getVisibility() != View.VISIBLE) {
                    ReadingPageActivity.getProgressContainer(activity).setVisibility(View.VISIBLE);
                }
                if (ReadingPageActivity.getWaitingView(activity) != null)
                    ReadingPageActivity.getWaitingView(activity).setVisibility(View.VISIBLE);
                if (ReadingPageActivity.getDownloadProgressView(activity) != null) {
                    ReadingPageActivity.getDownloadProgressView(activity).setText(downloadMessage);
                    ReadingPageActivity.getDownloadProgressView(activity).setIndeterminate(true);
                }
                // Stays true until a canceled or finished broadcast, and while it is true,
                // action_error does not request a sura download.
                activity.downloadStatus = true;
                ReadingPageActivity.getSideMenu(activity).onTaskStarted();
                Toast.makeText(activity, activity.getString(R.string.download_started), Toast.LENGTH_SHORT).show();
                break;
            case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_PROGRESS":
                Bundle data = intent.getExtras();
                int currentProgress = data.getInt("extended_data_progress");
                int totalProgress = data.getInt("extended_data_total_progress");
                String resultMessage = data.getString("extended_data_sura_name");
                // Progress is shown only for the mushaf that is open; a broadcast carrying another
                // mushaf id hides the progress container instead.
                if (ReadingPageActivity.getMushafId(activity) == data.getInt("extended_data_mushaf_id")) {
                    if (ReadingPageActivity.getProgressContainer(activity) != null
                            && ReadingPageActivity.getProgressContainer(activity).getVisibility() != View.VISIBLE) {
                        ReadingPageActivity.getProgressContainer(activity).setVisibility(View.VISIBLE);
                    }
                    // A progress update ends the waiting state: the resume and waiting views go,
                    // the pause button is enabled, and the progress view switches to determinate
                    // with the current and total counts.
                    if (ReadingPageActivity.getResumeView(activity) != null) {
                        ReadingPageActivity.getResumeView(activity).setVisibility(View.GONE);
                    }
                    if (ReadingPageActivity.getPauseDownloadButton(activity) != null) {
                        ReadingPageActivity.getPauseDownloadButton(activity).setEnabled(true);
                    }
                    if (ReadingPageActivity.getWaitingView(activity) != null) {
                        ReadingPageActivity.getWaitingView(activity).setVisibility(View.GONE);
                    }
                    if (ReadingPageActivity.getDownloadProgressView(activity) != null) {
                        ReadingPageActivity.getDownloadProgressView(activity).setIndeterminate(false);
                        ReadingPageActivity.getDownloadProgressView(activity).setProgress(currentProgress);
                        ReadingPageActivity.getDownloadProgressView(activity).setText(resultMessage);
                        ReadingPageActivity.getDownloadProgressView(activity).setTotalProgress(totalProgress);
                    }
                    
                    Log.v("ReadingPageActivity", "[!] download progress " + currentProgress);
                    Log.v("ReadingPageActivity", "[!] download totalProgress " + totalProgress);
                    
                    // Every update sets the pause icon, so a progress broadcast arriving after a
                    // pause shows the pause icon again.
                    if (ReadingPageActivity.getPauseDownloadButton(activity) != null) {
                        ReadingPageActivity.getPauseDownloadButton(activity).setBackgroundResource(R.drawable.ic_btn_pause_loading);
                    }
                } else {
                    if (ReadingPageActivity.getProgressContainer(activity) != null
                            && ReadingPageActivity.getProgressContainer(activity).getVisibility() == View.VISIBLE)
                        ReadingPageActivity.getProgressContainer(activity).setVisibility(View.GONE);
                }
                break;
            case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_PAUSED":
                Log.v("ReadingPageActivity", "[!] attempting to PAUSE download...");
                Toast.makeText(activity, activity.getString(R.string.download_paused), Toast.LENGTH_SHORT).show();
                // A pause changes only the button icon; the progress container keeps its
                // visibility.
                ReadingPageActivity.getPauseDownloadButton(activity).setBackgroundResource(R.drawable.ic_btn_resume_loading_normal);
                break;
            case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_CANCELED":
                Log.v("ReadingPageActivity", "[!] attempting to CANCEL download...");
                ReadingPageActivity.getProgressContainer(activity).setVisibility(View.GONE);
                ReadingPageActivity.getPauseContainer(activity).setVisibility(View.GONE);
                ReadingPageActivity.getProgressContainer(activity).findViewById(R.id.btn_cancel_floating_download).setVisibility(View.GONE);
                // The container's tag records GONE, the same value the finished path stores,
                // alongside hiding the container.
                ReadingPageActivity.getProgressContainer(activity).setTag(Integer.valueOf(View.GONE));
                activity.downloadStatus = false;
                ReadingPageActivity.getSideMenu(activity).onTaskFinished();
                Toast.makeText(activity, activity.getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
                
                ReadingPageActivity.getPauseDownloadButton(activity).setBackgroundResource(R.drawable.ic_btn_resume_loading_normal);
                break;
            case "com.gardenix.android.almasahef.ACTION_DOWNLOAD_FINISHED":
                Log.v("ReadingPageActivity", "[!] download finished...");
                
                // Resets the download UI: both containers and the cancel button are hidden,
                // progress goes to 0 and the pause button shows the resume icon. downloadStatus is
                // cleared and the side menu told before the extras are read.
                if (ReadingPageActivity.getProgressContainer(activity) != null) {
                    ReadingPageActivity.getProgressContainer(activity).setVisibility(View.GONE);
                }
                if (ReadingPageActivity.getPauseContainer(activity) != null) {
                    ReadingPageActivity.getPauseContainer(activity).setVisibility(View.GONE);
                }
                if (ReadingPageActivity.getProgressContainer(activity) != null) {
                    ReadingPageActivity.getProgressContainer(activity).findViewById(R.id.btn_cancel_floating_download).setVisibility(View.GONE);
                    ReadingPageActivity.getProgressContainer(activity).setTag(View.GONE);
                }
                if (ReadingPageActivity.getDownloadProgressView(activity) != null) {
                    ReadingPageActivity.getDownloadProgressView(activity).setProgress(0);
                }
                if (ReadingPageActivity.getPauseDownloadButton(activity) != null) {
                    ReadingPageActivity.getPauseDownloadButton(activity).setBackgroundResource(R.drawable.ic_btn_resume_loading_normal);
                }
                activity.downloadStatus = false;
                ReadingPageActivity.getSideMenu(activity).onTaskFinished();
                
                Bundle data2 = intent.getExtras();
                if (data2 != null) {
                    Log.d("ReadingPageActivity",
                            "\nSURA_NUMBER: " + data2.getInt("extended_data_sura_number")
                            + ", AYA_NUMBER: " + data2.getInt("extended_data_aya_number"));
                
                    int suraNumber = data2.getInt("extended_data_sura_number");
                    int downloadType = data2.getInt("arg_download_activity_type");
                    // The aya to play defaults to 1 and takes the selected aya's number only when
                    // that aya is in the finished sura: sura 2 finished with aya 2:5 selected
                    // plays from 5, and with aya 3:5 selected it plays from 1.
                    int ayaNumber = 1;
                    
                    if (ReadingPageActivity.getSelectionHelper(activity) != null) {
                        AyahHighlight tempAyaInfo = ReadingPageActivity.getSelectionHelper(activity).selectedAya;
                        if (tempAyaInfo != null) {
                            if (suraNumber == tempAyaInfo.suraNumber)
                                ayaNumber = tempAyaInfo.ayaNumber;
                        }
                    }
                
                    // Only download type 3003 leads to playback, and only while a reciter is
                    // selected; other types are only logged.
                    if (downloadType == 3003) {
                        if (ReciterOperator.selectedReciter != null)
                            ReadingPageActivity.playAya(activity, suraNumber, ayaNumber, null);
                    } else {
                        Log.i("ReadingPageActivity", "recite>> downloadType != TYPE_RECITER");
                    }
                    // A missing status or first-page extra reads as 0.
                    int status = data2.getInt("com.gardenix.android.almasahef.STATUS", 0);
                    int firstPage = data2.getInt("extended_data_first_page", 0);
                    Log.v("ReadingPageActivity", "task>>download>> firstDownloadedPage: " + firstPage);
                    switch (status) {
                        case 1:
                            Log.v("ReadingPageActivity", "task>>download>> RESULT_DOWNLOAD_COMPLETE");
                            Bundle extra = intent.getExtras();
                            // Pages are refreshed only when the download belongs to the open
                            // mushaf and isActive is true. The pages are marked for refresh before
                            // refreshPages, then seekTo gets the first downloaded page plus the
                            // page offset, so first page 10 with offset 2 seeks to 12.
                            if (ReadingPageActivity.getMushafId(activity) == extra.getInt("extended_data_mushaf_id")) {
                                if (ReadingPageActivity.isActive()) {
                                    Log.e("ReadingPageActivity",
                                            "receiver>>download>>finish>> page:" + firstPage + ReadingPageActivity.getPageOffset());
                                    Toast.makeText(activity, activity.getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
                                    ReadingPageActivity.markRefreshingPages(activity);
                                    ReadingPageActivity.refreshPages(activity);
                                    ReadingPageActivity.seekTo(firstPage + ReadingPageActivity.getPageOffset());
                                } else {
                                    Log.e("ReadingPageActivity", "receiver>>download>>finish>> mus7af inactive");
                                }
                            } else {
                                Log.e("ReadingPageActivity",
                                        "receiver>>download>>finish>> mushafId: " + ReadingPageActivity.getMushafId(activity)
                                        + ", service mushafId: " + extra.getInt("extended_data_mushaf_id"));
                        
                            }
                            break;
                        // Status 9 shows the error toast; any other status besides 1, including 0,
                        // shows the plain stopped toast.
                        case 9:
                            Log.v("ReadingPageActivity", "task>>download>> RESULT_ERROR");
                            Toast.makeText(activity, activity.getString(R.string.download_stopped_error), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Log.v("ReadingPageActivity", "task>>download>> DEFAULT");
                            Toast.makeText(activity, activity.getString(R.string.download_stopped), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else
                    Log.i("ReadingPageActivity", "recite>> data is empty!");
                break;
            case "action_player_started":
                // Marks the player active, updates the bottom bar's repeat state and reciter name,
                // and turns the aya button into a pause button.
                ReadingPageActivity.setPlayerActive(activity, true);
                if (ReadingPageActivity.getBottomBar(activity) != null)
                    ReadingPageActivity.getBottomBar(activity).setRepeating(intent.getBooleanExtra("extended_data_player_is_repeating", false));
                if (ReciterOperator.selectedReciter != null && ReadingPageActivity.getBottomBar(activity) != null)
                    ReadingPageActivity.getBottomBar(activity)
                            .setReciterName(String.format(activity.getString(R.string.reciter_name_text), ReciterOperator.selectedReciter.title));
                if (ReadingPageActivity.getAyaButton(activity) != null) {
                    ReadingPageActivity.getAyaButton(activity).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_btn_pause, 0, 0);
                    ReadingPageActivity.getAyaButton(activity).setText(activity.getString(R.string.pause_text));
                }
                // The selection is reset to idle before the playing aya is selected. The page
                // number has the page offset subtracted, the reverse of the seek after a download,
                // so page 12 with offset 2 selects on 10.
                int tempAyaNumber = intent.getIntExtra("extended_data_page_aya_number", 0);
                int tempPageNumber = intent.getIntExtra("extended_data_page_number", 0);
                ReadingPageActivity.getSelectionHelper(activity).setIdleState();
                ReadingPageActivity.getSelectionHelper(activity).selectAyaInPage(tempAyaNumber, tempPageNumber - ReadingPageActivity.getPageOffset());
                break;
            case "action_player_current_aya":
                int tempAyaNumber2 = intent.getIntExtra("extended_data_page_aya_number", 0);
                int tempPageNumber2 = intent.getIntExtra("extended_data_page_number", 0);
                
                ReadingPageActivity.setPlayerActive(activity, true);
                ReadingPageActivity.getSelectionHelper(activity).setIdleState();
                
                // Highlighting runs even when the index is out of range, without updating the
                // current aya. It comes first: it turns the pager to the aya's page, so the list
                // read below is that page's.
                ReadingPageActivity.getSelectionHelper(activity).selectAyaInPage(tempAyaNumber2, tempPageNumber2 - ReadingPageActivity.getPageOffset());
                // With 7 items on the page, an aya index of 7 or more leaves the selected aya data
                // and ayaNumber unchanged, as does a null currentPageData.
                if (ReadingPageActivity.currentPageData != null && tempAyaNumber2 < ReadingPageActivity.currentPageData.items.size()) {
                    ReadingPageActivity.getSelectionHelper(activity).setSelectedAyaData((AyahHighlight) ReadingPageActivity.currentPageData.items.get(tempAyaNumber2));
                    ReadingPageActivity.getSelectionHelper(activity).ayaNumber = tempAyaNumber2;
                }
                break;
            case "action_player_paused":
                // Pausing only clears the player flag and turns the aya button back to play; the
                // selection and the bottom bar stay as they are.
                ReadingPageActivity.setPlayerActive(activity, false);
                if (ReadingPageActivity.getAyaButton(activity) != null) {
                    ReadingPageActivity.getAyaButton(activity).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_recite, 0, 0);
                    ReadingPageActivity.getAyaButton(activity).setText(activity.getString(R.string.play_text));
                }
                break;
            case "action_player_finished":
                // Runs only while the player flag is set, so a second finished broadcast changes
                // nothing. It clears the aya selection, resets the aya button, hides the player
                // bar and notifies the pager adapter.
                if (ReadingPageActivity.isPlayerActive(activity)) {
                    ReadingPageActivity.setPlayerActive(activity, false);
                    activity.clearAyaSelection();
                    if (ReadingPageActivity.getAyaButton(activity) != null) {
                        ReadingPageActivity.getAyaButton(activity).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_recite, 0, 0);
                        ReadingPageActivity.getAyaButton(activity).setText(activity.getString(R.string.play_text));
                    }
                    if (ReadingPageActivity.getBottomBar(activity) != null) {
                        ReadingPageActivity.getBottomBar(activity).hidePlayer();
                    }
                    if (ReadingPageActivity.getPagerAdapter(activity) != null)
                        ReadingPageActivity.getPagerAdapter(activity).notifyDataSetChanged();
                }
                break;
            case "action_refresh_player_view":
                if (ReadingPageActivity.getBottomBar(activity) != null) {
                    // The broadcast's repeat state is applied only while no selection is active
                    // and the bottom bar's isSeeking flag is off; the seek bar, time text and
                    // reciter name update whenever the player view exists, with missing numbers
                    // read as 0.
                    if (!ReadingPageActivity.getSelectionActive(ReadingPageActivity.getBottomBar(activity).activity)
                            && !ReadingPageActivity.getBottomBar(activity).isSeeking) {
                    
                        ReadingPageActivity.getBottomBar(activity)
                                .setRepeating(intent.getBooleanExtra("extended_data_player_is_repeating", false));
                    }
                    PlayerBarController bottomBar = ReadingPageActivity.getBottomBar(activity);
                    int maxDuration = intent.getIntExtra("extended_data_player_max_duration", 0);
                    int playerProgress = intent.getIntExtra("extended_data_player_progress", 0);
                    String playerText = intent.getStringExtra("extended_data_player_text");
                    String reciterName = intent.getStringExtra("extended.data.player.reciter.name");
                    if (bottomBar.playerView != null) {
                        bottomBar.playerSeekBar.setMax(maxDuration);
                        bottomBar.playerSeekBar.setProgress(playerProgress);
                        bottomBar.reciteTimeView.setText(playerText);
                        ((TextView) bottomBar.playerView.findViewById(R.id.reciter_name))
                                .setText(String.format(bottomBar.activity.getString(R.string.reciter_name_text), reciterName));
                    }
                }
                break;
            case "action_error":
                // Any error marks the player inactive. A message naming an .mp3 file, with no
                // download running, requests a download of the selected aya's sura; the
                // missing-file toast shows even when no aya is selected and nothing is requested.
                ReadingPageActivity.setPlayerActive(activity, false);
                String message = intent.getStringExtra("extended_data_message");
                if (message != null) {
                    Log.i("ReadingPageActivity", message);
                    if (message.contains(".mp3") && !activity.downloadStatus) {
                        AyahHighlight tempInfo = ReadingPageActivity.getSelectionHelper(activity).selectedAya;
                        if (tempInfo != null) {
                            int tempSura = tempInfo.suraNumber;
                            ReadingPageActivity.requestSuraDownload(activity, tempSura);
                        }
                        Toast.makeText(activity, activity.getString(R.string.requisted_file_missing), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
