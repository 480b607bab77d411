/*
 * An FTPClient subclass whose restart override only hands the offset to the superclass.
 */
package unnamed;

import org.apache.commons.net.ftp.FTPClient;

import java.io.IOException;

public final class MushafFtpClient extends FTPClient {
	@Override
	protected final boolean restart(long l) throws IOException {
		return super.restart(l);
	}
}
