/*
 * Checks on a background thread whether a named folder exists on the FTP server, optionally inside
 * a given remote directory, and reports the answer through a FileCheckCallback. doInBackground
 * maps the status code from checkFileOnServer to a Boolean. onPostExecute then hands that Boolean
 * to onResult on the UI thread. On a connection error, onError runs on the worker thread and the
 * task cancels itself, so AsyncTask skips onPostExecute and onResult does not follow for that run.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;

public final class FileExistsCheckTask extends AsyncTask {

    FileCheckCallback callback;

    FileExistsCheckTask(FileCheckCallback checkCallback)
    {
        this.callback = checkCallback;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        // The parameters arrive as the String[] given to executeOnExecutor: element 0 is the
        // folder name and element 1 the optional remote directory.
        String[] stringParam = (String[]) params;
        // Stays null only for status 2, the one case where no answer is decided.
        Boolean success = null;
        String fileName = stringParam[0];
        String fileRemoteDirectory = stringParam.length > 1 ? stringParam[1] : null;
        switch (checkFileOnServer(fileName, fileRemoteDirectory))
        {
            case 0:
                success = false;
                break;
            case 1:
                success = true;
                break;
            case 2:
                callback.onError();
                // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so onResult is
                // never called after onError.
                cancel(true);
                break;
        }
        return success;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        final Boolean success = (Boolean) result;
        callback.onResult(success);
    }

    // returns 0 when the file is missing, 1 when it is present, 2 on connection errors
    private static int checkFileOnServer(String fileName, String fileRemoteDirectory)
    {
        int status = 0;
        FTPClient ftpClient = new FTPClient();
        try
        {
            // Connect timeout in milliseconds: 15 * 1000 = 15000, so 15 seconds.
            ftpClient.setConnectTimeout(15 * 1000);
            ftpClient.connect(InetAddress.getByName("files.example"));
            if (ftpClient.isConnected())
            {
                Log.d("MushafFTPTools", "Connected. Reply: " + ftpClient.getReplyString());
                ftpClient.login("ftp-user@files.example", "PASSWORD_PLACEHOLDER");
                Log.d("MushafFTPTools", "Logged in... " + ftpClient.getReplyString());
                if (fileRemoteDirectory != null)
                    ftpClient.changeWorkingDirectory(fileRemoteDirectory);

                // Passive mode is set before listFiles so the listing's data connection is opened
                // by the client.
                ftpClient.enterLocalPassiveMode();
            }
            // Also runs when the connect did not succeed; the listing result in that case depends
            // on FTPClient.
            FTPFile[] mfiles = ftpClient.listFiles();
            for (FTPFile mFile : mfiles)
            {
                // The mushaf is there when its folder is: the download changes into that folder.
                if (mFile.isDirectory() && mFile.getName().equals(fileName))
                {
                    return 1;
                }
            }
            return status;
        }
        catch (ConnectException ce)
        {
            Log.e("MushafFTPTools", "error>>ftp>> connection error!");
            ce.printStackTrace();
            status = 2;

        }
        catch (IOException e)
        {
            Log.e("MushafFTPTools", "error>>ftp>> connection error (IO)!");
            e.printStackTrace();
            status = 2;
        }
        finally
        {
            // Each check uses its own connection, so it is closed whatever the answer.
            try
            {
                ftpClient.disconnect();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Reached only after a caught exception, because the try block returns on every normal
        // path.
        return status;
    }
}
