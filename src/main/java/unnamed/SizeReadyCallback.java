/*
 * Fits the page image view's height once Glide knows the target size. It sets the layout height to
 * half the reported height and requests a new layout, so a reported height of 2400 gives 1200. It
 * does nothing once the loader has released its view.
 */
package unnamed;

import android.util.Log;

final class SizeReadyCallback implements com.bumptech.glide.request.target.SizeReadyCallback {
	final ImageReadyListener readyListener;

	SizeReadyCallback(ImageReadyListener readyListener) {
		this.readyListener = readyListener;
	}

	@Override
	public final void onSizeReady(int width, int height) {
		if (readyListener.loader.pageView != null) {
			Log.v(readyListener.loader.tag, "imageSize>> width: " + width + ", height: " + height);

			Log.v(readyListener.loader.tag, "imageSize>> pageView height: " + readyListener.loader.pageView.getHeight());
			Log.v(readyListener.loader.tag, "imageSize>> pageView lp height: " + readyListener.loader.pageView.getLayoutParams().height);

			readyListener.loader.pageView.getLayoutParams().height = height / 2;

			Log.v(readyListener.loader.tag, "imageSize>> pageView height: " + readyListener.loader.pageView.getHeight());
			Log.v(readyListener.loader.tag, "imageSize>> pageView lp height: " + readyListener.loader.pageView.getLayoutParams().height);

			readyListener.loader.pageView.requestLayout();
		}
	}
}
