/*
 * Glide request listener for an ImagePageLoader image. On success it asks the target for its size
 * and passes the answer to SizeReadyCallback. It returns false in both cases, so Glide still sets
 * the image or error on the target itself.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageReadyListener implements RequestListener<String, GlideDrawable> {
	final ImagePageLoader loader;

	ImageReadyListener(ImagePageLoader loader) {
		this.loader = loader;
	}

	@Override
	public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
		return false;
	}

	@Override
	public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
		GlideDrawable drawable = resource;
		Log.v(loader.tag, "background>> ready! --> resource bounds: " + drawable.getBounds());
		target.getSize(new SizeReadyCallback(this));
		return false;
	}
}
