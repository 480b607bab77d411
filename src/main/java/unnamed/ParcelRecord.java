package unnamed;

import android.os.Parcel;

/**
 * The object ParcelRecordCreator rebuilds from a parcel; it reads nothing back, as no writer of
 * its fields exists.
 */
final class ParcelRecord {
    ParcelRecord(Parcel source) {
    }
}
