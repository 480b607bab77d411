/*
 * Models one aya's place on a mushaf page and turns its stored page coordinates into screen
 * rectangles for drawing a highlight. It can also look up the aya's note, highlight colour and
 * bookmark state in the given database. The constructor chooses a page layout and a crop rectangle
 * for the page. buildRects then maps origin, the aya's lowest point, and the optional anchor, its
 * top point, through scaleX and scaleY, and splits the span into a first-line piece, a merged
 * middle block and a last-line piece. Each query method opens and closes its own cursor, filtered
 * on ZAYA equal to ayaId.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.gardenix.android.almasahef.MasahefApplication;

import java.util.ArrayList;

public final class AyahHighlight {

	private final int ayaInfoId;
	public final int ayaNumber;
	public final int pageNumber;
	public final int ayaId;

	public String ayahText;
	public String suraName;
	public int suraNumber;

	public final PointF origin;
	/**
	 * anchor stays null when no start point was given. scaledOrigin and scaledAnchor are reused
	 * buffers that each buildRects call overwrites.
	 */
	private PointF scaledOrigin, anchor, scaledAnchor;
	private PageLayout mushafDetails;
	/**
	 * Both fields hold the same RectF object, because the constructor assigns fullCropRect =
	 * cropRect.
	 */
	private final RectF cropRect, fullCropRect;
	private final String logTag = "AyahData";
	private final SQLiteDatabase database;

	/**
	 * origin and anchor are copied into new PointF objects. A null anchor means the aya has no
	 * separate start point, and buildRects then measures from the page top instead.
	 */
	public AyahHighlight(SQLiteDatabase database, int page, int suraNumber, int ayaId, int infoId, int ayaNumber, Point origin, Point anchor, int currentMushaf) {
		this.anchor = null;

		try {
			// A NullPointerException from the lookup is caught here, and the null check below
			// falls back to layout 0.
			mushafDetails = CommonMethods.getMushafLayout(currentMushaf);
		} catch (NullPointerException e) {
			mushafDetails = null;
			e.printStackTrace();
		}

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(3.0f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.RED);

		int minPageFileNumber = 0;
		// Used as the first page number only on phones; other devices pass 0 to getCropRect.
		minPageFileNumber = CommonMethods.getMinPageFileNumber(database, currentMushaf);

		if (mushafDetails == null) {
			Log.e(logTag, "selectedMushaf == null");
			mushafDetails = CommonMethods.getMushafLayout(0);
		}

		// getCropRect returns the layout's full bounds for the first two pages and the crop
		// rectangle for every later page.
		cropRect = mushafDetails.getCropRect(page, (CommonMethods.isPhone()) ? minPageFileNumber : 0);
		Log.v(logTag, "first>> cropRect: " + cropRect + ", currentPage:" + page);

		Log.v(logTag, "first>> cropRect.height=" + cropRect.height());
		Log.v(logTag, "first>> cropRect.width=" + cropRect.width());

		fullCropRect = cropRect;

		this.ayaId = ayaId;
		this.ayaInfoId = infoId;
		this.ayaNumber = ayaNumber;
		this.pageNumber = page;
		this.suraNumber = suraNumber;
		this.origin = new PointF(origin.x, origin.y);
		scaledOrigin = new PointF(0, 0);
		scaledAnchor = new PointF(0, 0);

		if (anchor != null) {
			this.anchor = new PointF(anchor.x, anchor.y);
		}

		this.database = database;
	}

	/**
	 * Scales the coordinate, then centres the scaled crop height in the screen and moves the crop
	 * top to the top of that area. Example: coor 200, scale 2, screenHeight 1000, crop top 50,
	 * crop height 400 gives 400 + 100 - 100 = 400.
	 */
	public final float scaleY(float coor, float scale, int screenHeight) {
		return (coor * scale) + ((screenHeight - cropRect.height() * scale) / 2) - (cropRect.top * scale);
	}

	/**
	 * Works like scaleY along the width, and also adds shift, which is given in page units and so
	 * is scaled too.
	 */
	public final float scaleX(float coor, float scale, int shift, int screenWidth) {
		Log.v(logTag, "first>> cropRect.height=" + cropRect.height());
		Log.v(logTag, "first>> cropRect.width=" + cropRect.width());
		return (coor * scale) + ((screenWidth - cropRect.width() * scale) / 2) - (cropRect.left * scale) + (shift * scale);
	}

	/**
	 * A non-null canvas overrides the width and height passed in. Returns up to three rectangles
	 * in screen coordinates: one on the anchor's line, one block for the middle lines, and one on
	 * the origin's line.
	 */
	public final ArrayList<RectF> buildRects(Canvas canvas, int screenWidth, int screenHeight, boolean isFirstPages, int cropShift, float scale) {
		if (canvas != null) {
			screenWidth = canvas.getWidth();
		}
		if (canvas != null) {
			screenHeight = canvas.getHeight();
		}

		Log.v(logTag, "scale>> original x:" + origin.x + ", y:" + origin.y);

		// cropShift moves points only on phones.
		scaledOrigin.x = scaleX(origin.x, scale, (CommonMethods.isPhone()) ? cropShift : 0, screenWidth);
		scaledOrigin.y = scaleY(origin.y, scale, screenHeight);

		Log.v(logTag, "first>>rect>> scaled x:" + scaledOrigin.x + ", y:" + scaledOrigin.y);

		if (anchor != null) {
			// At scale 1 the anchor is copied as it is, with no centring or crop offset; any other
			// scale maps it like the origin.
			if (scale == 1) {
				scaledAnchor.x = anchor.x;
				scaledAnchor.y = anchor.y;
			} else {
				scaledAnchor.x = scaleX(anchor.x, scale, (CommonMethods.isPhone()) ? cropShift : 0, screenWidth);
				scaledAnchor.y = scaleY(anchor.y, scale, screenHeight);
			}
		}

		// Uses the static current mushaf id, which need not be the mushaf given to the
		// constructor. Its pageRect is the frame on the first pages.
		PageLayout detailsService = CommonMethods.getMushafLayout(MasahefApplication.currentMushafId);
		RectF firstPagesRect = detailsService.pageRect;
		float firstPagesRectTop = (isFirstPages) ? scaleY(firstPagesRect.top, scale, screenHeight) : scaleY(cropRect.top, scale, screenHeight);

		Log.v(logTag, "first>>rect>> firstPagesRect.top:" + firstPagesRect.top);
		Log.v(logTag, "first>>rect>> topmost:" + firstPagesRectTop);

		float lowermost = scaledOrigin.y;
		if (anchor != null) {
			firstPagesRectTop = scaledAnchor.y;
		}

		ArrayList rects = new ArrayList();
		// Pieces no wider than 40 scaled pixels are dropped, so tiny slivers are not drawn.
		final float minWidth = (float) (40f * scale);

		float lineHeight = (isFirstPages) ? mushafDetails.firstPageLineHeight * scale : mushafDetails.lineHeight * scale;
		float ayahMargin = (float) (mushafDetails.ayahMargin * scale);
		float topInset;
		float bottomInset;
		Log.v(logTag, "page number:" + pageNumber + ", isFirstPages:" + isFirstPages + ", cropShift:" + cropShift);

		float rectLeft = (isFirstPages) ? (float) firstPagesRect.left : (float) fullCropRect.left;
		float rectRight = (isFirstPages) ? (float) firstPagesRect.right : (float) fullCropRect.right;

		Log.v(logTag, "first>>rect>> firstPageRect:" + firstPagesRect + ", cropRect:" + cropRect);
		Log.v(logTag, "first>>rect>> rectRight:" + rectRight + ", cropShift:" + cropShift);
		Log.v(logTag, "first>>rect>> ayahMargin:" + ayahMargin + ", lineHeight:" + lineHeight);

		int rightShift, leftShift;

		// Off phones both edges move by -cropShift. On phones a positive shift moves only the
		// right edge and a negative one only the left edge, and first pages get neither. Example:
		// cropShift 20 gives rightShift 20 and leftShift 0.
		if (!CommonMethods.isPhone()) {
			rightShift = cropShift * - 1;
			leftShift = cropShift * - 1;
		}
		else {
			rightShift = (Math.abs(cropShift) != cropShift || isFirstPages) ? 0 : cropShift;
			leftShift = (Math.abs(cropShift) == cropShift || isFirstPages) ? 0 : cropShift;
		}

		float leftmost = (float) scaleX(rectLeft, scale, leftShift, screenWidth);
		float rightMost = (float) scaleX(rectRight, scale, rightShift, screenWidth);

		Log.v(logTag, "first>>rect>> rightMost:" + rightMost + ", leftmost:" + leftmost);

		if (isFirstPages) {
			// On first pages both insets shrink by a quarter of the first-page line height.
			topInset = (mushafDetails.topInset - mushafDetails.firstPageLineHeight/4) * scale;
			bottomInset = (mushafDetails.bottomInset - mushafDetails.firstPageLineHeight/4) * scale;
		} else {
			topInset = mushafDetails.topInset * scale;
			bottomInset = mushafDetails.bottomInset * scale;
		}

		int lines;
		if (anchor != null) {
			// With an anchor, the count covers only the lines strictly between anchor and origin;
			// without one, it covers every line above the origin. Example: a gap of 300 and
			// lineHeight 100 gives 2 lines with an anchor and 3 without.
			lines = (int) Math.round((lowermost - firstPagesRectTop) / lineHeight) - 1;
		} else {
			lines = (int) Math.floor((lowermost - firstPagesRectTop) / lineHeight);
		}

		Log.v(logTag, "first>>rect>> lineHeight:" + lineHeight + ", lines:" + lines + ", linesFloat" + (lowermost - firstPagesRectTop)/lineHeight);

		float top;
		float bottom;

		// check for big diffs, ayat that span multiple lines
		if (Math.abs(lowermost - firstPagesRectTop) > 6f) {
			// The anchor's line is highlighted from the left edge to just before the anchor. Aya 1
			// skips this piece.
			if (anchor != null && ayaNumber > 1) {
				float firstRight = scaledAnchor.x - ayahMargin;
				top = scaledAnchor.y - topInset;
				bottom = scaledAnchor.y + bottomInset;
				RectF firstRect = new RectF(leftmost, top, firstRight, bottom);
				if (firstRect.width() > minWidth) {
					rects.add(firstRect);
				}
			}

			if (ayaNumber == 1) {
				// Aya 1 loses one middle line from the count.
				lines--;
			}

			// middle lines
			while (lines > 0) {
				// Middle lines are placed lines * lineHeight above the origin, counting down from
				// the top one. Once the list holds two pieces, each further line is merged into
				// index 1, so all middle lines become one block.
				if (rects.size() > 1) {
					((RectF) rects.get(1)).union(new RectF(leftmost, scaledOrigin.y - topInset - (lines * lineHeight), rightMost, scaledOrigin.y + bottomInset -(lines * lineHeight)));
				} else {
					rects.add(new RectF(leftmost, scaledOrigin.y - topInset - (lines * lineHeight), rightMost , scaledOrigin.y + bottomInset -(lines * lineHeight)));
				}
				lines--;
			}
		}

		float origLeftmost = scaledOrigin.x - ayahMargin;

		// The last piece ends at the anchor when the anchor is on the same line (a gap of 6 pixels
		// or less); otherwise it ends at the right edge.
		float leftMost2 = (anchor != null && Math.abs(lowermost - firstPagesRectTop) <= 6f) ? (scaledAnchor.x - ayahMargin) : rightMost;
		// The last piece starts at the bottom of the previous one so no gap opens between them.
		top = (rects.size() > 0) ? (((RectF) rects.get(rects.size() - 1)).bottom) : (scaledOrigin.y - topInset);
		bottom = scaledOrigin.y + bottomInset;

		RectF lastRect = new RectF(origLeftmost, top, leftMost2, bottom);

		if (lastRect.width() > minWidth) {
			rects.add(lastRect);
		}

		// The second piece's top is pulled up to the first piece's bottom, joining the two into a
		// continuous shape.
		if (rects.size() > 1) {
			((RectF) rects.get(1)).top = ((RectF) rects.get(0)).bottom;
		}

		return rects;
	}

	/**
	 * Returns true when ZAYAT_NOTES has at least one row for this aya.
	 */
	public final boolean hasNotes() {
		Cursor cursor = database.query("ZAYAT_NOTES", new String[]{"ZNOTE"}, "ZAYA = " + ayaId, null, null, null, null);
		boolean result = cursor.moveToFirst();
		cursor.close();
		return result;
	}

	public final boolean hasHighlight() {
		Cursor cursor = database.query(HighlightsTable.tableName, new String[]{"ZAYA", "ZCOLOR", "ZDATE"}, "ZAYA = " + ayaId, null, null, null, null);
		boolean result = cursor.moveToFirst();
		cursor.close();
		return result;
	}

	public final Integer getColor() {
		Cursor cursor = database.query(HighlightsTable.tableName, new String[]{"ZAYA", "ZCOLOR", "ZDATE"}, "ZAYA = " + ayaId, null, null, null, null);
		// Returns ZCOLOR from the first matching row, or null when the aya has no highlight.
		Integer color = (cursor.moveToFirst()) ? Integer.valueOf(cursor.getInt(cursor.getColumnIndex("ZCOLOR"))) : null;
		cursor.close();
		return color;
	}

	public final boolean isBookmarked() {
		return CommonMethods.hasBookmark(database, ayaId);
	}

	public final String toString() {
		return "AyahData[" + "ayaId:" + ayaId + ", ayaInfoId:" + ayaInfoId + ", ayaNumber:" + ayaNumber + ", pageNumber:" + pageNumber;
	}
}
