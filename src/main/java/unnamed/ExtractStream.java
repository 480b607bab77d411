package unnamed;

import java.io.IOException;

public final class ExtractStream extends bfg {
	@Override
	protected final boolean a(long l) throws IOException {
		return super.a(l);
	}
}
