package unnamed;

import android.util.Log;

final class ImageReadyListener implements aha {
	final ImagePageLoader loader;

	ImageReadyListener(ImagePageLoader loader) {
		this.loader = loader;
	}

	@Override
	public final boolean a(Object resource, ahy target) {
		aei drawable = (aei) resource;
		Log.v(loader.tag, "background>> ready! --> resource bounds: " + drawable.getBounds());
		target.a(new SizeReadyCallback(this));
		return false;
	}
}
