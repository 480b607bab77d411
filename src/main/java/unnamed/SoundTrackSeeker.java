/*
 * Tracks the ayah being recited by stepping through an AyahPointer playlist and copying the
 * playlist's position into currentAyah after each move. The ayahs list is indexed by ayah number
 * to give a page number. Its size also decides whether any ayahs are loaded and which ayah is the
 * last. Moves pass this object as listener, but its onResult ignores the result.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public final class SoundTrackSeeker implements AyahMoveListener {
    public ArrayList<Integer> ayahs = new ArrayList<>();
    public final Context context;
    public AyahPosition currentAyah;
    int ayatInPage;
    public AyahPointer playlist;
    int suraAyatCount;

    public SoundTrackSeeker(Context context, int ayatInPage, int suraAyatCount) {
        this.suraAyatCount = suraAyatCount;
        this.ayatInPage = ayatInPage;
        this.context = context;
    }

    public final int getRemainingAyatInPage() {
        int remaining = 0;
        if (this.currentAyah != null) {
            Log.v("SoundTrackSeeker", "102>> currentAyah.getAyahNumber()" + this.currentAyah.ayah);
            // Example: 15 ayat in the page with current ayah 12 leaves 3; with no current ayah the
            // result is 0.
            remaining = this.ayatInPage - this.currentAyah.ayah;
        }
        return remaining;
    }

    /**
     * Only moves backwards, and not past the sura's first ayah nor without a playlist; it throws
     * if currentAyah becomes null.
     */
    public final void seekToAyah(int targetAyah) {
        if (this.currentAyah != null) {
            Log.i("SoundTrackSeeker", "101>> :newValue: " + targetAyah + ", currentAyah.getAyahNumber() ==>" + this.currentAyah.ayah);
            while (true) {
                if (this.currentAyah.ayah <= targetAyah || this.currentAyah.ayah <= 1 || this.playlist == null) {
                    break;
                }
                previousAyah();
                Log.d("SoundTrackSeeker", "101>> :AyahNumber" + this.currentAyah.ayah);
            }
            return;
        }
        Log.e("SoundTrackSeeker", "currentAyah = null");
    }

    /**
     * Move results are ignored; previousAyah and nextAyah read the new position from the playlist.
     */
    @Override
    public final void onResult(MoveDirection moveDirection) {
    }

    public final AyahPosition previousAyah() {
        if (this.playlist != null) {
            this.playlist.movePrevious(this);
            this.currentAyah = this.playlist.position;
        }
        return this.currentAyah;
    }

    /**
     * Without a playlist the current ayah is returned unchanged.
     */
    public final AyahPosition nextAyah() {
        if (this.playlist != null) {
            this.playlist.moveNext(this);
            this.currentAyah = this.playlist.position;
        }
        Log.v("SoundTrackSeeker", "    | 102>> suraAyatCount:" + this.suraAyatCount);
        Log.v("SoundTrackSeeker", "    | 102>> remainingAyatInPage:" + getRemainingAyatInPage());
        Log.v("SoundTrackSeeker", "    | 102>> inSura:" + this.currentAyah);
        return this.currentAyah;
    }

    public final int getPageNumber() {
        // Returns 0 when the list is empty, no ayah is current, or the ayah number is not a valid
        // index; with 8 entries, ayah 8 gives 0.
        if (this.ayahs.size() <= 0 || this.currentAyah == null || this.currentAyah.ayah >= this.ayahs.size()) {
            return 0;
        }
        return this.ayahs.get(this.currentAyah.ayah);
    }

    public final boolean hasAyahs() {
        return this.ayahs.size() > 0;
    }

    public final boolean isLastAyah() {
        if (this.currentAyah != null) {
            Log.v("SoundTrackSeeker", "109>>seek isLast?" + this.currentAyah.ayah + ", " + this.ayahs.size());
            // With 8 entries in ayahs, ayah 7 is the last, in line with the index rule in
            // getPageNumber.
            if (this.currentAyah.ayah + 1 == this.ayahs.size()) {
                return true;
            }
        }
        return false;
    }
}
