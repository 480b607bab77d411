/*
 * Logs the full text of every FTP command sent and every reply received at verbose level.
 * MushafFtpManager registers one on its shared client, so each session appears in the log.
 */
package unnamed;

import android.util.Log;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;

final class FtpLogListener implements ProtocolCommandListener
{

	final MushafFtpManager manager;

	FtpLogListener(MushafFtpManager ftpHelper)
	{
		manager = ftpHelper;
	}

	@Override
	public final void protocolCommandSent(ProtocolCommandEvent ptrEvent)
	{
		Log.v("MushafFTPTools", "client:" + ptrEvent.getMessage());
	}

	@Override
	public final void protocolReplyReceived(ProtocolCommandEvent ptrEvent)
	{
		Log.v("MushafFTPTools", "server:" + ptrEvent.getMessage());
	}
}
