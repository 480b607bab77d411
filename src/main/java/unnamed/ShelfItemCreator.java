/*
 * Parcelable creator that rebuilds ShelfItems from a Parcel and makes ShelfItem arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ShelfItemCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel parcel) {
		return new ShelfItem(parcel);
	}

	public final Object[] newArray(int size) {
		return new ShelfItem[size];
	}
}
