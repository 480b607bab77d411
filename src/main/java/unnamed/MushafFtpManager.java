/*
 * Runs the mushaf download workflow against an FTP server and manages the downloaded page files on
 * the device. A single instance from getInstance sets up the static MushafFtpClient.
 * downloadAndUnpack uses that client through downloadFile to resume a zip download, then unzips
 * the archive and deletes it, reporting progress to the DownloaderTask it receives. Static helpers
 * check connectivity, ask for Wi-Fi confirmation, abort or drop the FTP connection, and start a
 * FileExistsCheckTask. deleteSuras removes page files for the selected suras but keeps pages
 * shared with downloaded neighbours, clears their saved flags and shows a summary toast.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mowahedin.masahef.R;

import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MushafFtpManager {
    /**
     * Created lazily. The first caller's Context is kept for the whole life of the instance.
     */
    private static MushafFtpManager instance;
    /**
     * Shared by the static helpers; assigned in the constructor, which getInstance runs only once.
     */
    static MushafFtpClient ftpClient;
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * The most recent existence check, which runFileCheck cancels before starting another.
     */
    private static FileExistsCheckTask checkTask;
    private static NetworkInfo networkInfo;
    /**
     * Set by downloadAndUnpack before downloadFile runs, because downloadFile reads it for
     * progress and cancellation.
     */
    private DownloaderTask downloadTask;

    private MushafFtpManager(Context context)
    {
        this.context = context;
        // The same preferences file that ReciteDownloadTask writes its saved flags to.
        prefs = context.getSharedPreferences("masahefPrefs", Context.MODE_PRIVATE);
        ftpClient = new MushafFtpClient();
        // Every command and reply on this client goes to the log through FtpLogListener.
        ftpClient.addProtocolCommandListener(new FtpLogListener(this));
    }

    public static MushafFtpManager getInstance(Context context)
    {
        // Later calls return the existing instance and ignore their context argument.
        if(instance == null){
            instance = new MushafFtpManager(context);
        }
        return instance;
    }

    /**
     * Appends to any partial local file and asks the server to restart at its length, so an
     * interrupted download resumes. Returns false when not connected, when no data stream opens,
     * or when the task is cancelled.
     */
    private boolean downloadFile(String fileName, String destinationPath) throws IOException {
        Log.i("MushafFTPTools", "ftp>> ..... B .....");
        // When the client is not connected, no file is opened and the method returns false.
        if(ftpClient.isConnected()){
            File destinationDir = new File(destinationPath);
            // mkdirs returns false when the directory already exists, so the log line marks only a
            // fresh creation.
            if (destinationDir.mkdirs()) {
                Log.d("MushafFTPTools", "created Dir:" + destinationPath);
            }
            File saveFile = new File(destinationDir, fileName);
            // length() is 0 for a file that does not exist yet, so a first download starts at
            // offset 0. A 40960-byte partial file resumes at byte 40960.
            long localFileSize = saveFile.length();
            // Append mode keeps the bytes already stored, so the resumed stream continues after
            // them.
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(saveFile, true));
            // The listing serves only to find the remote size for the progress percentage. With no
            // name match, fileSize stays 0.
            FTPFile[] serverFiles = ftpClient.listFiles();
            long fileSize = 0;
            Log.v("MushafFTPTools", "fileName:" + fileName);
            for (FTPFile file : serverFiles) {
                if(file.getName().equals(fileName)){
                    fileSize = file.getSize();
                    Log.v("MushafFTPTools", "ftp>> file:" + file.getName() + ", size:" + fileSize);
                }
            }

            Log.i("MushafFTPTools", "localFile.length: " + saveFile.length());
            InputStream inputStream;
            byte[] bytesArray = new byte[1024 * 4];
            int bytesRead;
            // Counting starts at the resumed length, so progress covers the whole file and not
            // just this session's bytes.
            int totalBytesWritten = (int) localFileSize;
            // resume from the bytes already stored locally
            ftpClient.setRestartOffset(localFileSize);
            Log.v("MushafFTPTools", "task>>ftp>> fileName: " + fileName + ", localFileSize: " + localFileSize);

            Log.v("MushafFTPTools", "ftp>> restartOffset: " + ftpClient.getRestartOffset());
            // RETR with the REST offset set above; null when the data connection fails.
            inputStream = ftpClient.retrieveFileStream(fileName);


            Log.e("MushafFTPTools", "ftp>> inputStream == null: " + (inputStream == null));
            // A refused data connection leaves no stream, so the download did not complete.
            if (inputStream == null) {
                outputStream.close();
                return false;
            }

            // Reads 4 KiB chunks until read returns -1 at the end of the stream.
            do {
                bytesRead = inputStream.read(bytesArray);
                if (bytesRead == -1) {
                    break;
                }
                totalBytesWritten += bytesRead;
                outputStream.write(bytesArray, 0, bytesRead);

                // Percentage of the whole file. For example, 61440 of 204800 bytes gives 0.3 * 100
                // = 30.
                this.downloadTask.reportFileProgress((int) (((float) totalBytesWritten / (float) fileSize) * 100));

                // Cancellation is checked only after each 4 KiB chunk; the data socket is closed
                // and the server's reply read, so the next command gets its own reply.
                if (downloadTask.isCancelled()) {
                    Log.v("MushafFTPTools", "task>>ftp>> #1 cancelled at: " + fileName);
                    inputStream.close();
                    ftpClient.completePendingCommand();
                    outputStream.close();
                    return false;
                }

            } while (true);
            inputStream.close();
            // Reads the server's final reply to RETR. The download counts as complete only if that
            // reply is a positive completion.
            boolean commandComplete = ftpClient.completePendingCommand();
            if(commandComplete){
                Log.v("MushafFTPTools", "task>>ftp>> -- command completed --");
                Log.v("MushafFTPTools", "task>>ftp>> fileName: " + fileName + ", localFileSize: " + localFileSize);
            }
            outputStream.close();
            return commandComplete;
        }

        return false;
    }

    /**
     * Downloads the zip into downloadLocalRootDir, unpacks it into extractDir, then deletes the
     * zip. Returns false if the download did not complete.
     */
    public final boolean downloadAndUnpack(DownloaderTask downloadTask, String downloadFileName, String extractDir, String downloadLocalRootDir) {
        try {
            Log.i("MushafFTPTools", "task>> downloading file :" + downloadFileName + ", to:" + downloadLocalRootDir);

            // A null extractDir fails before anything is downloaded. An empty one is rejected only
            // after the download, at the length check below.
            if (extractDir == null) {
                throw new Exception(context.getString(R.string.message_error_download_local_dir_unspecified));
            }
            // Stored so that downloadFile can report progress to this task and see when it is
            // cancelled.
            this.downloadTask = downloadTask;
            boolean result = false;

            // downloading compressed file
            if (downloadFile(downloadFileName, downloadLocalRootDir)) {
                if (extractDir.length() <= 0) {
                    throw new Exception("download local path not defined");
                }
                File extractDirFile = new File(extractDir);
                Log.i("MushafFTPTools", "file>> check dir: " + extractDir);
                if (!extractDirFile.exists()) {
                    if (extractDirFile.mkdirs()) {
                        Log.i("MushafFTPTools", "file>> created dir: " + extractDir);
                    }
                }

                Log.i("MushafFTPTools", "task>> unpacking to:" + extractDir);
                try {
                    // A .nomedia file tells Android's media scanner to skip the folder. A failure
                    // here is only printed and does not stop the unpack.
                    File noMediaFile = new File(extractDir, ".nomedia");
                    if (!noMediaFile.exists()) {
                        Log.e("MushafFTPTools", "file>> .nomedia file not found!");
                        if (noMediaFile.createNewFile()) {
                            Log.i("MushafFTPTools", "file>> created .nomedia file:");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // deleteFile below joins the same two values with the File(dir, name) constructor
                // instead of concatenation.
                unzip(downloadLocalRootDir, extractDir, downloadFileName);
                Log.i("MushafFTPTools", "task>> file unpacked to:" + extractDir);
                // The archive is removed only after unzip returns. If unzip throws, the exception
                // is rethrown and the zip stays on disk.
                deleteFile(downloadLocalRootDir, downloadFileName);
                result = true;
            }

            return result;
        } catch (Throwable th) {
            // Checked exceptions, including IOException from downloadFile and unzip, leave this
            // method unwrapped even though it declares none.
            throw sneakyThrow(th);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Zip path is built by plain concatenation, so zipDir must end with a separator. Streams are
     * not closed if an entry throws.
     */
    private static boolean unzip(String zipDir, String targetLocation, String zipFileName)
            throws IOException {
        FileInputStream fin = new FileInputStream(zipDir+zipFileName);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
        ZipEntry ze = null;
        byte[] buffer = new byte[1024];
        // mkdir creates only the last folder level, so the parent must already exist;
        // downloadAndUnpack creates extractDir with mkdirs beforehand.
        File file = new File(targetLocation);
        if(!file.exists()){
            if(file.mkdir()){
                Log.v("MushafFTPTools", "created dir:"+file.getName());
            }
        }
        // Each entry name is resolved under targetLocation. One whose canonical path escapes it
        // throws IOException and stops the unpack.
        while ((ze = zin.getNextEntry()) != null) {
            String entryName = ze.getName();
            if (ze.isDirectory()) {
                File directory = resolveZipEntry(targetLocation, entryName);
                if (directory.mkdirs()) {
                    Log.d("MushafFTPTools", "created Dir:" + targetLocation + entryName);
                }
            } else {
                FileOutputStream fout = new FileOutputStream(resolveZipEntry(targetLocation, entryName));

                int byte_read = 0;
                // ZipInputStream.read returns -1 at the end of the current entry, not at the end
                // of the whole archive.
                while ((byte_read = zin.read(buffer)) != -1) {
                    fout.write(buffer, 0, byte_read);
                }

                fout.close();

                zin.closeEntry();

            }
        }
        zin.close();
        // When the method returns it returns true; failures surface only as IOException.
        return true;
    }

    /**
     * Canonical paths remove '..' parts and resolve symlinks, so a name like '../x' lands outside
     * baseDir and is refused.
     */
    private static File resolveZipEntry(String targetLocation, String entryName) throws IOException {
        File baseDir = new File(targetLocation).getCanonicalFile();
        // Plain concatenation: targetLocation must end with a separator, or every entry resolves
        // beside the folder and is rejected below.
        File entryFile = new File(targetLocation + entryName).getCanonicalFile();
        String basePath = baseDir.getPath();
        // The trailing separator stops a sibling such as '/data/book2' from passing the prefix
        // test for '/data/book'.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        // The equals test lets an entry that names the target folder itself pass.
        if (!entryFile.equals(baseDir) && !entryFile.getPath().startsWith(basePath)) {
            throw new IOException("zip entry outside target dir: " + entryName);
        }
        return entryFile;
    }

    /**
     * Returns false when the file is missing or cannot be removed.
     */
    public static boolean deleteFile(String directory, String fileName){

        return new File(directory, fileName).delete();

    }

    /**
     * Ids of 100 and below build the name from padNumber with width 3 plus '.zip'. Ids 101 to 114
     * share grouped archives, so 104 maps to '103-104-105.zip'. Any id above 114 yields the empty
     * string.
     */
    public final static String getZipFileName(int mushafId)
    {
        String fileName = "";
        if (mushafId <= 100) {
            fileName = CommonMethods.padNumber(mushafId, 3)+".zip";
        } else {
            switch (mushafId) {
                case 101:
                case 102: fileName = "101-102.zip";
                    break;
                case 103:
                case 104:
                case 105: fileName = "103-104-105.zip";
                    break;
                case 106:
                case 107:
                case 108: fileName = "106-107-108.zip";
                    break;
                case 109:
                case 110:
                case 111: fileName = "109-110-111.zip";
                    break;
                case 112:
                case 113:
                case 114: fileName = "112-113-114.zip";
                    break;
            }
        }

        return fileName;
    }

    /**
     * Drops the connection without sending a protocol abort; an IOException is only printed.
     */
    public static void abortQuietly() {
        try {
            ftpClient.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends ABOR over the control connection only while connected. A negative reply or an
     * IOException is logged and not raised, so the caller gets no result.
     */
    public static void abortTransfer() {
        if(ftpClient.isConnected()){
            try {
                Log.v("MushafFTPTools", "task>>ftp>> aborting..");
                // stop task on server
                boolean commandSuccess = FTPReply.isPositiveCompletion(MushafFtpManager.ftpClient.sendCommand(FTPCmd.ABOR, null));
                if(commandSuccess){
                    Log.v("MushafFTPTools", "task>>ftp>> connection aborted!");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.v("MushafFTPTools", "ftp>> not connected!");
        }
    }

    /**
     * On Wi-Fi the listener is called at once with the positive button value, and no dialog is
     * shown. Otherwise the user must confirm.
     */
    public static void showWifiDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.CustomDialog);
        alertDialogBuilder.setTitle(context.getString(R.string.error_title_wifi_unavailable))
                .setMessage(context.getString(R.string.error_message_wifi_unavailable))
                .setNegativeButton(android.R.string.no, onClickListener)
                .setPositiveButton(android.R.string.yes, onClickListener);
        AlertDialog dialog = alertDialogBuilder.create();
        boolean wasShown = false;
        // isNetworkAvailable shows its own toast when there is no connection, and the dialog is
        // still shown in that case.
        if (isNetworkAvailable(context)) {
            if (getActiveNetwork(context).getType() == ConnectivityManager.TYPE_WIFI) {
                wasShown = true;
                onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
        if (!wasShown) {
            dialog.show();
        }
    }

    /**
     * Only one check runs at a time. A previous task that is still running is cancelled, so it
     * delivers no onResult. The new task runs on the thread pool with path as its parameters: the
     * file name, then an optional remote directory.
     */
    public final static void runFileCheck(FileCheckCallback checkCallback, String[] path)
    {
        if (checkTask != null) {
            checkTask.cancel(true);
        }
        checkTask = new FileExistsCheckTask(checkCallback);
        checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
    }

    /**
     * Returns false, with a short toast, when there is no active network or it is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = true;
        // The null test comes first, so isConnected is never called on a missing network.
        if (getActiveNetwork(context) == null || !getActiveNetwork(context).isConnected()) {
            result = false;
            Toast.makeText(context, context.getText(R.string.error_message_network_unavailable), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Asked on every call, so a network change or drop is seen.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        final ConnectivityManager conMgr = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo;
    }

    /**
     * Merges consecutive selected sura ids into runs of pages to delete, so the ids are expected
     * in ascending order. Returns the first page of the first selected sura before any shared-page
     * adjustment. An empty selection throws at get(0).
     */
    public final int deleteSuras(int mushafId, ArrayList<Integer> selectedSuraIds, String bookFolder) {
        ArrayList<IntRange> suraRanges = CommonMethods.getSuraRanges(context, mushafId);
        ArrayList<IntRange> rangesToDelete = new ArrayList<>();
        ArrayList<Integer> suraSaved = new ArrayList<>();

        int firstSuraId = selectedSuraIds.get(0);
        // suraRanges is indexed by sura id minus one, so sura 1 is element 0.
        IntRange selectedSuraRangeFirst = suraRanges.get(firstSuraId - 1);
        int firstPage = selectedSuraRangeFirst.min;
        // min is the start page of the current run of consecutive selected suras, not of each
        // sura.
        int min = selectedSuraRangeFirst.min;
        for (int selectedSuraId : selectedSuraIds) {
            if (suraRanges.size() > 0) {
                IntRange selectedSuraRange = suraRanges.get(selectedSuraId - 1);
                int i = selectedSuraIds.indexOf(selectedSuraId);
                int prevSuraIndex = suraRanges.indexOf(selectedSuraRange) - 1;
                int nextSuraIndex = suraRanges.indexOf(selectedSuraRange) + 1;
                int max = selectedSuraRange.max;
                if (nextSuraIndex < suraRanges.size()) {
                    IntRange nextSuraRange = suraRanges.get(nextSuraIndex);
                    Log.v("MushafFTPTools", "sura>> max:" + max + ", nextSuraMin:" + nextSuraRange.min + ", " + nextSuraRange.contains(max) + ", containsNext:" + selectedSuraIds.contains(nextSuraIndex + 1));
                    // A last page shared with the next sura is kept when that sura passes
                    // isSuraDownloaded and is not selected. For example, [50-77] followed by
                    // [77-106] ends its run at 76.
                    if (nextSuraRange.contains(max) && CommonMethods.isSuraDownloaded(context, bookFolder, nextSuraRange.max) && !selectedSuraIds.contains(nextSuraIndex + 1)) {
                        max = max - 1;
                    }
                    Log.v("MushafFTPTools", "sura>> max:" + max);
                }
                // A shared start page with the previous sura, the first one included, is kept.
                if (prevSuraIndex >= 0) {
                    IntRange prevSuraRange = suraRanges.get(prevSuraIndex);
                    Log.v("MushafFTPTools", "sura>> min:" + min + ", prevSuraMax:" + prevSuraRange.max + ", " + prevSuraRange.contains(min) + ", containsPrev:" + selectedSuraIds.contains(prevSuraIndex + 1));
                    // The test uses the run's start page. Inside a run the previous sura is
                    // selected, so min is left alone; [2-50] before an unselected-neighbour run
                    // starting at 50 moves min to 51.
                    if (prevSuraRange.contains(min) && CommonMethods.isSuraDownloaded(context, bookFolder, prevSuraRange.min) && !selectedSuraIds.contains(prevSuraIndex + 1)) {
                        min = min + 1;
                    }
                    Log.v("MushafFTPTools", "sura>> min:" + min);
                }

                // A gap to the next selected id closes the current run. Ids 3 then 5 add sura 3's
                // range and restart min at sura 5's first page, while ids 2 then 3 extend one run.
                if (i + 1 < selectedSuraIds.size()) {
                    int nextSelectedSuraId = selectedSuraIds.get(i + 1);
                    if (nextSelectedSuraId > selectedSuraId + 1) {
                        addSuraRange(rangesToDelete, min, max);
                        min = suraRanges.get(nextSelectedSuraId - 1).min;
                    }
                } else if (i + 1 == selectedSuraIds.size()) {
                    // The last selected sura closes the open run.
                    addSuraRange(rangesToDelete, min, max);
                }

                Log.v("MushafFTPTools", "sura>> prevSuraIndex:" + prevSuraIndex + ", nextSuraIndex:" + nextSuraIndex + ", min:" + min + ", max:" + max);
            } else {
                Log.e("MushafFTPTools", "sura>> suraRanges is empty!");
            }
        }

        File suraFileToDelete;
        ArrayList<Integer> pagesDeleted = new ArrayList<>();
        for (IntRange range : rangesToDelete) {
            Log.v("MushafFTPTools", "sura>> range[" + range.min + "-" + range.max + "]");
            // Each page is its own file. Only files that existed and were removed are counted in
            // pagesDeleted.
            for (int j = range.min; j <= range.max; j++) {
                suraFileToDelete = new File(CommonMethods.getSuraFilePath(context, bookFolder, j));
                Log.d("MushafFTPTools", "sura>> deleting file at: " + suraFileToDelete.getPath());
                if(suraFileToDelete.delete()){
                    pagesDeleted.add(j);
                    Log.i("MushafFTPTools", "file deleted at PATH:" + CommonMethods.getSuraFilePath(context, bookFolder, j));
                }
            }

            // Each selected sura is rechecked against every deleted range. A sura trimmed by a
            // kept shared page is not inside any range, so its saved flag stays set.
            for (int selectedSuraId : selectedSuraIds) {
                IntRange selectedSuraRange = suraRanges.get(selectedSuraId - 1);
                // A sura counts as fully deleted only if its whole range lies inside this range,
                // a single-page sura included.
                boolean fullSuraDeleted = selectedSuraRange.min >= range.min && selectedSuraRange.max <= range.max && (selectedSuraRange.min <= range.max && range.min <= selectedSuraRange.max);
                if(fullSuraDeleted){
                    Log.v("MushafFTPTools", "sura>> sura: " + selectedSuraId + ", to be deleted..");
                    // update pref 'sura saved' to false
                    String prefKey = CommonMethods.joinWithNumber(bookFolder, selectedSuraId);
                    // Clears the saved flag stored under the key joined from bookFolder and the
                    // sura id.
                    prefs.edit().putBoolean(prefKey, false).apply();
                    suraSaved.add(selectedSuraId);
                }
            }
        }
        String suraNames = "";
        // Names come from sura_name_array at sura id minus one and are joined with ', '.
        for (int i = 0; i < suraSaved.size(); i++) {
            Integer sura = suraSaved.get(i);
            suraNames += context.getResources().getStringArray(R.array.sura_name_array)[sura - 1];
            if(i < suraSaved.size() - 1){
                suraNames += ", ";
            }
        }

        String msg;
        // Fully deleted suras are named in the message. Otherwise the number of removed page files
        // is shown, or the nothing-deleted message when that number is zero.
        if(suraSaved.size() > 0){
            msg = String.format(context.getString(R.string.deleteSuras_message), suraNames);
        } else {
            int count = pagesDeleted.size();
            if(count > 0){
                msg = context.getResources().getQuantityString(R.plurals.deleted_pages_message, count, count);
            } else {
                msg = context.getString(R.string.no_sura_deleted_message);
            }
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        Log.i("MushafFTPTools", "sura>> deleteParts...");

        return firstPage;
    }

    /**
     * Empty or inverted runs are dropped. A one-page sura [50-50] shared on both sides becomes min
     * 51, max 49 and adds nothing.
     */
    private static void addSuraRange(ArrayList<IntRange> rangesToDelete, int min, int max) {
        if(min <= max){
            rangesToDelete.add(new IntRange(min, max));
            Log.v("MushafFTPTools", "sura>> added range: ["+min+"-"+max+"]");
        }
    }

}
