/*
 * Each start command becomes a message on a worker looper. There startDownload copies the extras
 * into fields, launches a page or audio AsyncTask, and blocks in awaitDownload. The
 * DownloadListener callbacks at the bottom send the local broadcasts, update a single notification
 * and call endDownload to release the blocked worker. The state fields are written on the worker
 * thread and read by the static accessors and the callbacks. downloadLock guards only the running
 * and destroyed flags, and it is the monitor that onStartCommand, endDownload and onDestroy
 * notify.
 */
package com.gardenix.android.almasahef.ui.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.mowahedin.masahef.R;

import java.util.ArrayList;

import unnamed.CancelReceiver;
import unnamed.DownloadHandler;
import unnamed.DownloadListener;
import unnamed.DownloadState;
import unnamed.PauseReceiver;
import unnamed.ReciterOperator;
import unnamed.ResumeReceiver;
import unnamed.SuraPageDownloadTask;
import unnamed.ToastRunnable;

/**
 * Downloads mushaf pages (types 3001 and 3002) or reciter audio (type 3003) over FTP. Each start
 * request is handled on a worker looper by DownloadHandler; the request stays open while its
 * download runs or is paused, so the pause, resume and cancel receivers keep working, and it ends
 * when the download finishes, is cancelled, or a newer request takes its place. The task events
 * go out as local broadcasts to the shelves and the reading page.
 */
public class DownloadService extends Service implements DownloadListener {
    private static final String TAG = "DownloadService";
    /**
     * A single notification id, so each showNotification call replaces the previous notice instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 1000;
    /**
     * The channel is registered in onCreate on API 26 and later, where a notification needs a
     * registered channel to be shown.
     */
    private static final String CHANNEL_ID = "downloads";

    private HandlerThread workerThread;
    private DownloadHandler handler;
    private Handler mainHandler;
    private LocalBroadcastManager broadcastManager;
    private PauseReceiver pauseReceiver;
    private ResumeReceiver resumeReceiver;
    private CancelReceiver cancelReceiver;
    private NotificationManager notificationManager;

    // the download in progress: a page download or a reciter download, never both
    private SuraPageDownloadTask pageDownloadTask;
    private ReciterOperator currentDownload;
    /**
     * The sura ids of the latest request; they stay set after the download ends, and
     * onDownloadStarted takes the first one for the sura name.
     */
    private Integer[] pendingDownloadIds;
    private String downloadName;
    private int mushafId;
    /**
     * Holds -1 when the request carries no shelf index extra.
     */
    private int shelfIndex;
    private int activityType;

    /**
     * Monitor for the wait and notify calls; downloadRunning and destroyed are read and written
     * only while holding it.
     */
    private final Object downloadLock = new Object();
    private boolean downloadRunning;
    private boolean destroyed;

    /**
     * These static accessors let classes outside the service read the current download; both task
     * fields are null between downloads, and startDownload nulls one of them whenever it sets the
     * other.
     */
    public static SuraPageDownloadTask getPageDownloadTask(DownloadService service) {
        return service.pageDownloadTask;
    }

    public static ReciterOperator getCurrentDownload(DownloadService service) {
        return service.currentDownload;
    }

    public static Integer[] getPendingDownloadIds(DownloadService service) {
        return service.pendingDownloadIds;
    }

    /** The folder of the download in progress: the mushaf's, or the reciter's for audio. */
    public static String getDownloadName(DownloadService service) {
        return service.downloadName;
    }

    public static NotificationManager getNotificationManager(DownloadService service) {
        return service.notificationManager;
    }

