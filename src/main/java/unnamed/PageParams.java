package unnamed;

/**
 * Details of one page: its id, first sura, quarter, juz and real page number, the aya of its
 * sajda and whether a quarter starts on it; any nonzero sajda aya number counts as having a sajda.
 */
public final class PageParams {

	public int quarterNumber;
	public int realPageNumber;
	public boolean hasSajda;
	public int pageId;
	public int suraNumber;
	public int sajdaAyaNumber;
	public int juzNumber;
	public boolean isQuarterStart;

	public PageParams(int pageId, int suraNumber, int quarterNumber, int juzNumber, int realPageNumber, int sajdaAyaNumber, boolean isQuarterStart) {
		this.quarterNumber = quarterNumber;
		this.realPageNumber = realPageNumber;
		this.hasSajda = (sajdaAyaNumber != 0);
		this.sajdaAyaNumber = sajdaAyaNumber;
		this.isQuarterStart = isQuarterStart;
		this.suraNumber = suraNumber;
		this.juzNumber = juzNumber;
		this.pageId = pageId;
	}
}
