/*
 * Holds the drawing geometry of one mushaf layout. This covers line heights, highlight insets and
 * margin, a crop rectangle for ordinary pages, bounds used for the first pages, and a page
 * rectangle moved by firstPageOffset. Each setter returns this, so a layout can be configured in
 * one chained expression.
 */
package unnamed;

import android.graphics.RectF;
import android.util.Log;

public final class PageLayout {

	public final int pageShift;
	public int topInset;
	public int bottomInset;
	public int lineHeight;
	public int firstPageLineHeight;
	public float ayahMargin;
	public String highlightColor;
	private float cropLeft, cropTop, cropRight, cropBottom;
	public int left, top, right, bottom;
	public int border;
	public int firstPageOffset;

	public int marginTop, marginBottom;

	public int leftPadding, rightPadding;

	public boolean hasCrop;

	/**
	 * Stays null until setPageRect is called. AyahHighlight reads it on first pages.
	 */
	RectF pageRect;

	/**
	 * Defaults: an empty crop rectangle at 0,0, line height 100, no insets or margin, and a white
	 * highlight colour.
	 */
	public PageLayout(int pageShift) {
		this.cropLeft = 0f;
		this.cropTop = 0f;
		this.cropRight = cropLeft + 0f;
		this.cropBottom = cropTop + 0f;
		this.border = 0;
		this.leftPadding = 0;
		this.rightPadding = 0;
		this.pageShift = pageShift;
		this.lineHeight = 100;
		this.ayahMargin = 0f;
		this.topInset = 0;
		this.bottomInset = 0;
		this.highlightColor = "#ffffff";
	}

	public final PageLayout setPageRect(float x, float y, float w, float h) {
		// Reads firstPageOffset at call time, so set it first. Example: x 10, w 100, offset 5
		// gives left 15 and right 115.
		pageRect = new RectF(x + (float) firstPageOffset, y, x + w + (float) firstPageOffset, y + h);
		return this;
	}

	public final PageLayout setLineHeights(int normal, int firstPage) {
		this.lineHeight = normal;
		this.firstPageLineHeight = firstPage;
		return this;
	}

	public final PageLayout setBounds(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.right = left + width;
		this.bottom = top + height;
		return this;
	}

	public final PageLayout setInsets(int top, int bottom) {
		this.topInset = top;
		this.bottomInset = bottom;
		return this;
	}

	/**
	 * Takes an origin and a size and stores the right and bottom edges as origin plus size.
	 */
	public final PageLayout setCropRect(int x, int y, int w, int h) {
		this.cropLeft = x;
		this.cropTop = y;
		this.cropRight = cropLeft + (float) w;
		this.cropBottom = cropTop + (float) h;
		return this;
	}

	public final RectF getCropRect(int currentMushafPage, int firstMushafPage) {

		RectF cropRect = new RectF(cropLeft, cropTop, cropRight, cropBottom);

		Log.i("MushafDetails", "screenType:" + DisplayScale.screenType);
		// Pages up to firstMushafPage + 1 get the bounds instead of the crop. For example, with
		// firstMushafPage 0, pages 0 and 1 use the bounds and page 2 uses the crop. Each call
		// returns a new RectF.
		if (currentMushafPage <= firstMushafPage + 1) {
			return new RectF(left, top, right, bottom);
		} else {
			return cropRect;
		}
	}

	public final PageLayout setMargins(int marginTop, int marginBottom) {
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;

		return this;
	}
}
