package unnamed;

/**
 * One row found by the aya text search: the aya and sura numbers, the aya text and the real page
 * it is printed on.
 */
public final class AyaSearchResult {
    public final int ayaNumber;
    public final int suraNumber;
    public final String text;
    public final int pageNumber;

    public AyaSearchResult(int ayaNumber, int suraNumber, String text, int pageNumber) {
        this.ayaNumber = ayaNumber;
        this.suraNumber = suraNumber;
        this.text = text;
        this.pageNumber = pageNumber;
    }
}
