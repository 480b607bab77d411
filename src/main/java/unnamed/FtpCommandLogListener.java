package unnamed;

import android.util.Log;

/**
 * Logs only the command names, not the full messages.
 */
final class FtpCommandLogListener implements CommandListener {
    final MushafFtpManager manager;

    FtpCommandLogListener(MushafFtpManager ftpHelper)
    {
        manager = ftpHelper;
    }

    @Override
    public final void onCommandSent(CommandEvent ptrEvent)
    {
        Log.v("MushafFTPTools", "ftp>> client:" + ptrEvent.commandName);
    }

    @Override
    public final void onReplyReceived(CommandEvent ptrEvent)
    {
        Log.v("MushafFTPTools", "ftp>> server:" + ptrEvent.commandName);
    }
}