    /**
     * Runs on the worker looper: starts the download the extras ask for and waits until it is
     * over, so the service stays started meanwhile.
     */
    public static void startDownload(DownloadService service, Bundle data) {
        // A missing list becomes an empty array, which the check below turns into a return without
        // starting anything.
        ArrayList<Integer> list = data.getIntegerArrayList("arg_download_list");
        Integer[] suras = list != null ? list.toArray(new Integer[list.size()]) : new Integer[0];
        String mushafName = data.getString("arg_mushaf_name");
        service.mushafId = data.getInt("arg_mushaf_id");
        service.shelfIndex = data.getInt("selected book index from shelf fragment", -1);
        service.activityType = data.getInt("arg_download_activity_type", 3001);
        service.pendingDownloadIds = suras;
        service.downloadName = mushafName;
        Log.v(TAG, "download>> type: " + service.activityType + ", mushafId: " + service.mushafId + ", name: " + mushafName + ", suras: " + suras.length);
        // Returning here leaves downloadRunning untouched, so the worker moves straight on to the
        // next queued request.
        if (suras.length == 0) {
            return;
        }
        // The flag is set before the task starts, so a result that arrives quickly can already
        // clear it through endDownload instead of being overwritten.
        synchronized (service.downloadLock) {
            service.downloadRunning = true;
        }
        AsyncTask task;
        if (service.activityType == 3003) {
            // reciter audio: the name is the reciter's folder
            service.pageDownloadTask = null;
            service.currentDownload = ReciterOperator.loadReciters(service, service.mushafId);
            task = service.currentDownload.createDownloadTask(service, service.shelfIndex, mushafName, suras);
        } else {
            service.currentDownload = null;
            // Page downloads pass the fixed code 3020 for both types 3001 and 3002; the created
            // task is then given the sura list.
            service.pageDownloadTask = SuraPageDownloadTask.start(service, service, service.mushafId, service.shelfIndex, mushafName, 3020);
            service.pageDownloadTask.startDownload(suras);
            task = service.pageDownloadTask;
        }
        // This blocks the worker thread, not the main thread, until the download ends; the fields
        // are cleared afterwards so the accessors report no download.
        service.awaitDownload(task);
        service.pageDownloadTask = null;
        service.currentDownload = null;
    }

