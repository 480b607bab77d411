package unnamed;

/**
 * Sura and ayah range on a page; any nonzero flags value counts as having a basmalah.
 */
public final class PageParams {

	public int startAyah;
	public int endAyah;
	public boolean hasBasmalah;
	public int suraNumber;
	public int pageNumber;
	public int flags;
	public int lineNumber;
	public boolean isHighlighted;

	public PageParams(int sura, int page, int startAyah, int line, int endAyah, int flags, boolean highlight) {
		this.startAyah = startAyah;
		this.endAyah = endAyah;
		this.hasBasmalah = (flags != 0);
		this.flags = flags;
		this.isHighlighted = highlight;
		this.pageNumber = page;
		this.lineNumber = line;
		this.suraNumber = sura;
	}
}
