/*
 * Parcelable creator that rebuilds a ParcelEntry from a Parcel and allocates ParcelEntry arrays of
 * a requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelEntryCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ParcelEntry(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelEntry[size];
    }
}
