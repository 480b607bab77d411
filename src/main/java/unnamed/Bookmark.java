package unnamed;

/**
 * One row of ZPAGES_BOOKMARK, built by CommonMethods.getBookmarks. zOpt is 0 for a page bookmark
 * and the aya id for an aya bookmark, whose index on the page is kept as ayaNumber.
 */
public final class Bookmark {
    public final String date;
    public final int pageId;
    public final int pageNumber;
    public final int resumePage;
    public final int suraNumber;
    public final int zOpt;
    public final int ayaNumber;
    public boolean selected;

    public Bookmark(int id, String date, int pageId, int realPageNumber, int filePageNumber, int suraNumber, int zOpt, int zEnt) {
        this.date = date;
        this.pageId = pageId;
        this.pageNumber = realPageNumber;
        this.resumePage = filePageNumber;
        this.suraNumber = suraNumber;
        this.zOpt = zOpt;
        this.ayaNumber = zEnt;
    }
}
