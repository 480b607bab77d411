package unnamed;

import org.apache.commons.net.ftp.FTPClient;

import java.io.IOException;

public final class ExtractStream extends FTPClient {
	@Override
	protected final boolean restart(long l) throws IOException {
		return super.restart(l);
	}
}
