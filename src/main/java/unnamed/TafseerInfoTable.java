package unnamed;

/**
 * Tafseer info table name, for use in queries.
 */
public final class TafseerInfoTable {
	public static String tableName = "ZTAFSEERINFO";
}
