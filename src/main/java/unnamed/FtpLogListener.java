package unnamed;

import android.util.Log;

/**
 * Logs the raw text of each command and reply.
 */
final class FtpLogListener implements CommandListener
{

	final MushafFtpManager manager;

	FtpLogListener(MushafFtpManager ftpHelper)
	{
		manager = ftpHelper;
	}

	@Override
	public final void onCommandSent(CommandEvent ptrEvent)
	{
		Log.v("MushafFTPTools", "client:" + ptrEvent.message);
	}

	@Override
	public final void onReplyReceived(CommandEvent ptrEvent)
	{
		Log.v("MushafFTPTools", "server:" + ptrEvent.message);
	}
}
