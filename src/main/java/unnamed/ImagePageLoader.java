/*
 * Shows a mushaf page as a cropped image. The base PageLoader starts the aya query; when the data
 * arrives, onPageDataReady picks a crop rectangle from the mushaf layout and wraps the image
 * controller in a ScrollView inside the page layout. It then loads the page image with Glide
 * through a CropTransformation and hands the controller to the callback. release clears the view
 * after the base class has closed the database.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gardenix.android.almasahef.ui.activities.ReadingPageActivity;
import com.gardenix.android.almasahef.ui.views.ImagePageController;

import java.io.File;

public final class ImagePageLoader extends PageLoader {
	ImagePageController pageView;
	String tag = "ImagePageLoader";

	public ImagePageLoader(Context context, View view, PageLoadListener listener, int masahef_id, int page) {
		super(context, view, listener, masahef_id, page);
		pageView = new ImagePageController(context);
	}

	@Override
	public final void release() {
		super.release();

		pageView.destroyDrawingCache();

		pageView = null;
	}

	@Override
	public final void onPageDataReady(int masahef_id, int page, PageData pageData) {
		// After release has set the database to null, a late result does nothing, not even the
		// callback.
		if (database != null) {
			String nickname = MasahefInfoTable.getNickname(database, masahef_id);
			String imagePath = CommonMethods.getSuraFilePath(context, nickname, page);

			pageView.setPageData(pageData);

			int minPage = CommonMethods.getMinPageFileNumber(database, masahef_id);

			RectF rect = null;
			try {
				String screenType = CommonMethods.getScreenType(context);
				// Phones use the layout's crop rectangle for this page, measured from the first
				// page file number. Other screens use a full-image rectangle sized from marginTop
				// and marginBottom, except that page 1 or lower uses the layout's left, top, right
				// and bottom.
				if (screenType.equals("phone")) {

					PageLayout layout = CommonMethods.getMushafLayout(masahef_id);
					rect = layout.getCropRect(page, minPage);
				} else {
					PageLayout layout = CommonMethods.getMushafLayout(masahef_id);

					int imageWidth = layout.marginTop;
					int imageHeight = layout.marginBottom;
					rect = new RectF(0f, 0f, imageWidth, imageHeight);
					Log.i("MushafDetails", "screenType:" + DisplayScale.screenType);
					Log.i("MushafDetails", "scale>> > imageWidth:" + imageWidth + ", imageHeight:" + imageHeight);
					if (page <= 1) {
						rect = new RectF(layout.left, layout.top, layout.right, layout.bottom);
					}
				}

				pageView.setCropRect(rect);
			} catch (NullPointerException e) {
				if (context instanceof ReadingPageActivity) {
					((ReadingPageActivity) context).finish();
				}
			}
			// Without a crop rectangle the page gets no scroll view or image, but the background
			// and callback below still run.
			if (rect != null) {
				ScrollView scrollView = new ScrollView(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				scrollView.setLayoutParams(params);
				scrollView.addView(pageView, params);
				scrollView.setFillViewport(false);

				pageLayout.addView(scrollView);

				Log.v(tag, "-----<onTaskFinished>-----");

				// The image is requested only when the file exists on disk; a missing file leaves
				// an empty scroll view.
				if (new File(imagePath).exists()) {
					try {
						// The crop gets the page data's shift and a sign: 1 for a right-side page,
						// -1 otherwise.
						final CropTransformation transformation = new CropTransformation(context, imagePath, rect, pageData.computeShift(),
								pageData.isRightSide ? 1 : -1);

						// ImageReadyListener resizes the view once Glide reports the target size.
						Glide.with(context)
								.load(imagePath)
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.dontAnimate()
								.bitmapTransform(transformation)
								.listener(new ImageReadyListener(this))
								.into(pageView);

						if (transformation.outputBitmap != null) {
							transformation.outputBitmap.recycle();
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (context instanceof ReadingPageActivity) {
							((ReadingPageActivity) context).finish();
						}
					}
				}
			}

			// The page background uses the layout's highlightColor string, which Color.parseColor
			// must be able to read.
			pageLayout.setBackgroundColor(Color.parseColor(CommonMethods.getMushafLayout(masahef_id).highlightColor));
			pageView.setAdjustViewBounds(true);
			pageView.invalidate();
			callback.onPageLoaded(pageView, pageData);
		}
	}
}
