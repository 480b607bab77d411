package unnamed;

/**
 * Sura table name, for use in queries.
 */
public final class SurasTable {
	public static String tableName = "Z_8SURA";
}
