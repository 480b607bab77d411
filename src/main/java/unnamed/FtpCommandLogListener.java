/*
 * Logs, at verbose level, the command name of each FTP command the client sends and of each reply
 * it receives, once registered as a protocol command listener.
 */
package unnamed;

import android.util.Log;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

final class FtpCommandLogListener implements ProtocolCommandListener {
    final MushafFtpManager manager;

    FtpCommandLogListener(MushafFtpManager ftpHelper)
    {
        manager = ftpHelper;
    }

    @Override
    public final void protocolCommandSent(ProtocolCommandEvent ptrEvent)
    {
        // getCommand gives only the command word, without arguments, unlike FtpLogListener, which
        // logs the full message.
        Log.v("MushafFTPTools", "ftp>> client:" + ptrEvent.getCommand());
    }

    @Override
    public final void protocolReplyReceived(ProtocolCommandEvent ptrEvent)
    {
        Log.v("MushafFTPTools", "ftp>> server:" + ptrEvent.getCommand());
    }
}
