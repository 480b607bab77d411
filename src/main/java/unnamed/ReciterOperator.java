/*
 * Loads the reciters available for one mushaf from the database opened by DatabaseHelper into a
 * static list, behind one shared instance. The selected reciter is stored in SharedPreferences
 * under a key prefixed with the mushaf id and matched back to the list by folder name. Audio paths
 * are built from the download directory, audio/, the reciter folder and the padded sura number
 * with an extension. The same scheme serves lookup, deletion and picking a reciter that already
 * has a sura on disk. The list-based lookups read the static list, so loadReciters must run first.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class ReciterOperator extends RecitersTable {
    private static ReciterOperator instance;
    /**
     * Static and shared by all callers; each loadReciters call clears it and refills it for the
     * given mushaf.
     */
    public static ArrayList reciters = new ArrayList();
    /**
     * Set by getReciter and by findReciterByName, which sets it to null when nothing matches.
     */
    public static DownloadableItem selectedReciter;
    /**
     * Compared with the numeric part of file names in selectReciterWithSura.
     */
    public static int suraNumber;
    public Context context;
    public int mushafId;

    private ReciterOperator(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Also records the chosen entry as selectedReciter; an index outside the list throws from
     * ArrayList.get.
     */
    public static DownloadableItem getReciter(int index) {
        selectedReciter = (DownloadableItem) reciters.get(index);
        return selectedReciter;
    }

    /**
     * Keeps the application context of the first caller, so no activity is held; later calls only
     * change mushafId and reload the list.
     */
    public static ReciterOperator loadReciters(Context context, int mushafId) {
        if (instance == null) {
            instance = new ReciterOperator(context);
        }
        instance.mushafId = mushafId;
        SQLiteDatabase openDatabase = DatabaseHelper.openDatabase(instance.context);
        // Joins mushaf info with reciters on rewaya and keeps rows for this mushafId whose Z_OPT
        // column is 1. Columns come back as folder name, English name, Arabic name.
        String format = String.format("select %s, %s, %s from zmasahefinfo, zreciters \non zmasahefinfo.zrewaya = zreciters.zrewaya\nwhere zmasahefinfo.z_pk =  %s and %s.%s = 1", new Object[]{"ZFOLDER_NAME", "ZNAME_EN", "ZNAME_AR", Integer.valueOf(mushafId), RecitersTable.tableName, "Z_OPT"});
        Log.v("ReciterOperator", "sql>> " + format);
        Cursor rawQuery = openDatabase.rawQuery(format, null);
        reciters.clear();
        if (rawQuery.moveToFirst()) {
            do {
                // The Arabic name is chosen when the device language is ar, the English one
                // otherwise.
                String name = instance.context.getResources().getConfiguration().locale.getLanguage().equals("ar") ? rawQuery.getString(2) : rawQuery.getString(1);
                reciters.add(new ReciterItem(rawQuery.getString(0), name));
                Log.v("ReciterOperator", "reciter-sql>> FOLDER_NAME:" + rawQuery.getString(0) + ", NAME_EN:" + rawQuery.getString(1));
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        openDatabase.close();
        return instance;
    }

    public final DownloadableItem getSelectedReciter() {
        // For mushafId 4 the key is 4-key_selected_reciter. With nothing saved the lookup uses na,
        // which matches only a reciter with that folder name.
        String folderName = this.context.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE).getString(this.mushafId + "-key_selected_reciter", "na");
        Log.v("ReciterOperator", "Reciter>>selected>> Reciter name KEY: " + this.mushafId + "-key_selected_reciter");
        Log.v("ReciterOperator", "Reciter>>selected>> Reciter name: " + folderName);
        return findReciterByName(folderName);
    }

    /**
     * Matching ignores case and surrounding spaces. The loop does not stop at a hit, so the last
     * match wins, and no match sets selectedReciter to null.
     */
    private static DownloadableItem findReciterByName(String folderName) {
        DownloadableItem found = null;
        Iterator it = reciters.iterator();
        while (it.hasNext()) {
            DownloadableItem reciter = (DownloadableItem) it.next();
            Log.v("ReciterOperator", "selected>> name:" + folderName + ", fileName:" + reciter.fileName);
            if (folderName.toLowerCase().trim().equals(reciter.fileName.toLowerCase().trim())) {
                found = reciter;
                Log.d("ReciterOperator", "found>> reciter Name: " + folderName);
            }
        }
        selectedReciter = found;
        return found;
    }

    /**
     * Returns the file only if it exists. Otherwise the Exception is passed through rethrow, so
     * callers receive a checked exception this method does not declare.
     */
    public static File getAudioFile(Context context, int sura, String folderName, String extension) {
        try {
            String buildAudioPath = buildAudioPath(context, sura, folderName, extension);
            File file = new File(buildAudioPath);
            if (file.exists()) {
                return file;
            }
            throw new Exception(String.format("file \"%s\" not found at: %s", new Object[]{file.getName(), buildAudioPath}));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final void saveSelectedReciter(String folderName) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
        Log.v("ReciterOperator", "Reciter>> name KEY: " + this.mushafId + "-key_selected_reciter");
        Log.v("ReciterOperator", "Reciter>> Saving name: " + folderName);
        sharedPreferences.edit().putString(this.mushafId + "-key_selected_reciter", folderName).apply();
    }

    /**
     * Each sura's mp3 is deleted; files that are missing or cannot be deleted are passed over
     * without error.
     */
    public static void deleteSuras(Context context, ArrayList suras, String folderName) {
        Iterator it = suras.iterator();
        while (it.hasNext()) {
            Integer sura = (Integer) it.next();
            File file = new File(buildAudioPath(context, sura.intValue(), folderName, ".mp3"));
            Log.d("ReciterOperator", "sura>> deleting file at: " + file.getPath());
            if (file.delete()) {
                Log.i("ReciterOperator", "file deleted at PATH:" + CommonMethods.getSuraFilePath(context, folderName, sura.intValue()));
            }
        }
    }

    /**
     * Unlike findReciterByName, this match is exact and case-sensitive.
     */
    private static boolean hasReciter(String folderName) {
        Iterator it = reciters.iterator();
        while (it.hasNext()) {
            DownloadableItem reciter = (DownloadableItem) it.next();
            Log.d("ReciterOperator", "findReciter>> reciter:" + reciter.fileName + "==>:) fileName:" + folderName);
            if (reciter.fileName.equals(folderName)) {
                return true;
            }
        }
        return false;
    }

    // Selects the first known reciter whose audio folder holds the current sura's mp3.
    public final boolean selectReciterWithSura() {
        // listFiles returns null when the audio folder is missing, which ends the search with
        // false.
        File[] listFiles = new File(CommonMethods.getDownloadDir(this.context) + "audio/").listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isDirectory() && hasReciter(file.getName())) {
                    for (File suraFile : file.listFiles()) {
                        String name = suraFile.getName();
                        // A file such as 002.mp3 gives 2 before the first dot. When that equals
                        // suraNumber, the folder becomes the saved selection.
                        if (name.contains("mp3") && Integer.parseInt(name.split("\\.")[0]) == suraNumber) {
                            findReciterByName(file.getName());
                            saveSelectedReciter(file.getName());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static String buildAudioPath(Context context, int sura, String folderName, String extension) {
        return CommonMethods.getDownloadDir(context) + "audio/" + folderName + "/" + CommonMethods.padNumber(sura, 3) + extension;
    }

    public final ReciteDownloadTask createDownloadTask(DownloadListener downloadListener, int bookIndex, String folderName, Integer[] suras) {
        // The task is created for this mushaf and immediately given the suras to download.
        ReciteDownloadTask task = ReciteDownloadTask.start(this.context, downloadListener, folderName, this.mushafId, bookIndex, 3020);
        task.startDownload(suras);
        return task;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Declared to return RuntimeException so callers can write throw rethrow(...), though it
        // never returns.
        throw (T) thrown;
    }
}
