package unnamed;

/**
 * Highlights table name, used by AyahHighlight's highlight and colour queries.
 */
public final class HighlightsTable {
	public static String tableName = "ZAYAT_HIGHLIGHTS";
}
