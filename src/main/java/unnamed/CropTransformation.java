/*
 * A Glide bitmap transformation that cuts a rectangle out of a loaded image and draws it into a
 * bitmap the size of that rectangle. The rectangle is given in pixels of the image file, whose
 * size the constructor reads from the file header. transform scales every crop value by the loaded
 * bitmap's width over that original width. The result stays in outputBitmap, and the pixel at (5,
 * 3) is kept in samplePixel.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public final class CropTransformation extends BitmapTransformation {

    private final int top;
    private final int left;
    private final int direction;
    private float offsetY;
    private final int originalWidth;

    private final int originalHeight;

    /**
     * Every crop parameter is put into the id so that different crops give different ids;
     * originalWidth and originalHeight are not part of it.
     */
    @Override
    public final String getId() {
        //noinspection StringBuilderReplaceableByString
        return new StringBuilder()
                .append("CustomCropTransformation")
                .append("(")
                .append("width=").append(cropWidth)
                .append(", height=").append(cropHeight)
                .append(", top=").append(top)
                .append(", left=").append(left)
                .append(", offsetY=").append(offsetY)
                .append(", direction=").append(direction)
                .append(")")
                .toString();
    }

    private int cropHeight;
    private int cropWidth;

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap canvas, int outWidth, int outHeight) {

        // Example: a 1000 px wide file loaded at 500 px gives 0.5, so a 400 by 200 crop at left
        // 100, top 50 becomes 200 by 100 at left 50, top 25.
        float scaleMultilpier = (float) canvas.getWidth() / this.originalWidth;
        // A zero crop size means the whole image, in original pixels like the other crop values.
        int cropWidth = this.cropWidth == 0 ? originalWidth : this.cropWidth;
        int cropHeight = this.cropHeight == 0 ? originalHeight : this.cropHeight;

        float scaledCropWidth = cropWidth * scaleMultilpier;
        float scaledCropHeight = cropHeight * scaleMultilpier;
        float scaledCropTop = this.top * scaleMultilpier;
        float scaledCropLeft = this.left * scaleMultilpier;
        float scaledOffsetY = this.offsetY * scaleMultilpier;

        Bitmap.Config config;

        // getConfig can return null for some bitmaps, so ARGB_8888 is used then.
        if (canvas.getConfig() != null )
            config = canvas.getConfig();
        else
            config = Bitmap.Config.ARGB_8888;

        // Reuses a pooled bitmap of the scaled crop size when the pool has one; otherwise a new
        // one is allocated.
        this.outputBitmap = pool.get((int)scaledCropWidth, (int)scaledCropHeight, config);

        if (this.outputBitmap == null) {
            this.outputBitmap = Bitmap.createBitmap((int)scaledCropWidth, (int)scaledCropHeight, config);
        }

        // Traced through y below, the centring terms cancel, so y comes out as minus the scaled
        // top, give or take half a pixel from integer division.
        int resultCropTop = ((int) scaledCropTop) - (canvas.getHeight() - (int) scaledCropHeight) / 2;
        int resultCropLeft = ((int) scaledCropLeft) - (canvas.getWidth() - (int) scaledCropWidth) / 2;

        float scaledSourceWidth = canvas.getWidth();
        float scaledSourceHeight = canvas.getHeight();

        // Direction -1 gives x = -scaledLeft, so left counts from the image's left edge. Direction
        // 1 gives x = cropWidth - sourceWidth + scaledLeft, so left counts from the right edge.
        // Example: source 500, crop 200, left 50 shows columns 50 to 250 for -1 and 250 to 450 for
        // 1.
        float x = (scaledCropWidth - scaledSourceWidth) / 2 + resultCropLeft * this.direction;
        float y = (scaledCropHeight - scaledSourceHeight) / 2 - resultCropTop;

        Log.i("CustomCTransformation", "crop>> cropWidth, cropHeight: " + cropWidth + ", " + cropHeight);
        Log.i("CustomCTransformation", "crop>> scaledSourceWidth, scaledSourceHeight: " + scaledSourceWidth + ", " + scaledSourceHeight);
        Log.i("CustomCTransformation", "crop>> outWidth, outHeight: " + outWidth + ", " + outHeight);

        // Draws the whole source at its own size, shifted so the crop area lands on the output.
        // scaledOffsetY is added to both horizontal edges, so it moves the image sideways.
        RectF targetRect = new RectF(x + scaledOffsetY, y, scaledOffsetY + (x + scaledSourceWidth), scaledSourceHeight + y);
        Log.d("CustomCTransformation", "crop>> targetRect: " + targetRect);
        new Canvas(this.outputBitmap).drawBitmap(canvas, null, targetRect, null);
        // examine the background color

        int pixelColor = this.outputBitmap.getPixel(5, 3);

        this.samplePixel = pixelColor;

        Log.v("CustomCTransformation", "background>>"
                + " red: " + Color.red(pixelColor)
                + ", green: " + Color.green(pixelColor)
                + ", blue: " + Color.blue(pixelColor)
        );

        return this.outputBitmap;
    }

    public Bitmap outputBitmap;
    private int samplePixel;


    /**
     * The cropRect values are truncated to ints. offsetY is kept only when the screen type is
     * phone; otherwise it is 0.
     */
    public CropTransformation(Context context,
                              String headlinePath,
                              RectF cropRect,
                              float offsetY, int direction) {
        super(context);
        this.cropWidth = (int) cropRect.width();
        this.cropHeight = (int) cropRect.height();
        this.top = (int) cropRect.top;
        this.left = (int) cropRect.left;

        boolean isPhone = CommonMethods.getScreenType(context).equals("phone");

        this.offsetY = isPhone ? offsetY : 0;
        this.direction = direction;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels, so
        // decodeFile normally returns null here.
        o.inJustDecodeBounds = true;
        Bitmap tmp = BitmapFactory.decodeFile(headlinePath, o);
        this.originalWidth = o.outWidth;
        this.originalHeight = o.outHeight;

        Log.i("CustomCTransformation", "crop>> (A) originalWidth, originalHeight: " + this.originalWidth + ", " + this.originalHeight);

        if (tmp != null) {
            tmp.recycle();
            Log.i("CustomCTransformation", "crop>> (B) originalWidth, originalHeight: " + this.originalWidth + ", " + this.originalHeight);
        }
    }
}
