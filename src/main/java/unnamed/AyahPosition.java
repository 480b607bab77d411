/*
 * Holds an ayah's printed page, sura and number, plus playback start and end times taken from the
 * owning pointer's start list when it has one. The fields are public and mutable, and AyahPointer
 * edits them while moving.
 */
package unnamed;

public final class AyahPosition {

    final AyahPointer pointer;

    public int printedPage;

    public int ayah;

    public int sura;

    public AyahPosition(AyahPointer pointer, int printedPage, int sura, int ayah) {

        this.pointer = pointer;
        this.printedPage = printedPage;
        this.sura = sura;
        this.ayah = ayah;

        // The ayah number indexes the start list directly. endTime is the next entry, or equals
        // startTime for the last one.
        if (pointer.ayahStarts != null && ayah < pointer.ayahStarts.size()) {
            startTime = (int) pointer.ayahStarts.get(ayah);

            if (ayah + 1 < pointer.ayahStarts.size()) {
                endTime = (int) pointer.ayahStarts.get(ayah + 1);
            }
            else
                endTime = startTime;
        }
    }

    /**
     * Matches the ayah against the page navigator's list using the sura navigator's current sura,
     * not this position's sura; gives 0 when nothing matches.
     */
    public final int indexInPage() {
        return pointer.pageNavigator.indexOfAyah(ayah);
    }

    /**
     * Both times stay 0 when ayahStarts is null or shorter than ayah + 1.
     */
    long startTime;
    long endTime;

    @Override
    public final String toString() {
        return " printedPageNumber:" + printedPage
                + ", suraNumber:" + sura
                + ", ayahNumber:" + ayah;
    }
}
