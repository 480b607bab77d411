/*
 * Copies the bundled SQLite asset into the app's database directory on a background thread and
 * reports through local broadcasts. A started broadcast goes out in onPreExecute and an integer
 * percentage on each progress update. The finished broadcast goes out in onPostExecute only when
 * copyDatabase returned 0. Progress is measured against the fixed DatabaseHelper.databaseSize, not
 * against the asset's own length.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DatabaseCopyTask extends AsyncTask {
     Context context;
    private final LocalBroadcastManager broadcaster;
    /**
     * One intent is reused for every update, and its progress extra is overwritten each time.
     */
    private final Intent progressIntent = new Intent("com.gardenix.android.almasahef.ACTION_COPY_PROGRESS");
    /**
     * Highest percentage published so far; a new update goes out only when the integer rises, so
     * about 100 broadcasts are sent instead of one for each of the roughly 10,420 1 KB reads.
     */
    private int lastProgress;

    public DatabaseCopyTask(Context context) {
        this.broadcaster = LocalBroadcastManager.getInstance(context);
        this.context = context;
    }

    private Integer copyDatabase() {
        String output = CommonMethods.getDatabaseDir(this.context) + "masahef.sqlite";
        Log.d("DBHelper", "copy>> database path:" + CommonMethods.getDatabaseDir(this.context) + "masahef.sqlite");
        try (InputStream input = this.context.getAssets().open("databases/masahef.sqlite");
             OutputStream output1 = new FileOutputStream(output)) {
            byte[] buffer = new byte[1024];
            int length = 0;
            int total = 0;

            Log.i("DBHelper", "copy>> DB file size: " + DatabaseHelper.databaseSize);
            // read returns -1 at end of stream, which ends the loop.
            while ((length = input.read(buffer)) > 0) {
                total += length;
                output1.write(buffer, 0, length);
                // Float division, then truncation: 5,335,040 of 10,670,080 bytes gives 50.
                int progress = (int)((float)total / (float) DatabaseHelper.databaseSize * 100.0F);
                if (progress > this.lastProgress) {
                    this.lastProgress = progress;
                    publishProgress(new Integer[]{progress});
                }
            }
            // flushing output
            output1.flush();

            // closing streams
            output1.close();
            input.close();
        } catch (IOException e) {
            // On an IO error the streams are closed and -1 is returned, so FINISHED is not
            // broadcast for a failed copy.
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.copyDatabase();
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        // 0 means the copy loop completed; -1 comes from the IOException path.
        if ((Integer) o == 0) {
            this.broadcaster.sendBroadcast(new Intent("com.gardenix.android.almasahef.ACTION_COPY_FINISHED"));
        }
        Log.v("DBHelper", "copy>> task finished!");
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.broadcaster.sendBroadcast(new Intent("com.gardenix.android.almasahef.ACTION_COPY_STARTED"));
        Log.i("DBHelper", "copy>> started");
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[])(values);
        super.onProgressUpdate(progress);
        // Receivers read the percentage from this extra.
        this.progressIntent.putExtra("extended_data_progress", progress[0]);
        this.broadcaster.sendBroadcast(this.progressIntent);
        Log.v("DBHelper", "copy>> progress: " + progress[0]);
    }
}