    private void awaitDownload(AsyncTask task) {
        synchronized (downloadLock) {
            // A newer request waiting in the queue takes the place of this one.
            while (downloadRunning && !destroyed && !handler.hasMessages(0)) {
                // the first task may end without a result call (a recitation that got nothing)
                if (task.getStatus() == AsyncTask.Status.FINISHED && !task.isCancelled()) {
                    break;
                }
                try {
                    // The timed wait re-checks the task status every 500 ms even when nothing
                    // notifies the lock.
                    downloadLock.wait(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
            downloadRunning = false;
        }
    }

    // Only the download this request started ends it, not one it took the place of.
    private void endDownload(int mushafId) {
        synchronized (downloadLock) {
            // Example: with this.mushafId 5, a result for mushaf 7 leaves the flag as it was,
            // while a result for 5 sets it false; notifyAll then wakes awaitDownload to re-check.
            downloadRunning = downloadRunning && mushafId != this.mushafId;
            downloadLock.notifyAll();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A separate looper thread is needed because startDownload blocks until its download ends
        // and must not hold up the main thread.
        workerThread = new HandlerThread("DownloadService");
        workerThread.start();
        handler = new DownloadHandler(this, workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.download_in_progress_text), NotificationManager.IMPORTANCE_LOW));
        }
        broadcastManager = LocalBroadcastManager.getInstance(this);
        pauseReceiver = new PauseReceiver(this);
        resumeReceiver = new ResumeReceiver(this);
        cancelReceiver = new CancelReceiver(this);
        broadcastManager.registerReceiver(pauseReceiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_PAUSE_DOWNLOAD"));
        broadcastManager.registerReceiver(resumeReceiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_RESUME_DOWNLOAD"));
        broadcastManager.registerReceiver(cancelReceiver, new IntentFilter("com.gardenix.android.almasahef.ACTION_CANCELE_DOWNLOAD"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message = handler.obtainMessage();
        message.arg1 = startId;
        // A null intent, or one without extras, still queues a message with an empty bundle, which
        // startDownload ends at once because it has no download list.
        message.setData(intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle());
        handler.sendMessage(message);
        synchronized (downloadLock) {
            downloadLock.notifyAll();
        }
        // With START_NOT_STICKY the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        synchronized (downloadLock) {
            // Setting destroyed and notifying lets a blocked startDownload return before the
            // looper quits.
            destroyed = true;
            downloadLock.notifyAll();
        }
        broadcastManager.unregisterReceiver(pauseReceiver);
        broadcastManager.unregisterReceiver(resumeReceiver);
        broadcastManager.unregisterReceiver(cancelReceiver);
        // quit drops the messages still queued, so requests that had not started are discarded.
        workerThread.quit();
        super.onDestroy();
    }

    private Intent eventIntent(String action, int mushafId, int shelfIndex) {
        Intent intent = new Intent(action);
        intent.putExtra("extended_data_mushaf_id", mushafId);
        intent.putExtra("selected book index from shelf fragment", shelfIndex);
        return intent;
    }

    private void showNotification(String text, boolean ongoing) {
        // An ongoing notification cannot be swiped away; the paused notice passes false so the
        // user can dismiss it.
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.download_in_progress_text))
                .setContentText(text)
                .setOngoing(ongoing)
                .build());
    }

    // DownloadListener: the task events become local broadcasts

    @Override
    public void onDownloadStarted() {
        String suraName = "";
        // Example: ids [2, 5] read index 1 of sura_name_array, the second sura's name; audio
        // downloads send an empty name.
        if (pendingDownloadIds != null && pendingDownloadIds.length > 0 && activityType != 3003) {
            suraName = getResources().getStringArray(R.array.sura_name_array)[pendingDownloadIds[0] - 1];
        }
        Intent intent = eventIntent("com.gardenix.android.almasahef.ACTION_DOWNLOAD_STARTED", mushafId, shelfIndex);
        intent.putExtra("extended_data_sura_name", suraName);
        broadcastManager.sendBroadcast(intent);
        showNotification(suraName, true);
    }

    @Override
    public void onProgress(int percentage) {
        showNotification(percentage + "%", true);
    }

    @Override
    public void onResult(Bundle bundle, int mushafId, int bookIndex) {
        Intent intent = eventIntent("com.gardenix.android.almasahef.ACTION_DOWNLOAD_FINISHED", mushafId, bookIndex);
        intent.putExtra("arg_download_activity_type", activityType);
        // The task's bundle is merged in after the type, so a key of the same name in the bundle
        // overrides it.
        intent.putExtras(bundle);
        broadcastManager.sendBroadcast(intent);
        notificationManager.cancel(NOTIFICATION_ID);
        endDownload(mushafId);
    }

    @Override
    public void onDownloadComplete(int completedState, int mushafId, int bookIndex) {
        // A pause neither ends the download nor cancels the notification, so awaitDownload keeps
        // waiting and a later resume continues under the same request; states other than stopped
        // and cancelled are ignored.
        if (completedState == DownloadState.STOPPED) {
            broadcastManager.sendBroadcast(eventIntent("com.gardenix.android.almasahef.ACTION_DOWNLOAD_PAUSED", mushafId, bookIndex));
            showNotification(getString(R.string.download_paused), false);
        } else if (completedState == DownloadState.CANCELLED) {
            broadcastManager.sendBroadcast(eventIntent("com.gardenix.android.almasahef.ACTION_DOWNLOAD_CANCELED", mushafId, bookIndex));
            notificationManager.cancel(NOTIFICATION_ID);
            endDownload(mushafId);
        }
    }

    @Override
    public void onError(String message, int mushafId, int bookIndex) {
        Log.e(TAG, "download>> error: " + message + ", mushafId: " + mushafId);
        // The message is posted to the main looper, since this callback may arrive on another
        // thread and a toast needs a looper thread.
        mainHandler.post(new ToastRunnable(this, message));
    }
}
