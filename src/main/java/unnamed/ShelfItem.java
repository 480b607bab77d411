/*
 * A book entry on the shelf that can pass through a Parcel and can build its shelf image. The
 * first constructor takes the title from a string-array resource at position seq - 1. The second
 * rebuilds an item from the six strings writeToParcel writes. buildShelfDrawable layers a cover
 * from assets with a download badge when the book is not downloaded.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.mowahedin.masahef.R;

import java.io.IOException;
import java.io.InputStream;

public final class ShelfItem implements Parcelable {

	public int bookId;
	public boolean isDownloaded;
	public String description;
	public int downloadState;
	/**
	 * Android looks up this static CREATOR to rebuild items; it calls the Parcel constructor.
	 */
	public final static Parcelable.Creator CREATOR = new ShelfItemCreator();
	public int lastPage;
	public String title;
	public String coverName;
	public int rewaya;
	/**
	 * Private, and set only by the Parcel constructor.
	 */
	private boolean isFree;
	public boolean isNew;
	public int progress;

	public ShelfItem(Context context, int bookId, int seq, String coverName, boolean isDownloaded, int rewaya, int lastPage) {
		this.coverName = coverName;
		this.rewaya = rewaya;
		this.bookId = bookId;
		String[] titlesArray = context.getResources().getStringArray(R.array.array_masahef_titles);
		// seq counts from 1. A value outside 1 to the array length throws
		// ArrayIndexOutOfBoundsException.
		title = titlesArray[seq-1];
		this.isDownloaded = isDownloaded;
		this.downloadState = DownloadState.initialType;
		this.lastPage = lastPage;
	}

	/**
	 * Must read exactly the six strings, in the same order, that writeToParcel writes; lastPage,
	 * rewaya, progress, description and downloadState are not restored.
	 */
	public ShelfItem(Parcel parcel) {
		String[] data = new String[6];
		parcel.readStringArray(data);
		// Data that is not a number throws NumberFormatException.
		this.bookId = Integer.parseInt(data[0]);
		this.coverName = data[1];
		this.title = data[2];
		this.isDownloaded = Boolean.parseBoolean(data[3]);
		this.isNew = Boolean.parseBoolean(data[4]);
		this.isFree = Boolean.parseBoolean(data[5]);
	}

	public static int[] getPlaceholderDrawableIds() {
		return new int[]{ R.drawable.m0_place_holder };
	}

	public final LayerDrawable buildShelfDrawable(Context context) {
		Drawable mushafCover = null;
		// try-with-resources closes the asset stream on both success and failure.
		try (InputStream inputStream = context.getAssets().open("covers/shelf/" + coverName + ".png")) {
			mushafCover = Drawable.createFromStream(inputStream, coverName + ".png");
		} catch (IOException e) {
			// On a failed read the cover layer is the placeholder.
			e.printStackTrace();
			mushafCover = ContextCompat.getDrawable(context, R.drawable.m0_place_holder);
		}
		Drawable[] drawableList;
		// Layer 0 is drawn first, so the badge sits on top of the cover.
		if (isDownloaded) {
			drawableList = new Drawable[1];
			drawableList[0] = mushafCover;
		} else {
			Drawable downloadBadgeDrawable = ContextCompat.getDrawable(context, R.drawable.download_badge);
			drawableList = new Drawable[2];
			drawableList[0] = mushafCover;
			drawableList[1] = downloadBadgeDrawable;
		}
		return new LayerDrawable(drawableList);
	}

	public final int describeContents() {
		return 0;
	}

	public final void writeToParcel(Parcel parcel, int flags) {
		// The index order must match the Parcel constructor's reads.
		String[] data = new String[6];
		data[0] = String.valueOf(bookId);
		data[1] = coverName;
		data[2] = title;
		data[3] = String.valueOf(isDownloaded);
		data[4] = String.valueOf(isNew);
		data[5] = String.valueOf(isFree);
		parcel.writeStringArray(data);
	}
}
