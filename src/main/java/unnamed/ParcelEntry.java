package unnamed;

import android.os.Parcel;

/**
 * The object ParcelEntryCreator rebuilds from a parcel; it reads nothing back, as no writer of
 * its fields exists.
 */
final class ParcelEntry {
    ParcelEntry(Parcel source) {
    }
}
